/*
 * Immutable value for one visit row, built by BrowserDatabase.getHistory from the id, url, title
 * and visited_at columns.
 */
package app.browser.storage;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryEntry {
   public final long id;
   public final String url;
   public final String title;
   /**
    * Holds the visited_at column; getHistory orders entries by it, newest first.
    */
   public final long visitedAt;

   public HistoryEntry(long id, String url, String title, long visitedAt) {
      this.id = id;
      this.url = url;
      this.title = title;
      this.visitedAt = visitedAt;
   }

   /**
    * Equal only when all four fields match, with url and title compared null-tolerantly.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof HistoryEntry)) {
         return false;
      } else {
         HistoryEntry that = (HistoryEntry)other;
         if (this.id != that.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
         } else {
            return this.visitedAt == that.visitedAt;
         }
      }
   }

   /**
    * Folds the fields with the multiply-by-31 scheme, so entries that are equal under equals hash
    * alike.
    */
   public int hashCode() {
      return ((Long.hashCode(this.id) * 31 + this.url.hashCode()) * 31 + this.title.hashCode()) * 31
         + Long.hashCode(this.visitedAt);
   }

   public String toString() {
      return "HistoryEntry(id="
         + this.id
         + ", url="
         + this.url
         + ", title="
         + this.title
         + ", visitedAt="
         + this.visitedAt
         + ")";
   }
}
