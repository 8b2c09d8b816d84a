/*
 * Drives the main activity's menu sheet and its page callbacks under Robolectric, then checks what
 * each row or event leaves behind: shadow WebView counters, started intents, toasts, preferences,
 * database rows and cached files. Each test starts from a freshly set-up activity. tap opens the
 * sheet through the menu button and clicks one row, and open loads a URL into the current tab. The
 * page-event tests take the WebViewClient and WebChromeClient the activity set on the tab and call
 * their callbacks directly with hand-built requests, errors and handlers. prefs returns the
 * activity's own preference store, so an edit made through it is seen by the next callback.
 */
package app.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.webkit.ProxyController;
import androidx.webkit.WebViewCompat;

import app.browser.storage.TabInfo;
import app.browser.ui.FileCacheUtils;
import app.browser.ui.ProfileHelper;
import com.ixtavan.browser.R;
import com.ixtavan.browser.ui.BookmarksActivity;
import com.ixtavan.browser.ui.DownloadsActivity;
import com.ixtavan.browser.ui.HistoryActivity;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.ui.PasswordsActivity;
import com.ixtavan.browser.ui.ProfilesActivity;
import com.ixtavan.browser.ui.SettingsActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Kept after setup so a test can fetch the activity again after a change that may give the
     * controller a new instance.
     */
    ActivityController<MainActivity> controller;
    MainActivity a;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Committed rather than applied, and before the activity is built, so the values are
        // already stored when setup() runs the activity's lifecycle.
        app.getSharedPreferences("rapid_app", Context.MODE_PRIVATE).edit()
                .putInt("legal_version", 1).putBoolean("account_step_done", true).commit();
        // Granted up front so the activity starts with the notification permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // Runs the work the activity posted during setup, so every test begins with that work
        // finished.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the sheet so a caller can check whether the row dismissed it. The assertion stops
     * the test if the menu click showed no sheet. The looper is idled after the row click so any
     * work the row posted has run before the caller asserts.
     */
    private Dialog tap(int rowId) {
        a.binding.menuButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(rowId).performClick();
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    /**
     * Loads the URL into the tab the activity currently shows and returns that WebView so its
     * shadow can be inspected.
     */
    private WebView open(String url) {
        WebView w = a.getCurrentWebView();
        w.loadUrl(url);
        return w;
    }

    private SharedPreferences prefs() {
        return a.prefs.preferences;
    }

    private static WebResourceRequest request(String url) {
        return request(url, true);
    }

    /**
     * Builds a fixed GET request with a gesture and no redirect, so only the URL and the
     * main-frame flag vary. The one-argument form marks the request as main frame, and the
     * error-page test depends on that.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    // ---- issue 6: the menu sheet ----

    @Test
    public void backForwardAndReloadMoveTheCurrentPage() {
        // Two history entries give the shadow something to step through; each tap should then call
        // its WebView method exactly once.
        WebView w = a.getCurrentWebView();
        shadowOf(w).pushEntryToHistory("https://a.example/");
        shadowOf(w).pushEntryToHistory("https://b.example/");
        Dialog sheet = tap(R.id.action_backward);
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        // Checks that the row closes the sheet after it acts.
        assertFalse(sheet.isShowing());
        tap(R.id.action_forward);
        assertEquals(1, shadowOf(w).getGoForwardInvocations());
        tap(R.id.action_reload);
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void shareSendsTheUrlThroughAChooser() {
        open("https://example.com/page");
        tap(R.id.action_share);
        // getNextStartedActivity consumes the recorded intent, so this is the chooser the share
        // row started; the URL sits on the send intent wrapped inside it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/page", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitFinishesTheApp() {
        tap(R.id.action_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void starBookmarksThePageAndRemovesItAgain() {
        open("https://example.com/");
        tap(R.id.action_star);
        assertTrue(a.db.isBookmarked("https://example.com/"));
        assertEquals(a.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        tap(R.id.action_star);
        assertFalse(a.db.isBookmarked("https://example.com/"));
        assertEquals(a.getString(R.string.bookmark_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void desktopSiteSetsTheFlagAgentAndViewportAndReloads() {
        WebView w = open("https://example.com/");
        tap(R.id.action_desktop_site);
        // The flag is read from the tab record at the current index, not from the WebView.
        TabInfo tab = a.getTabs().get(a.getCurrentIndex());
        assertTrue(tab.desktopMode);
        assertTrue(w.getSettings().getUserAgentString().contains("Windows NT"));
        // The viewport width is injected by a document-start script, so the check scans every
        // registered script for the width string.
        assertTrue(WebViewCompat.getDocumentStartScripts(w).stream().anyMatch(s -> s.contains("width=1280")));
        assertEquals(1, shadowOf(w).getReloadInvocations());
        // Reopening the menu builds the sheet again, and its switch must now show the tab's flag.
        a.binding.menuButton.performClick();
        assertTrue(((com.google.android.material.materialswitch.MaterialSwitch)
                ShadowDialog.getLatestDialog().findViewById(R.id.desktopSiteSwitch)).isChecked());
    }

    @Test
    public void themeTurnsDarkThenLight() {
        // From the default mode, the first tap stores DARK and the second stores LIGHT; each tap
        // also sets AppCompat's default night mode to match.
        tap(R.id.action_theme);
        assertEquals("DARK", prefs().getString("theme_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Fetched again from the controller so the second tap goes to the instance the controller
        // now holds.
        a = controller.get();
        tap(R.id.action_theme);
        assertEquals("LIGHT", prefs().getString("theme_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static and outlives this test, so it is reset to unspecified
        // for the tests that run after it.
        AppCompatDelegate.sDefaultNightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
    }

    @Test
    public void userAgentPickerSavesAndAppliesTheAgent() {
        WebView w = open("https://example.com/");
        // The row with this id opens the user agent picker.
        tap(R.id.action_search_engine);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 3 is the entry stored as SAFARI, whose agent string contains iPhone.
        shadowOf(picker.getListView()).performItemClick(3);
        ShadowLooper.idleMainLooper();
        assertEquals("SAFARI", prefs().getString("user_agent", null));
        assertTrue(w.getSettings().getUserAgentString().contains("iPhone"));
        assertEquals(1, shadowOf(w).getReloadInvocations());
        assertFalse(picker.isShowing());
    }

    @Test
    public void proxyNeedsSupportAndASavedProxyThenTurnsOnAndOff() throws Exception {
        // Removing PROXY_OVERRIDE from WebViewFeature's private SUPPORTED set makes the proxy
        // feature report unsupported, for the first tap only.
        java.lang.reflect.Field f = androidx.webkit.WebViewFeature.class.getDeclaredField("SUPPORTED");
        f.setAccessible(true);
        java.util.Set<String> supported = (java.util.Set<String>) f.get(null);
        supported.remove("PROXY_OVERRIDE");
        try {
            tap(R.id.action_use_proxy);
        } finally {
            // Restored in finally so later taps and later tests see the feature again even if the
            // tap throws.
            supported.add("PROXY_OVERRIDE");
        }
        assertEquals(a.getString(R.string.proxy_unsupported), ShadowToast.getTextOfLatestToast());
        assertFalse(a.prefs.isProxyEnabled());

        // With the feature supported but no proxy saved, the row shows a toast and opens settings
        // without enabling anything.
        tap(R.id.action_use_proxy);
        assertEquals(a.getString(R.string.proxy_no_config), ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.prefs.isProxyEnabled());

        prefs().edit().putString("proxy_type", "HTTP").putString("proxy_host", "127.0.0.1").putString("proxy_port", "8080").commit();
        tap(R.id.action_use_proxy);
        assertTrue(a.prefs.isProxyEnabled());
        assertEquals("http://127.0.0.1:8080", ProxyController.getInstance().getProxyOverride().getProxyRules().get(0).getUrl());
        assertEquals(a.getString(R.string.use_proxy_on), ShadowToast.getTextOfLatestToast());
        // A second tap while the proxy is on turns it off and clears the override entirely,
        // leaving null.
        tap(R.id.action_use_proxy);
        assertFalse(a.prefs.isProxyEnabled());
        assertNull(ProxyController.getInstance().getProxyOverride());
        assertEquals(a.getString(R.string.use_proxy_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickClearRemovesCookiesStorageAndHistory() {
        // The row is inserted directly, so the test sees the clear empty a table the row did not
        // fill itself.
        a.db.getWritableDatabase().execSQL("INSERT INTO history(url,title,visited_at) VALUES('https://x.example/','x',1)");
        // This is the cookie manager for the session's profile with the false flag, the store the
        // clear row is expected to empty.
        CookieManager cookies = ProfileHelper.getCookieManager(a.session.profileId, false);
        cookies.setCookie("https://x.example/", "k=v");
        tap(R.id.action_clear_data);
        assertEquals(a.getString(R.string.menu_clear), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(a.db.getReadableDatabase(), "history"));
        assertNull(cookies.getCookie("https://x.example/"));
    }

    @Test
    public void newTabAndPrivateTabOpen() {
        int before = a.getTabs().size();
        tap(R.id.action_new_tab);
        assertEquals(before + 1, a.getTabs().size());
        // The new-tab row opens a normal tab and the incognito row opens a private one; each new
        // tab becomes current.
        assertFalse(a.getTabs().get(a.getCurrentIndex()).isPrivate);
        tap(R.id.action_incognito);
        assertEquals(before + 2, a.getTabs().size());
        assertTrue(a.getTabs().get(a.getCurrentIndex()).isPrivate);
    }

    @Test
    public void rowsOpenTheScreensTheyName() {
        // rows and screens are parallel arrays: rows[i] must start screens[i], and both download
        // rows open the same screen.
        int[] rows = {R.id.action_downloads, R.id.action_downloads_list, R.id.action_history, R.id.action_bookmarks,
                R.id.action_passwords, R.id.action_profiless, R.id.action_settings};
        Class<?>[] screens = {DownloadsActivity.class, DownloadsActivity.class, HistoryActivity.class, BookmarksActivity.class,
                PasswordsActivity.class, ProfilesActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            // Each tap starts one activity and getNextStartedActivity consumes it, so every loop
            // pass sees only its own intent.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void starOnTheStartPageSavesNothing() {
        // With no page loaded, the current tab shows the start page; starring it closes the sheet
        // but writes no bookmark and shows no toast.
        Dialog sheet = tap(R.id.action_star);
        assertFalse(sheet.isShowing());
        assertEquals(0, DatabaseUtils.queryNumEntries(a.db.getReadableDatabase(), "bookmarks"));
        assertNull(ShadowToast.getLatestToast());
    }

    // ---- issue 6: page events through the clients MainActivity registered ----

    private BrowserWebViewClient client(WebView w) {
        // Casts the client the activity set on the WebView; a client of another type fails here
        // with a ClassCastException.
        return (BrowserWebViewClient) shadowOf(w).getWebViewClient();
    }

    private BrowserChromeClient chrome(WebView w) {
        return (BrowserChromeClient) shadowOf(w).getWebChromeClient();
    }

    @Test
    public void mainFrameErrorShowsErrorPageWithTryAgain() {
        WebView w = a.getCurrentWebView();
        // A main-frame host lookup failure replaces the page with an error page.
        client(w).onReceivedError(w, request("https://down.example/x"), new WebResourceError() {
            @Override public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // loadDataWithBaseURL uses the failed URL as base, so the page keeps that address, and the
        // Try again link points back at it.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(w).getLastLoadDataWithBaseURL();
        assertEquals("https://down.example/x", page.baseUrl);
        // The string with this resource number must appear in the page, and the error description
        // is copied in unchanged.
        assertTrue(page.data.contains(a.getString(2131886220)));
        assertTrue(page.data.contains("net::ERR_NAME_NOT_RESOLVED"));
        assertTrue(page.data.contains("href=\"https://down.example/x\">Try again"));
        // following the link is left to the WebView
        assertFalse(client(w).shouldOverrideUrlLoading(w, request("https://down.example/x")));
    }

    @Test
    public void sslErrorCancelsAndShowsItsPage() {
        WebView w = open("https://bad.example/");
        boolean[] cancelled = {false};
        // A null SslError is passed, so the client cancels and builds its page without reading any
        // certificate details.
        client(w).onReceivedSslError(w, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(w).getLastLoadDataWithBaseURL();
        assertEquals("https://bad.example/", page.baseUrl);
        assertTrue(page.data.contains(a.getString(2131886223)));
        // Unlike the lookup error page, the certificate page carries no Try again link.
        assertFalse(page.data.contains("Try again"));
    }

    @Test
    public void safeBrowsingGoesBackToSafety() {
        WebView w = a.getCurrentWebView();
        boolean[] back = {false};
        // Threat type 0 is passed as is; the client still answers with backToSafety and shows a
        // toast.
        client(w).onSafeBrowsingHit(w, request("https://bad.example/"), 0, new SafeBrowsingResponse() {
            @Override public void showInterstitial(boolean allowReporting) { }
            @Override public void proceed(boolean report) { }
            @Override public void backToSafety(boolean report) { back[0] = true; }
        });
        assertTrue(back[0]);
        assertEquals(a.getString(2131886221), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSchemeGoesToAnotherApp() {
        WebView w = a.getCurrentWebView();
        // A scheme the WebView does not load is overridden and handed to another app as
        // ACTION_VIEW, with the URL as the intent's data.
        assertTrue(client(w).shouldOverrideUrlLoading(w, request("mailto:x@example.com")));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:x@example.com", view.getDataString());
    }

    @Test
    public void popupOpensANewTabOnlyWhileAllowed() {
        WebView w = a.getCurrentWebView();
        // The transport travels as the message's obj, and the WebView the client places in it
        // becomes the popup window.
        WebView.WebViewTransport transport = w.new WebViewTransport();
        Message msg = Message.obtain(new android.os.Handler(a.getMainLooper()), 0, transport);
        // With the default preferences the request is refused; once site_popups_blocked is false
        // the same message is accepted.
        assertFalse(chrome(w).onCreateWindow(w, false, true, msg));
        prefs().edit().putBoolean("site_popups_blocked", false).commit();
        int before = a.getTabs().size();
        assertTrue(chrome(w).onCreateWindow(w, false, true, msg));
        WebView popup = transport.getWebView();
        // The tab count and the loaded URL are checked only after the popup's first page start,
        // which is driven through the client the activity set on the popup WebView.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, "https://popup.example/", null);
        assertEquals(before + 1, a.getTabs().size());
        assertEquals("https://popup.example/", shadowOf(a.getCurrentWebView()).getLastLoadedUrl());
    }

    @Test
    public void fileChooserReturnsThePickedFiles() {
        WebView w = a.getCurrentWebView();
        Uri[][] got = {null};
        // true means the picker was started; the lambda keeps whatever the callback receives, and
        // the chooser params are passed as null.
        assertTrue(chrome(w).onShowFileChooser(w, v -> got[0] = v, null));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // A multi-select result carries its URIs in ClipData; the second item is added separately,
        // so the callback must receive every item in order.
        picked.setClipData(new ClipData("f", new String[]{"image/png"}, new ClipData.Item(Uri.parse("content://files/1"))));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://files/2")));
        // Delivers the result to the activity as the answer to the intent it started for a result.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        assertEquals(2, got[0].length);
        assertEquals("content://files/2", got[0][1].toString());
    }

    @Test
    public void locationIsAnsweredFromTheSettingAndThePermission() {
        WebView w = a.getCurrentWebView();
        Boolean[] allowed = {null};
        // A boxed Boolean that starts as null, so an unanswered callback can be told apart from a
        // denial.
        GeolocationPermissions.Callback cb = (origin, allow, retain) -> allowed[0] = allow;
        chrome(w).onGeolocationPermissionsShowPrompt("https://map.example/", cb);
        // With site_location off, the prompt is denied at once without asking for the Android
        // permission.
        assertFalse(allowed[0]);
        prefs().edit().putBoolean("site_location", true).commit();
        allowed[0] = null;
        chrome(w).onGeolocationPermissionsShowPrompt("https://map.example/", cb);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Granting the requested permission answers the waiting callback with true.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(allowed[0]);
    }

    /**
     * Records which resources were granted, or whether the request was denied, for the assertions
     * to read.
     */
    static class Request extends PermissionRequest {
        final String[] resources;
        String[] granted;
        boolean denied;
        Request(String... resources) { this.resources = resources; }
        @Override public Uri getOrigin() { return Uri.parse("https://meet.example/"); }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] r) { granted = r; }
        @Override public void deny() { denied = true; }
    }

    @Test
    public void cameraAndMicAreAnsweredFromTheSettingsAndThePermission() {
        WebView w = a.getCurrentWebView();
        Request none = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // With both site settings off, the whole request is denied.
        chrome(w).onPermissionRequest(none);
        assertTrue(none.denied);
        prefs().edit().putBoolean("site_camera", true).putBoolean("site_mic", true).commit();
        Request both = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome(w).onPermissionRequest(both);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Results pair by position with the requested permissions, so the first is granted and the
        // second denied. Only RESOURCE_VIDEO_CAPTURE coming back shows that the camera was asked
        // first and that the microphone's denial removed only the audio resource.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(PermissionRequest.RESOURCE_VIDEO_CAPTURE), java.util.Arrays.asList(both.granted));
    }

    @Test
    public void proxyAuthGetsTheSavedLogin() {
        WebView w = a.getCurrentWebView();
        // The saved login is handed out only when the asking host equals proxy_host.
        prefs().edit().putBoolean("proxy_enabled", true).putString("proxy_host", "proxy.example")
                .putString("proxy_user", "u").putString("proxy_pass", "p").commit();
        String[] creds = {null};
        client(w).onReceivedHttpAuthRequest(w, new HttpAuthHandler() {
            @Override public void proceed(String user, String pass) { creds[0] = user + ":" + pass; }
            @Override public void cancel() { creds[0] = "cancelled"; }
        }, "site.example", "realm");
        // site.example is not the proxy host, so the handler is cancelled.
        assertEquals("cancelled", creds[0]);
        client(w).onReceivedHttpAuthRequest(w, new HttpAuthHandler() {
            @Override public void proceed(String user, String pass) { creds[0] = user + ":" + pass; }
        }, "proxy.example", "realm");
        assertEquals("u:p", creds[0]);
    }

    @Test
    public void faviconIsCachedAndShownOnTheStartPage() throws Exception {
        WebView w = open("https://icon.example/");
        // The page is finished before the icon arrives, and the icon is then stored under its host
        // as icon.example.png.
        client(w).onPageFinished(w, "https://icon.example/");
        chrome(w).onReceivedIcon(w, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        // Submits an empty task to dbExecutor and waits for it; this waits for the icon write only
        // while the executor runs tasks in submission order.
        app.browser.storage.BrowserDatabase.dbExecutor.submit(() -> { }).get();
        assertTrue(new File(a.getCacheDir(), "favicons/icon.example.png").length() > 0);
        tap(R.id.action_new_tab);
        // The new tab's start page is loaded as data and must embed the cached icon as the data
        // URI that faviconDataUri builds for the origin.
        String start = shadowOf(a.getCurrentWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(start.contains(FileCacheUtils.faviconDataUri(a, "https://icon.example")));
    }

    @Test
    public void pageEventsOutsideTheirCaseChangeNothing() throws Exception {
        WebView w = open("https://ok.example/");
        // The object itself is compared later, so any new loadDataWithBaseURL call would fail
        // assertSame.
        ShadowWebView.LoadDataWithBaseURL before = shadowOf(w).getLastLoadDataWithBaseURL();
        // mainFrame false marks a subresource, so its error must leave the page as it was.
        client(w).onReceivedError(w, request("https://ok.example/ad.js", false), new WebResourceError() {
            @Override public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_FAILED"; }
        });
        assertSame(before, shadowOf(w).getLastLoadDataWithBaseURL());
        // a saved proxy login is not handed to a site while the proxy is off
        prefs().edit().putString("proxy_user", "u").putString("proxy_pass", "p").commit();
        boolean[] cancelled = {false};
        // proxy_enabled was never written in this test, and proceed throws, so handing the login
        // to the site fails the test.
        client(w).onReceivedHttpAuthRequest(w, new HttpAuthHandler() {
            @Override public void proceed(String user, String pass) { throw new AssertionError(user); }
            @Override public void cancel() { cancelled[0] = true; }
        }, "site.example", "realm");
        assertTrue(cancelled[0]);
        // tiny icons and private tabs' icons are not cached
        chrome(w).onReceivedIcon(w, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // newTab with true opens a private tab and makes it current.
        a.newTab("https://secret.example/", true);
        WebView p = a.getCurrentWebView();
        chrome(p).onReceivedIcon(p, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        // Uses the same executor barrier as before, then checks that neither icon file exists.
        app.browser.storage.BrowserDatabase.dbExecutor.submit(() -> { }).get();
        assertFalse(new File(a.getCacheDir(), "favicons/ok.example.png").exists());
        assertFalse(new File(a.getCacheDir(), "favicons/secret.example.png").exists());
        // a private tab's popup opens private
        prefs().edit().putBoolean("site_popups_blocked", false).commit();
        WebView.WebViewTransport transport = p.new WebViewTransport();
        // The popup's page start is driven by hand below, as in the allowed-popup test.
        chrome(p).onCreateWindow(p, false, true, Message.obtain(new android.os.Handler(a.getMainLooper()), 0, transport));
        transport.getWebView().getWebViewClient().onPageStarted(transport.getWebView(), "https://pop.example/", null);
        assertTrue(a.getTabs().get(a.getCurrentIndex()).isPrivate);
    }
}
