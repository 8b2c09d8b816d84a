package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.ui.AvatarView;

/**
 * The views of the settings screen (layout activity_settings). The field names are the ones
 * SettingsActivity reads, and several rows do other things than their names say; what a row does
 * is the SettingsItemClickListener kind it gets: proxyRow (row_account) 1 sign in/out, helpRow
 * (row_check_update) 10 update check, downloadsRow (row_clear_data) 6 clear data, termsRow
 * (row_contact) 13 contact, historyRow (row_password_autofill) 4 autofill service, privacyPolicyRow
 * 12 privacy, aboutRow (row_proxy) 8 proxy dialog, clearDataRow (row_saved_passwords) 3 passwords,
 * cookiesRow (row_site_settings) 5 site settings, licenseRow 0 licence, feedbackRow (row_terms) 11
 * terms, searchEngineRow (row_user_agent) 9 user agent, wallpaperRow 2 wallpaper. profileStatus is
 * the sign in / sign out label and searchEngineValue the user-agent summary.
 */
public final class SettingsActivityBinding {
    public final LinearLayout rootView;
    public final TextView versionText;
    public final TextView profileStatus;
    public final AvatarView avatar;
    public final TextView profileDetail;
    public final TextView profileName;
    public final LinearLayout licenseSection;
    public final EditText homepageInput;
    public final TextView licenseHeader;
    public final LinearLayout proxyRow;
    public final LinearLayout helpRow;
    public final LinearLayout downloadsRow;
    public final LinearLayout termsRow;
    public final LinearLayout historyRow;
    public final LinearLayout privacyPolicyRow;
    public final LinearLayout aboutRow;
    public final TextView proxySummary;
    public final LinearLayout clearDataRow;
    public final LinearLayout cookiesRow;
    public final LinearLayout licenseRow;
    public final TextView licenseStatus;
    public final LinearLayout feedbackRow;
    public final LinearLayout searchEngineRow;
    public final TextView searchEngineValue;
    public final LinearLayout wallpaperRow;
    public final TextView wallpaperValue;
    public final TextView darkThemeButton;
    public final TextView lightThemeButton;
    public final TextView systemThemeButton;
    public final Spinner searchEngineSpinner;
    public final MaterialSwitch downloadSwitch;
    public final MaterialSwitch notificationsSwitch;
    public final MaterialToolbar toolbar;

    public SettingsActivityBinding(LinearLayout rootView, TextView versionText, TextView profileStatus, AvatarView avatar,
            TextView profileDetail, TextView profileName, LinearLayout licenseSection, EditText homepageInput,
            TextView licenseHeader, LinearLayout proxyRow, LinearLayout helpRow, LinearLayout downloadsRow,
            LinearLayout termsRow, LinearLayout historyRow, LinearLayout privacyPolicyRow, LinearLayout aboutRow,
            TextView proxySummary, LinearLayout clearDataRow, LinearLayout cookiesRow, LinearLayout licenseRow,
            TextView licenseStatus, LinearLayout feedbackRow, LinearLayout searchEngineRow, TextView searchEngineValue,
            LinearLayout wallpaperRow, TextView wallpaperValue, TextView darkThemeButton, TextView lightThemeButton,
            TextView systemThemeButton, Spinner searchEngineSpinner, MaterialSwitch downloadSwitch,
            MaterialSwitch notificationsSwitch, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.versionText = versionText;
        this.profileStatus = profileStatus;
        this.avatar = avatar;
        this.profileDetail = profileDetail;
        this.profileName = profileName;
        this.licenseSection = licenseSection;
        this.homepageInput = homepageInput;
        this.licenseHeader = licenseHeader;
        this.proxyRow = proxyRow;
        this.helpRow = helpRow;
        this.downloadsRow = downloadsRow;
        this.termsRow = termsRow;
        this.historyRow = historyRow;
        this.privacyPolicyRow = privacyPolicyRow;
        this.aboutRow = aboutRow;
        this.proxySummary = proxySummary;
        this.clearDataRow = clearDataRow;
        this.cookiesRow = cookiesRow;
        this.licenseRow = licenseRow;
        this.licenseStatus = licenseStatus;
        this.feedbackRow = feedbackRow;
        this.searchEngineRow = searchEngineRow;
        this.searchEngineValue = searchEngineValue;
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
