/*
 * Click handler whose type picks one of two actions over untyped captured objects. Type 0 fills a
 * page login: it finds the saved row matching the login's origin and id, decrypts its secret,
 * posts a fill message through the page's reply proxy, then closes the bottom sheet. Any other
 * type records the clicked string in a shared reference and moves a drawable foreground onto the
 * clicked view.
 */
package app.browser.ui;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.internal.WebViewFeatureInternal;
import app.browser.storage.DatabaseHolder;
import app.browser.storage.Login;
import app.browser.storage.SavedLogin;
import app.browser.storage.StorageUtils;
import autofill.PasswordBridge;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixtavan.browser.R;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class AutofillClickListener implements View.OnClickListener {
    /**
     * 0 selects the autofill branch and every other value the highlight branch; what each Object
     * field holds depends on it.
     */
    public final int type;
    public final Object extra;
    public final Object data;
    public final Object target;
    public final Object extra2;
    public final Object extra3;


    public AutofillClickListener(Object target, Object data, Object extra2, Object extra3, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        String secret = null;
        Object extra = this.extra;
        Object extra3 = this.extra3;
        Object data = this.data;
        Object extra2 = this.extra2;
        Object target = this.target;
        switch (this.type) {
            case 0:
                JavaScriptReplyProxy replyProxy = (JavaScriptReplyProxy) extra3;
                Login login = (Login) data;
                String[] whereArgs = {login.origin};
                // Rows come newest first; the loop below stops at the first row whose id equals
                // the login's id, leaving next null when none matches.
                Iterator it = ((DatabaseHolder) target).database.queryPasswords("WHERE origin=? ORDER BY updated_at DESC", whereArgs).iterator();
                Object next;
                do {
                    if (!it.hasNext()) {
                        next = null;
                        break;
                    }
                    next = it.next();
                } while (((SavedLogin) next).id != login.id);
                SavedLogin savedLogin = (SavedLogin) next;
                if (savedLogin != null) {
                    secret = StorageUtils.decrypt(savedLogin.secret);
                }
                // secret stays null when no row matched or decryption gave nothing; the user then
                // sees a toast and no message is posted.
                if (secret == null) {
                    Toast.makeText(((PasswordBridge) extra2).activity, R.string.saved_login_fill_failed, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Example message for username user1 and password pw:
                        // {"t":"fill","u":"user1","p":"pw"}.
                        String message = new JSONObject().put("t", "fill").put("u", login.username).put("p", secret).toString();
                        // postMessage needs the web message listener feature, so an unsupported
                        // WebView raises an exception that the catch below logs instead of failing
                        // the click.
                        if (!WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
                            throw WebViewFeatureInternal.getUnsupportedOperationException();
                        }
                        replyProxy.postMessage(message);
                    } catch (Exception exception) {
                        Log.w("PasswordAssistant", "Page went away before autofill", exception);
                    }
                }
                ((BottomSheetDialog) extra).dismiss();
                return;
            default:
                ((Ref.ObjectRef) target).element = (String) data;
                Iterator it2 = ((ArrayList) extra2).iterator();
                while (it2.hasNext()) {
                    ((View) it2.next()).setForeground(null);
                }
                ((View) extra3).setForeground((Drawable) extra);
                return;
        }
    }
}
