/*
 * Runs MainActivity under Robolectric and checks each job of a normal start: the onboarding
 * redirect, the start page, the address bar, suggestions, tabs, history, saved sessions, profiles,
 * incoming links, back handling, pull-to-refresh and find-in-page. The helpers set up the stored
 * prefs, rows and session files that MainActivity reads. They then play the renderer's side by
 * calling the WebView's clients directly. Database writes run on BrowserDatabase.dbExecutor and
 * post back to the main looper, so tests call drain() before reading rows or saved files. The last
 * tests pin the URL and session rules the jobs depend on.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.browser.storage.TabInfo;
import app.browser.storage.StorageUtils;
import app.browser.ui.UrlUtils;
import com.ixtavan.browser.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatDelegate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The main screen as the app starts it: one test per job of the start, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Plays the renderer's find-in-page part, which the stock WebView shadow drops. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Last text passed to findAllAsync, so a test can see that typing in the find bar started
         * a search.
         */
        String query;
        /**
         * Net count of findNext calls: forward adds one, backward subtracts one, so a next
         * followed by a previous returns to zero.
         */
        int steps;
        /**
         * Listener the activity registered; tests call it to deliver match counts as the renderer
         * would.
         */
        WebView.FindListener listener;

        /**
         * Only records the query; no listener is called here, so results come only when a test
         * sends them.
         */
        @Implementation
        protected void findAllAsync(String find) { query = find; }

        /**
         * Moves no match; it only counts steps for the test to compare.
         */
        @Implementation
        protected void findNext(boolean forward) { steps += forward ? 1 : -1; }

        /**
         * Keeps the listener instead of discarding it, which is the part the stock shadow drops.
         */
        @Implementation
        protected void setFindListener(WebView.FindListener findListener) { listener = findListener; }
    }

    /**
     * The Robolectric application context, which shares preference files and the files dir with
     * the activity under test.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Records the legal step as accepted and the account step as done in the "rapid_app" file,
     * which lets MainActivity stay open instead of handing off to OnboardingActivity. commit()
     * writes synchronously, so the values are in place before the activity is built.
     */
    private static void onboard() {
        app().getSharedPreferences("rapid_app", 0).edit().putInt("legal_version", 1).putBoolean("account_step_done", true).commit();
    }

    /**
     * Every test that wants the browser screen itself goes through here;
     * firstStartGoesToOnboardingWithItsLink alone skips onboard() to see the redirect.
     */
    private static ActivityController<MainActivity> start(Intent intent) {
        onboard();
        // Grants the notification permission up front, so the start runs as if it had already been
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // setup() drives create, start, resume and visible, so the first tab and its start page
        // already exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Lets queued database work and the main-looper work it posts finish. */
    private static void drain() throws Exception {
        // Three rounds cover work that passes from the database to the main looper and back again.
        // The empty task sits behind pending database work, and the 5-second limit turns a stuck
        // executor into a failed test rather than a hang.
        for (int i = 0; i < 3; i++) {
            BrowserDatabase.dbExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Writes straight into the history table and bypasses the activity, so nothing is shown until
     * a later query reads it back.
     */
    private static void addHistory(MainActivity a, String url, String title, long at) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", title);
        v.put("visited_at", at);
        a.db.getWritableDatabase().insert("history", null, v);
    }

    /**
     * created_at is fixed at 1 because the tests that use this helper match on url and title only.
     */
    private static void addBookmark(MainActivity a, String url, String title) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", title);
        v.put("created_at", 1L);
        a.db.getWritableDatabase().insert("bookmarks", null, v);
    }

    /**
     * Focus comes before the text, matching a user who taps the bar and then types.
     */
    private static void type(MainActivity a, String text) {
        a.binding.addressInput.requestFocus();
        a.binding.addressInput.setText(text);
    }

    /**
     * Shadow of whichever tab's WebView is current at the moment of the call, so calling it again
     * after a tab switch gives a different shadow.
     */
    private static ShadowWebView current(MainActivity a) {
        return shadowOf(a.getCurrentWebView());
    }

    /**
     * Fails unless the last data load used the start host as its base URL, then returns the HTML
     * so a test can search it.
     */
    private static String startPage(MainActivity a) {
        ShadowWebView.LoadDataWithBaseURL page = current(a).getLastLoadDataWithBaseURL();
        assertEquals("https://start.browser.example/", page.baseUrl);
        return page.data;
    }

    /** The renderer's part of one page load in the current tab: start, title, progress, finish. */
    private static void loadPage(MainActivity a, String url, String title) {
        WebView w = a.getCurrentWebView();
        WebViewClient client = shadowOf(w).getWebViewClient();
        // Order matters: start, then title, then progress, then finish, because history is written
        // on finish with the title already received.
        client.onPageStarted(w, url, null);
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
        client.onPageFinished(w, url);
    }

    /**
     * The tab-count button doubles as the switcher toggle.
     */
    private static void openSwitcher(MainActivity a) {
        a.binding.tabCount.performClick();
    }

    /**
     * Rows belong to whichever list, normal or private, the switcher is showing.
     */
    private static View switcherRow(MainActivity a, int row) {
        return a.binding.tabSwitcherInclude.switcherList.getChildAt(row);
    }

    /**
     * Reads through the same db the activity writes to, so the count is correct only after
     * drain().
     */
    private static int historyRows(MainActivity a) {
        return a.db.getHistory().size();
    }

    /**
     * The path depends on the profile active at call time: after a profile switch it points at the
     * new profile's index.
     */
    private static File sessionIndex() {
        return new File(app().getFilesDir(), "sessions/" + ProfileStore.getActiveProfileId(app()) + "/index.json");
    }

    // --- jobs ---

    @Test
    public void firstStartGoesToOnboardingWithItsLink() {
        // Built without onboard(), so the prefs hold no accepted terms; the activity must forward
        // the link to onboarding and finish itself.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/"))).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://link.example/", next.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void onboardedStartOpensOneTabOnTheStartPage() {
        MainActivity a = start(null).get();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals(1, a.getTabs().size());
        assertEquals("1", a.binding.tabCount.getText().toString());
        assertTrue(startPage(a).contains("Search the web"));
        assertEquals(View.VISIBLE, a.getCurrentWebView().getVisibility());
        assertEquals("", a.binding.addressInput.getText().toString());
    }

    @Test
    public void theProfilesStoredThemeIsAppliedAtStart() {
        // The default night mode is a static field that outlives one test, so it is reset before
        // this start to make sure the value read afterwards was set by this start.
        AppCompatDelegate.sDefaultNightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
        // Written to the default profile's preference file before the activity exists, so only the
        // start-up path can have applied it.
        app().getSharedPreferences("rapid_prefs_default", 0).edit().putString("theme_mode", "LIGHT").commit();
        start(null);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void addressBarLoadsAnAddressADomainOrASearch() {
        MainActivity a = start(null).get();
        // A prefix that the encoded query is appended to.
        a.prefs.preferences.edit().putString("search_engine", "https://search.example/find?q=").commit();
        type(a, "http://plain.example/page?x=1");
        a.binding.addressInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://plain.example/page?x=1", current(a).getLastLoadedUrl());
        type(a, "example.org");
        a.binding.addressInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.org", current(a).getLastLoadedUrl());
        type(a, "cats & dogs");
        a.binding.addressInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The space becomes %20 and the ampersand %26, so the query cannot break the search URL;
        // DONE submits the same way GO does.
        assertEquals("https://search.example/find?q=cats%20%26%20dogs", current(a).getLastLoadedUrl());
        // Submitting takes focus off the bar.
        assertFalse(a.binding.addressInput.hasFocus());
    }

    @Test
    public void typingShowsSuggestionsAndATapLoadsOne() throws Exception {
        MainActivity a = start(null).get();
        // Two entries contain "news" and one does not; the later visit time on the non-matching
        // one shows that recency alone does not bring it into the list.
        addHistory(a, "https://news.example.org/today", "Daily News", 5L);
        addBookmark(a, "https://newsletter.example/", "Letters");
        addHistory(a, "https://other.example/", "Other", 6L);
        type(a, "news");
        drain();
        LinearLayout card = a.binding.suggestionsCard;
        assertEquals(View.VISIBLE, card.getVisibility());
        // Two rows, one per match, with the bookmark first and the history entry second.
        assertEquals(2, card.getChildCount());
        // Row text views are looked up by their numeric ids; the first row shows the bookmark
        // title.
        assertEquals("Letters", ((TextView) card.getChildAt(0).findViewById(2131296829)).getText().toString());
        View news = card.getChildAt(1);
        assertEquals("https://news.example.org/today", ((TextView) news.findViewById(2131296830)).getText().toString());
        // A tap loads that row's URL and hides the card.
        news.performClick();
        assertEquals("https://news.example.org/today", current(a).getLastLoadedUrl());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void startPageListsMostVisitedThenBookmarksDefaultsAndWallpaper() throws Exception {
        MainActivity a = start(null).get();
        // often.example gets two visits through different paths, once.example gets one, so the
        // start page must rank often.example first.
        addHistory(a, "https://once.example/a", "Once", 1L);
        addHistory(a, "https://often.example/a", "Often", 2L);
        addHistory(a, "https://often.example/b", "Often", 3L);
        addHistory(a, "https://www.google.com/search?q=x", "Google", 4L);
        addBookmark(a, "https://saved.example/page", "Saved");
        a.prefs.preferences.edit().putString("start_wallpaper", "aurora").commit();
        a.binding.homeButton.performClick();
        String html = startPage(a);
        int often = html.indexOf("often.example");
        int once = html.indexOf("once.example");
        assertTrue(often >= 0 && once > often);
        assertTrue(html.contains("https://saved.example/page"));
        assertTrue(html.contains(">GitHub<"));
        // indexOf equals lastIndexOf only when the label appears at most once, so the search-URL
        // history entry does not add a second tile with the same label as a default.
        assertEquals(html.indexOf(">Google<"), html.lastIndexOf(">Google<"));
        assertTrue(html.contains("wallpaper/aurora.jpg"));
        WebView w = a.getCurrentWebView();
        // The wallpaper named in the HTML is served by the start host through request
        // interception, as a JPEG.
        WebResourceResponse image = shadowOf(w).getWebViewClient().shouldInterceptRequest(w,
            request("https://start.browser.example/wallpaper/aurora.jpg"));
        assertEquals("image/jpeg", image.getMimeType());
    }

    @Test
    public void privateTabStartPageShowsTheNoticeAndNoHistory() {
        MainActivity a = start(null).get();
        addHistory(a, "https://often.example/a", "Often", 2L);
        a.prefs.preferences.edit().putString("start_wallpaper", "aurora").commit();
        openSwitcher(a);
        // Picking the private list first makes the new-tab button open a private tab.
        a.binding.tabSwitcherInclude.privateLabel.performClick();
        a.binding.tabSwitcherInclude.newTabButton.performClick();
        assertTrue(a.getTabs().get(a.getCurrentIndex()).isPrivate);
        String html = startPage(a);
        assertTrue(html.contains("Private tab"));
        // The private start page leaves out both the most-visited history and the chosen
        // wallpaper.
        assertFalse(html.contains("often.example"));
        assertFalse(html.contains("wallpaper/aurora.jpg"));
    }

    @Test
    public void homeReloadsTheStartPageOrTheHomepage() {
        MainActivity a = start(null).get();
        type(a, "example.org");
        // Submits directly, the same path the editor action uses.
        a.submitAddressBar();
        // With no homepage set, home reloads the start page as data. The loaded URL stays
        // example.org because the start page does not go through loadUrl.
        a.binding.homeButton.performClick();
        assertTrue(startPage(a).contains("Search the web"));
        assertEquals("https://example.org", current(a).getLastLoadedUrl());
        // Surrounding spaces are trimmed before the homepage is loaded.
        a.prefs.preferences.edit().putString("homepage", " https://home.example/ ").commit();
        a.binding.homeButton.performClick();
        assertEquals("https://home.example/", current(a).getLastLoadedUrl());
    }

    @Test
    public void tabsOpenListPickCloseAndCount() {
        MainActivity a = start(null).get();
        openSwitcher(a);
        assertEquals(View.VISIBLE, a.binding.tabSwitcherInclude.container.getVisibility());
        a.binding.tabSwitcherInclude.newTabButton.performClick();
        // Opening a tab also closes the switcher.
        assertEquals(View.GONE, a.binding.tabSwitcherInclude.container.getVisibility());
        assertEquals("2", a.binding.tabCount.getText().toString());
        openSwitcher(a);
        a.binding.tabSwitcherInclude.privateLabel.performClick();
        // No private tabs yet, so the private list is empty and the empty notice shows.
        assertEquals(0, a.binding.tabSwitcherInclude.switcherList.getChildCount());
        assertEquals(View.VISIBLE, a.binding.tabSwitcherInclude.switcherEmpty.getVisibility());
        a.binding.tabSwitcherInclude.newTabButton.performClick();
        assertEquals("3", a.binding.tabCount.getText().toString());
        // The new private tab is added at the end of the tab list and becomes current.
        assertEquals(2, a.getCurrentIndex());
        assertTrue(a.getTabs().get(2).isPrivate);

        openSwitcher(a);
        // With a private tab current, the switcher reopens on the private list.
        assertTrue(a.binding.tabSwitcherInclude.privateLabel.isSelected());
        assertEquals(1, a.binding.tabSwitcherInclude.switcherList.getChildCount());
        a.binding.tabSwitcherInclude.normalLabel.performClick();
        assertEquals(2, a.binding.tabSwitcherInclude.switcherList.getChildCount());
        // Row 0 of the normal list is tab 0; picking it closes the switcher and shows that tab's
        // WebView.
        switcherRow(a, 0).performClick();
        assertEquals(0, a.getCurrentIndex());
        assertEquals(View.GONE, a.binding.tabSwitcherInclude.container.getVisibility());
        assertEquals(View.VISIBLE, a.getCurrentWebView().getVisibility());

        openSwitcher(a);
        // Closes row 1 of the normal list, the second normal tab, which leaves the private tab at
        // index 1 in the tab list.
        switcherRow(a, 1).findViewById(2131296396).performClick();
        assertEquals(2, a.getTabs().size());
        assertEquals("2", a.binding.tabCount.getText().toString());
        assertEquals(1, a.binding.tabSwitcherInclude.switcherList.getChildCount());
        assertFalse(a.getTabs().get(0).isPrivate);
        assertTrue(a.getTabs().get(1).isPrivate);
    }

    @Test
    public void finishedPageAddsHistoryAndShowsTitleAndProgress() throws Exception {
        MainActivity a = start(null).get();
        WebView w = a.getCurrentWebView();
        // Progress shows and the address bar takes the page URL as soon as the page starts, before
        // it finishes.
        shadowOf(w).getWebViewClient().onPageStarted(w, "https://page.example/", null);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
        assertEquals(View.VISIBLE, a.binding.progressBar.getVisibility());
        assertEquals(40, a.binding.progressBar.getProgress());
        assertEquals("https://page.example/", a.binding.addressInput.getText().toString());
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "A Page");
        shadowOf(w).getWebViewClient().onPageFinished(w, "https://page.example/");
        // Finishing hides the progress bar; the history row is written later on the executor,
        // hence drain().
        assertEquals(View.GONE, a.binding.progressBar.getVisibility());
        drain();
        assertEquals(1, historyRows(a));
        assertEquals("A Page", a.db.getHistory().get(0).title);
        openSwitcher(a);
        assertEquals("A Page", ((TextView) switcherRow(a, 0).findViewById(2131296398)).getText().toString());

        // A private tab's finished page must leave the row count at one.
        a.newTab(null, true);
        loadPage(a, "https://secret.example/", "Secret");
        drain();
        assertEquals(1, historyRows(a));
    }

    @Test
    public void stopSavesNormalTabsAndTheNextStartRestoresThem() throws Exception {
        ActivityController<MainActivity> ctl = start(null);
        MainActivity a = ctl.get();
        a.newTab("https://a.example/", false);
        a.newTab("https://secret.example/", true);
        a.newTab("https://b.example/", false);
        // Index 1 is a.example, after the start tab at index 0.
        a.selectTab(1);
        // Stopping saves the session; drain() waits for the file write before it is read.
        ctl.pause().stop();
        drain();
        ctl.destroy();
        String saved = new String(Files.readAllBytes(sessionIndex().toPath()), StandardCharsets.UTF_8);
        assertFalse(saved.contains("secret.example"));

        // Built without start(): the onboarding prefs written earlier in this test persist, so
        // this models a later launch.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start tab, a.example and b.example come back; the private tab does not, and the
        // saved current index still points at a.example.
        assertEquals(3, b.getTabs().size());
        assertEquals(1, b.getCurrentIndex());
        assertEquals("https://a.example/", current(b).getLastLoadedUrl());
        assertEquals("3", b.binding.tabCount.getText().toString());
    }

    @Test
    public void tabsAreSavedPerProfileWhenSwitching() throws Exception {
        // Adds a second profile and makes the first active, so the home profile's tabs can be
        // compared with the empty work profile.
        ArrayList<Profile> profiles = ProfileStore.load(app());
        profiles.add(new Profile("work", "Work", "#336699", null, null, null));
        ProfileStore.save(app(), profiles);
        String home = profiles.get(0).id;
        ProfileStore.setActiveProfileId(app(), home);
        MainActivity a = start(null).get();
        a.newTab("https://a.example/", false);
        WebView homePage = a.getCurrentWebView();
        a.binding.avatarView.performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), pick.getComponent().getClassName());
        // -1 is RESULT_OK, and switch_to names the profile to change to.
        shadowOf(a).receiveResult(pick, -1, new Intent().putExtra("switch_to", "work"));
        drain();
        // The home profile's tabs are hidden and saved under its own directory, and the work
        // profile starts with a single tab.
        assertEquals(View.GONE, homePage.getVisibility());
        assertEquals(1, a.getTabs().size());
        assertEquals("1", a.binding.tabCount.getText().toString());
        String saved = new String(Files.readAllBytes(new File(a.getFilesDir(), "sessions/" + home + "/index.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("a.example"));
        // sessionIndex() now points at the work profile, which has written nothing yet.
        assertFalse(sessionIndex().exists());

        a.binding.avatarView.performClick();
        // Switching back returns both home tabs with a.example current, and shows the same WebView
        // object again rather than a new one.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), -1, new Intent().putExtra("switch_to", home));
        assertEquals(2, a.getTabs().size());
        assertEquals(1, a.getCurrentIndex());
        assertEquals(View.VISIBLE, homePage.getVisibility());
    }

    @Test
    public void viewIntentOpensItsLinkInANewTabAtStartAndWhileRunning() throws Exception {
        // A link at start opens in a second tab after the start tab and becomes current.
        ActivityController<MainActivity> ctl = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://first.example/")));
        MainActivity a = ctl.get();
        assertEquals(2, a.getTabs().size());
        assertEquals(1, a.getCurrentIndex());
        assertEquals("https://first.example/", current(a).getLastLoadedUrl());
        // A link sent to the running activity adds a third tab the same way.
        ctl.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://second.example/")));
        assertEquals(3, a.getTabs().size());
        assertEquals(2, a.getCurrentIndex());
        assertEquals("https://second.example/", current(a).getLastLoadedUrl());
        // A link for the running screen reaches onNewIntent only when it is a single task.
        ActivityInfo info = a.getPackageManager().getActivityInfo(new ComponentName(a, MainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
    }

    @Test
    public void backClosesSuggestionsSwitcherFindBarThenGoesBack() throws Exception {
        // Each back press closes one layer in turn: suggestions, then the switcher, then the find
        // bar; only after that does it navigate the page.
        MainActivity a = start(null).get();
        addHistory(a, "https://news.example.org/", "News", 1L);
        type(a, "news");
        drain();
        assertEquals(View.VISIBLE, a.binding.suggestionsCard.getVisibility());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, a.binding.suggestionsCard.getVisibility());
        openSwitcher(a);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, a.binding.tabSwitcherInclude.container.getVisibility());
        openFindBar(a);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, a.binding.findBar.getVisibility());
        ShadowWebView page = current(a);
        page.pushEntryToHistory("https://one.example/");
        page.pushEntryToHistory("https://two.example/");
        a.getOnBackPressedDispatcher().onBackPressed();
        // With two history entries the page can go back, so back calls goBack once and the
        // activity stays open.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsTheCurrentPage() {
        MainActivity a = start(null).get();
        View pull = a.binding.swipeRefresh;
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y=10 to y=1200, far enough to trigger the refresh, then release.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 1200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 1200, 0));
        // The release reloads the current page once and the spinner keeps running until the page
        // finishes.
        assertEquals(1, current(a).getReloadInvocations());
        assertTrue(a.binding.swipeRefresh.isRefreshing());
        WebView w = a.getCurrentWebView();
        shadowOf(w).getWebViewClient().onPageFinished(w, "https://start.browser.example/");
        assertFalse(a.binding.swipeRefresh.isRefreshing());
    }

    /**
     * The menu button opens a dialog whose find-in-page item shows the find bar.
     */
    private static void openFindBar(MainActivity a) {
        a.binding.menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_find_in_page).performClick();
        assertEquals(View.VISIBLE, a.binding.findBar.getVisibility());
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void findInPageCountsAndStepsThroughMatches() {
        // Runs with FindingWebView as the WebView shadow, so find calls are recorded and results
        // can be sent.
        MainActivity a = start(null).get();
        openFindBar(a);
        FindingWebView page = Shadow.extract(a.getCurrentWebView());
        a.binding.findInput.setText("cat");
        // Setting the text starts a search at once, with no submit needed.
        assertEquals("cat", page.query);
        // The renderer's match index is zero-based, so index 0 of 3 is shown as 1/3.
        page.listener.onFindResultReceived(0, 3, true);
        assertEquals("1/3", a.binding.findCount.getText().toString());
        a.binding.findNextButton.performClick();
        assertEquals(1, page.steps);
        page.listener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", a.binding.findCount.getText().toString());
        a.binding.findPrevButton.performClick();
        // Previous after next brings the net step count back to zero.
        assertEquals(0, page.steps);
        page.listener.onFindResultReceived(0, 0, true);
        // With no matches the count reads 0/0, not 1/0.
        assertEquals("0/0", a.binding.findCount.getText().toString());
        a.binding.findCloseButton.performClick();
        assertEquals(View.GONE, a.binding.findBar.getVisibility());
    }

    // --- rules the jobs rest on ---

    @Test
    public void startPageAddressesAreNeverAddressesOrHistory() throws Exception {
        // The start check matches the whole host, so a host that only begins with the start host
        // is not a start URL.
        assertTrue(UrlUtils.isStartUrl("https://start.browser.example/"));
        assertFalse(UrlUtils.isStartUrl("https://start.browser.example.evil.test/"));
        // null becomes an empty string, and a lowercase data: URL is emptied, but an upper-case
        // DATA: prefix comes back unchanged.
        assertEquals("", UrlUtils.sanitizeUrl(null));
        assertEquals("", UrlUtils.sanitizeUrl("data:text/html,x"));
        assertEquals("DATA:x", UrlUtils.sanitizeUrl("DATA:x"));
        MainActivity a = start(null).get();
        // Loading the start page's own URL writes no history and leaves both the address bar and
        // the tab's stored url empty.
        loadPage(a, current(a).getLastLoadDataWithBaseURL().baseUrl, "Rapid+");
        drain();
        assertEquals(0, historyRows(a));
        assertEquals("", a.binding.addressInput.getText().toString());
        assertEquals("", a.getTabs().get(0).url);
    }

    @Test
    public void savedSessionIsReadBackOrDroppedWhole() throws Exception {
        // Writes a session by hand: tab ids 3, 9 and 5 out of order, and a current value of 7 that
        // matches no id.
        File index = sessionIndex();
        index.getParentFile().mkdirs();
        JSONArray tabs = new JSONArray()
            .put(new JSONObject().put("id", 3).put("title", "A").put("url", "https://a.example/").put("state", true))
            .put(new JSONObject().put("id", 9).put("title", "B").put("url", "https://b.example/").put("desktop", true))
            .put(new JSONObject().put("id", 5).put("title", "C").put("url", "https://c.example/"));
        Files.write(index.toPath(), new JSONObject().put("current", 7).put("tabs", tabs).toString().getBytes(StandardCharsets.UTF_8));
        // The state file is named after tab id 3 and holds a marshalled Bundle that the test reads
        // back later.
        File state = new File(index.getParentFile(), "3.state");
        Bundle scroll = new Bundle();
        scroll.putString("scroll", "120");
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(scroll);
        Files.write(state.toPath(), parcel.marshall());
        parcel.recycle();
        ActivityController<MainActivity> ctl = start(null);
        MainActivity a = ctl.get();
        assertEquals(3, a.getTabs().size());
        // Here the unmatched current value leaves the last tab, index 2, current and loaded.
        assertEquals(2, a.getCurrentIndex());
        assertEquals("https://c.example/", current(a).getLastLoadedUrl());
        // The desktop flag saved for tab id 9 is restored on that tab.
        assertTrue(a.getTabs().get(1).desktopMode);
        a.newTab(null, false);
        // A new tab's id is one more than the largest restored id: 9 + 1 = 10.
        assertEquals(10L, a.getTabs().get(3).id);
        ctl.pause().stop();
        drain();
        ctl.destroy();
        // The tab never shown keeps the state it was restored from.
        assertTrue(new JSONObject(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8))
            .getJSONArray("tabs").getJSONObject(0).getBoolean("state"));
        // Tab id 3 was never shown, so its state file is left as it was restored.
        assertEquals("120", StorageUtils.readBundle(state.getPath()).getString("scroll"));

        // A tab with no id makes the whole index unusable. That launch ignores all of it and opens
        // one tab on the start page.
        tabs.put(new JSONObject().put("url", "https://no-id.example/"));
        Files.write(index.toPath(), new JSONObject().put("tabs", tabs).toString().getBytes(StandardCharsets.UTF_8));
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, b.getTabs().size());
        startPage(b);
    }

    @Test
    public void privateTabsAreNeverSaved() throws Exception {
        ActivityController<MainActivity> ctl = start(null);
        MainActivity a = ctl.get();
        a.newTab("https://a.example/", false);
        a.newTab("https://secret.example/", true);
        ctl.pause().stop();
        drain();
        ctl.destroy();
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(sessionIndex().toPath()), StandardCharsets.UTF_8));
        // Only the start tab and a.example are saved, and current is written as 0 even though the
        // private tab was current at stop.
        assertEquals(2, saved.getJSONArray("tabs").length());
        assertEquals(0, saved.getInt("current"));
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, b.getTabs().size());
        for (TabInfo tab : b.getTabs()) {
            assertFalse(tab.isPrivate);
        }
        assertEquals(0, b.getCurrentIndex());
    }

    /**
     * Minimal subframe GET with no headers, enough for shouldInterceptRequest to route by URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
