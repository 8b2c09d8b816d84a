/*
 * SQLite helper holding history, bookmarks and saved passwords for one profile; the database file
 * name embeds the active profile id from ProfileStore, so a helper built while another profile is
 * active opens a separate file. Each read method runs one query, copies every cursor row into a
 * value object (Bookmark, HistoryEntry or SavedLogin) and closes the cursor on both the normal and
 * the failing path. onCreate builds the version-2 schema, and onUpgrade adds the password tables
 * to version-1 files.
 */
package app.browser.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.io.CloseableKt;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BrowserDatabase extends SQLiteOpenHelper {
   /**
    * Shared single-thread executor whose daemon worker, made by DbThreadFactory, runs submitted
    * tasks one at a time in submission order.
    */
   public static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor(new DbThreadFactory());

   public BrowserDatabase(Context context) {
      // Uses the application context so the helper does not keep an activity alive; reading the
      // active profile id can itself load and rewrite the stored profile list.
      super(
         context.getApplicationContext(),
         "rapid_browser_" + ProfileStore.getActiveProfileId(context) + ".db",
         null,
         2
      );
   }

   public final ArrayList<Bookmark> getBookmarks() {
      ArrayList<Bookmark> out = new ArrayList<>();
      // The column indexes read below follow this SELECT list; the newest bookmarks come first.
      Cursor c = this.getReadableDatabase().rawQuery("SELECT id, url, title, created_at FROM bookmarks ORDER BY created_at DESC", null);
      try {
         while (c.moveToNext()) {
            long id = c.getLong(0);
            String url = c.getString(1);
            String title = c.getString(2);
            long createdAt = c.getLong(3);
            out.add(new Bookmark(id, url, title, createdAt));
         }
      } catch (Throwable e) {
         // close the cursor while keeping the original failure
         try {
            // Rethrowing inside try lets closeFinally close the cursor and attach any close
            // failure to e as suppressed; the success path closes the cursor after the loop
            // instead.
            throw e;
         } finally {
            CloseableKt.closeFinally(c, e);
         }
      }
      c.close();
      return out;
   }

   public final ArrayList<HistoryEntry> getHistory() {
      ArrayList<HistoryEntry> out = new ArrayList<>();
      Cursor c = this.getReadableDatabase()
         .rawQuery("SELECT id, url, title, visited_at FROM history ORDER BY visited_at DESC LIMIT 500", null);
      try {
         while (c.moveToNext()) {
            long id = c.getLong(0);
            String url = c.getString(1);
            String title = c.getString(2);
            long visitedAt = c.getLong(3);
            out.add(new HistoryEntry(id, url, title, visitedAt));
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(c, e);
         }
      }
      c.close();
      return out;
   }

   public final boolean isBookmarked(String url) {
      Cursor c = this.getReadableDatabase().rawQuery("SELECT id FROM bookmarks WHERE url=? LIMIT 1", new String[]{url});
      boolean found;
      try {
         // moveToFirst is true when at least one row matched, so the result says whether the URL
         // is bookmarked.
         found = c.moveToFirst();
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(c, e);
         }
      }
      c.close();
      return found;
   }

   public final ArrayList<SavedLogin> queryPasswords(String where, String[] args) {
      ArrayList<SavedLogin> out = new ArrayList<>();
      // where is appended as-is after the table name, and args fill its ? placeholders in order.
      Cursor c = this.getReadableDatabase().rawQuery("SELECT id, origin, username, secret, updated_at FROM passwords ".concat(where), args);
      try {
         while (c.moveToNext()) {
            long id = c.getLong(0);
            String origin = c.getString(1);
            String username = c.getString(2);
            String secret = c.getString(3);
            long updatedAt = c.getLong(4);
            out.add(new SavedLogin(id, origin, username, secret, updatedAt));
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(c, e);
         }
      }
      c.close();
      return out;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,title TEXT NOT NULL,visited_at INTEGER NOT NULL)");
      // url is UNIQUE, so the table holds at most one row per URL.
      db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL UNIQUE,title TEXT NOT NULL,created_at INTEGER NOT NULL)");
      // At most one credential per origin and username pair; password_never holds one row per
      // origin.
      db.execSQL("CREATE TABLE IF NOT EXISTS passwords (id INTEGER PRIMARY KEY AUTOINCREMENT,origin TEXT NOT NULL,username TEXT NOT NULL,secret TEXT NOT NULL,updated_at INTEGER NOT NULL,UNIQUE(origin, username))");
      db.execSQL("CREATE TABLE IF NOT EXISTS password_never (origin TEXT PRIMARY KEY)");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Version-1 files already have history and bookmarks, so only the password tables are added;
      // IF NOT EXISTS keeps this harmless when they are already present.
      if (oldVersion < 2) {
         db.execSQL("CREATE TABLE IF NOT EXISTS passwords (id INTEGER PRIMARY KEY AUTOINCREMENT,origin TEXT NOT NULL,username TEXT NOT NULL,secret TEXT NOT NULL,updated_at INTEGER NOT NULL,UNIQUE(origin, username))");
         db.execSQL("CREATE TABLE IF NOT EXISTS password_never (origin TEXT PRIMARY KEY)");
      }
   }
}
