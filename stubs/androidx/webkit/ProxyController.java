// Stand-in for androidx.webkit.ProxyController (AndroidX WebKit). It plays the renderer's side: it
// keeps the proxy override it is given (getProxyOverride, not in the library, reads it) and answers
// each call by running the callback on the given executor.
package androidx.webkit;

import java.util.concurrent.Executor;

import androidx.webkit.internal.WebViewFeatureInternal;

public final class ProxyController {
    private static final ProxyController INSTANCE = new ProxyController();

    private ProxyConfig proxyOverride;

    private ProxyController() {
    }

    public static ProxyController getInstance() {
        if (!WebViewFeatureInternal.PROXY_OVERRIDE.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        return INSTANCE;
    }

    public void setProxyOverride(ProxyConfig proxyConfig, Executor executor, Runnable listener) {
        proxyOverride = proxyConfig;
        // Runs listener at once here; the library hands the config to WebView and runs listener
        // once the override is applied.
        executor.execute(listener);
    }

    public void clearProxyOverride(Executor executor, Runnable listener) {
        proxyOverride = null;
        executor.execute(listener);
    }

    /** Not in the library: the override in force, or null when none is. */
    public ProxyConfig getProxyOverride() {
        return proxyOverride;
    }
}
