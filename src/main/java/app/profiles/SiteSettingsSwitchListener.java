/*
 * Saves each site-settings switch into SiteSettingsActivity's prefs as soon as it toggles. For
 * location, camera and microphone, turning a switch on first needs the Android permission; without
 * it the listener hands the permission name to the activity's matching launcher and writes
 * nothing. The site_location key is the same one MainActivityCallback kind 3 writes after a
 * permission answer.
 */
package app.profiles;

import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import app.settings.AppPreferences;
import com.ixtavan.browser.ui.SiteSettingsActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves six switches, and kind picks the preference key. Kinds 0 to 2 always
 * store the new state. Kinds 3 and above store it only when the switch turns off or when
 * checkSelfPermission returns 0 for the matching Android permission.
 */
public final class SiteSettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SiteSettingsActivity activity;
    /**
     * Selects switch and key: 0 site_js, 1 site_popups_blocked, 2
     * site_third_party_cookies_blocked, 3 site_location, 4 site_camera, any other value site_mic.
     */
    public final int kind;

    public SiteSettingsSwitchListener(SiteSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SiteSettingsActivity siteSettingsActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // The button is not otherwise used; a null one still throws here before any write.
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                AppPreferences prefs = siteSettingsActivity.prefs;
                // prefs is late-initialized on the activity; a toggle before it is set throws
                // UninitializedPropertyAccessException and writes nothing.
                if (prefs != null) {
                    prefs.preferences.edit().putBoolean("site_js", isChecked).apply();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            case 1: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                AppPreferences prefs = siteSettingsActivity.prefs;
                if (prefs != null) {
                    // The popups and cookies keys hold the blocked state, so a checked switch
                    // stores true meaning blocked.
                    prefs.preferences.edit().putBoolean("site_popups_blocked", isChecked).apply();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            case 2: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                AppPreferences prefs = siteSettingsActivity.prefs;
                if (prefs != null) {
                    prefs.preferences.edit().putBoolean("site_third_party_cookies_blocked", isChecked).apply();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            case 3: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // Turning off always writes false with no permission check. Turning on writes true
                // only when checkSelfPermission equals PERMISSION_GRANTED; otherwise control falls
                // to the launcher below.
                if (!isChecked || ContextCompat.checkSelfPermission(siteSettingsActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    AppPreferences prefs = siteSettingsActivity.prefs;
                    if (prefs != null) {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background without blocking the click.
                        prefs.preferences.edit().putBoolean("site_location", isChecked).apply();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                }
                // This path writes nothing; only the permission name is handed to
                // locationPermissionLauncher.launch.
                siteSettingsActivity.locationPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // Camera follows the location pattern: switching on without CAMERA launches the
                // request and site_camera keeps its earlier value.
                if (!isChecked || ContextCompat.checkSelfPermission(siteSettingsActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    AppPreferences prefs = siteSettingsActivity.prefs;
                    if (prefs != null) {
                        prefs.preferences.edit().putBoolean("site_camera", isChecked).apply();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                }
                siteSettingsActivity.cameraPermissionLauncher.launch("android.permission.CAMERA");
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // Any kind from 5 upward lands here and gates on RECORD_AUDIO.
                if (!isChecked || ContextCompat.checkSelfPermission(siteSettingsActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    AppPreferences prefs = siteSettingsActivity.prefs;
                    if (prefs != null) {
                        prefs.preferences.edit().putBoolean("site_mic", isChecked).apply();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                }
                // Nothing is written on this path; site_mic keeps its earlier value.
                siteSettingsActivity.micPermissionLauncher.launch("android.permission.RECORD_AUDIO");
                return;
            }
        }
    }
}
