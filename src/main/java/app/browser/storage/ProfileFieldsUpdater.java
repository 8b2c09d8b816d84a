package app.browser.storage;

import kotlin.jvm.functions.Function1;

/** Replaces a profile's email, display name and photo file with the given values. */
public final class ProfileFieldsUpdater implements Function1 {
   public final String email;
   public final String displayName;
   public final String photoFile;

   public ProfileFieldsUpdater(String email, String displayName, String photoFile) {
      this.email = email;
      this.displayName = displayName;
      this.photoFile = photoFile;
   }

   public Object invoke(Object what) {
      // Mask 7 sets bits 2 and 4, so the name and colorHex are kept while the three fields take
      // this updater's values, nulls included.
      return Profile.copy(
         (Profile) what, null, null, this.email, this.displayName, this.photoFile, 7
      );
   }
}
