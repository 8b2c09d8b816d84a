/*
 * Reacts to finished text edits only, with kind selecting the target and the work. Kind 0 passes
 * the new text to a BackPressCallback. Kind 1 drives address-bar suggestions in MainActivity, and
 * any other kind saves the SettingsActivity homepage preference. beforeTextChanged and
 * onTextChanged do nothing.
 */
package app.profiles;

import android.text.Editable;
import android.text.TextWatcher;

import app.browser.storage.BrowserDatabase;

import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.ui.SettingsActivity;

import app.tasks.ToastRunnable;

import app.settings.AppPreferences;

import app.browser.databinding.MainBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MultiTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public MultiTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                // A null editable is passed on as a null query, not as an empty string.
                String query = editable != null ? editable.toString() : null;
                ((BackPressCallback) this.target).invoke(query);
                break;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                // While suppressTextChange is set, the edit is ignored entirely: suggestions are
                // neither queried nor hidden.
                if (mainActivity.suppressTextChange) {
                    return;
                }
                String text = editable != null ? editable.toString() : null;
                // Null text becomes empty and surrounding whitespace is trimmed; for example, "  "
                // ends up empty and hides the suggestions.
                String trimmed = StringsKt.trim((CharSequence) (text == null ? "" : text)).toString();
                if (trimmed.length() != 0) {
                    MainBinding mainBinding = mainActivity.binding;
                    if (mainBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // A lookup runs only for non-empty text while the address field has focus; in
                    // every other case suggestions are hidden.
                    if (mainBinding.addressInput.hasFocus()) {
                        BrowserDatabase database = mainActivity.db;
                        if (database == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        // The trimmed query, database and activity are handed to a ToastRunnable
                        // on the database executor, not run here.
                        BrowserDatabase.dbExecutor.execute(new ToastRunnable(trimmed, database, mainActivity, 3));
                        return;
                    }
                }
                mainActivity.hideSuggestions();
                break;
            default:
                AppPreferences appPreferences = ((SettingsActivity) this.target).prefs;
                if (appPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // A null editable stores an empty homepage. apply() updates the in-memory
                // preferences at once and writes to disk asynchronously.
                String homepage = "";
                if (editable != null) {
                    homepage = editable.toString();
                }
                appPreferences.preferences.edit().putString("homepage", homepage).apply();
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
