/*
 * Checks BrowserDatabase against Robolectric's SQLite. Rows are inserted straight into the tables
 * with ContentValues and read back through the database's own query methods, so the tests fix both
 * the column names and the query order. They also cover upgrading a version 1 file and the
 * per-profile file names.
 */
package app.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserDatabaseTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * insertOrThrow makes a column or schema mismatch fail the test instead of quietly returning
     * -1.
     */
    private static void history(SQLiteDatabase db, String url, String title, long at) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", title);
        v.put("visited_at", at);
        db.insertOrThrow("history", null, v);
    }

    @Test
    public void historyRowsComeBackNewestFirst() {
        BrowserDatabase db = new BrowserDatabase(ctx);
        // Rows are inserted oldest first, so the newest-first order asserted below must come from
        // getHistory's query, not from insertion order.
        history(db.getWritableDatabase(), "https://a.example/", "A", 100);
        history(db.getWritableDatabase(), "https://b.example/", "B", 200);

        List<HistoryEntry> rows = db.getHistory();

        assertEquals(2, rows.size());
        assertEquals("https://b.example/", rows.get(0).url);
        // The second entry is A, whose visited_at of 100 comes back as visitedAt.
        assertEquals(100, rows.get(1).visitedAt);
    }

    @Test
    public void bookmarkRowsAreListedAndLookedUpByUrl() {
        BrowserDatabase db = new BrowserDatabase(ctx);
        ContentValues v = new ContentValues();
        v.put("url", "https://a.example/");
        v.put("title", "A");
        v.put("created_at", 5);
        db.getWritableDatabase().insertOrThrow("bookmarks", null, v);

        assertEquals("A", db.getBookmarks().get(0).title);
        assertTrue(db.isBookmarked("https://a.example/"));
        assertFalse(db.isBookmarked("https://b.example/"));
        // The url column is unique: a second row for the same url is refused.
        assertEquals(-1, db.getWritableDatabase().insert("bookmarks", null, v));
    }

    @Test
    public void passwordRowsAreQueriedByOrigin() {
        BrowserDatabase db = new BrowserDatabase(ctx);
        for (String origin : new String[]{"https://a.example", "https://b.example"}) {
            ContentValues v = new ContentValues();
            v.put("origin", origin);
            v.put("username", "me");
            v.put("secret", "enc:" + origin);
            v.put("updated_at", 1);
            db.getWritableDatabase().insertOrThrow("passwords", null, v);
        }

        // The clause string is passed through with its own WHERE keyword. An empty clause with
        // null args, as below, returns every row.
        ArrayList<SavedLogin> rows = db.queryPasswords("WHERE origin=?", new String[]{"https://b.example"});

        assertEquals(1, rows.size());
        assertEquals("enc:https://b.example", rows.get(0).secret);
        assertEquals(2, db.queryPasswords("", null).size());
    }

    @Test
    public void versionOneFileIsUpgradedKeepingItsRows() {
        // The default profile's file follows the pattern rapid_browser_<id>.db. It is written here
        // before BrowserDatabase first opens it.
        File file = ctx.getDatabasePath("rapid_browser_default.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,title TEXT NOT NULL,visited_at INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL UNIQUE,title TEXT NOT NULL,created_at INTEGER NOT NULL)");
        history(v1, "https://old.example/", "Old", 1);
        // Version 1 has only history and bookmarks; stamping it 1 makes the next open run the
        // upgrade to 2.
        v1.setVersion(1);
        v1.close();

        BrowserDatabase db = new BrowserDatabase(ctx);

        assertEquals(2, db.getReadableDatabase().getVersion());
        assertEquals("Old", db.getHistory().get(0).title);
        assertEquals(0, db.queryPasswords("", null).size());
        // The raw insert throws if the upgrade did not create password_never, which fails the
        // test.
        db.getWritableDatabase().execSQL("INSERT INTO password_never (origin) VALUES ('https://x.example')");
    }

    @Test
    public void eachProfileHasItsOwnFile() {
        ArrayList<Profile> profiles = new ArrayList<>();
        // The three nulls are email, displayName and photoFile, in that order.
        profiles.add(new Profile("a", "A", "#FF6B00", null, null, null));
        profiles.add(new Profile("b", "B", "#8E24AA", null, null, null));
        ProfileStore.save(ctx, profiles);
        ProfileStore.setActiveProfileId(ctx, "a");
        // The active profile is read when each BrowserDatabase is built, so dbA keeps file a after
        // the switch below, as the last assertion shows.
        BrowserDatabase dbA = new BrowserDatabase(ctx);
        history(dbA.getWritableDatabase(), "https://a.example/", "A", 1);

        ProfileStore.setActiveProfileId(ctx, "b");
        BrowserDatabase dbB = new BrowserDatabase(ctx);

        assertEquals("rapid_browser_b.db", dbB.getDatabaseName());
        assertEquals(0, dbB.getHistory().size());
        assertEquals(1, dbA.getHistory().size());
    }
}
