/*
 * Tests profile switching and each profile's account from the main screen's side. The account list
 * comes from a local AccountListServer stub, whose address replaces AccountListFetcher.baseUrl for
 * each test. Profiles are written through ProfileStore, and each profile's data lives apart: its
 * own database file, its own rapid_prefs_ preferences and its own sessions folder of saved tabs.
 * Switching goes from the avatar to ProfilesActivity for a result and back. An account check
 * starts when a Google page finishes loading; it runs in the background and the tests wait for it
 * by polling. Process-wide state, the base URL and the cookies, is put back after each test.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.DatabaseHolder;
import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.browser.ui.AccountListFetcher;
import app.stubs.AccountListServer;
import com.ixtavan.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The main screen's side of profiles: switching through the profiles screen, and the Google account of a profile. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityProfilesTest {
    /**
     * The exact sign-in and sign-out addresses that the settings screen's account row must make
     * the main screen load.
     */
    private static final String SIGN_IN = "https://accounts.google.com/ServiceLogin?continue=https%3A%2F%2Fwww.google.com%2F";
    private static final String SIGN_OUT = "https://accounts.google.com/Logout?continue=https%3A%2F%2Fwww.google.com%2F";

    /**
     * Robolectric gives each test a fresh application, so the profile store and preferences
     * reached through it start empty in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AccountListServer server;

    @Before
    public void setUp() throws Exception {
        app.getSharedPreferences("rapid_app", 0).edit().putInt("legal_version", 1).putBoolean("account_step_done", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        server = new AccountListServer();
        // The stub answers one session value with one account; only a SID cookie carrying that
        // value yields it.
        server.addAccount("session-1", "Jane Doe", "jane@example.com", null);
        // baseUrl is static, so tearDown must restore it or later tests would still call this
        // stopped server.
        AccountListFetcher.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        AccountListFetcher.baseUrl = AccountListFetcher.DEFAULT_BASE_URL;
        server.stop();
        // The CookieManager is a singleton that outlives the activity, so cookies set by a test
        // are cleared here.
        CookieManager.getInstance().removeAllCookies(null);
    }

    private void store(String activeId, Profile... profiles) {
        // The stored order is the row order on the profiles screen; the tests rely on it when they
        // pick rows by index.
        ProfileStore.save(app, new ArrayList<>(Arrays.asList(profiles)));
        ProfileStore.setActiveProfileId(app, activeId);
    }

    private static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets work posted during start, such as the first account check, run before the test
        // reads anything.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Runs the main looper (delays included) and lets background work land until done holds, for at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round moves the looper clock ahead one second and sleeps 50 ms of real time. The
        // main thread can therefore run delayed steps while background threads get time to post
        // their results back.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that never held fails here instead of
        // passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the profiles screen from the main screen's avatar, as the launcher does, and returns it with its request. */
    private static ProfilesActivity openProfiles(MainActivity main, Intent[] request) {
        main.binding.avatarView.performClick();
        // The array is an out parameter: the request intent has to be kept so that returnTo can
        // answer that exact request.
        request[0] = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProfilesActivity.class.getName(), request[0].getComponent().getClassName());
        return Robolectric.buildActivity(ProfilesActivity.class, request[0]).setup().get();
    }

    private static void returnTo(MainActivity main, Intent request, ProfilesActivity profiles) {
        ShadowActivity shadow = shadowOf(profiles);
        // Delivers whatever the profiles screen set, result code and data, to the main screen as
        // the answer to its request.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static String loadedUrl(MainActivity main) {
        return shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
    }

    private static void googlePageFinished(MainActivity main) {
        pageFinished(main, "https://www.google.com/search?q=x");
    }

    private static void pageFinished(MainActivity main, String url) {
        WebView webView = main.getCurrentWebView();
        // Calls the main screen's WebViewClient directly: nothing is loaded, only the finished
        // callback runs with this URL, which is what starts the account check.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void pickingAProfileSwitchesTheMainScreenToIt() throws Exception {
        Profile home = new Profile("default", "Person 1", "#FF6B00", null, null, null);
        Profile work = new Profile("work", "Work", "#43A047", null, null, null);
        store("work", home, work);
        ContentValues visit = new ContentValues();
        visit.put("url", "https://intranet.example/");
        visit.put("title", "Intranet");
        visit.put("visited_at", 1000L);
        new BrowserDatabase(app).getWritableDatabase().insertOrThrow("history", null, visit);
        // The work profile's own preferences hold a different search prefix, checked after the
        // switch by an address-bar search.
        app.getSharedPreferences("rapid_prefs_work", 0).edit().putString("search_engine", "https://duckduckgo.com/?q=").commit();
        File index = new File(app.getFilesDir(), "sessions/work/index.json");
        index.getParentFile().mkdirs();
        // A saved session of two tabs with current 1, so after the switch the second tab, Docs, is
        // the current one.
        Files.write(index.toPath(), ("{\"current\":1,\"tabs\":[{\"id\":4,\"title\":\"Mail\",\"url\":\"https://mail.example/\"},"
                + "{\"id\":7,\"title\":\"Docs\",\"url\":\"https://docs.example/\"}]}").getBytes(StandardCharsets.UTF_8));
        // Work was active while the history row was inserted, so that visit went into work's
        // database; default is made active again before the main screen starts.
        store("default", home, work);
        MainActivity main = start(new Intent());
        // Default has no saved session here, so the main screen starts with one tab.
        assertEquals(1, main.getTabs().size());

        Intent[] request = new Intent[1];
        ProfilesActivity profiles = openProfiles(main, request);
        ((RecyclerView) profiles.binding.recyclerView).getChildAt(1).performClick();
        // Row 1 is work, the second profile stored.
        returnTo(main, request[0], profiles);

        assertEquals("work", main.session.profileId);
        assertEquals("work", ProfileStore.getActiveProfileId(app));
        assertEquals(2, main.getTabs().size());
        assertEquals("https://docs.example/", main.getTabs().get(main.getCurrentIndex()).url);
        assertEquals("https://intranet.example/", main.db.getHistory().get(0).url);
        // The password repository must hold the very same database object as the screen, so saved
        // passwords also move to work's database on a switch.
        assertSame(main.db, ((DatabaseHolder) main.passwords.repository.getValue()).database);
        main.binding.addressInput.setText("hello");
        main.submitAddressBar();
        // The query is appended to the prefix from work's preferences, not to the default engine.
        assertEquals("https://duckduckgo.com/?q=hello", loadedUrl(main));
        assertEquals("Switched to Work", ShadowToast.getTextOfLatestToast());
        // The avatar shows the first letter of the profile's name, W for Work.
        assertEquals("W", main.binding.avatarView.initial);
    }

    @Test
    public void profilesAddedOnAFreshInstallLeaveTheFirstActiveUntilPicked() {
        // Nothing is stored yet, so the main screen starts on a profile with the id default.
        MainActivity main = start(new Intent());
        Intent[] request = new Intent[1];
        ProfilesActivity profiles = openProfiles(main, request);
        for (String name : new String[]{"Kids", "Travel"}) {
            ((View) profiles.binding.addButton).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
            // Adding a profile through the dialog stores it but leaves the active profile
            // unchanged, as the check after the loop shows.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("default", ProfileStore.getActiveProfileId(app));

        // Picks row 1, then 2, then back to 0. The profiles screen is reopened after each pick
        // because picking finishes it, and ProfileStore.load gives the profile each row stands
        // for.
        for (int row : new int[]{1, 2, 0}) {
            ((RecyclerView) profiles.binding.recyclerView).getChildAt(row).performClick();
            returnTo(main, request[0], profiles);
            Profile picked = ProfileStore.load(app).get(row);
            assertEquals(picked.id, main.session.profileId);
            assertEquals(picked.id, ProfileStore.getActiveProfileId(app));
            // Each profile has its own database file named with a _ then its id then .db, so a
            // switch must reopen a different file.
            assertTrue(main.db.getDatabaseName().endsWith("_" + picked.id + ".db"));
            assertEquals("Switched to " + picked.name, ShadowToast.getTextOfLatestToast());
            profiles = openProfiles(main, request);
        }
    }

    @Test
    public void aGooglePageFillsTheAccountAndNoSessionClearsIt() throws Exception {
        store("default", new Profile("default", "Person 1", "#FF6B00", null, null, null));
        MainActivity main = start(new Intent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the check the start ran finds no session
        // The SID value is the one the stub knows, so the next Google page finds an account.
        CookieManager.getInstance().setCookie("https://accounts.google.com/", "SID=session-1");

        googlePageFinished(main);
        // Both the stored email and the avatar letter are awaited, so the stored profile and the
        // screen are each checked after the fill.
        await(() -> ProfileStore.getActive(app).hasEmail() && "J".equals(main.binding.avatarView.initial));
        Profile filled = ProfileStore.getActive(app);
        assertEquals("jane@example.com", filled.email);
        assertEquals("Jane Doe", filled.displayName);
        // A profile still on its default name takes the first word of the account's display name.
        assertEquals("Jane", filled.name);

        CookieManager.getInstance().removeAllCookies(null);
        googlePageFinished(main);
        await(() -> !ProfileStore.getActive(app).hasEmail());
        assertNull(ProfileStore.getActive(app).displayName);
        // With no session, the email and display name are cleared, but the name taken earlier is
        // kept.
        assertEquals("Jane", ProfileStore.getActive(app).name);
    }

    @Test
    public void signOutInSettingsClearsTheAccountAndOpensTheLogoutPage() {
        // The profile already has an email, so the settings row offers sign-out.
        store("default", new Profile("default", "Jane", "#FF6B00", "jane@example.com", "Jane Doe", null));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(app.getString(R.string.cta_sign_out), settings.binding.accountAction.getText().toString());

        settings.binding.accountRow.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears the account fields and switches the row to the sign-in text, and
        // settings then starts the main screen with the logout page.
        ShadowLooper.idleMainLooper();

        assertFalse(ProfileStore.getActive(app).hasEmail());
        assertNull(ProfileStore.getActive(app).displayName);
        assertEquals(app.getString(R.string.cta_sign_in), settings.binding.accountAction.getText().toString());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SIGN_OUT, next.getDataString());
        // A main screen built from that intent loads the sign-out address in its current tab.
        assertEquals(SIGN_OUT, loadedUrl(start(next)));
    }

    @Test
    public void signInInSettingsOpensGooglesSignInPageInATab() {
        store("default", new Profile("default", "Person 1", "#FF6B00", null, null, null));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.binding.accountRow.performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(next);
        // Two tabs: the one the main screen starts with, plus a new tab for the sign-in page.
        assertEquals(2, main.getTabs().size());
        assertEquals(SIGN_IN, loadedUrl(main));
    }

    @Test
    public void deletingTheActiveProfileSwitchesToTheOneLeftAndDropsItsTabs() throws Exception {
        store("work", new Profile("default", "Person 1", "#FF6B00", null, null, null), new Profile("work", "Work", "#43A047", null, null, null));
        // The controller is kept so the main screen can be stopped and restarted around the
        // deletion, as it is while the profiles screen covers it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Gives the work profile an extra tab, so there are saved tabs to drop.
        main.newTab("https://mail.example/", false);

        Intent[] request = new Intent[1];
        ProfilesActivity profiles = openProfiles(main, request);
        controller.pause().stop(); // saves the work profile's tabs on the database thread
        ((RecyclerView) profiles.binding.recyclerView).getChildAt(1).findViewById(R.id.btn_delete_profile).performClick();
        // Row 1 is work, the active profile; deleting it takes a confirmed dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting the active profile finishes the profiles screen by itself, with a result that
        // is handed back next.
        assertTrue(profiles.isFinishing());
        returnTo(main, request[0], profiles);
        controller.restart().resume();
        // An empty task submitted to the database executor is awaited for up to 5 s, giving the
        // save queued at stop its turn before the files are checked.
        BrowserDatabase.dbExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);

        assertEquals("default", main.session.profileId);
        assertFalse(main.sessions.containsKey("work"));
        assertEquals("Switched to Person 1", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "sessions/work").exists());
        // The deleted profile's sessions folder is gone, and only one profile remains stored.
        assertEquals(1, ProfileStore.load(app).size());
    }

    @Test
    public void theAccountCheckFollowsItsRules() throws Exception {
        store("default", new Profile("default", "Work", "#43A047", null, null, null));
        MainActivity main = start(new Intent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CookieManager.getInstance().setCookie("https://accounts.google.com/", "SID=session-1");

        // Only Google's (and YouTube's) pages start it.
        Object before = main.getLoadJob();
        // The load job object stays the same for a page outside Google, so no new check was
        // started.
        pageFinished(main, "https://notgoogle.com/");
        assertEquals(before, main.getLoadJob());

        // A profile the user named keeps its name.
        pageFinished(main, "https://mail.google.com/");
        // A Google subdomain page also starts the check.
        await(() -> ProfileStore.getActive(app).hasEmail());
        assertEquals("Work", ProfileStore.getActive(app).name);

        // A failed request changes nothing.
        AccountListFetcher.baseUrl = "http://127.0.0.1:1";
        // With the base URL changed, the account request fails.
        googlePageFinished(main);
        // The test waits for the job to finish rather than for a profile change, since none may
        // happen: the email found before stays.
        await(() -> main.getLoadJob().isCompleted());
        assertEquals("jane@example.com", ProfileStore.getActive(app).email);

        // A cookie only named like a session cookie is no session.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie("https://accounts.google.com/", "SSID=session-1");
        // SSID merely contains SID, so the check counts this as no session and clears the email,
        // which proves the check ran.
        googlePageFinished(main);
        await(() -> !ProfileStore.getActive(app).hasEmail());
    }
}
