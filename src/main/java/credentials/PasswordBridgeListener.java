/*
 * Hands every web message a page posts to one tab's password bridge on to a new TaggedDispatcher,
 * built from this listener's kind and the listener itself. The dispatcher receives this object
 * along with the message, origin, frame flag and reply proxy, so it can reach the public bridge,
 * WebView and tab fields.
 */
package credentials;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;
import app.browser.storage.TabInfo;
import app.ui.bridge.TaggedDispatcher;
import autofill.PasswordBridge;

/**
 * The web-message listener of one tab's password bridge; TaggedDispatcher reads the page's
 * messages ("submit", "focus") for it.
 */
public final class PasswordBridgeListener implements WebViewCompat.WebMessageListener {
    public final PasswordBridge bridge;
    public final WebView webView;
    public final TabInfo tabInfo;
    public final int kind;

    public PasswordBridgeListener(PasswordBridge bridge, WebView webView, TabInfo tabInfo, int kind) {
        this.bridge = bridge;
        this.webView = webView;
        this.tabInfo = tabInfo;
        this.kind = kind;
    }

    @Override
    public final void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy) {
        // A new dispatcher is made for each message, so nothing is kept here between messages;
        // kind is passed through unchanged.
        new TaggedDispatcher(this.kind, this).onPostMessage(view, message, sourceOrigin, isMainFrame, replyProxy);
    }
}
