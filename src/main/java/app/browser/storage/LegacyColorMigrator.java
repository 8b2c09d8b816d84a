/*
 * List operator used by ProfileStore.load to swap legacy profile colors for their COLOR_PAIRS
 * replacements.
 */
package app.browser.storage;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.function.UnaryOperator;

import kotlin.jvm.internal.Ref;

/** Maps a profile's old color to its replacement and notes in the ref whether anything changed. */
public final class LegacyColorMigrator implements UnaryOperator {
   public final Ref.BooleanRef changeTracker;

   public LegacyColorMigrator(Ref.BooleanRef changeTracker) {
      this.changeTracker = changeTracker;
   }

   public Object apply(Object value) {
      Profile p = (Profile) value;
      LinkedHashMap<String, String> colorPairs = ProfileStore.COLOR_PAIRS;
      Locale locale = Locale.ROOT;
      // COLOR_PAIRS keys are upper case, so a stored #7c4dff is looked up as #7C4DFF and becomes
      // #8E24AA.
      String upperColor = p.colorHex.toUpperCase(locale);
      String gradient = colorPairs.get(upperColor);
      if (gradient != null) {
         changeTracker.element = true;
         // Mask 59 sets bits 2, 8, 16 and 32, keeping name, email, display name and photo file
         // while colorHex takes the replacement.
         return Profile.copy(
            p, null, gradient, null, null, null, 59
         );
      } else {
         return p;
      }
   }
}
