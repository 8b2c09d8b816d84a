/*
 * Tests the bookmarks and history screens against a real BrowserDatabase filled directly with
 * ContentValues, and tests how the main screen handles what those screens return. A pick is
 * followed end to end. The main screen's menu sheet starts the picker for a result, and the picker
 * is built from that same request intent. A row tap finishes the picker, and its result is handed
 * back to the main screen, which opens the URL in a new tab. The remaining tests cover renaming
 * through a long-press dialog, deleting with the row button, the empty-list text, and results that
 * open nothing.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.browser.storage.BrowserDatabase;
import com.ixtavan.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    /**
     * insertOrThrow makes a failed insert fail the test instead of being ignored; created_at
     * decides the row order, with the higher value listed first.
     */
    private static void bookmark(String url, String title, long at) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", title);
        v.put("created_at", at);
        new BrowserDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insertOrThrow("bookmarks", null, v);
    }

    private static MainActivity mainScreen() {
        // commit writes these values synchronously, so the activity built on the next line already
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("rapid_app", 0).edit()
                .putInt("legal_version", 1).putBoolean("account_step_done", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the menu sheet, taps the row and returns the screen the main screen started for a result. */
    private static Intent openFromMenu(MainActivity main, int row) {
        // The menu opens as a dialog, so the row is looked up on the latest dialog rather than in
        // the activity's own views.
        main.binding.menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // This intent is the request itself; returnTo passes it back to receiveResult so the main
        // screen matches the result to the call that made it.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Hands the finished screen's result back to the main screen and returns the URL its current tab loaded. */
    private static String returnTo(MainActivity main, Intent request, Activity picker) {
        // A picker that has not finished has not delivered its result yet, so the result code and
        // intent read next would not come from the tap.
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // This is the URL last handed to loadUrl on the current tab's WebView, not a page that was
        // actually fetched.
        return shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
    }

    private static BookmarksActivity bookmarksScreen() {
        return Robolectric.buildActivity(BookmarksActivity.class).setup().get();
    }

    private static String rowTitle(BookmarksActivity activity, int i) {
        return ((TextView) activity.binding.recyclerView.getChildAt(i).findViewById(R.id.bookmark_title)).getText().toString();
    }

    @Test
    public void listsBookmarksAndATapOpensOneInTheMainScreen() {
        bookmark("https://one.example/", "One", 1000);
        bookmark("https://two.example/", "Two", 2000);
        MainActivity main = mainScreen();
        Intent request = openFromMenu(main, R.id.action_bookmarks);
        assertEquals(BookmarksActivity.class.getName(), request.getComponent().getClassName());
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, request).setup().get();

        assertEquals(2, bookmarks.binding.recyclerView.getChildCount());
        // Newest first: Two (created at 2000) sits above One (created at 1000), so row 1 belongs
        // to One and tapping it must yield One's URL.
        assertEquals("Two", rowTitle(bookmarks, 0));
        assertEquals("https://one.example/", ((TextView) bookmarks.binding.recyclerView.getChildAt(1).findViewById(R.id.bookmark_url)).getText().toString());
        assertEquals(View.GONE, bookmarks.binding.emptyView.getVisibility());

        bookmarks.binding.recyclerView.getChildAt(1).performClick();
        assertEquals("https://one.example/", returnTo(main, request, bookmarks));
        // The main screen starts with one tab, so two tabs means the pick opened in a new tab,
        // which is now current.
        assertEquals(2, main.getTabs().size());
    }

    @Test
    public void aHistoryPickOpensInTheMainScreen() {
        ContentValues v = new ContentValues();
        v.put("url", "https://seen.example/");
        v.put("title", "Seen");
        v.put("visited_at", 1000L);
        // History rows use visited_at where bookmarks use created_at.
        new BrowserDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insertOrThrow("history", null, v);
        MainActivity main = mainScreen();
        Intent request = openFromMenu(main, R.id.action_history);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, request).setup().get();

        history.binding.recyclerView.getChildAt(0).performClick();
        assertEquals("https://seen.example/", returnTo(main, request, history));
    }

    @Test
    public void aLongPressRenamesABookmark() {
        bookmark("https://one.example/", "One", 1000);
        BookmarksActivity activity = bookmarksScreen();

        // performLongClick returns true only when a listener consumed the press, so this assertion
        // proves the row has a long-press handler.
        assertTrue(activity.binding.recyclerView.getChildAt(0).performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("  Renamed ");
        // The entered title has surrounding spaces; the trimmed Renamed read back below shows the
        // screen trims before saving.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A fresh BrowserDatabase reads what was stored, while the row title checks what the list
        // shows; both must change.
        assertEquals("Renamed", new BrowserDatabase(activity).getBookmarks().get(0).title);
        assertEquals("Renamed", rowTitle(activity, 0));
    }

    @Test
    public void theButtonDeletesABookmarkAndAnEmptyListShowsItsText() {
        bookmark("https://one.example/", "One", 1000);
        BookmarksActivity activity = bookmarksScreen();

        // No dialog is confirmed here, so deletion happens directly on the button tap.
        activity.binding.recyclerView.getChildAt(0).findViewById(R.id.btn_delete_bookmark).performClick();
        assertEquals(0, new BrowserDatabase(activity).getBookmarks().size());
        assertEquals(0, activity.binding.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, activity.binding.emptyView.getVisibility());
        // Once the last row is gone, the empty view is shown with the empty_bookmarks text.
        assertEquals(activity.getString(R.string.empty_bookmarks), activity.binding.emptyView.getText().toString());
    }

    @Test
    public void aBlankNewTitleKeepsTheOldOne() {
        bookmark("https://one.example/", "One", 1000);
        BookmarksActivity activity = bookmarksScreen();

        activity.binding.recyclerView.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog opens prefilled with the current title.
        assertEquals("One", ((EditText) shadowOf(dialog).getView()).getText().toString());
        ((EditText) shadowOf(dialog).getView()).setText("   ");
        // The new title is only spaces, so it trims to nothing and the stored title stays One.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("One", new BrowserDatabase(activity).getBookmarks().get(0).title);
    }

    @Test
    public void aCancelledPickOrOneWithoutAUrlOpensNothing() {
        MainActivity main = mainScreen();
        // A cancelled result is ignored even though it carries a url extra, and an OK result
        // without that extra is ignored too; neither picker screen is built, only the requests are
        // answered.
        shadowOf(main).receiveResult(openFromMenu(main, R.id.action_bookmarks), Activity.RESULT_CANCELED, new Intent().putExtra("url", "https://one.example/"));
        shadowOf(main).receiveResult(openFromMenu(main, R.id.action_history), Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // The count is still the single tab the main screen started with.
        assertEquals(1, main.getTabs().size());
    }
}
