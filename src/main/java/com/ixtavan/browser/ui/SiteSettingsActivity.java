/*
 * Shows six site toggles: JavaScript, pop-up blocking, third-party cookie blocking, location,
 * camera and microphone. Each toggle starts from a value stored in AppPreferences, and three
 * runtime permission launchers are registered for the activity. onCreate finds seven views, builds
 * the binding, sets the content view and creates prefs, and then handles the switches one at a
 * time. For each switch it first sets the checked state from the stored value, and only then
 * attaches its change listener. The location, camera and microphone switches also need the
 * matching Android permission to be granted before they show as on.
 */
package com.ixtavan.browser.ui;

import app.session.SiteSettingsBinding;

import app.listeners.ClickListener;

import app.settings.AppPreferences;

import app.browser.storage.StorageUtils;

import app.profiles.SitePermissionListener;
import app.profiles.SiteSettingsSwitchListener;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.launcher.ResultLauncher;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.R;

import kotlin.jvm.internal.Intrinsics;

public final class SiteSettingsActivity
extends AppCompatActivity {
    /**
     * Assigned once in onCreate. Every later read goes through a null check that throws Kotlin's
     * UninitializedPropertyAccessException naming the field.
     */
    public SiteSettingsBinding binding;
    /**
     * Created in onCreate after setContentView, and every switch reads its starting state through
     * this object's preferences.
     */
    public AppPreferences prefs;
    /**
     * Registered in field initializers, which run during construction, before the activity starts,
     * as the Activity Result API requires. Each launcher requests a single permission.
     */
    public final ResultLauncher locationPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SitePermissionListener(this, 0));
    /**
     * Has its own SitePermissionListener instance, told apart from the location and microphone
     * ones by the index argument.
     */
    public final ResultLauncher cameraPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SitePermissionListener(this, 1));
    public final ResultLauncher micPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SitePermissionListener(this, 2));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent. The root is cast to LinearLayout further down, so the layout's
        // root element must be one.
        View view = this.getLayoutInflater().inflate(R.layout.activity_site_settings, null, false);
        // missingId holds the ID of the view being looked up, reported if it is missing
        int missingId = R.id.sw_camera;
        // The lookups are nested, so each one runs only after the previous view was found. missingId is
        // updated before each lookup, so the exception names the first missing view.
        MaterialSwitch switchCamera = (MaterialSwitch)StorageUtils.findChildViewById(view, R.id.sw_camera);
        if (switchCamera != null) {
            missingId = R.id.sw_javascript;
            MaterialSwitch switchJs = (MaterialSwitch)StorageUtils.findChildViewById(view, R.id.sw_javascript);
            if (switchJs != null) {
                missingId = R.id.sw_location;
                MaterialSwitch switchLocation = (MaterialSwitch)StorageUtils.findChildViewById(view, R.id.sw_location);
                if (switchLocation != null) {
                    missingId = R.id.sw_microphone;
                    MaterialSwitch switchMic = (MaterialSwitch)StorageUtils.findChildViewById(view, R.id.sw_microphone);
                    if (switchMic != null) {
                        missingId = R.id.sw_popups;
                        MaterialSwitch switchPopups = (MaterialSwitch)StorageUtils.findChildViewById(view, R.id.sw_popups);
                        if (switchPopups != null) {
                            missingId = R.id.sw_third_party_cookies;
                            MaterialSwitch switchCookies = (MaterialSwitch)StorageUtils.findChildViewById(view, R.id.sw_third_party_cookies);
                            if (switchCookies != null) {
                                missingId = R.id.toolbar;
                                MaterialToolbar toolbar = (MaterialToolbar)StorageUtils.findChildViewById(view, R.id.toolbar);
                                if (toolbar != null) {
                                    // The lookups all succeeded at this point, so from here on
                                    // only the cast can fail, and only if the root is not a
                                    // LinearLayout.
                                    LinearLayout rootView = (LinearLayout)view;
                                    SiteSettingsBinding settingsBinding = new SiteSettingsBinding();
                                    settingsBinding.switchCamera = switchCamera;
                                    settingsBinding.switchJs = switchJs;
                                    settingsBinding.switchLocation = switchLocation;
                                    settingsBinding.switchMic = switchMic;
                                    settingsBinding.switchPopups = switchPopups;
                                    settingsBinding.switchCookies = switchCookies;
                                    settingsBinding.toolbar = toolbar;
                                    this.binding = settingsBinding;
                                    // The content view is set before prefs is created and before
                                    // any switch is set, so every switch is already on screen when
                                    // it gets its state.
                                    this.setContentView(rootView);
                                    this.prefs = new AppPreferences(this, 7);
                                    SiteSettingsBinding current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    // Wires the toolbar's navigation icon. This is the only
                                    // non-switch view that gets a listener.
                                    ClickListener clickListener = new ClickListener(10, this);
                                    current.toolbar.setNavigationOnClickListener(clickListener);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    AppPreferences appPreferences = this.prefs;
                                    if (appPreferences == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    // When the key has never been written the default is true, so
                                    // on a fresh install JavaScript shows as enabled.
                                    boolean checked = appPreferences.preferences.getBoolean("site_js", true);
                                    // The state is set before the listener is attached below, so
                                    // restoring the stored value does not fire the change
                                    // listener.
                                    current.switchJs.setChecked(checked);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    // The six switch listeners are separate instances of one
                                    // class, numbered 0 to 5 in the order the switches are set up
                                    // here.
                                    SiteSettingsSwitchListener switchListener = new SiteSettingsSwitchListener(this, 0);
                                    current.switchJs.setOnCheckedChangeListener(switchListener);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    appPreferences = this.prefs;
                                    if (appPreferences == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    // The key records a blocked state and defaults to true, so
                                    // pop-ups show as blocked until the user changes it.
                                    checked = appPreferences.preferences.getBoolean("site_popups_blocked", true);
                                    current.switchPopups.setChecked(checked);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    switchListener = new SiteSettingsSwitchListener(this, 1);
                                    current.switchPopups.setOnCheckedChangeListener(switchListener);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    appPreferences = this.prefs;
                                    if (appPreferences == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    // Defaults to false, so the third-party cookie blocking switch
                                    // starts off when nothing has been stored.
                                    checked = appPreferences.preferences.getBoolean("site_third_party_cookies_blocked", false);
                                    current.switchCookies.setChecked(checked);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    switchListener = new SiteSettingsSwitchListener(this, 2);
                                    current.switchCookies.setOnCheckedChangeListener(switchListener);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    appPreferences = this.prefs;
                                    if (appPreferences == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    // Location, camera and microphone all default to false, so on
                                    // a fresh install each of these three switches starts off.
                                    checked = appPreferences.preferences.getBoolean("site_location", false);
                                    // The switch is on only when the stored value is true and the
                                    // permission is granted now (0 is
                                    // PackageManager.PERMISSION_GRANTED). The permission is
                                    // checked only when the stored value is true. For example, if
                                    // site_location is true but the permission was revoked, the
                                    // switch shows off.
                                    if (checked && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                                        checked = true;
                                    } else {
                                        checked = false;
                                    }
                                    // Only the displayed state drops to off when the permission is
                                    // missing. This code does not rewrite the stored value,
                                    // because no listener is attached yet.
                                    current.switchLocation.setChecked(checked);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    // Attached only after the checked state is set, following the
                                    // same order as the JavaScript, pop-up and cookie switches.
                                    switchListener = new SiteSettingsSwitchListener(this, 3);
                                    current.switchLocation.setOnCheckedChangeListener(switchListener);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    appPreferences = this.prefs;
                                    if (appPreferences == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    checked = appPreferences.preferences.getBoolean("site_camera", false);
                                    // Same rule as location: the stored site_camera value and a
                                    // granted CAMERA permission must both hold.
                                    if (checked && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
                                        checked = true;
                                    } else {
                                        checked = false;
                                    }
                                    // The camera switch's listener is attached only after this
                                    // call, so the value shown here starts no permission request.
                                    current.switchCamera.setChecked(checked);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    switchListener = new SiteSettingsSwitchListener(this, 4);
                                    current.switchCamera.setOnCheckedChangeListener(switchListener);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    appPreferences = this.prefs;
                                    if (appPreferences == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    checked = appPreferences.preferences.getBoolean("site_mic", false);
                                    // Same rule for the microphone, checked against RECORD_AUDIO.
                                    if (checked && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
                                        checked = true;
                                    } else {
                                        checked = false;
                                    }
                                    current.switchMic.setChecked(checked);
                                    current = this.binding;
                                    if (current == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    switchListener = new SiteSettingsSwitchListener(this, 5);
                                    // The last listener is attached here, and the return skips the
                                    // missing-view exception below.
                                    current.switchMic.setOnCheckedChangeListener(switchListener);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when one of the seven lookups returned null, and missingId still holds
        // that view's ID.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
