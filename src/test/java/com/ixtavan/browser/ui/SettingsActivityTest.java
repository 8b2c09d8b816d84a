/*
 * Robolectric tests for SettingsActivity's rows, and for how MainActivity and DownloadsActivity
 * act on what those rows store. They cover homepage and search engine, theme, user agent,
 * wallpaper, proxy, clearing data, notifications, outside links, update checks, downloads and the
 * licence row. An UpdateServer answers UpdateCheck's requests: @Before points the static
 * UpdateCheck.baseUrl at it, and @After restores the field and closes the server so later tests
 * see the normal URL. Helpers open activities, tap a row and return its dialog, walk view trees,
 * and settle the update check's executor before idling the main looper. The last group checks the
 * rules those jobs rest on: port and host validation, proxy override support, and the clear-data
 * ranges.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.webkit.ProxyController;
import androidx.webkit.WebViewFeature;

import app.browser.storage.BrowserDatabase;
import app.settings.AppPreferences;
import app.stubs.UpdateServer;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.R;
import diagnostics.UpdateCheck;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Each test sets versionJson on this to choose the update check's answer; null makes the check
     * fail.
     */
    private UpdateServer server;
    private String updateBase;

    @Before
    public void pointTheUpdateCheckAtTheStandIn() throws Exception {
        // This build is the latest version, so MainActivity's quiet check on resume shows nothing.
        server = new UpdateServer("1.0", "1.0", "https://get.browser.example/", "");
        // The static value is kept here so stopServer can restore it.
        updateBase = UpdateCheck.baseUrl;
        UpdateCheck.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        // Restored before the server closes, so nothing is left pointing at a closed address.
        UpdateCheck.baseUrl = updateBase;
        server.close();
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static SharedPreferences prefs(SettingsActivity activity) {
        // The settings' own SharedPreferences, read directly to check the stored keys.
        return (SharedPreferences) activity.prefs.preferences;
    }

    private static MainActivity main() {
        return main(Robolectric.buildActivity(MainActivity.class));
    }

    /** The main screen past onboarding (its flags set), with the notification permission granted. */
    private static MainActivity main(ActivityController<MainActivity> controller) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flags are on disk before setup reads them.
        app.getSharedPreferences("rapid_app", 0).edit().putInt("legal_version", 1).putBoolean("account_step_done", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity activity = controller.setup().get();
        // Runs the startup work MainActivity posted, including its first page load.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static AlertDialog tap(SettingsActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // Idling lets the row's dialog show, so getLatestDialog returns the one this tap opened.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets the update check's thread finish and its answer reach the main looper. */
    private static void settle() throws Exception {
        // Waits up to 20 seconds for an empty task on UpdateCheck.executor and throws
        // TimeoutException past that. The idle that follows delivers the answer the check posted.
        UpdateCheck.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order walk: a view comes before its children, and children keep layout order, so
        // list indexes follow the dialog's layout.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The instanceof test comes first in the condition, so the cast only runs on view groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Clear browsing data: picks the range row, sets the boxes history, site data, cache, passwords, and confirms. */
    private static void clearData(SettingsActivity activity, int range, boolean... kinds) {
        AlertDialog dialog = tap(activity, R.id.row_clear_data);
        View content = dialog.getWindow().getDecorView();
        // Uses the dialog's first spinner; range is its row position, where 0 is the last hour and
        // 4 is all time.
        views(content, Spinner.class).get(0).setSelection(range);
        List<CheckBox> boxes = views(content, CheckBox.class);
        // kinds needs at least four values, in the order history, site data, cache, passwords,
        // matching the boxes' layout order.
        for (int i = 0; i < 4; i++) {
            boxes.get(i).setChecked(kinds[i]);
        }
        // The positive button starts the clear; the idle afterwards lets its result toast show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View tile(Dialog dialog, String label) {
        for (View view : views(dialog.getWindow().getDecorView(), View.class)) {
            // Tiles are found by content description, and views without one never match.
            if (label.equals(view.getContentDescription())) {
                return view;
            }
        }
        // Fails the test when no tile carries the label, instead of returning null.
        throw new AssertionError("no tile " + label);
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homepageAndSearchEngineAreKeptAndUsedByTheMainScreen() {
        SettingsActivity activity = settings();
        ((EditText) activity.findViewById(R.id.et_homepage)).setText("https://home.example/");
        ((Spinner) activity.findViewById(R.id.spinner_search_engine)).setSelection(2);
        // Idling lets the spinner's selection listener run, which stores the engine.
        ShadowLooper.idleMainLooper();
        assertEquals("https://home.example/", prefs(activity).getString("homepage", ""));
        // Position 2 stores that engine's query prefix, which MainActivity later prepends to typed
        // words.
        assertEquals("https://duckduckgo.com/?q=", prefs(activity).getString("search_engine", ""));

        MainActivity main = main();
        // MainActivity's first load is the stored homepage.
        assertEquals("https://home.example/", shadowOf(main.getCurrentWebView()).getLastLoadedUrl());
        main.binding.addressInput.setText("red fox");
        main.submitAddressBar();
        // Non-URL input goes to the search engine with the space encoded as %20.
        assertEquals("https://duckduckgo.com/?q=red%20fox", shadowOf(main.getCurrentWebView()).getLastLoadedUrl());

        SettingsActivity again = settings();
        assertEquals("https://home.example/", ((EditText) again.findViewById(R.id.et_homepage)).getText().toString());
        // A new settings screen reads the stored values back into its fields.
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_search_engine)).getSelectedItemPosition());
    }

    @Test
    public void themeButtonsSetTheNightModeAndMarkTheChoice() {
        SettingsActivity activity = settings();
        View light = activity.findViewById(R.id.segment_light);
        View dark = activity.findViewById(R.id.segment_dark);
        View system = activity.findViewById(R.id.segment_system);
        // With nothing stored, the system segment starts selected.
        assertTrue(system.isSelected());

        light.performClick();
        assertEquals("LIGHT", prefs(activity).getString("theme_mode", null));
        // Each segment stores its mode name and sets AppCompatDelegate's default night mode; only
        // the tapped segment is marked selected.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(light.isSelected());
        assertFalse(system.isSelected());

        dark.performClick();
        assertEquals("DARK", prefs(activity).getString("theme_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(dark.isSelected());
        assertFalse(light.isSelected());

        system.performClick();
        assertEquals("SYSTEM", prefs(activity).getString("theme_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertTrue(system.isSelected());
        assertFalse(dark.isSelected());
    }

    @Test
    public void userAgentPickerStoresThePresetAndShowsItsLabel() {
        SettingsActivity activity = settings();
        TextView summary = activity.findViewById(R.id.row_user_agent_value);
        assertEquals("Default", summary.getText().toString());

        AlertDialog dialog = tap(activity, R.id.row_user_agent);
        // Item 2 stores the preset MOZILLA, shows its label and closes the dialog.
        shadowOf(dialog).clickOnItem(2);
        assertEquals("MOZILLA", prefs(activity).getString("user_agent", null));
        assertEquals("Firefox", summary.getText().toString());
        assertFalse(dialog.isShowing());

        MainActivity main = main();
        // MainActivity applies that preset to its WebView's user agent.
        assertTrue(main.getCurrentWebView().getSettings().getUserAgentString().contains("Firefox/128.0"));
    }

    @Test
    public void wallpaperPickedFromTheGridShowsOnTheStartPage() {
        SettingsActivity activity = settings();
        AlertDialog dialog = tap(activity, R.id.row_wallpaper);
        // The Ocean tile stores "ocean", updates the row, shows a toast and closes the grid.
        tile(dialog, "Ocean").performClick();
        assertEquals("ocean", prefs(activity).getString("start_wallpaper", ""));
        assertEquals("Ocean", ((TextView) activity.findViewById(R.id.row_wallpaper_value)).getText().toString());
        assertEquals(activity.getString(R.string.wallpaper_applied), lastToast());
        assertFalse(dialog.isShowing());

        MainActivity main = main();
        WebView webView = main.getCurrentWebView();
        // The start page is loaded as data and references the image by its relative path,
        // wallpaper/ocean.jpg.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("url(\"wallpaper/ocean.jpg\")"));
        // Minimal request for the start page's image URL; the WebView client must answer it
        // itself, as image/jpeg.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://start.browser.example/wallpaper/ocean.jpg"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        assertEquals("image/jpeg", shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request).getMimeType());

        // The leading tile is "none": the start page goes back to its own background.
        tile(tap(activity, R.id.row_wallpaper), activity.getString(R.string.wallpaper_none)).performClick();
        // The none tile stores an empty string, and the row shows the none label.
        assertEquals("", prefs(activity).getString("start_wallpaper", null));
        assertEquals(activity.getString(R.string.settings_wallpaper_none), ((TextView) activity.findViewById(R.id.row_wallpaper_value)).getText().toString());
    }

    @Test
    public void proxyDialogSavesTheFormAndAppliesOrClearsTheOverride() {
        SettingsActivity activity = settings();
        AlertDialog dialog = tap(activity, R.id.row_proxy);
        // SOCKS with a host padded by spaces; the host must be stored trimmed, and the user and
        // password are stored as typed.
        dialog.findViewById(R.id.radio_socks).performClick();
        ((EditText) dialog.findViewById(R.id.et_proxy_host)).setText(" 10.0.0.7 ");
        ((EditText) dialog.findViewById(R.id.et_proxy_port)).setText("1080");
        ((EditText) dialog.findViewById(R.id.et_proxy_user)).setText("ann");
        ((EditText) dialog.findViewById(R.id.et_proxy_pass)).setText("secret");
        dialog.findViewById(R.id.btn_save_proxy).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = prefs(activity);
        assertEquals("SOCKS5", prefs.getString("proxy_type", null));
        assertEquals("10.0.0.7", prefs.getString("proxy_host", null));
        assertEquals("1080", prefs.getString("proxy_port", null));
        assertEquals("ann", prefs.getString("proxy_user", null));
        assertEquals("secret", prefs.getString("proxy_pass", null));
        assertTrue(prefs.getBoolean("proxy_enabled", false));
        assertEquals("socks5://10.0.0.7:1080", ProxyController.getInstance().getProxyOverride().getProxyRules().get(0).getUrl());
        assertEquals(activity.getString(R.string.proxy_saved), lastToast());
        assertFalse(dialog.isShowing());
        // The row summary joins type and host with a middle dot.
        assertEquals("SOCKS5 \u00b7 10.0.0.7", ((TextView) activity.findViewById(R.id.row_proxy_summary)).getText().toString());

        // Opened again, the form shows what was saved; the switch turns the override off.
        dialog = tap(activity, R.id.row_proxy);
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.radio_socks)).isChecked());
        MaterialSwitch use = dialog.findViewById(R.id.sw_use_proxy);
        assertTrue(use.isChecked());
        // Switching off clears proxy_enabled and removes the override.
        use.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("proxy_enabled", true));
        assertNull(ProxyController.getInstance().getProxyOverride());

        // Saving with no type clears it too, with its own toast.
        dialog.findViewById(R.id.radio_none).performClick();
        dialog.findViewById(R.id.btn_save_proxy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.use_proxy_off), lastToast());
        assertEquals(activity.getString(R.string.proxy_disabled), ((TextView) activity.findViewById(R.id.row_proxy_summary)).getText().toString());
    }

    @Test
    public void clearBrowsingDataForTheLastHourRemovesTheCheckedKinds() throws Exception {
        SettingsActivity activity = settings();
        long now = System.currentTimeMillis();
        BrowserDatabase db = new BrowserDatabase(activity);
        // One row of each kind is a minute old and one is two hours old, so the last-hour range
        // removes only the minute-old rows.
        insert(db, "history", "url", "https://News.example/a", "visited_at", now - 60_000L);
        insert(db, "history", "url", "https://old.example/", "visited_at", now - 2 * 3_600_000L);
        insert(db, "passwords", "origin", "https://news.example", "updated_at", now - 60_000L);
        insert(db, "passwords", "origin", "https://old.example", "updated_at", now - 2 * 3_600_000L);
        // The host's cookie manager drops an expired write instead of letting it delete the cookie
        // a WebView would delete, so the expiring writes the app sends are recorded.
        List<String> expired = new ArrayList<>();
        CookieManager cookies = new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                if (value.contains("Max-Age=0")) {
                    expired.add(url + " " + value.substring(0, value.indexOf('=')));
                }
                super.setCookie(url, value);
            }
        };
        // Swaps the shadow's static cookie manager by reflection, so CookieManager.getInstance
        // hands the app the recording manager.
        Field instance = ShadowCookieManager.class.getDeclaredField("cookieManager");
        instance.setAccessible(true);
        instance.set(null, cookies);
        cookies.setCookie("https://news.example/", "sid=1; Path=/");
        cookies.setCookie("https://old.example/", "keep=1; Path=/");

        // Range 0 is the last hour, with all four kinds checked.
        clearData(activity, 0, true, true, true, true);

        assertEquals(1, count(db, "history"));
        assertEquals(1, count(db, "passwords"));
        // Only news.example, active within the hour, gets its cookie expired, on both https and
        // http; old.example's cookie is kept.
        assertTrue(expired.contains("https://news.example/ sid"));
        assertTrue(expired.contains("http://news.example/ sid"));
        assertEquals("keep=1", cookies.getCookie("https://old.example/"));
        android.content.res.Resources res = activity.getResources();
        // The toast lists what went, joined by ", ": one history entry, one cookie, one password,
        // then cache, wrapped in data_summary_result.
        String summary = res.getQuantityString(R.plurals.cleared_history, 1, 1) + ", "
                + res.getQuantityString(R.plurals.cleared_cookies, 1, 1) + ", "
                + res.getQuantityString(R.plurals.cleared_passwords, 1, 1) + ", "
                + activity.getString(R.string.data_summary_cache);
        assertEquals(activity.getString(R.string.data_summary_result, summary), lastToast());
    }

    private static void insert(BrowserDatabase db, String table, String textKey, String text, String timeKey, long time) {
        ContentValues values = new ContentValues();
        values.put(textKey, text);
        values.put(timeKey, time);
        // Fills the other columns each table's rows carry: history a title, passwords a username
        // and secret.
        if (table.equals("history")) {
            values.put("title", text);
        } else {
            values.put("username", "ann");
            values.put("secret", "x");
        }
        db.getWritableDatabase().insert(table, null, values);
    }

    private static int count(BrowserDatabase db, String table) {
        try (android.database.Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            // COUNT(*) returns one row; the cursor must be moved onto it before getInt.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void notificationSwitchesAreKept() {
        SettingsActivity activity = settings();
        MaterialSwitch notifications = activity.findViewById(R.id.sw_notifications);
        MaterialSwitch downloads = activity.findViewById(R.id.sw_download_notifications);
        // Both switches start on when nothing is stored.
        assertTrue(notifications.isChecked());
        assertTrue(downloads.isChecked());

        notifications.performClick();
        downloads.performClick();
        assertFalse(prefs(activity).getBoolean("notifications_enabled", true));
        assertFalse(prefs(activity).getBoolean("download_notifications", true));
        // Turning the switches off opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Turned on without the permission, the app's notification settings open.
        notifications.performClick();
        assertTrue(prefs(activity).getBoolean("notifications_enabled", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next.getAction());
        // The settings intent names this app's package, so the system shows its notification page.
        assertEquals(activity.getPackageName(), next.getStringExtra("android.provider.extra.APP_PACKAGE"));

        SettingsActivity again = settings();
        // A new settings screen reads the stored download switch back as off.
        assertFalse(((MaterialSwitch) again.findViewById(R.id.sw_download_notifications)).isChecked());
    }

    @Test
    public void rowsOpenTheAutofillSettingsLegalPagesAndContact() {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.row_password_autofill).performClick();
        Intent autofill = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SET_AUTOFILL_SERVICE", autofill.getAction());
        // Autofill opens the system picker for this package, passed as a package: URI.
        assertEquals("package:" + activity.getPackageName(), autofill.getDataString());

        activity.findViewById(R.id.row_terms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        // Terms and privacy open LegalActivity and choose the page through the doc extra.
        assertEquals(LegalActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("terms", terms.getStringExtra("doc"));
        activity.findViewById(R.id.row_privacy).performClick();
        assertEquals("privacy", shadowOf(activity).getNextStartedActivity().getStringExtra("doc"));

        activity.findViewById(R.id.row_contact).performClick();
        // By default the contact row opens the tg: scheme link.
        assertEquals("tg://resolve?domain=sample_contact", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no app for the tg: scheme, the contact opens as a web link.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sample_contact"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.row_contact).performClick();
        assertEquals("https://t.me/sample_contact", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckByHandAnswersEachResult() throws Exception {
        SettingsActivity activity = settings();
        View row = activity.findViewById(R.id.row_check_update);

        // 1.2 is newer than this build and its minimum is 1.0, so a found dialog shows the version
        // and notes; its positive button opens the download URL.
        server.versionJson = version("1.2", "1.0", "Faster tabs");
        row.performClick();
        assertEquals(activity.getString(R.string.update_checking), lastToast());
        settle();
        AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_found_title), shadowOf(found).getTitle().toString());
        assertTrue(shadowOf(found).getMessage().toString().contains("1.2"));
        assertTrue(shadowOf(found).getMessage().toString().contains("Faster tabs"));
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://get.browser.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // 2.0 as both version and minimum gives a new dialog that mentions 2.0.
        server.versionJson = version("2.0", "2.0", "");
        row.performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() != found);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("2.0"));

        // The same version as this build only gives the up-to-date toast.
        server.versionJson = version("1.0", "1.0", "");
        row.performClick();
        settle();
        assertEquals(activity.getString(R.string.update_latest), lastToast());

        // With no JSON the check fails with a toast, so only the two dialogs above were ever
        // shown.
        server.versionJson = null;
        row.performClick();
        settle();
        assertEquals(activity.getString(R.string.update_check_failed), lastToast());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void quietUpdateCheckOnResumeShowsOnlyARequiredUpdateAndOnce() throws Exception {
        // On resume an optional update (1.2 with minimum 1.0) shows nothing.
        server.versionJson = version("1.2", "1.0", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        main(controller);
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        server.versionJson = version("2.0", "2.0", "");
        controller.pause().resume();
        settle();
        // A required update shows a dialog that cannot be cancelled.
        Dialog required = ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.update_required_title), shadowOf((AlertDialog) required).getTitle().toString());
        assertFalse(shadowOf(required).isCancelable());

        // A second resume with the same required update does not show another dialog, so the count
        // stays at 1.
        controller.pause().resume();
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private static String version(String version, String minVersion, String notes) {
        // Builds the update answer; the download URL is fixed, and notes appear in the found
        // dialog.
        return "{\"version\":\"" + version + "\",\"minVersion\":\"" + minVersion
                + "\",\"url\":\"https://get.browser.example/\",\"notes\":\"" + notes + "\"}";
    }

    @Test
    public void aPageDownloadGoesToDownloadManagerWithItsCookies() {
        MainActivity main = main();
        // The cookie set for the file's host must travel with the download request.
        CookieManager.getInstance().setCookie("https://files.example/", "session=abc");
        shadowOf(main.getCurrentWebView()).getDownloadListener().onDownloadStart(
                "https://files.example/get?id=7", "TestAgent/1", "attachment; filename=\"report.pdf\"", "application/pdf", 1234L);

        assertEquals(main.getString(R.string.download_started), lastToast());
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // DownloadsActivity lists the file under the name from Content-Disposition, report.pdf.
        assertEquals("report.pdf", downloads.items.get(0).title);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(downloads.items.get(0).id));
        // The request carries the site's cookie and the user agent and MIME type passed to
        // onDownloadStart.
        assertTrue(request.getRequestHeaders().contains(new android.util.Pair<>("cookie", "session=abc")));
        assertTrue(request.getRequestHeaders().contains(new android.util.Pair<>("User-Agent", "TestAgent/1")));
        assertEquals("application/pdf", request.getMimeType().toString());
    }

    @Test
    public void licenceRowStaysHiddenWithoutALicenceServer() {
        SettingsActivity activity = settings();
        // Both the licence card and its label stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.card_license).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.label_license).getVisibility());
    }

    // ---- rules the jobs rest on ----

    @Test
    @SuppressWarnings("unchecked")
    public void proxySaveRefusesABadPortAndReportsNoSupport() throws Exception {
        SettingsActivity activity = settings();
        AlertDialog dialog = tap(activity, R.id.row_proxy);
        dialog.findViewById(R.id.radio_http).performClick();
        ((EditText) dialog.findViewById(R.id.et_proxy_host)).setText("proxy.example");
        ((EditText) dialog.findViewById(R.id.et_proxy_port)).setText("70000");
        dialog.findViewById(R.id.btn_save_proxy).performClick();
        assertEquals(activity.getString(R.string.proxy_invalid), lastToast());
        assertNull(ProxyController.getInstance().getProxyOverride());
        assertTrue(dialog.isShowing());

        // The switch cannot turn on before a host has been saved.
        prefs(activity).edit().putString("proxy_host", "").apply();
        MaterialSwitch use = dialog.findViewById(R.id.sw_use_proxy);
        use.performClick();
        assertEquals(activity.getString(R.string.use_proxy_host_required), lastToast());
        assertFalse(use.isChecked());
        assertFalse(activity.prefs.isProxyEnabled());

        // Removing PROXY_OVERRIDE from WebViewFeature's static set makes the feature read as
        // unsupported; the finally block puts it back for later tests.
        Field field = WebViewFeature.class.getDeclaredField("SUPPORTED");
        field.setAccessible(true);
        Set<String> supported = (Set<String>) field.get(null);
        supported.remove("PROXY_OVERRIDE");
        try {
            ((EditText) dialog.findViewById(R.id.et_proxy_port)).setText("8080");
            // A valid port is still saved, but the toast reports no support and a reopened dialog
            // disables the switch.
            dialog.findViewById(R.id.btn_save_proxy).performClick();
            assertEquals(activity.getString(R.string.use_proxy_unsupported), lastToast());
            assertEquals("8080", prefs(activity).getString("proxy_port", null));
            assertFalse(tap(activity, R.id.row_proxy).findViewById(R.id.sw_use_proxy).isEnabled());
        } finally {
            supported.add("PROXY_OVERRIDE");
        }
    }

    @Test
    public void proxyConfigRules() {
        AppPreferences prefs = settings().prefs;
        SharedPreferences.Editor edit = prefs.preferences.edit();
        // Host and port are trimmed before the rule is built, and the type picks the lower-case
        // scheme.
        edit.putString("proxy_type", "HTTP").putString("proxy_host", " proxy.example ").putString("proxy_port", " 8080 ").commit();
        assertEquals("http://proxy.example:8080", prefs.getProxyConfig());
        edit.putString("proxy_type", "SOCKS5").putString("proxy_port", "65535").commit();
        assertEquals("socks5://proxy.example:65535", prefs.getProxyConfig());
        // Ports outside 1–65535, non-numeric ports and empty ports all give null; the port doubles
        // as the failure message.
        for (String port : new String[]{"0", "65536", "80a", ""}) {
            edit.putString("proxy_port", port).commit();
            assertNull(port, prefs.getProxyConfig());
        }
        edit.putString("proxy_port", "1080").putString("proxy_host", "  ").commit();
        // A blank host or the NONE type also gives null.
        assertNull(prefs.getProxyConfig());
        edit.putString("proxy_host", "proxy.example").putString("proxy_type", "NONE").commit();
        assertNull(prefs.getProxyConfig());
    }

    @Test
    public void clearDataRangesCutAtTheirAge() {
        SettingsActivity activity = settings();
        BrowserDatabase db = new BrowserDatabase(activity);
        long hour = 3_600_000L;
        // Ages of half an hour, 12 hours, 3 days, 20 days and 40 days. Each range removes the rows
        // younger than its cut: last hour removes 1 and leaves 4, 24 hours leaves 3, 7 days 2, 4
        // weeks 1 (the 40-day row), and all time 0. That gives 4 − position.
        long[] ages = {hour / 2, 12 * hour, 3 * 24 * hour, 20 * 24 * hour, 40 * 24 * hour};
        // Spinner rows: last hour, 24 hours, 7 days, 4 weeks, all time.
        for (int position = 0; position < 5; position++) {
            // The table is refilled every round, with ages measured from a fresh time, so earlier
            // rounds cannot affect the count.
            db.getWritableDatabase().delete("history", null, null);
            long now = System.currentTimeMillis();
            for (long age : ages) {
                insert(db, "history", "url", "https://a.example/" + age, "visited_at", now - age);
            }
            clearData(activity, position, true, false, false, false);
            assertEquals("range " + position, 4 - position, count(db, "history"));
        }
    }

    @Test
    public void clearingAllTimeTakesEverySiteAndNothingCheckedDoesNothing() {
        SettingsActivity activity = settings();
        CookieManager.getInstance().setCookie("https://other.example/", "a=1");
        // All time with only site data checked clears a site that has no history, and the summary
        // uses the all-cookies text.
        clearData(activity, 4, false, true, false, false);
        assertNull(CookieManager.getInstance().getCookie("https://other.example/"));
        assertEquals(activity.getString(R.string.data_summary_result, activity.getString(R.string.data_summary_cookies_all)), lastToast());

        // The dialog opens on "last 24 hours" with all but passwords checked; with none checked it does nothing.
        AlertDialog dialog = tap(activity, R.id.row_clear_data);
        // The dialog opens on row 1, the last 24 hours, with every kind but passwords checked.
        assertEquals(1, views(dialog.getWindow().getDecorView(), Spinner.class).get(0).getSelectedItemPosition());
        List<CheckBox> boxes = views(dialog.getWindow().getDecorView(), CheckBox.class);
        assertTrue(boxes.get(0).isChecked() && boxes.get(1).isChecked() && boxes.get(2).isChecked());
        assertFalse(boxes.get(3).isChecked());
        dialog.dismiss();
        // Reset so an earlier toast cannot answer the null check below.
        ShadowToast.reset();
        // With nothing checked, confirming shows no toast.
        clearData(activity, 1, false, false, false, false);
        assertNull(lastToast());
    }
}
