/*
 * Immutable value describing one download: an id, a title, an integer status, and an optional
 * local URI and MIME type.
 */
package app.browser.storage;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadItem {
   public final long id;
   public final String title;
   public final int status;
   /**
    * localUri and mimeType may be null: equals compares them null-tolerantly and hashCode maps
    * null to 0.
    */
   public final String localUri;
   public final String mimeType;

   public DownloadItem(long id, String title, int status, String localUri, String mimeType) {
      this.id = id;
      this.title = title;
      this.status = status;
      this.localUri = localUri;
      this.mimeType = mimeType;
   }

   /**
    * Equal only when id, title, status, localUri and mimeType all match.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DownloadItem)) {
         return false;
      } else {
         DownloadItem that = (DownloadItem)other;
         if (this.id != that.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
         } else if (this.status != that.status) {
            return false;
         } else if (!Intrinsics.areEqual(this.localUri, that.localUri)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.mimeType, that.mimeType);
         }
      }
   }

   public int hashCode() {
      // Combines the fields with the multiply-by-31 scheme in the order equals checks them; a null
      // localUri contributes 0 before the next multiplication.
      int result = (Long.hashCode(this.id) * 31 + this.title.hashCode()) * 31 + Integer.hashCode(this.status);
      result = result * 31 + (this.localUri == null ? 0 : this.localUri.hashCode());
      return result * 31 + (this.mimeType == null ? 0 : this.mimeType.hashCode());
   }

   public String toString() {
      return "DownloadItem(id="
         + this.id
         + ", title="
         + this.title
         + ", status="
         + this.status
         + ", localUri="
         + this.localUri
         + ", mimeType="
         + this.mimeType
         + ")";
   }
}
