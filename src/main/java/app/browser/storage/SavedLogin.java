/*
 * Immutable row of the passwords table, built by BrowserDatabase.queryPasswords from the id,
 * origin, username, secret and updated_at columns in that order.
 */
package app.browser.storage;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stored credential for an origin and username.
 */
public final class SavedLogin {
   public final long id;
   public final String origin;
   public final String username;
   /**
    * Holds the secret column as read; equals and hashCode include it, so two logins differing only
    * in secret are unequal.
    */
   public final String secret;
   /**
    * Holds the updated_at column value, which equals compares like the other fields.
    */
   public final long updatedAt;

   public SavedLogin(
      long id, String origin, String username, String secret, long updatedAt
   ) {
      this.id = id;
      this.origin = origin;
      this.username = username;
      this.secret = secret;
      this.updatedAt = updatedAt;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SavedLogin)) {
         return false;
      } else {
         SavedLogin that = (SavedLogin)other;
         if (this.id != that.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.origin, that.origin)) {
            return false;
         } else if (!Intrinsics.areEqual(this.username, that.username)) {
            return false;
         } else if (!Intrinsics.areEqual(this.secret, that.secret)) {
            return false;
         } else {
            return this.updatedAt == that.updatedAt;
         }
      }
   }

   /**
    * Multiply-by-31 hash over all five fields, consistent with equals.
    */
   public int hashCode() {
      return (
            ((Long.hashCode(this.id) * 31 + this.origin.hashCode()) * 31 + this.username.hashCode()) * 31
               + this.secret.hashCode()
         )
         * 31
         + Long.hashCode(this.updatedAt);
   }

   public String toString() {
      // The secret is printed as asterisks, so logging or debugging output built from toString
      // does not show it.
      return "SavedLogin(id="
         + this.id
         + ", origin="
         + this.origin
         + ", username="
         + this.username
         + ", secret=****"
         + ", updatedAt="
         + this.updatedAt
         + ")";
   }
}
