/*
 * Bridges stored app preferences to platform behaviour and handles per-site favicons for the
 * browser UI. applyNightMode turns the saved theme mode into an AppCompat night mode and reapplies
 * it to the open activities. applyProxyOverride reads the proxy settings and either sets or clears
 * the WebView proxy override, reporting failures through the optional callback. extractHost is the
 * shared first step for faviconCacheFile and googleFaviconUrl, and faviconDataUri reads the file
 * that faviconCacheFile names.
 */
package app.browser.ui;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;
import androidx.webkit.WebViewFeature;

import com.ixtavan.browser.ui.MainActivity;

import app.callbacks.ClearProxyCallback;
import app.settings.AppPreferences;
import app.worker.TaskRunnable;
import kotlin.NoWhenBranchMatchedException;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FileCacheUtils {
    /**
     * Shared executor handed to both ProxyController calls in applyProxyOverride, so set and clear
     * results are delivered through the same executor.
     */
    public static final DirectExecutor directExecutor = new DirectExecutor(0);

    // Maps the stored preference to an AppCompat night mode and applies it to every live delegate.
    public static void applyNightMode(AppPreferences prefs) {
        int mode;
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        // The mapping depends on the declaration order of the theme-mode enum: ordinal 0 gives
        // MODE_NIGHT_NO, 1 gives MODE_NIGHT_YES, 2 gives MODE_NIGHT_FOLLOW_SYSTEM, and any other
        // ordinal throws NoWhenBranchMatchedException.
        int ordinal = prefs.getThemeMode().ordinal();
        if (ordinal == 0) {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        } else if (ordinal == 1) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        // A mode outside -1..3 is only logged, and the stored default stays as it was.
        if (mode != -1 && mode != 0 && mode != 1 && mode != 2 && mode != 3) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
        } else if (AppCompatDelegate.sDefaultNightMode != mode) {
            AppCompatDelegate.sDefaultNightMode = mode;
            synchronized (AppCompatDelegate.sActivityDelegatesLock) {
                // A copy: applying may recreate an activity, which changes the list.
                Iterator it = new ArrayList(AppCompatDelegate.sActivityDelegates).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AppCompatDelegate nightModeDelegate = (AppCompatDelegate) ((WeakReference) it.next()).get();
                    // The list holds weak references, so an activity that has already been
                    // collected yields null and is skipped.
                    if (nightModeDelegate != null) {
                        nightModeDelegate.applyDayNight();
                    }
                }
            }
        }
    }

    /**
     * onResult may be null. Failures reach it as (false, message). Success is reported by the
     * callback objects handed to ProxyController, which wrap onResult.
     */
    public static void applyProxyOverride(Context context, Function2 onResult) {
        Intrinsics.checkNotNullParameter(context, "context");
        // On an unsupported WebView the method reports (false, "unsupported") and returns before
        // reading preferences or touching ProxyController.
        if (!WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
            Log.w("ProxyManager", "PROXY_OVERRIDE not supported by this device's WebView");
            if (onResult != null) {
                onResult.invoke(Boolean.FALSE, "unsupported");
                return;
            }
            return;
        }
        AppPreferences prefs = new AppPreferences(context, 7);
        // A disabled proxy is treated like an empty setting: null here means the existing override
        // is cleared instead of replaced.
        String proxyOverride = prefs.isProxyEnabled() ? prefs.getProxyConfig() : null;
        if (!WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
            throw new UnsupportedOperationException("Proxy override not supported");
        }
        ProxyController controller = ProxyController.getInstance();
        DirectExecutor executor = directExecutor;
        if (proxyOverride == null) {
            ClearProxyCallback clearProxyCallback = new ClearProxyCallback(6, onResult);
            controller.clearProxyOverride(executor, clearProxyCallback);
            return;
        }
        try {
            // The stored string becomes the single proxy rule, and "<local>" is added as a bypass
            // rule. If the string is rejected by the builder or by setProxyOverride, the exception
            // is logged with the rule text and passed to onResult as (false, message).
            ProxyConfig proxyConfig = new ProxyConfig.Builder().addProxyRule(proxyOverride).addBypassRule("<local>").build();
            controller.setProxyOverride(proxyConfig, executor, new TaskRunnable(proxyOverride, 4, onResult));
        } catch (Exception e) {
            Log.e("ProxyManager", "Failed to apply proxy override: " + proxyOverride, e);
            if (onResult != null) {
                onResult.invoke(Boolean.FALSE, e.getMessage());
            }
        }
    }

    /**
     * Returns null when the URL has no host, the file is missing or the read fails. It is encoded
     * with Base64.NO_WRAP, so the URI has no line breaks.
     */
    public static String faviconDataUri(MainActivity activity, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // A URL without an http or https host gives a null file here, so the method returns null
        // without touching the disk.
        File file = faviconCacheFile(activity, url);
        if (file != null) {
            if (!file.exists()) {
                file = null;
            }
            if (file != null) {
                try {
                    // For example, an existing example.com.png becomes "data:image/png;base64,"
                    // followed by its bytes. Any exception from reading falls through to the null
                    // return.
                    return "data:image/png;base64," + Base64.encodeToString(FilesKt.readBytes(file), Base64.NO_WRAP);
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
        // Every replacement is case-sensitive, and the chain runs on the already-escaped text, so
        // a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(text, "&", "&amp;", false), "<", "&lt;", false), ">", "&gt;", false), "\"", "&quot;", false), "'", "&#39;", false);
    }

    public static File faviconCacheFile(Context context, String url) {
        String host = extractHost(url);
        if (host == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "favicons");
        dir.mkdirs();
        Pattern pattern = Pattern.compile("[^a-z0-9.-]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String fileName = pattern.matcher(host).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(fileName, "replaceAll(...)");
        return new File(dir, fileName.concat(".png"));
    }

    public static String extractHost(String pageUrl) {
        Pattern pattern = Pattern.compile("^https?://([^/?#:]+)");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Intrinsics.checkNotNullParameter(pageUrl, "input");
        Matcher matcher = pattern.matcher(pageUrl);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        if (!matcher.find(0)) {
            return null;
        }
        String group = matcher.group(1);
        if (group == null) {
            return null;
        }
        String lowerCase = group.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return StringsKt.removePrefix(lowerCase, "www.");
    }

    public static String googleFaviconUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        String host = extractHost(url);
        if (host != null) {
            return "https://www.google.com/s2/favicons?domain=" + host + "&sz=128";
        }
        return null;
    }
}
