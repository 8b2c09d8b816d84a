/*
 * Builds the settings screen and keeps it in step with stored preferences, the active profile and
 * the cached license state. onCreate inflates the layout, checks that every required child view
 * exists, and packs the views into a SettingsActivityBinding. It then fills each control from
 * AppPreferences and attaches the listeners. onResume refreshes the parts that can change while
 * the user is on another screen: the proxy summary, the license row and the account header. The
 * binding and prefs fields are assigned only in onCreate, and every later read checks them, so any
 * method that touches them throws an uninitialized-property exception if called before onCreate
 * has set them. The static helpers take the activity as an argument and style or build views for
 * it, and launchMainWithUrl hands a URL to MainActivity and closes this screen.
 */
package com.ixtavan.browser.ui;

import app.browser.ui.MultiClickListener;
import app.browser.ui.ThemeCatalog;
import app.browser.ui.ThemeItem;

import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.browser.storage.ProxyType;
import app.browser.storage.ThemeMode;
import app.browser.storage.StorageUtils;

import databinding.SettingsActivityBinding;

import license.ActiveLicense;
import license.DeviceMismatchLicense;
import license.ExpiredLicense;
import license.LicenseManager;
import license.LicenseState;
import license.NoLicense;
import license.TrialLicense;
import license.UnconfiguredLicense;

import app.profiles.MultiTextWatcher;
import app.profiles.NotificationToggleListener;
import app.profiles.RoundedOutlineProvider;
import app.profiles.SettingsItemClickListener;
import app.profiles.SpinnerSelectionListener;
import app.profiles.ThemeClickListener;

import app.settings.AppPreferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * An activity whose methods all share the binding and prefs fields, and which reads ProfileStore,
 * ThemeCatalog and LicenseManager directly rather than holding copies of their data.
 */
public final class SettingsActivity extends AppCompatActivity {

    /**
     * Assigned once in onCreate after every view lookup has succeeded, so a non-null binding holds
     * no null views; it stays null until then, and each reader checks for that.
     */
    public SettingsActivityBinding binding;
    /**
     * Created in onCreate right after setContentView; the theme, proxy, wallpaper and
     * search-engine code all read their stored values through its preferences object.
     */
    public AppPreferences prefs;
    /**
     * Ordered list of label and search URL pairs. The order fixes the spinner positions, and the
     * URL is what gets matched against the stored search_engine value, so reordering entries
     * changes which index a stored URL maps to.
     */
    public final List<Pair> searchEngines = CollectionsKt.listOf(new Pair[]{new Pair("Google", "https://www.google.com/search?q="), new Pair("Bing", "https://www.bing.com/search?q="), new Pair("DuckDuckGo", "https://duckduckgo.com/?q="), new Pair("Startpage", "https://www.startpage.com/sp/search?query=")});

