/*
 * Handles one choice in an app dialog: caseId picks the action, payload carries its data and owner
 * is cast to the activity that action expects. Case 0 saves the chosen user-agent preset, applies
 * it to the current main-screen WebView and reloads. Case 1 deletes a saved login and refreshes
 * the password list, case 2 saves a preset from settings and shows its label, and any other case
 * signs a profile out. The casts throw ClassCastException if owner or payload does not fit the
 * case.
 */
package app.profiles;

import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import databinding.SettingsActivityBinding;
import app.browser.storage.DatabaseHolder;
import app.browser.storage.Login;
import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.browser.storage.UserAgentPreset;
import app.browser.storage.TabInfo;
import app.settings.AppPreferences;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.ui.PasswordsActivity;
import com.ixtavan.browser.ui.SettingsActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /** Selects which of the dialog actions below this listener performs. */
    public final int caseId;
    public final AppCompatActivity owner;
    public final Object payload;

    public DialogClickListener(AppCompatActivity owner, Object payload, int caseId) {
        this.caseId = caseId;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        AppCompatActivity ownerRef = this.owner;
        Object capturedPayload = this.payload;
        switch (this.caseId) {
            case 0:
                MainActivity mainActivity = (MainActivity) ownerRef;
                AppPreferences mainPrefs = mainActivity.prefs;
                if (mainPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // index is the clicked item's position in the preset array, so the array must list
                // presets in the same order as the dialog items; the preset is stored by its enum
                // name().
                UserAgentPreset selectedUa = ((UserAgentPreset[]) capturedPayload)[index];
                String uaName = selectedUa.name();
                mainPrefs.preferences.edit().putString("user_agent", uaName).apply();
                WebView currentWebView = mainActivity.getCurrentWebView();
                if(currentWebView != null) {
                    // applyUserAgent gets the tab at the current index, or null when the index is
                    // out of range, through getOrNull.
                    mainActivity.applyUserAgent(currentWebView, (TabInfo) CollectionsKt.getOrNull(mainActivity.getTabs(), mainActivity.getCurrentIndex()));
                }
                // Fetched again after applying; the reload makes the page load again with the new
                // user agent.
                WebView webViewToReload = mainActivity.getCurrentWebView();
                if(webViewToReload != null) {
                    webViewToReload.reload();
                }
                dialog.dismiss();
                return;

            case 1:
                PasswordsActivity passwordsActivity = (PasswordsActivity) ownerRef;
                DatabaseHolder databaseHolder = passwordsActivity.store;
                if (databaseHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                Login login = (Login) capturedPayload;
                Intrinsics.checkNotNullParameter(login, "login");
                // Deletes the row by its id alone, then reloads the list from the database so the
                // removed entry disappears; this case does not dismiss the dialog.
                databaseHolder.database.getWritableDatabase().delete("passwords", "id=?", new String[]{String.valueOf(login.id)});
                passwordsActivity.loadEntries();
                return;

            case 2:
                SettingsActivity settingsActivity = (SettingsActivity) ownerRef;
                AppPreferences settingsPrefs = settingsActivity.prefs;
                if (settingsPrefs != null) {
                    UserAgentPreset selectedPreset = ((UserAgentPreset[]) capturedPayload)[index];
                    String presetName = selectedPreset.name();
                    // Uses the same "user_agent" key as case 0, so a preset chosen in settings is
                    // the one the main screen applies; unlike case 0, nothing is reloaded here.
                    settingsPrefs.preferences.edit().putString("user_agent", presetName).apply();
                    SettingsActivityBinding settingsActivityBinding = settingsActivity.binding;
                    if (settingsActivityBinding != null) {
                        settingsActivityBinding.userAgentValue.setText(selectedPreset.label);
                        dialog.dismiss();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;

            default:
                Profile profile = (Profile) capturedPayload;
                SettingsActivity signOutActivity = (SettingsActivity) ownerRef;
                // Clears the profile's account, refreshes the account view and then opens the fixed
                // sign-out URL in the main screen, in that order.
                ProfileStore.clearAccount(signOutActivity, profile.id);
                signOutActivity.bindAccountInfo();
                signOutActivity.launchMainWithUrl("https://accounts.google.com/Logout?continue=https%3A%2F%2Fwww.google.com%2F");
                return;
        }
    }
}
