// Stand-in for androidx.webkit.WebViewFeature (AndroidX WebKit): the renderer here supports
// DOCUMENT_START_SCRIPT, WEB_MESSAGE_LISTENER and PROXY_OVERRIDE and no other feature.
package androidx.webkit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class WebViewFeature {
    private static final Set<String> SUPPORTED =
            new HashSet<>(Arrays.asList("DOCUMENT_START_SCRIPT", "WEB_MESSAGE_LISTENER", "PROXY_OVERRIDE"));

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        return SUPPORTED.contains(feature);
    }
}