    /**
     * Sets up the screen in a fixed order: the views are checked and bound, prefs is created, and
     * then each control is filled before its listener is attached, so that initial values do not
     * fire the listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run first so the AppCompat machinery is set up before any view work.
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and not attached, so the root view can be handed
        // to setContentView later as-is.
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_settings, null, false);
        // Each lookup is followed by a null check that throws the exception built by missingView,
        // which names the missing id. A view that exists but has a different class fails at the
        // cast with a ClassCastException instead.
        TextView versionText = (TextView) StorageUtils.findChildViewById(view, R.id.about_version);
        if (versionText == null) {
            throw missingView(view, R.id.about_version);
        }
        TextView accountAction = (TextView) StorageUtils.findChildViewById(view, R.id.account_action);
        if (accountAction == null) {
            throw missingView(view, R.id.account_action);
        }
        AvatarView avatar = (AvatarView) StorageUtils.findChildViewById(view, R.id.account_avatar);
        if (avatar == null) {
            throw missingView(view, R.id.account_avatar);
        }
        TextView profileDetail = (TextView) StorageUtils.findChildViewById(view, R.id.account_detail);
        if (profileDetail == null) {
            throw missingView(view, R.id.account_detail);
        }
        TextView profileName = (TextView) StorageUtils.findChildViewById(view, R.id.account_name);
        if (profileName == null) {
            throw missingView(view, R.id.account_name);
        }
        LinearLayout licenseSection = (LinearLayout) StorageUtils.findChildViewById(view, R.id.card_license);
        if (licenseSection == null) {
            throw missingView(view, R.id.card_license);
        }
        EditText homepageInput = (EditText) StorageUtils.findChildViewById(view, R.id.et_homepage);
        if (homepageInput == null) {
            throw missingView(view, R.id.et_homepage);
        }
        TextView licenseHeader = (TextView) StorageUtils.findChildViewById(view, R.id.label_license);
        if (licenseHeader == null) {
            throw missingView(view, R.id.label_license);
        }
        LinearLayout accountRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_account);
        if (accountRow == null) {
            throw missingView(view, R.id.row_account);
        }
        LinearLayout checkUpdateRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_check_update);
        if (checkUpdateRow == null) {
            throw missingView(view, R.id.row_check_update);
        }
        LinearLayout clearDataRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_clear_data);
        if (clearDataRow == null) {
            throw missingView(view, R.id.row_clear_data);
        }
        LinearLayout contactRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_contact);
        if (contactRow == null) {
            throw missingView(view, R.id.row_contact);
        }
        LinearLayout autofillRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_password_autofill);
        if (autofillRow == null) {
            throw missingView(view, R.id.row_password_autofill);
        }
        LinearLayout privacyPolicyRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_privacy);
        if (privacyPolicyRow == null) {
            throw missingView(view, R.id.row_privacy);
        }
        LinearLayout proxyRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_proxy);
        if (proxyRow == null) {
            throw missingView(view, R.id.row_proxy);
        }
        TextView proxySummary = (TextView) StorageUtils.findChildViewById(view, R.id.row_proxy_summary);
        if (proxySummary == null) {
            throw missingView(view, R.id.row_proxy_summary);
        }
        LinearLayout savedPasswordsRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_saved_passwords);
        if (savedPasswordsRow == null) {
            throw missingView(view, R.id.row_saved_passwords);
        }
        LinearLayout siteSettingsRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_site_settings);
        if (siteSettingsRow == null) {
            throw missingView(view, R.id.row_site_settings);
        }
        LinearLayout licenseRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_subscription);
        if (licenseRow == null) {
            throw missingView(view, R.id.row_subscription);
        }
        TextView licenseStatus = (TextView) StorageUtils.findChildViewById(view, R.id.row_subscription_status);
        if (licenseStatus == null) {
            throw missingView(view, R.id.row_subscription_status);
        }
        LinearLayout termsRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_terms);
        if (termsRow == null) {
            throw missingView(view, R.id.row_terms);
        }
        LinearLayout userAgentRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_user_agent);
        if (userAgentRow == null) {
            throw missingView(view, R.id.row_user_agent);
        }
        TextView userAgentValue = (TextView) StorageUtils.findChildViewById(view, R.id.row_user_agent_value);
        if (userAgentValue == null) {
            throw missingView(view, R.id.row_user_agent_value);
        }
        LinearLayout wallpaperRow = (LinearLayout) StorageUtils.findChildViewById(view, R.id.row_wallpaper);
        if (wallpaperRow == null) {
            throw missingView(view, R.id.row_wallpaper);
        }
        TextView wallpaperValue = (TextView) StorageUtils.findChildViewById(view, R.id.row_wallpaper_value);
        if (wallpaperValue == null) {
            throw missingView(view, R.id.row_wallpaper_value);
        }
        TextView darkThemeButton = (TextView) StorageUtils.findChildViewById(view, R.id.segment_dark);
        if (darkThemeButton == null) {
            throw missingView(view, R.id.segment_dark);
        }
        TextView lightThemeButton = (TextView) StorageUtils.findChildViewById(view, R.id.segment_light);
        if (lightThemeButton == null) {
            throw missingView(view, R.id.segment_light);
        }
        TextView systemThemeButton = (TextView) StorageUtils.findChildViewById(view, R.id.segment_system);
        if (systemThemeButton == null) {
            throw missingView(view, R.id.segment_system);
        }
        Spinner searchEngineSpinner = (Spinner) StorageUtils.findChildViewById(view, R.id.spinner_search_engine);
        if (searchEngineSpinner == null) {
            throw missingView(view, R.id.spinner_search_engine);
        }
        MaterialSwitch downloadSwitch = (MaterialSwitch) StorageUtils.findChildViewById(view, R.id.sw_download_notifications);
        if (downloadSwitch == null) {
            throw missingView(view, R.id.sw_download_notifications);
        }
        MaterialSwitch notificationsSwitch = (MaterialSwitch) StorageUtils.findChildViewById(view, R.id.sw_notifications);
        if (notificationsSwitch == null) {
            throw missingView(view, R.id.sw_notifications);
        }
        MaterialToolbar toolbar = (MaterialToolbar) StorageUtils.findChildViewById(view, R.id.toolbar);
        if (toolbar == null) {
            throw missingView(view, R.id.toolbar);
        }
        // The inflated root itself must be a LinearLayout; the binding stores it as the content
        // view.
        LinearLayout root = (LinearLayout) view;
        // Arguments are positional, so adding or removing a view means keeping this order aligned
        // with the binding constructor's parameters.
        this.binding = new SettingsActivityBinding(root, versionText, accountAction, avatar, profileDetail,
                profileName, licenseSection, homepageInput, licenseHeader, accountRow, checkUpdateRow, clearDataRow,
                contactRow, autofillRow, privacyPolicyRow, proxyRow, proxySummary, savedPasswordsRow, siteSettingsRow,
                licenseRow, licenseStatus, termsRow, userAgentRow, userAgentValue, wallpaperRow,
                wallpaperValue, darkThemeButton, lightThemeButton, systemThemeButton, searchEngineSpinner,
                downloadSwitch, notificationsSwitch, toolbar);
        // Content is set before prefs exists; nothing in the setup below reads prefs until it is
        // assigned on the next line.
        setContentView(root);
        // The second argument is passed through to AppPreferences as given.
        prefs = new AppPreferences(this, 7);
        // This guard shape repeats throughout: throwUninitializedPropertyAccessException throws,
        // and the following throw null only marks to the compiler that the branch cannot continue.
        SettingsActivityBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A separate SettingsItemClickListener instance is created for each clickable item, each
        // built with this activity and its own int argument.
        binding2.toolbar.setNavigationOnClickListener(new SettingsItemClickListener(this, 7));
        SettingsActivityBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The subtitle is set only here, so it shows the profile that was active when the screen
        // was created, unlike the account header, which bindAccountInfo refreshes on each resume.
        Profile profile = ProfileStore.getActive(this);
        binding3.toolbar.setSubtitle(profile.name);
        SettingsActivityBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppPreferences appPreferences = this.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // A missing key yields the empty default, and a stored null is also turned into an empty
        // string before it reaches the field.
        String homepage = appPreferences.preferences.getString("homepage", "");
        binding4.homepageInput.setText(homepage == null ? "" : homepage);
        SettingsActivityBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The watcher is added after setText, so filling in the stored homepage does not trigger
        // it.
        binding5.homepageInput.addTextChangedListener(new MultiTextWatcher(2, this));
        List<Pair> engines = this.searchEngines;
        // collectionSizeOrDefault returns the list's own size because searchEngines is a
        // Collection, so the names list is presized to four.
        ArrayList engineNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(engines, 10));
        Iterator<Pair> nameIterator = engines.iterator();
        while (nameIterator.hasNext()) {
            engineNames.add((String) nameIterator.next().getFirst());
        }
        SettingsActivityBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Spinner positions match searchEngines indexes because the labels are added in list
        // order.
        ArrayAdapter engineAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, engineNames);
        binding6.searchEngineSpinner.setAdapter(engineAdapter);
        // Finds the stored URL's position in searchEngines. For example, a stored value of the
        // DuckDuckGo URL stops the loop with i equal to 2. If the loop runs out without a match, i
        // becomes -1.
        Iterator<Pair> urlIterator = engines.iterator();
        int i = 0;
        while (true) {
            if (!urlIterator.hasNext()) {
                i = -1;
                break;
            }
            Object engineUrl = urlIterator.next().getSecond();
            AppPreferences appPreferences5 = this.prefs;
            if (appPreferences5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // The stored value is read again on each pass; a missing key or a null value leaves
            // the Google URL as the value to match.
            String selectedUrl = "https://www.google.com/search?q=";
            String storedUrl = appPreferences5.preferences.getString("search_engine", "https://www.google.com/search?q=");
            if (storedUrl != null) {
                selectedUrl = storedUrl;
            }
            // This compares each entry's URL against the stored search_engine value; the loop stops
            // at the first match, leaving i as that entry's index.
            if (Intrinsics.areEqual(engineUrl, selectedUrl)) {
                break;
            }
            i++;
        }
        // Index 0 is the first entry of searchEngines, which is also the entry whose URL equals the
        // default passed to getString above.
        int selection = i >= 0 ? i : 0;
        SettingsActivityBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The selection is set before the listener is attached at the next step; the spinner
        // labels come from each entry's name, so positions line up with searchEngines.
        binding7.searchEngineSpinner.setSelection(selection);
        SettingsActivityBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The listener is added after setSelection, so restoring the stored choice does not report
        // it as a new selection.
        binding8.searchEngineSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));
        SettingsActivityBinding binding9 = this.binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The saved passwords, autofill, site settings and clear data rows each get their own
        // listener instance with a different int argument.
        binding9.savedPasswordsRow.setOnClickListener(new SettingsItemClickListener(this, 3));
        SettingsActivityBinding binding10 = this.binding;
        if (binding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding10.passwordAutofillRow.setOnClickListener(new SettingsItemClickListener(this, 4));
        SettingsActivityBinding binding11 = this.binding;
        if (binding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding11.siteSettingsRow.setOnClickListener(new SettingsItemClickListener(this, 5));
        SettingsActivityBinding binding12 = this.binding;
        if (binding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding12.clearDataRow.setOnClickListener(new SettingsItemClickListener(this, 6));
        // Called here for the first paint and again in each onResume; it needs both binding and
        // prefs, which are set by this point.
        updateProxySummary();
        SettingsActivityBinding binding13 = this.binding;
        if (binding13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding13.proxyRow.setOnClickListener(new SettingsItemClickListener(this, 8));
        SettingsActivityBinding binding14 = this.binding;
        if (binding14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppPreferences appPreferences2 = this.prefs;
        if (appPreferences2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Shows the label of the preset that AppPreferences reports; it is set only here and is
        // not refreshed in onResume.
        binding14.userAgentValue.setText(appPreferences2.userAgentPreset().label);
        SettingsActivityBinding binding15 = this.binding;
        if (binding15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding15.userAgentRow.setOnClickListener(new SettingsItemClickListener(this, 9));
        // The two colours are resolved once and shared by the initial styling and all three
        // segment listeners, so each refresh uses the same pair.
        int selectedColor = ContextCompat.getColor(this, R.color.blue);
        int unselectedColor = ContextCompat.getColor(this, R.color.textSecondary);
        // Styles the segments for the stored mode before any of them can be clicked.
        updateThemeButtons(this, selectedColor, unselectedColor);
        SettingsActivityBinding binding16 = this.binding;
        if (binding16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The light, dark and system segments get listeners built with the same colours and the
        // ints 1, 2 and 0 respectively.
        binding16.lightThemeButton.setOnClickListener(new ThemeClickListener(this, selectedColor, unselectedColor, 1));
        SettingsActivityBinding binding17 = this.binding;
        if (binding17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding17.darkThemeButton.setOnClickListener(new ThemeClickListener(this, selectedColor, unselectedColor, 2));
        SettingsActivityBinding binding18 = this.binding;
        if (binding18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding18.systemThemeButton.setOnClickListener(new ThemeClickListener(this, selectedColor, unselectedColor, 0));
        SettingsActivityBinding binding19 = this.binding;
        if (binding19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Shows the stored wallpaper's label, or the "none" string when nothing matches.
        binding19.wallpaperValue.setText(currentWallpaperName());
        SettingsActivityBinding binding20 = this.binding;
        if (binding20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding20.wallpaperRow.setOnClickListener(new SettingsItemClickListener(this, 2));
        SettingsActivityBinding binding21 = this.binding;
        if (binding21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppPreferences appPreferences3 = this.prefs;
        if (appPreferences3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Both switches default to on when their key has never been written.
        binding21.notificationsSwitch.setChecked(appPreferences3.preferences.getBoolean("notifications_enabled", true));
        SettingsActivityBinding binding22 = this.binding;
        if (binding22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppPreferences appPreferences4 = this.prefs;
        if (appPreferences4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        binding22.downloadSwitch.setChecked(appPreferences4.preferences.getBoolean("download_notifications", true));
        SettingsActivityBinding binding23 = this.binding;
        if (binding23 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Listeners are attached only after both setChecked calls; a CompoundButton reports a
        // state change made through setChecked to an attached listener.
        binding23.notificationsSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this, 0));
        SettingsActivityBinding binding24 = this.binding;
        if (binding24 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding24.downloadSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this, 1));
        SettingsActivityBinding binding25 = this.binding;
        if (binding25 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The version text is a fixed literal rather than a value read from package info.
        binding25.versionText.setText("v1.0");
        SettingsActivityBinding binding26 = this.binding;
        if (binding26 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding26.checkUpdateRow.setOnClickListener(new SettingsItemClickListener(this, 10));
        SettingsActivityBinding binding27 = this.binding;
        if (binding27 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding27.termsRow.setOnClickListener(new SettingsItemClickListener(this, 11));
        SettingsActivityBinding binding28 = this.binding;
        if (binding28 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding28.privacyPolicyRow.setOnClickListener(new SettingsItemClickListener(this, 12));
        SettingsActivityBinding binding29 = this.binding;
        if (binding29 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding29.contactRow.setOnClickListener(new SettingsItemClickListener(this, 13));
        SettingsActivityBinding binding30 = this.binding;
        if (binding30 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The account row's listener is set here once; the text it sits beside is refreshed in
        // bindAccountInfo.
        binding30.accountRow.setOnClickListener(new SettingsItemClickListener(this, 1));
    }

    /**
     * Returns the exception rather than throwing it, so each call site can write throw and the
     * compiler treats that branch as ending there.
     */
    private static NullPointerException missingView(View root, int id) {
        // getResourceName gives the fully qualified name, such as package:id/entry; it throws
        // Resources.NotFoundException if the id is not in the app's resources.
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Reads the current theme mode from prefs on every call, then sets each segment's selected
     * state and text colour from it. At most one segment matches, and if the mode is none of the
     * three, all three get the unselected colour.
     */
    public static final void updateThemeButtons(SettingsActivity settingsActivity, int selectedColor, int unselectedColor) {
        AppPreferences appPreferences = settingsActivity.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The mode is read once and used for all six settings below, so they cannot disagree
        // within one call.
        ThemeMode themeMode = appPreferences.getThemeMode();
        SettingsActivityBinding binding = settingsActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // setSelected drives any selected-state drawable on the segment, while the text colour is
        // set separately below.
        binding.lightThemeButton.setSelected(themeMode == ThemeMode.LIGHT);
        SettingsActivityBinding binding2 = settingsActivity.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.darkThemeButton.setSelected(themeMode == ThemeMode.DARK);
        SettingsActivityBinding binding3 = settingsActivity.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.systemThemeButton.setSelected(themeMode == ThemeMode.SYSTEM);
        SettingsActivityBinding binding4 = settingsActivity.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // For example, in DARK mode the light segment gets unselectedColor and the dark segment
        // gets selectedColor.
        binding4.lightThemeButton.setTextColor(themeMode == ThemeMode.LIGHT ? selectedColor : unselectedColor);
        SettingsActivityBinding binding5 = settingsActivity.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.darkThemeButton.setTextColor(themeMode == ThemeMode.DARK ? selectedColor : unselectedColor);
        SettingsActivityBinding binding6 = settingsActivity.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The parameter is reused as the system segment's colour: it keeps selectedColor only in
        // SYSTEM mode, and otherwise it is replaced by unselectedColor.
        if (themeMode != ThemeMode.SYSTEM) {
            selectedColor = unselectedColor;
        }
        binding6.systemThemeButton.setTextColor(selectedColor);
    }

    /**
     * Adds a checkbox and then a smaller hint line beneath it to the container, in that order. It
     * returns the checkbox so the caller can read its checked state later. titleRes and hintRes
     * are string resource ids.
     */
    public static final CheckBox addCheckBoxWithHint(SettingsActivity settingsActivity, LinearLayout container, float density, int titleRes, int hintRes, boolean checked) {
        CheckBox checkBox = new CheckBox(settingsActivity);
        checkBox.setText(titleRes);
        checkBox.setChecked(checked);
        container.addView(checkBox);
        TextView hintView = new TextView(settingsActivity);
        hintView.setText(hintRes);
        // The size is in scale-independent pixels, the unit TextView.setTextSize uses by default.
        hintView.setTextSize(12.0f);
        hintView.setTextColor(ContextCompat.getColor(settingsActivity, R.color.textSecondary));
        // The dp values are converted by multiplying by density and truncating. At density 2.0 the
        // hint gets 64 px of left indent and 16 px of bottom space, which lines it up under the
        // checkbox label.
        hintView.setPadding((int) (32 * density), 0, 0, (int) (8 * density));
        container.addView(hintView);
        return checkBox;
    }

    /**
     * Builds one tile for a wallpaper picker. A padded FrameLayout whose rounded background acts
     * as a selection ring holds either the bitmap or a text label. The tile's click listener is
     * built from the activity, the tile's key and the callback reference.
     */
    public static final FrameLayout createWallpaperTile(SettingsActivity settingsActivity, float density, int selectedColor, Ref.ObjectRef callback, String key, String label, Bitmap bitmap) {
        AppPreferences appPreferences = settingsActivity.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Selection is decided when the tile is built, by comparing key with the stored
        // start_wallpaper value; a null stored value is treated as an empty string.
        String storedWallpaper = appPreferences.preferences.getString("start_wallpaper", "");
        if (storedWallpaper == null) {
            storedWallpaper = "";
        }
        boolean isSelected = storedWallpaper.equals(key);
        FrameLayout tile = new FrameLayout(settingsActivity);
        // The ring is as thick as this padding. At density 3.0 the padding is 9 px and the outer
        // corner radius is 42 px.
        int padding = (int) (3 * density);
        tile.setPadding(padding, padding, padding, padding);
        float cornerRadius = 14 * density;
        GradientDrawable ring = new GradientDrawable();
        ring.setCornerRadius(cornerRadius);
        // A colour int of 0 is fully transparent, so unselected tiles show no ring.
        ring.setColor(isSelected ? selectedColor : 0);
        tile.setBackground(ring);
        tile.setContentDescription(label);
        tile.setClickable(true);
        // The key passed here lets the listener identify which tile was tapped.
        tile.setOnClickListener(new MultiClickListener(settingsActivity, key, callback, 1));
        View content;
        // Without a bitmap the tile falls back to a centred text label with an outline.
        if (bitmap != null) {
            ImageView imageView = new ImageView(settingsActivity);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setClipToOutline(true);
            imageView.setOutlineProvider(new RoundedOutlineProvider(density));
            content = imageView;
        } else {
            TextView placeholder = new TextView(settingsActivity);
            placeholder.setText(label);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextSize(13.0f);
            placeholder.setTextColor(ContextCompat.getColor(settingsActivity, R.color.textSecondary));
            GradientDrawable outline = new GradientDrawable();
            // The inner radius is 11 dp, the 14 dp outer radius minus the 3 dp padding, so the
            // label's outline curves concentrically inside the ring.
            outline.setCornerRadius(11 * density);
            // At densities below 1.0 the truncated width would be 0 (for example, 0.75 becomes 0),
            // so it is raised to 1 px to keep the outline visible.
            int strokeWidth = (int) (1 * density);
            if (strokeWidth < 1) {
                strokeWidth = 1;
            }
            outline.setStroke(strokeWidth, ContextCompat.getColor(settingsActivity, R.color.textSecondary));
            placeholder.setBackground(outline);
            content = placeholder;
        }
        // The image or label fills the tile inside the ring padding.
        tile.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return tile;
    }

    /**
     * Runs each time the screen returns to the foreground, so changes made on other screens show
     * up without rebuilding the activity.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Updated on every resume so that proxy changes made on another screen are shown on
        // return.
        updateProxySummary();
        LicenseManager licenseManager = LicenseManager.INSTANCE;
        // The license header and section are shown only when blank is false; the status text and
        // the row's listener are set up only in that branch.
        boolean blank = StringsKt.isBlank("");
        SettingsActivityBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // 0 and 8 are View.VISIBLE and View.GONE; GONE also removes the views from layout, so they
        // take up no space.
        binding.licenseHeader.setVisibility(!blank ? 0 : 8);
        SettingsActivityBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.licenseSection.setVisibility(!blank ? 0 : 8);
        if (!blank) {
            SettingsActivityBinding binding3 = this.binding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            LicenseState currentState;
            // When this check is true the state is NoLicense. Otherwise the cached state is read
            // through the application context, and UnconfiguredLicense is used when nothing is
            // cached.
            if (StringsKt.isBlank("")) {
                currentState = NoLicense.INSTANCE;
            } else {
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // The application context is used for the read, not the activity itself.
                currentState = LicenseManager.readCachedState(applicationContext, false);
                if (currentState == null) {
                    currentState = UnconfiguredLicense.INSTANCE;
                }
            }
            String string;
            // The number of trial days left is formatted into the trial string. ExpiredLicense is
            // matched by equals, while the other states are matched by type.
            if (currentState instanceof TrialLicense) {
                string = getString(R.string.license_status_trial, Integer.valueOf(((TrialLicense) currentState).daysLeft));
            } else if (currentState instanceof ActiveLicense) {
                string = getString(R.string.license_status_active);
            } else if (currentState.equals(ExpiredLicense.INSTANCE)) {
                string = getString(R.string.license_status_expired);
            } else if (currentState instanceof DeviceMismatchLicense) {
                string = getString(R.string.license_status_device_mismatch);
            } else {
                // Any state not matched above, including NoLicense and UnconfiguredLicense unless
                // one of them is also one of the matched types, shows the unknown status.
                string = getString(R.string.license_status_unknown);
            }
            binding3.licenseStatus.setText(string);
            SettingsActivityBinding binding4 = this.binding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // setOnClickListener replaces the previous listener, so setting it again on each
            // resume does not stack listeners.
            binding4.licenseRow.setOnClickListener(new SettingsItemClickListener(this, 0));
        }
        // Runs last in onResume, after the license section, so the account header always reflects
        // the currently active profile.
        bindAccountInfo();
    }

    /**
     * Sends the URL to MainActivity as a VIEW intent and closes this screen, so pressing back does
     * not return to settings.
     */
    public final void launchMainWithUrl(String url) {
        Intent intent = new Intent(this, MainActivity.class);
        // Uri.parse does not validate its input, so a malformed URL still produces an intent.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task:
        // activities above it are cleared, and it receives the intent through onNewIntent instead
        // of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finish is called after startActivity, so this activity is closed once the new intent has
        // been sent.
        finish();
    }

    /**
     * This runs from onResume, so a profile switched or edited on another screen is shown on
     * return. The name falls back to profile.name when there is no displayName, and the detail
     * falls back to a string resource when there is no email.
     */
    public final void bindAccountInfo() {
        // The profile is fetched again on each call rather than cached, so a switch made elsewhere
        // is picked up here.
        Profile profile = ProfileStore.getActive(this);
        SettingsActivityBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.avatar.setProfile(profile);
        SettingsActivityBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String displayName = profile.displayName;
        binding2.profileName.setText(displayName == null ? profile.name : displayName);
        SettingsActivityBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String detail = profile.email;
        if (detail == null) {
            detail = getString(R.string.account_not_signed_in);
            Intrinsics.checkNotNullExpressionValue(detail, "getString(...)");
        }
        binding3.profileDetail.setText(detail);
        SettingsActivityBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The status text is chosen only by hasEmail; the other profile fields do not affect it.
        binding4.accountAction.setText(profile.hasEmail() ? R.string.cta_sign_out : R.string.cta_sign_in);
    }

    /**
     * Sets the proxy row's summary: the disabled string when the proxy flag is off or the type is
     * NONE, and otherwise the type's enum name and the host joined by a middle dot.
     */
    public final void updateProxySummary() {
        String summary;
        SettingsActivityBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppPreferences appPreferences = this.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Both the flag and the type must indicate an active proxy; either one alone shows the
        // disabled text.
        if (!appPreferences.isProxyEnabled()) {
            summary = getString(R.string.proxy_disabled);
            Intrinsics.checkNotNull(summary);
        } else {
            AppPreferences appPreferences2 = this.prefs;
            if (appPreferences2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            if (appPreferences2.getProxyType() != ProxyType.NONE) {
                AppPreferences appPreferences3 = this.prefs;
                if (appPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // name() gives the enum constant's identifier exactly as declared, not a localized
                // label.
                String typeName = appPreferences3.getProxyType().name();
                AppPreferences appPreferences4 = this.prefs;
                if (appPreferences4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String host = appPreferences4.preferences.getString("proxy_host", "");
                if (host == null) {
                    host = "";
                }
                // With an empty or missing host the summary ends in the dot and a space, for
                // example "NAME · ".
                summary = typeName + " \u00b7 " + host;
            } else {
                summary = getString(R.string.proxy_disabled);
                Intrinsics.checkNotNull(summary);
            }
        }
        binding.proxySummary.setText(summary);
    }

    /**
     * This is a linear search over the wallpapers (ThemeCatalog.themes) that returns the label of
     * the first entry whose id equals the stored start_wallpaper. If nothing matches, the "none"
     * string is returned.
     */
    public final String currentWallpaperName() {
        Object match;
        // Returns the label of the first matching wallpaper, falling back to the "none" string,
        // with the stored id read from prefs again on each pass.
        Iterator iterator = ThemeCatalog.themes.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
            String id = ((ThemeItem) match).id;
            AppPreferences appPreferences = this.prefs;
            if (appPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // A missing key or a null value is compared as an empty string, so only an entry whose
            // id equals that value can match in that case.
            String storedId = appPreferences.preferences.getString("start_wallpaper", "");
            if (storedId == null) {
                storedId = "";
            }
            if (id.equals(storedId)) {
                break;
            }
        }
        // match is null when the loop ran out, including when ThemeCatalog.themes is empty.
        ThemeItem wallpaperEntry = (ThemeItem) match;
        if (wallpaperEntry != null) {
            return wallpaperEntry.label;
        }
        // The fallback is a localized string resource, so the text shown when nothing matches
        // depends on the device language.
        String none = getString(R.string.settings_wallpaper_none);
        Intrinsics.checkNotNullExpressionValue(none, "getString(...)");
        return none;
    }
}
