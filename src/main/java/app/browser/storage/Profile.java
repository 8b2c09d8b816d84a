/*
 * Immutable local profile: a required id, name and color hex string, plus an optional email,
 * display name and photo file name that are null when unset. Changes go through copy, which builds
 * a new Profile from an existing one and a bit mask choosing which fields come from the arguments;
 * ProfileStore, LegacyColorMigrator and ProfileFieldsUpdater update profiles this way.
 */
package app.browser.storage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Profile {
   public final String id;
   public final String name;
   public final String colorHex;
   public final String email;
   public final String displayName;
   public final String photoFile;

   public Profile(
      String id, String name, String colorHex, String email, String displayName, String photoFile
   ) {
      this.id = id;
      this.name = name;
      this.colorHex = colorHex;
      this.email = email;
      this.displayName = displayName;
      this.photoFile = photoFile;
   }

   /**
    * Copies {@code profile}. Each set bit of {@code mask} keeps the profile's own value instead of the
    * argument: 2 = name, 4 = colorHex, 8 = email, 16 = displayName, 32 = photoFile.
    */
   public static Profile copy(
      Profile profile, String name, String colorHex, String email, String displayName, String photoFile, int mask
   ) {
      String newName = name;
      // The id is always copied unchanged; no mask bit replaces it, and bit 1 has no effect.
      String id = profile.id;
      // Example: mask 61 (32+16+8+4+1) keeps every field except the name, which is how rename
      // swaps only the name.
      if ((mask & 2) != 0) {
         newName = profile.name;
      }
      if ((mask & 4) != 0) {
         colorHex = profile.colorHex;
      }
      // Mask 7 leaves bits 8, 16 and 32 clear, so these three come from the arguments; passing
      // nulls clears them.
      String newEmail = (mask & 8) != 0 ? profile.email : email;
      String newDisplayName = (mask & 0x10) != 0 ? profile.displayName : displayName;
      String newPhotoFile = (mask & 0x20) != 0 ? profile.photoFile : photoFile;
      return new Profile(id, newName, colorHex, newEmail, newDisplayName, newPhotoFile);
   }

   /**
    * True only for a non-null email with at least one non-whitespace character.
    */
   public final boolean hasEmail() {
      return !(this.email == null || StringsKt.isBlank(this.email));
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Profile)) {
         return false;
      } else {
         Profile that = (Profile)other;
         if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.colorHex, that.colorHex)) {
            return false;
         } else if (!Intrinsics.areEqual(this.email, that.email)) {
            return false;
         } else if (!Intrinsics.areEqual(this.displayName, that.displayName)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.photoFile, that.photoFile);
         }
      }
   }

   /**
    * Optional fields contribute 0 when null, matching the null-tolerant comparisons in equals.
    */
   public int hashCode() {
      int result = ((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.colorHex.hashCode()) * 31;
      result = (result + (this.email == null ? 0 : this.email.hashCode())) * 31;
      result = (result + (this.displayName == null ? 0 : this.displayName.hashCode())) * 31;
      return result + (this.photoFile == null ? 0 : this.photoFile.hashCode());
   }

   public String toString() {
      return "Profile(id="
         + this.id
         + ", name="
         + this.name
         + ", colorHex="
         + this.colorHex
         + ", email="
         + this.email
         + ", displayName="
         + this.displayName
         + ", photoFile="
         + this.photoFile
         + ")";
   }
}
