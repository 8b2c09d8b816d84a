/*
 * Carries a bridge, WebView and tab until its scheduled moment, then asks the bridge to offer that
 * tab's pending login for that WebView.
 */
package credentials;

import android.webkit.WebView;

import app.browser.storage.TabInfo;
import autofill.PasswordBridge;

/**
 * Posted a while after a form submit: checks the page for the tab's pending login, keeping it when
 * the page still shows a password field (kind 1 is the only kind used).
 */
public final class SavePromptRunnable implements Runnable {
    public final PasswordBridge bridge;
    public final WebView webView;
    public final TabInfo tab;
    public final int kind;

    public SavePromptRunnable(PasswordBridge bridge, WebView webView, TabInfo tab, int kind) {
        this.bridge = bridge;
        this.webView = webView;
        this.tab = tab;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The last argument is always false on this path.
        this.bridge.offerPendingLogin(this.webView, this.tab, false);
    }
}
