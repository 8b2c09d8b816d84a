package app.browser.ui;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.ixtavan.browser.ui.MainActivity;

import app.callbacks.ClearProxyCallback;
import app.settings.AppPreferences;
import app.worker.MatchHolder;
import app.worker.TaskRunnable;
import kotlin.NoWhenBranchMatchedException;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;

/**
 * Helpers for night mode, the WebView proxy override and a per-host favicon cache on disk.
 */
public abstract class FileCacheUtils {
    public static final DirectExecutor companion = new DirectExecutor(0);

    // Maps the stored preference to an AppCompat night mode and applies it to every live delegate.
    public static void applyNightMode(AppPreferences prefs) {
        // Ordinal 0 maps to mode 1 (night off), 1 to mode 2 (night on), and 2 to mode -1 (follow
        // system). Any further enum constant throws rather than keeping a stale mode.
        int i;
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        int ordinal = prefs.getNightMode().ordinal();
        if (ordinal == 0) {
            i = 1;
        } else if (ordinal == 1) {
            i = 2;
        } else {
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            i = -1;
        }
        f.n_2 nightModeState = f.p_2.f_3;
        // Only modes -1 to 3 are accepted, so every value mapped above passes this guard.
        if (i != -1 && i != 0 && i != 1 && i != 2 && i != 3) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
        } else if (f.p_2.g_2 != i) {
            f.p_2.g_2 = i;
            // The delegate list is only walked under this lock. Delegates already
            // garbage-collected come back null from their weak reference and are skipped.
            synchronized (f.p_2.m) {
                Iterator it = f.p_2.l_3.iterator();
                o.g safeIterator = (o.g) it;
                while (true) {
                    if (!safeIterator.hasNext()) {
                        break;
                    }
                    f.p_2 nightModeDelegate = (f.p_2) ((WeakReference) safeIterator.next()).get();
                    if (nightModeDelegate != null) {
                        ((f.B_2) nightModeDelegate).m(true, true);
                    }
                }
            }
        }
    }

    public static void applyProxyOverride(Context context, l2.p_2 foldOperation) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A WebView without this feature gets no change, and the callback receives FALSE with
        // "unsupported". A null callback is allowed on every path.
        if (!t0.b_2.a("PROXY_OVERRIDE")) {
            Log.w("ProxyManager", "PROXY_OVERRIDE not supported by this device's WebView");
            if (foldOperation != null) {
                foldOperation.e(Boolean.FALSE, "unsupported");
                return;
            }
            return;
        }
        AppPreferences prefs = new AppPreferences(context, 7);
        String proxyOverride = prefs.hasProxyOverride() ? prefs.getProxyOverride() : null;
        if (!t0.b_2.a("PROXY_OVERRIDE")) {
            throw new UnsupportedOperationException("Proxy override not supported");
        }
        B0.f_2 contextHolder = t0.b_2.a;
        DirectExecutor directExecutor = companion;
        // With no stored override, any override already in place is cleared instead.
        if (proxyOverride == null) {
            ClearProxyCallback clearProxyCallback = new ClearProxyCallback(6, foldOperation);
            if (!u0.m_2.b.b()) {
                throw u0.m_2.a();
            }
            // The proxy controller is fetched on first use and kept in the holder for later calls.
            if (((ProxyControllerBoundaryInterface) contextHolder.g) == null) {
                contextHolder.g = u0.o_2.a.getProxyController();
            }
            ((ProxyControllerBoundaryInterface) contextHolder.g).clearProxyOverride(clearProxyCallback, directExecutor);
            return;
        }
        try {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            arrayList.add(new t0.a_2(proxyOverride));
            arrayList2.add("<local>");
            contextHolder.r(new MatchHolder(arrayList, 26, arrayList2), new TaskRunnable(proxyOverride, 4, foldOperation));
        } catch (Exception e) {
            Log.e("ProxyManager", "Failed to apply proxy override: " + proxyOverride, e);
            if (foldOperation != null) {
                foldOperation.e(Boolean.FALSE, e.getMessage());
            }
        }
    }

    /**
     * Returns null when the URL has no host, the file is missing or the read fails. Flag 2 is
     * Base64.NO_WRAP, so the URI has no line breaks.
     */
    public static String faviconDataUri(MainActivity activity, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        File file = faviconCacheFile(activity, url);
        if (file != null) {
            if (!file.exists()) {
                file = null;
            }
            if (file != null) {
                try {
                    return "data:image/png;base64," + Base64.encodeToString(FilesKt.readBytes(file), 2);
                } catch (Exception unused) {
                }
            }
        }
        return null;
    }

    /**
     * "&" must be replaced first, or the entities added later would be escaped again: "<" must
     * become "&lt;", not "&amp;lt;".
     */
    public static String escapeHtml(String text) {
        return t2.m_2.c0(t2.m_2.c0(t2.m_2.c0(t2.m_2.c0(t2.m_2.c0(text, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;"), "'", "&#39;");
    }

    /**
     * The host is sanitized into a file name, e.g. "ex~ample.org" becomes "ex_ample.org.png".
     * Different hosts can share one file. The result of mkdirs is ignored.
     */
    public static File faviconCacheFile(Context context, String str) {
        String host = extractHost(str);
        if (host == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "favicons");
        file.mkdirs();
        Pattern pattern = Pattern.compile("[^a-z0-9.-]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String strReplaceAll = pattern.matcher(host).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(strReplaceAll, "replaceAll(...)");
        return new File(file, strReplaceAll.concat(".png"));
    }

    public static String extractHost(String pageUrl) {
        Pattern pattern = Pattern.compile("^https?://([^/?#:]+)");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Intrinsics.checkNotNullParameter(pageUrl, "input");
        Matcher matcher = pattern.matcher(pageUrl);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        MatchHolder result = !matcher.find(0) ? null : new MatchHolder(matcher, pageUrl);
        if (result == null) {
            return null;
        }
        String group = (String) ((t2.d) result.groups()).get(1);
        if (group == null) {
            return null;
        }
        String lowerCase = group.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return t2.e_2.i0(lowerCase, "www.");
    }

    public static String googleFaviconUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        String host = extractHost(url);
        if (host != null) {
            // Returns null when no host can be extracted. sz=128 requests a 128-pixel icon.
            return B0.c_2.m("https://www.google.com/s2/favicons?domain=", host, "&sz=128");
        }
        return null;
    }
}
