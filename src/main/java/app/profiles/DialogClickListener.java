package app.profiles;

import android.content.DialogInterface;
import android.content.SharedPreferences;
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

/**
 * One listener class serves several dialogs. caseId picks the branch and decides the runtime types
 * that owner and payload must have; a mismatch makes the casts throw.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /** Selects which of the dialog actions below this listener performs. */
    public final int caseId;
    public final AppCompatActivity owner;
    public final Object payload;

    public DialogClickListener(AppCompatActivity activityRef, Object obj, int i) {
        this.caseId = i;
        this.owner = activityRef;
        this.payload = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        AppCompatActivity ownerRef = this.owner;
        Object capturedPayload = this.payload;
        switch (this.caseId) {
            case 0:
                MainActivity activity = (MainActivity) ownerRef;
                AppPreferences appPreferences = activity.prefs;
                // Throws when prefs has not been assigned yet, so the dialog must not be shown
                // before the activity sets it up.
                if (appPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // index is the tapped row, so the payload array must be in the same order as the
                // dialog's items, or the wrong entry is saved.
                UserAgentPreset selectedUa = ((UserAgentPreset[]) capturedPayload)[index];
                String value = selectedUa.name();
                ((SharedPreferences) appPreferences.preferences).edit().putString("user_agent", value).apply();
                // The agent is applied to the current tab before the reload so that the reload
                // already uses it. With no current WebView, both steps are skipped.
                WebView currentWebView = activity.getCurrentWebView();
                if(currentWebView != null) {
                    activity.applyUserAgent(currentWebView, (TabInfo) CollectionsKt.getOrNull(activity.getTabs(), activity.getCurrentIndex()));
                }
                WebView webView2 = activity.getCurrentWebView();
                if(webView2 != null) {
                    webView2.reload();
                }
                dialog.dismiss();
                return;

            case 1:
                PasswordsActivity activity2 = (PasswordsActivity) ownerRef;
                DatabaseHolder databaseHolder = activity2.store;
                if (databaseHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                Login login = (Login) capturedPayload;
                Intrinsics.checkNotNullParameter(login, "login");
                // Deletes the row whose id matches this login, then reloads the list so the
                // removed entry disappears.
                databaseHolder.database.getWritableDatabase().delete("passwords", "id=?", new String[]{String.valueOf(login.id)});
                activity2.loadEntries();
                return;

            case 2:
                SettingsActivity activity3 = (SettingsActivity) ownerRef;
                AppPreferences appPreferences2 = activity3.prefs;
                if (appPreferences2 != null) {
                    UserAgentPreset selectedSearch = ((UserAgentPreset[]) capturedPayload)[index];
                    String value2 = selectedSearch.name();
                    ((SharedPreferences) appPreferences2.preferences).edit().putString("user_agent", value2).apply();
                    SettingsActivityBinding settingsActivityBinding = activity3.binding;
                    if (settingsActivityBinding != null) {
                        settingsActivityBinding.userAgentValue.setText(selectedSearch.label);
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
                SettingsActivity activity4 = (SettingsActivity) ownerRef;
                // Removes the profile, refreshes the account view and then opens the fixed
                // sign-out URL in the main screen, in that order.
                ProfileStore.clearAccount(activity4, profile.id);
                activity4.bindAccountInfo();
                activity4.launchMainWithUrl("https://accounts.google.com/Logout?continue=https%3A%2F%2Fwww.google.com%2F");
                return;
        }
    }
}
