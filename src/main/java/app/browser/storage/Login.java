/*
 * Immutable value naming a saved account by id, origin and username, without any secret.
 */
package app.browser.storage;

import kotlin.jvm.internal.Intrinsics;

public final class Login {
   public final long id;
   public final String origin;
   public final String username;

   public Login(long id, String origin, String username) {
      this.id = id;
      this.origin = origin;
      this.username = username;
   }

   /**
    * Equal only when id, origin and username all match.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Login)) {
         return false;
      } else {
         Login that = (Login)other;
         if (this.id != that.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.origin, that.origin)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.username, that.username);
         }
      }
   }

   public int hashCode() {
      // Multiply-by-31 hash over id, origin and username, consistent with equals.
      return (Long.hashCode(this.id) * 31 + this.origin.hashCode()) * 31 + this.username.hashCode();
   }

   public String toString() {
      // Prints all three fields; this type has no secret field to hide.
      return "Login(id=" + this.id + ", origin=" + this.origin + ", username=" + this.username + ")";
   }
}
