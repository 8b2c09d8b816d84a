// Stand-in for androidx.webkit.WebViewCompat (AndroidX WebKit). It plays the renderer's side: the
// document-start scripts and web-message listeners are kept per WebView, and a run or test reads
// them with getDocumentStartScripts/getWebMessageListeners (not in the library) to play the page.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import androidx.webkit.internal.WebViewFeatureInternal;

public final class WebViewCompat {
    private static final Map<WebView, List<String>> SCRIPTS = new WeakHashMap<>();
    private static final Map<WebView, Map<String, WebMessageListener>> LISTENERS = new WeakHashMap<>();

    private WebViewCompat() {
    }

    public interface WebMessageListener {
        void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                JavaScriptReplyProxy replyProxy);
    }

    public static ScriptHandler addDocumentStartJavaScript(WebView webView, String script,
            Set<String> allowedOriginRules) {
        if (!WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        List<String> scripts = SCRIPTS.get(webView);
        if (scripts == null) {
            scripts = new ArrayList<>();
            SCRIPTS.put(webView, scripts);
        }
        // allowedOriginRules is ignored here, so every script is kept for all origins; the library
        // runs a script only in frames whose origin matches a rule.
        scripts.add(script);
        List<String> kept = scripts;
        return () -> kept.remove(script);
    }

    public static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
            WebMessageListener listener) {
        if (!WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        Map<String, WebMessageListener> listeners = LISTENERS.get(webView);
        if (listeners == null) {
            listeners = new LinkedHashMap<>();
            LISTENERS.put(webView, listeners);
        }
        // allowedOriginRules is ignored here too; the library exposes the object only to frames
        // whose origin matches.
        listeners.put(jsObjectName, listener);
    }

    public static void setProfile(WebView webView, String profileName) {
        // MULTI_PROFILE is not supported here.
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

    /** Not in the library: the scripts the page would run at document start, oldest first. */
    public static List<String> getDocumentStartScripts(WebView webView) {
        List<String> scripts = SCRIPTS.get(webView);
        return scripts == null ? new ArrayList<>() : new ArrayList<>(scripts);
    }

    /** Not in the library: the listeners the page can post to, by their JavaScript object name. */
    public static Map<String, WebMessageListener> getWebMessageListeners(WebView webView) {
        Map<String, WebMessageListener> listeners = LISTENERS.get(webView);
        return listeners == null ? new LinkedHashMap<>() : new LinkedHashMap<>(listeners);
    }
}
