/*
 * Holds the built-in list of default sites and the helpers that prepare page text and URLs for the
 * generated home-page HTML. escapeHtml is the shared escaping used by HtmlRenderer.
 */
package app.browser.ui;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class UrlUtils {
    /**
     * Twelve (label, URL) pairs in display order, built once when the class loads from a fixed
     * array.
     */
    public static final List<Pair<String, String>> defaultSites;

    static {
        Pair[] sites = new Pair[12];
        sites[0] = new Pair("Google", "https://www.google.com");
        sites[1] = new Pair("YouTube", "https://www.youtube.com");
        sites[2] = new Pair("Wikipedia", "https://www.wikipedia.org");
        sites[3] = new Pair("GitHub", "https://github.com");
        sites[4] = new Pair("Reddit", "https://www.reddit.com");
        sites[5] = new Pair("Amazon", "https://www.amazon.com");
        sites[6] = new Pair("X", "https://x.com");
        sites[7] = new Pair("Gmail", "https://mail.google.com");
        sites[8] = new Pair("Instagram", "https://www.instagram.com");
        sites[9] = new Pair("Facebook", "https://www.facebook.com");
        sites[10] = new Pair("LinkedIn", "https://www.linkedin.com");
        sites[11] = new Pair("Netflix", "https://www.netflix.com");
        defaultSites = CollectionsKt.listOf(sites);
    }

    public static String sanitizeUrl(String url) {
        return (url == null || isStartUrl(url) || url.startsWith("data:")) ? "" : url;
    }

    public static String escapeHtml(String text) {
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(text, "&", "&amp;", false), "<", "&lt;", false), ">", "&gt;", false), "\"", "&quot;", false), "'", "&#39;", false);
    }

    public static boolean isStartUrl(String url) {
        return url != null && url.startsWith("https://start.browser.example/");
    }
}
