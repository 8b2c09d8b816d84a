package app.browser.ui;

import java.util.List;

public abstract class UrlUtils {
    public static final List defaultSites;

    static {
        Z1.b_2[] sites = new Z1.b_2[12];
        sites[0] = new Z1.b_2("Google", "https://www.google.com");
        sites[1] = new Z1.b_2("YouTube", "https://www.youtube.com");
        sites[2] = new Z1.b_2("Wikipedia", "https://www.wikipedia.org");
        sites[3] = new Z1.b_2("GitHub", "https://github.com");
        sites[4] = new Z1.b_2("Reddit", "https://www.reddit.com");
        sites[5] = new Z1.b_2("Amazon", "https://www.amazon.com");
        sites[6] = new Z1.b_2("X", "https://x.com");
        sites[7] = new Z1.b_2("Gmail", "https://mail.google.com");
        sites[8] = new Z1.b_2("Instagram", "https://www.instagram.com");
        sites[9] = new Z1.b_2("Facebook", "https://www.facebook.com");
        sites[10] = new Z1.b_2("LinkedIn", "https://www.linkedin.com");
        sites[11] = new Z1.b_2("Netflix", "https://www.netflix.com");
        // Twelve fixed label and URL pairs.
        defaultSites = a2.h.g0(sites);
    }

    /**
     * Null input, start-page URLs and "data:" URIs all become "". The "data:" check is
     * case-sensitive.
     */
    public static String sanitizeUrl(String str) {
        return (str == null || isStartUrl(str) || str.startsWith("data:")) ? "" : str;
    }

    /**
     * Same escaping as FileCacheUtils.escapeHtml: "&" first so new entities are not escaped twice.
     */
    public static String escapeHtml(String text) {
        return t2.m_2.c0(t2.m_2.c0(t2.m_2.c0(t2.m_2.c0(t2.m_2.c0(text, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;"), "'", "&#39;");
    }

    public static boolean isStartUrl(String str) {
        return str != null && str.startsWith("https://start.browser.example/");
    }
}
