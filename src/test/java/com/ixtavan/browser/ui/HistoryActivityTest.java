/*
 * Tests the history screen against visits written straight into the history table. Rows are
 * ordered by visited_at, newest first. A tap returns the visit's URL as the screen's result and
 * finishes the screen. Deletion works one row at a time with the row button, and for every row
 * through the toolbar menu. Each change is checked both in the screen's list and in a fresh read
 * of the database.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import app.browser.storage.BrowserDatabase;
import com.ixtavan.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static void visit(String url, String title, long at) {
        // Each call opens the database again from the application context; the row's visited_at
        // value decides its place in the list, with higher values first.
        SQLiteDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", title);
        v.put("visited_at", at);
        db.insertOrThrow("history", null, v);
    }

    private static String rowTitle(HistoryActivity activity, int i) {
        return ((TextView) activity.binding.recyclerView.getChildAt(i).findViewById(R.id.history_title)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndOpensATappedPage() {
        visit("https://old.example/", "Old", 1000);
        visit("https://new.example/", "New", 2000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        assertEquals(2, activity.binding.recyclerView.getChildCount());
        assertEquals("New", rowTitle(activity, 0));
        assertEquals("Old", rowTitle(activity, 1));
        assertEquals(View.GONE, activity.binding.emptyView.getVisibility());

        // Tapping row 1, which is Old, shows that the result carries the tapped row's URL and not
        // the first row's.
        activity.binding.recyclerView.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The URL travels in the url extra with RESULT_OK, the same contract the main screen reads
        // in BookmarksActivityTest.
        assertEquals("https://old.example/", shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowButtonDeletesAndMenuClearsAll() {
        visit("https://a.example/", "A", 1000);
        visit("https://b.example/", "B", 2000);
        visit("https://c.example/", "C", 3000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        // Row 0 is C, the newest at 3000, so deleting it leaves B at the top and two rows stored.
        activity.binding.recyclerView.getChildAt(0).findViewById(R.id.btn_delete_history).performClick();
        assertEquals(2, activity.entries.size());
        assertEquals("B", rowTitle(activity, 0));
        assertEquals(2, new BrowserDatabase(activity).getHistory().size());

        // The menu item is triggered by its id, so the test does not depend on the toolbar's
        // overflow being shown; clearing needs no confirmation here.
        activity.binding.toolbar.getMenu().performIdentifierAction(R.id.action_clear_history, 0);
        assertEquals(0, new BrowserDatabase(activity).getHistory().size());
        assertEquals(0, activity.binding.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, activity.binding.emptyView.getVisibility());
    }
}
