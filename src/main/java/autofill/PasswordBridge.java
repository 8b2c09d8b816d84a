/*
 * Ties the main activity to its password store, a per-tab map of pending logins and the page
 * script, each empty or built lazily at first use. offerPendingLogin runs a small script in the
 * tab's WebView. It leaves the decision to PasswordPromptCallback, which receives this bridge, the
 * tab and the removal flag.
 */
package autofill;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.browser.storage.TabInfo;
import app.browser.storage.StorageUtils;
import app.browser.ui.LazyLoader;
import app.browser.ui.PasswordPromptCallback;
import app.browser.ui.PendingLogin;
import com.ixtavan.browser.ui.MainActivity;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.LinkedHashMap;

/**
 * The password assistant of the main screen: keeps the logins that pages submitted until the save
 * sheet may be offered, and checks the page before offering it.
 */
public final class PasswordBridge {
    public final MainActivity activity;
    /** The profile's password store (a DatabaseHolder), opened on first use. */
    public final Lazy repository;
    /** Submitted logins not yet offered for saving, by tab id. */
    public final LinkedHashMap<Long, PendingLogin> pendingLogins = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The page script of the bridge, read from assets/password_bridge.js on first use. */
    public final Lazy<String> bridgeScript = LazyKt.lazy(new LazyLoader(0, this));

    public PasswordBridge(MainActivity activity, Function0 storeLoader) {
        this.activity = activity;
        // The store loader runs only when repository is first read, not during construction.
        this.repository = LazyKt.lazy(storeLoader);
        // The password key is kept in the app's private files.
        StorageUtils.keyContext = activity.getApplicationContext();
    }

    /**
     * Asks the page how many password fields it still has; the answer goes to
     * PasswordPromptCallback, which offers the tab's pending login when it is "0".
     */
    public final void offerPendingLogin(WebView webView, TabInfo tab, boolean removeIfMissing) {
        // String() makes the page return the count as text. WebView delivers the result to the
        // callback on the UI thread.
        webView.evaluateJavascript("String(document.querySelectorAll('input[type=password]').length)", new PasswordPromptCallback(this, tab, removeIfMissing));
    }
}
