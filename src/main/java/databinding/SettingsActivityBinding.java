/*
 * Holds the views of the settings screen, handed over once through the constructor; every field is
 * final, so a binding never points at a different view later.
 */
package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.ui.AvatarView;

/**
 * The views of the settings screen (layout activity_settings); the rows are named after their ids.
 * What a row does is the SettingsItemClickListener kind it gets: licenseRow (row_subscription) 0
 * licence, accountRow 1 sign in/out, wallpaperRow 2 wallpaper, savedPasswordsRow 3 passwords,
 * passwordAutofillRow 4 autofill service, siteSettingsRow 5 site settings, clearDataRow 6 clear data,
 * proxyRow 8 proxy dialog, userAgentRow 9 user agent, checkUpdateRow 10 update check, termsRow 11
 * terms, privacyPolicyRow (row_privacy) 12 privacy, contactRow 13 contact. accountAction is the
 * sign in / sign out label and userAgentValue the user-agent summary.
 */
public final class SettingsActivityBinding {
    public final LinearLayout rootView;
    /**
     * Where the build's version is shown; UpdateCheck documents its VERSION as the value this
     * screen shows.
     */
    public final TextView versionText;
    public final TextView accountAction;
    /**
     * avatar, profileDetail and profileName form the profile header above the account row, whose
     * label is accountAction.
     */
    public final AvatarView avatar;
    public final TextView profileDetail;
    public final TextView profileName;
    /**
     * licenseSection, licenseHeader, licenseRow and licenseStatus make up the licence group; only
     * licenseRow takes clicks, as kind 0.
     */
    public final LinearLayout licenseSection;
    /**
     * An EditText, so the homepage arrives as free text that has not been checked as an address.
     */
    public final EditText homepageInput;
    public final TextView licenseHeader;
    /**
     * The rows below are plain LinearLayouts; each one's behaviour comes only from the
     * SettingsItemClickListener kind set on it, not from its type.
     */
    public final LinearLayout accountRow;
    public final LinearLayout checkUpdateRow;
    public final LinearLayout clearDataRow;
    public final LinearLayout contactRow;
    public final LinearLayout passwordAutofillRow;
    public final LinearLayout privacyPolicyRow;
    public final LinearLayout proxyRow;
    /**
     * The summary line under proxyRow, whose click (kind 8) opens the proxy dialog.
     */
    public final TextView proxySummary;
    public final LinearLayout savedPasswordsRow;
    public final LinearLayout siteSettingsRow;
    public final LinearLayout licenseRow;
    public final TextView licenseStatus;
    public final LinearLayout termsRow;
    public final LinearLayout userAgentRow;
    /**
     * Paired with userAgentRow (kind 9), as wallpaperValue is paired with wallpaperRow (kind 2).
     */
    public final TextView userAgentValue;
    public final LinearLayout wallpaperRow;
    public final TextView wallpaperValue;
    /**
     * The three theme choices are TextViews rather than a switch, so showing which one is selected
     * falls to the code that uses this binding.
     */
    public final TextView darkThemeButton;
    public final TextView lightThemeButton;
    public final TextView systemThemeButton;
    /**
     * searchEngineSpinner, downloadSwitch and notificationsSwitch keep their state in the widget
     * itself and belong to none of the clickable rows.
     */
    public final Spinner searchEngineSpinner;
    public final MaterialSwitch downloadSwitch;
    public final MaterialSwitch notificationsSwitch;
    public final MaterialToolbar toolbar;

    /**
     * Arguments are matched by position only, and many of them share a type (LinearLayout,
     * TextView), so two swapped arguments still compile and quietly bind the wrong view to a
     * field.
     */
    public SettingsActivityBinding(LinearLayout rootView, TextView versionText, TextView accountAction, AvatarView avatar,
            TextView profileDetail, TextView profileName, LinearLayout licenseSection, EditText homepageInput,
            TextView licenseHeader, LinearLayout accountRow, LinearLayout checkUpdateRow, LinearLayout clearDataRow,
            LinearLayout contactRow, LinearLayout passwordAutofillRow, LinearLayout privacyPolicyRow, LinearLayout proxyRow,
            TextView proxySummary, LinearLayout savedPasswordsRow, LinearLayout siteSettingsRow, LinearLayout licenseRow,
            TextView licenseStatus, LinearLayout termsRow, LinearLayout userAgentRow, TextView userAgentValue,
            LinearLayout wallpaperRow, TextView wallpaperValue, TextView darkThemeButton, TextView lightThemeButton,
            TextView systemThemeButton, Spinner searchEngineSpinner, MaterialSwitch downloadSwitch,
            MaterialSwitch notificationsSwitch, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.versionText = versionText;
        this.accountAction = accountAction;
        this.avatar = avatar;
        this.profileDetail = profileDetail;
        this.profileName = profileName;
        this.licenseSection = licenseSection;
        this.homepageInput = homepageInput;
        this.licenseHeader = licenseHeader;
        this.accountRow = accountRow;
        this.checkUpdateRow = checkUpdateRow;
        this.clearDataRow = clearDataRow;
        this.contactRow = contactRow;
        this.passwordAutofillRow = passwordAutofillRow;
        this.privacyPolicyRow = privacyPolicyRow;
        this.proxyRow = proxyRow;
        this.proxySummary = proxySummary;
        this.savedPasswordsRow = savedPasswordsRow;
        this.siteSettingsRow = siteSettingsRow;
        this.licenseRow = licenseRow;
        this.licenseStatus = licenseStatus;
        this.termsRow = termsRow;
        this.userAgentRow = userAgentRow;
        this.userAgentValue = userAgentValue;
        this.wallpaperRow = wallpaperRow;
        this.wallpaperValue = wallpaperValue;
        this.darkThemeButton = darkThemeButton;
        this.lightThemeButton = lightThemeButton;
        this.systemThemeButton = systemThemeButton;
        this.searchEngineSpinner = searchEngineSpinner;
        this.downloadSwitch = downloadSwitch;
        this.notificationsSwitch = notificationsSwitch;
        this.toolbar = toolbar;
    }
}
