/*
 * Drives one browser tab's WebView callbacks in one of two ways, chosen by mode. In mode 0 it
 * keeps the shared TabInfo's url in step with page starts and finishes, and records visits from
 * non-private tabs through the activity's database executor. It updates the progress bar, refresh
 * spinner and address bar only while the tab is the current one. It turns main-frame, TLS and Safe
 * Browsing failures into error pages or toasts, serves start-page wallpaper images from app assets
 * and hands non-http(s) links to other apps. In any other mode the client loads nothing itself:
 * navigations are reopened through MainActivity.newTab with the tab's private flag, and other
 * callbacks use WebViewClient defaults.
 */
package app.profiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.tasks.ToastRunnable;
import app.browser.databinding.MainBinding;
import app.browser.storage.BrowserDatabase;
import app.browser.storage.TabInfo;
import app.browser.ui.UrlUtils;
import app.browser.ui.ThemeCatalog;
import app.settings.AppPreferences;
import autofill.PasswordBridge;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.R;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BrowserWebViewClient extends WebViewClient {

    /**
     * Tab record read and written by this client; in mode 0 its url field is rewritten on every
     * page start and finish that passes the checks below.
     */
    public final TabInfo tab;
    public final MainActivity activity;

    /**
     * The activity supplies the binding, preferences, database and tab list that the callbacks
     * use; mode is fixed for the client's lifetime.
     */
    public BrowserWebViewClient(MainActivity activity, TabInfo tab, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tab = tab;
    }

    /** Mode 0 handles a tab's own page loads; any other mode forwards navigations into a new tab. */
    public final int mode;

    /**
     * Runs after a page load ends; the steps below run in order, and the UI updates come last so
     * they show the url already stored in the tab.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            case 0:
                super.onPageFinished(webView, url);
                String sanitized = UrlUtils.sanitizeUrl(url);
                TabInfo tabInfo = this.tab;
                // A blank sanitized url falls back: a start URL maps to "" so the address bar
                // shows empty, and any other URL keeps the tab's previous url. Example: if the tab
                // held a page URL and sanitizeUrl returns blank for a non-start URL, tab.url stays
                // that page URL.
                if (StringsKt.isBlank(sanitized)) {
                    if (UrlUtils.isStartUrl(url)) {
                        sanitized = "";
                    } else {
                        sanitized = tabInfo.url;
                    }
                }
                // Throws NullPointerException if the fallback produced null, so tab.url never
                // holds null.
                Intrinsics.checkNotNullParameter(sanitized, "<set-?>");
                tabInfo.url = sanitized;
                // Only non-private tabs with a non-blank url are recorded; the url and current
                // title go to a ToastRunnable run on BrowserDatabase.dbExecutor, off the UI
                // thread.
                if (!tabInfo.isPrivate && !StringsKt.isBlank(sanitized)) {
                    BrowserDatabase browserDatabase = this.activity.db;
                    // db is a lateinit property; reading it before it is set throws
                    // UninitializedPropertyAccessException instead of passing null along, and the
                    // same holds for passwords, binding and prefs below.
                    if (browserDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    BrowserDatabase.dbExecutor.execute(new ToastRunnable(browserDatabase, tabInfo.url, tabInfo.title, 5));
                }
                // Desktop mode forces a 1280-pixel-wide viewport: the script sets or creates the
                // viewport meta tag, and a MutationObserver reapplies it as the DOM changes until
                // DOMContentLoaded, when it applies once more and disconnects.
                if (tabInfo.desktopMode && webView != null) {
                    webView.evaluateJavascript("\n            (function () {\n              function apply() {\n                var m = document.querySelector('meta[name=viewport]');\n                if (!m) {\n                  m = document.createElement('meta');\n                  m.name = 'viewport';\n                  (document.head || document.documentElement).appendChild(m);\n                }\n                m.setAttribute('content', 'width=1280');\n              }\n              apply();\n              var obs = new MutationObserver(apply);\n              obs.observe(document.documentElement, { childList: true, subtree: true });\n              document.addEventListener('DOMContentLoaded', function () { apply(); obs.disconnect(); });\n            })();\n        ", null);
                }
                if (webView != null) {
                    PasswordBridge passwordAutofill = this.activity.passwords;
                    if (passwordAutofill == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("passwords");
                        throw null;
                    }
                    // Autofill runs only for tabs whose id is a key in pendingLogins.
                    if (((LinkedHashMap) passwordAutofill.pendingLogins).containsKey(tabInfo.id)) {
                        passwordAutofill.offerPendingLogin(webView, tabInfo, true);
                    }
                }
                // Private tabs and null urls skip this check. The host is parsed with java.net.URI
                // and lowercased with Locale.ROOT; a malformed url or one with no host yields
                // null, so no session reload happens.
                if (!tabInfo.isPrivate && url != null) {
                    String lowerHost;
                    try {
                        String host = new URI(url).getHost();
                        lowerHost = host != null ? host.toLowerCase(Locale.ROOT) : null;
                    } catch (Exception unused) {
                        lowerHost = null;
                    }
                    if (lowerHost != null && (lowerHost.equals("google.com") || lowerHost.endsWith(".google.com") || lowerHost.equals("youtube.com") || lowerHost.endsWith(".youtube.com"))) {
                        this.activity.reloadSessionData();
                    }
                }
                // Shared bars are touched only for the tab on screen, so a background tab
                // finishing its load leaves them alone.
                if (MainActivity.isCurrentTab(this.activity, tabInfo)) {
                    MainBinding mainBinding = this.activity.binding;
                    if (mainBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Hides the progress bar that onPageStarted shows, and stops a pull-to-refresh
                    // spinner.
                    mainBinding.progressBar.setVisibility(View.GONE);
                    MainBinding mainBinding2 = this.activity.binding;
                    if (mainBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    mainBinding2.swipeRefresh.setRefreshing(false);
                    MainBinding mainBinding3 = this.activity.binding;
                    if (mainBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The address bar is rewritten only while the user is not editing it, so typed
                    // text is not replaced.
                    if (!mainBinding3.addressInput.hasFocus()) {
                        this.activity.setAddressText(tabInfo.url);
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onPageFinished(webView, url);
                return;
        }
    }

    /**
     * Page-start handler: in mode 0 it stores the new url and shows progress, and in other modes
     * it opens the url in a new tab.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        MainActivity mainActivity = this.activity;
        TabInfo tabInfo = this.tab;
        switch (this.mode) {
            case 0:
                super.onPageStarted(webView, url, favicon);
                // Only the WebView currently mapped to this tab's id updates the tab, so start
                // events from a WebView no longer mapped to it are ignored.
                if (mainActivity.getWebViews().get(tabInfo.id) == webView) {
                    // Same blank-url fallback as in onPageFinished.
                    String sanitized = UrlUtils.sanitizeUrl(url);
                    if (StringsKt.isBlank(sanitized)) {
                        if (UrlUtils.isStartUrl(url)) {
                            sanitized = "";
                        } else {
                            sanitized = tabInfo.url;
                        }
                    }
                    Intrinsics.checkNotNullParameter(sanitized, "<set-?>");
                    tabInfo.url = sanitized;
                    if (MainActivity.isCurrentTab(mainActivity, tabInfo)) {
                        MainBinding mainBinding = mainActivity.binding;
                        if (mainBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        if (!mainBinding.addressInput.hasFocus()) {
                            mainActivity.setAddressText(tabInfo.url);
                        }
                        MainBinding mainBinding2 = mainActivity.binding;
                        if (mainBinding2 != null) {
                            // Progress bar becomes visible here and is hidden again in
                            // onPageFinished for the current tab.
                            mainBinding2.progressBar.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                    return;
                }
                return;
            default:
                // Opens a real url in a new tab with this tab's private flag; null, blank and
                // about:blank starts are ignored.
                if (url != null && !StringsKt.isBlank(url) && !Intrinsics.areEqual(url, "about:blank")) {
                    boolean isPrivate = tabInfo.isPrivate;
                    mainActivity.newTab(url, isPrivate);
                    return;
                }
                return;
        }
    }

    /**
     * Error handler for requests the WebView could not complete.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (this.mode) {
            case 0:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame failures replace the page with an error page; failed
                // subresources such as images get only the default handling. A missing error or
                // description becomes an empty detail string.
                if (webResourceRequest != null && webResourceRequest.isForMainFrame() && webView != null) {
                    String uri = webResourceRequest.getUrl().toString();
                    Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
                    String title = this.activity.getString(R.string.error_page_title);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    CharSequence description;
                    String detail = (webResourceError == null || (description = webResourceError.getDescription()) == null) ? null : description.toString();
                    if (detail == null) {
                        detail = "";
                    }
                    this.activity.loadErrorPage(webView, uri, title, detail, true);
                    return;
                }
                return;
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                return;
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        // In mode 0 the challenge is answered with the stored proxy user and password when the
        // conditions checked below hold.
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                AppPreferences appPreferences = mainActivity.prefs;
                if (appPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String password = "";
                // Proxy credentials answer the challenge only when the proxy is enabled and a user
                // name is set; otherwise the default handling applies. A missing password is sent
                // as "".
                // A challenge from any host other than the proxy's gets the default handling too.
                String user = appPreferences.preferences.getString("proxy_user", "");
                if (user == null) {
                    user = "";
                }
                AppPreferences appPreferences2 = mainActivity.prefs;
                if (appPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Host is compared to the proxy host ignoring case.
                if (!appPreferences2.isProxyEnabled() || StringsKt.isBlank(user) || !StringsKt.equals(host, appPreferences2.getProxyHost(), true)) {
                    super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
                    return;
                }
                if (httpAuthHandler != null) {
                    AppPreferences appPreferences3 = mainActivity.prefs;
                    if (appPreferences3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String storedPassword = appPreferences3.preferences.getString("proxy_pass", "");
                    if (storedPassword != null) {
                        password = storedPassword;
                    }
                    httpAuthHandler.proceed(user, password);
                    return;
                }
                return;
            default:
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
                return;
        }
    }

    /**
     * Certificate error handler.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        String url;
        switch (this.mode) {
            case 0:
                // The handler is cancelled, so the load does not continue past the certificate
                // error. The error page url comes from the SslError, else the WebView's current
                // url, else "".
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
                if (webView != null) {
                    if (sslError == null || (url = sslError.getUrl()) == null) {
                        url = webView.getUrl();
                        if (url == null) {
                            url = "";
                        }
                    }
                    MainActivity mainActivity = this.activity;
                    String title = mainActivity.getString(R.string.error_ssl);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    String message = mainActivity.getString(R.string.error_ssl_message);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    mainActivity.loadErrorPage(webView, url, title, message, false);
                }
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }

    @Override
    public void onSafeBrowsingHit(WebView webView, WebResourceRequest webResourceRequest, int threatType, SafeBrowsingResponse safeBrowsingResponse) {
        switch (this.mode) {
            case 0:
                // backToSafety is called with reporting on, then a long toast is shown; this runs
                // once per hit, so repeated hits show repeated toasts.
                if (safeBrowsingResponse != null) {
                    SafeBrowsingHelper.backToSafety(safeBrowsingResponse);
                }
                Toast.makeText(this.activity, R.string.error_safe_browsing, Toast.LENGTH_LONG).show();
                return;
            default:
                super.onSafeBrowsingHit(webView, webResourceRequest, threatType, safeBrowsingResponse);
                return;
        }
    }

    /**
     * Request interception used only to serve start-page wallpapers from assets.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0:
                // Returning null lets WebView load the request from the network as usual.
                WebResourceResponse response = null;
                if (webResourceRequest != null) {
                    Uri url = webResourceRequest.getUrl();
                    if (url != null) {
                        String uri = url.toString();
                        if (uri != null) {
                            // Wallpaper id taken from the start page's wallpaper URL
                            String wallpaperId;
                            // Example: a request for the prefix plus "abc.jpg" yields id "abc",
                            // which is served from assets only if ThemeCatalog.hasTheme accepts it.
                            // Any other request returns null and loads normally.
                            if (uri.startsWith("https://start.browser.example/wallpaper/") && uri.endsWith(".jpg")) {
                                wallpaperId = StringsKt.removePrefix(uri, "https://start.browser.example/wallpaper/");
                                if (wallpaperId.endsWith(".jpg")) {
                                    // Strips the four-character ".jpg" suffix.
                                    wallpaperId = wallpaperId.substring(0, wallpaperId.length() - 4);
                                    Intrinsics.checkNotNullExpressionValue(wallpaperId, "substring(...)");
                                }
                                if (!ThemeCatalog.hasTheme(wallpaperId)) {
                                    wallpaperId = null;
                                }
                            } else {
                                wallpaperId = null;
                            }
                            if (wallpaperId != null) {
                                Context context = this.activity;
                                InputStream openWallpaperStream;
                                if (ThemeCatalog.hasTheme(wallpaperId)) {
                                    Object opened;
                                    // Opening the asset follows Kotlin's Result pattern: any
                                    // throwable becomes a Failure, which maps to null, so a
                                    // missing asset falls back to a normal load instead of
                                    // crashing.
                                    try {
                                        opened = context.getAssets().open("wallpapers/" + wallpaperId + ".jpg");
                                    } catch (Throwable e) {
                                        opened = ResultKt.createFailure(e);
                                    }
                                    openWallpaperStream = (InputStream) (opened instanceof Result.Failure ? null : opened);
                                } else {
                                    openWallpaperStream = null;
                                }
                                if (openWallpaperStream != null) {
                                    // Served as image/jpeg with a null encoding.
                                    response = new WebResourceResponse("image/jpeg", null, openWallpaperStream);
                                }
                            }
                        }
                    }
                }
                return response;
            default:
                return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    /**
     * Decides whether WebView may navigate on its own; returning true stops it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        boolean handled = false;
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0:
                if (webResourceRequest != null) {
                    Uri url = webResourceRequest.getUrl();
                    if (url != null) {
                        String uri = url.toString();
                        if (uri != null && !uri.startsWith("http://") && !uri.startsWith("https://")) {
                            try {
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
                            } catch (Exception unused) {
                            }
                            handled = true;
                        }
                    }
                }
                return handled;
            default:
                // Every non-null request url opens in a new tab with this tab's private flag and
                // returns true, so this WebView does not navigate itself.
                if (webResourceRequest != null) {
                    Uri url = webResourceRequest.getUrl();
                    if (url != null) {
                        String uri = url.toString();
                        if (uri != null) {
                            boolean isPrivate = this.tab.isPrivate;
                            mainActivity.newTab(uri, isPrivate);
                            handled = true;
                        }
                    }
                }
                return handled;
        }
    }
}
