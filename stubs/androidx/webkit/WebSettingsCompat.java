// Stand-in for androidx.webkit.WebSettingsCompat (AndroidX WebKit): REQUESTED_WITH_HEADER_ALLOW_LIST is
// not supported here, so setting the list throws as the library does on such a WebView.
package androidx.webkit;

import android.webkit.WebSettings;

import java.util.Set;

import androidx.webkit.internal.WebViewFeatureInternal;

public final class WebSettingsCompat {
    private WebSettingsCompat() {
    }

    public static void setRequestedWithHeaderOriginAllowList(WebSettings settings, Set<String> allowList) {
        // When the feature check passes nothing is stored here; the library applies allowList to
        // the settings.
        if (!WebViewFeature.isFeatureSupported("REQUESTED_WITH_HEADER_ALLOW_LIST")) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
    }
}
