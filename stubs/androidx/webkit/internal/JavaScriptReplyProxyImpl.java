// Stand-in for androidx.webkit.internal.JavaScriptReplyProxyImpl (AndroidX WebKit): the reply proxy
// over the renderer's JsReplyProxyBoundaryInterface.
package androidx.webkit.internal;

import androidx.webkit.JavaScriptReplyProxy;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public class JavaScriptReplyProxyImpl extends JavaScriptReplyProxy {
    private final JsReplyProxyBoundaryInterface boundaryInterface;

    public JavaScriptReplyProxyImpl(JsReplyProxyBoundaryInterface boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }

    @Override
    public void postMessage(String message) {
        if (!WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        boundaryInterface.postMessage(message);
    }
}
