// Stand-in for androidx.webkit.internal.WebViewFeatureInternal (AndroidX WebKit): the features whose
// support the library checks before calling into the renderer; support is WebViewFeature's answer.
package androidx.webkit.internal;

import androidx.webkit.WebViewFeature;

public final class WebViewFeatureInternal {
    public static final WebViewFeatureInternal WEB_MESSAGE_LISTENER = new WebViewFeatureInternal("WEB_MESSAGE_LISTENER");
    public static final WebViewFeatureInternal WEB_MESSAGE_ARRAY_BUFFER = new WebViewFeatureInternal("WEB_MESSAGE_ARRAY_BUFFER");
    public static final WebViewFeatureInternal PROXY_OVERRIDE = new WebViewFeatureInternal("PROXY_OVERRIDE");
    public static final WebViewFeatureInternal MULTI_PROFILE = new WebViewFeatureInternal("MULTI_PROFILE");

    private final String feature;

    private WebViewFeatureInternal(String feature) {
        this.feature = feature;
    }

    /**
     * Answers from WebViewFeature's fixed set, so WEB_MESSAGE_ARRAY_BUFFER and MULTI_PROFILE are
     * false; the library asks the installed WebView.
     */
    public boolean isSupportedByWebView() {
        return WebViewFeature.isFeatureSupported(feature);
    }

    public static UnsupportedOperationException getUnsupportedOperationException() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
