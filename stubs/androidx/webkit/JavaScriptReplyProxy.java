// Stand-in for androidx.webkit.JavaScriptReplyProxy (AndroidX WebKit): posts a message back to the
// page that sent one to a WebMessageListener.
package androidx.webkit;

public abstract class JavaScriptReplyProxy {
    public abstract void postMessage(String message);
}
