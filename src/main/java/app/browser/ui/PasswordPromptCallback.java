/*
 * Handles the string a page script returns for a tab that has a pending login and decides whether
 * to offer saving it. The quoted result is unwrapped; the value 0 consumes the pending login and,
 * if the activity is alive, shows a bottom sheet to save or update. Any other value drops or keeps
 * the pending login as removeIfMissing says. The sheet's buttons pass the same login to
 * MultiClickListener to save, PasswordClickListener to never ask for that origin, and
 * DismissClickListener to close.
 */
package app.browser.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser.storage.DatabaseHolder;
import app.browser.storage.SavedLogin;
import app.browser.storage.TabInfo;
import app.browser.storage.StorageUtils;
import autofill.PasswordBridge;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class PasswordPromptCallback implements ValueCallback {
    public final PasswordBridge bridge;
    public final TabInfo tab;
    /**
     * When true, a result other than 0 discards the tab's pending login; when false, it is kept
     * for a later result.
     */
    public final boolean removeIfMissing;

    public PasswordPromptCallback(PasswordBridge bridge, TabInfo tab, boolean removeIfMissing) {
        this.bridge = bridge;
        this.tab = tab;
        this.removeIfMissing = removeIfMissing;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String trimmed;
        TabInfo tab = this.tab;
        PasswordBridge bridge = this.bridge;
        String result = (String) value;
        long tabId = tab.id;
        // With no pending login for this tab, the result is ignored.
        PendingLogin pendingLogin = bridge.pendingLogins.get(tabId);
        if (pendingLogin != null) {
            // Strips surrounding double quotes from the script result
            if (result != null) {
                char[] quotes = {'\"'};
                int end = result.length() - 1;
                int start = 0;
                boolean startFound = false;
                while (start <= end) {
                    // Scans from the front until a non-quote, then from the back; a result of
                    // quote, 0, quote ends with start 1 and end 1, giving 0, while a result of two
                    // quotes moves start past end and gives an empty string.
                    char c = result.charAt(!startFound ? start : end);
                    int index = 0;
                    while (true) {
                        if (index < 1) {
                            if (c == quotes[index]) {
                                break;
                            }
                            index++;
                        } else {
                            index = -1;
                            break;
                        }
                    }
                    boolean matches = index >= 0;
                    if (!startFound) {
                        if (!matches) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else if (!matches) {
                        break;
                    } else {
                        end--;
                    }
                }
                trimmed = result.subSequence(start, end + 1).toString();
            } else {
                trimmed = null;
            }
            // Only the exact text 0 leads on to the prompt; null, an empty string or anything else
            // stops here.
            if (!Intrinsics.areEqual(trimmed, "0")) {
                if (this.removeIfMissing) {
                    bridge.pendingLogins.remove(Long.valueOf(tabId));
                    return;
                }
                return;
            }
            // The pending login is removed before the activity check, so a finishing activity
            // still consumes it without a prompt.
            bridge.pendingLogins.remove(Long.valueOf(tabId));
            MainActivity mainActivity = bridge.activity;
            if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                return;
            }
            DatabaseHolder passwordStore = pendingLogin.store;
            String origin = pendingLogin.origin;
            String username = pendingLogin.username;
            String[] whereArgs = {origin};
            // exists becomes true when any saved row for the origin has exactly the same username;
            // it picks update or save wording.
            ArrayList savedLogins = passwordStore.database.queryPasswords("WHERE origin=? ORDER BY updated_at DESC", whereArgs);
            boolean exists = false;
            if (!savedLogins.isEmpty()) {
                Iterator it = savedLogins.iterator();
                while (it.hasNext()) {
                    // Compared before a blank username is replaced by the placeholder below, so
                    // the placeholder never matches a saved row.
                    if (((SavedLogin) it.next()).username.equals(username)) {
                        exists = true;
                        break;
                    }
                }
            }
            View view = LayoutInflater.from(mainActivity).inflate(R.layout.sheet_save_password, null, false);
            // missingId always names the next view to be looked up, so the exception at the end
            // reports the first absent one, e.g. R.id.btn_save when the save button is missing.
            int missingId = R.id.btn_never;
            TextView neverView = (TextView) StorageUtils.findChildViewById(view, R.id.btn_never);
            if (neverView != null) {
                missingId = R.id.btn_not_now;
                TextView skipView = (TextView) StorageUtils.findChildViewById(view, R.id.btn_not_now);
                if (skipView != null) {
                    missingId = R.id.btn_save;
                    MaterialButton saveButton = (MaterialButton) StorageUtils.findChildViewById(view, R.id.btn_save);
                    if (saveButton != null) {
                        missingId = R.id.sheet_subtitle;
                        TextView subtitleView = (TextView) StorageUtils.findChildViewById(view, R.id.sheet_subtitle);
                        if (subtitleView != null) {
                            missingId = R.id.title;
                            TextView titleView = (TextView) StorageUtils.findChildViewById(view, R.id.title);
                            if (titleView != null) {
                                missingId = R.id.username;
                                TextView usernameView = (TextView) StorageUtils.findChildViewById(view, R.id.username);
                                if (usernameView != null) {
                                    LinearLayout root = (LinearLayout) view;
                                    BottomSheetDialog dialog = new BottomSheetDialog(mainActivity);
                                    dialog.setContentView(root);
                                    Window window = dialog.getWindow();
                                    if (window != null) {
                                        // Clears the window's background so only the inflated
                                        // layout draws the sheet.
                                        window.setBackgroundDrawableResource(android.R.color.transparent);
                                    }
                                    titleView.setText(exists ? R.string.saved_password_update : R.string.saved_password_prompt);
                                    subtitleView.setText(StringsKt.removePrefix(origin, "https://"));
                                    if (StringsKt.isBlank(username)) {
                                        // The placeholder is only displayed;
                                        // pendingLogin.username, which the save button stores,
                                        // stays blank.
                                        username = mainActivity.getString(R.string.saved_login_no_username);
                                        Intrinsics.checkNotNullExpressionValue(username, "getString(...)");
                                    }
                                    usernameView.setText(username);
                                    saveButton.setText(exists ? R.string.save_update : R.string.save);
                                    // All three listeners share the same dialog, and the save and
                                    // never actions take the pending login already removed from
                                    // the map.
                                    saveButton.setOnClickListener(new MultiClickListener(pendingLogin, bridge, dialog, 0));
                                    neverView.setOnClickListener(new PasswordClickListener(pendingLogin, 0, dialog));
                                    skipView.setOnClickListener(new DismissClickListener(dialog, 0));
                                    dialog.show();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
    }
}
