/*
 * Immutable value for one row of the bookmarks table, built by BrowserDatabase.getBookmarks from
 * the id, url, title and created_at columns in that order.
 */
package app.browser.storage;

import kotlin.jvm.internal.Intrinsics;

public final class Bookmark {
   public final long id;
   public final String url;
   public final String title;
   public final long createdAt;

   public Bookmark(long id, String url, String title, long createdAt) {
      this.id = id;
      this.url = url;
      this.title = title;
      this.createdAt = createdAt;
   }

   /**
    * Two bookmarks are equal only when all four fields match; url and title are compared with a
    * null-tolerant check.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Bookmark)) {
         return false;
      } else {
         Bookmark that = (Bookmark)other;
         if (this.id != that.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
         } else {
            return this.createdAt == that.createdAt;
         }
      }
   }

   /**
    * Folds the four fields with the multiply-by-31 scheme in the same order equals checks them, so
    * equal bookmarks get equal hashes.
    */
   public int hashCode() {
      return ((Long.hashCode(this.id) * 31 + this.url.hashCode()) * 31 + this.title.hashCode()) * 31
         + Long.hashCode(this.createdAt);
   }

   public String toString() {
      return "Bookmark(id="
         + this.id
         + ", url="
         + this.url
         + ", title="
         + this.title
         + ", createdAt="
         + this.createdAt
         + ")";
   }
}
