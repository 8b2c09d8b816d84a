/*
 * Keeps the local profiles as a JSON array string under profiles_json in the rapid_profiles
 * SharedPreferences, with the active profile's id under active_profile_id in the same file. Every
 * read goes through load, which parses the array, migrates legacy colors, and creates and saves a
 * default profile when the list is empty, so a successful load always returns at least one
 * profile. Updates follow a load, modify, save sequence on a freshly loaded list, and save writes
 * synchronously with commit. Checked JSON failures are rethrown unchecked through sneakyThrow.
 */
package app.browser.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Local profiles, each with a name and a color, kept as JSON in SharedPreferences.
 */
public abstract class ProfileStore {
   /**
    * Palette of current profile colors; every COLOR_PAIRS replacement value is one of these.
    */
   public static final List<String> DEFAULT_COLORS = ArraysKt.asList(
      new String[]{"#FF6B00", "#8E24AA", "#00ACC1", "#E91E63", "#43A047", "#FFB300", "#1E88E5", "#E53935"}
   );
   /**
    * Maps each legacy color to its replacement, keyed in upper case; no key is also a value, so a
    * migrated color is never migrated again.
    */
   public static final LinkedHashMap<String, String> COLOR_PAIRS;

   static {
      Pair[] pairs = new Pair[]{
         new Pair("#7C4DFF", "#8E24AA"),
         new Pair("#00E5FF", "#00ACC1"),
         new Pair("#FF4081", "#E91E63"),
         new Pair("#00E676", "#43A047"),
         new Pair("#FF9100", "#FFB300"),
         new Pair("#2979FF", "#1E88E5"),
         new Pair("#1C1C1E", "#FF6B00"),
         new Pair("#2C2C2E", "#8E24AA"),
         new Pair("#48484A", "#00ACC1"),
         new Pair("#636366", "#E91E63"),
         new Pair("#7C7C80", "#43A047"),
         new Pair("#8E8E93", "#FFB300"),
         new Pair("#000000", "#1E88E5")
      };
      // Sized for the 13 pairs so filling it does not resize; insertion order follows the array.
      LinkedHashMap<String, String> map = new LinkedHashMap<>(MapsKt.mapCapacity(13));
      for (int i = 0; i < 13; i++) {
         Pair pair = pairs[i];
         map.put((String) pair.getFirst(), (String) pair.getSecond());
      }
      COLOR_PAIRS = map;
   }

   public static ArrayList<Profile> load(Context ctx) {
      try {
         Context applicationContext = ctx.getApplicationContext();
         int i = 0;
         String json = applicationContext.getSharedPreferences("rapid_profiles", Context.MODE_PRIVATE).getString("profiles_json", null);
         ArrayList<Profile> out = new ArrayList<>();
         if (json != null && !StringsKt.isBlank(json)) {
            JSONArray arr = new JSONArray(json);
            int length = arr.length();

            for (; i < length; i++) {
               JSONObject o = arr.getJSONObject(i);
               String id = o.getString("id");
               String name = o.getString("name");
               // A missing colorHex defaults to #FF6B00; id and name are required, and getString
               // throws when they are absent.
               String colorHex = o.optString("colorHex", "#FF6B00");
               String email = o.optString("email");
               // optString returns an empty string for a missing key, so absent or blank optional
               // fields become null, matching what save omits.
               if (StringsKt.isBlank(email)) {
                  email = null;
               }

               String displayName = o.optString("displayName");
               if (StringsKt.isBlank(displayName)) {
                  displayName = null;
               }

               String photoFile = o.optString("photoFile");
               if (StringsKt.isBlank(photoFile)) {
                  photoFile = null;
               }

               out.add(new Profile(id, name, colorHex, email, displayName, photoFile));
            }
         }

         Ref.BooleanRef changeTracker = new Ref.BooleanRef();
         // Rewrites legacy colors in place; the tracker turns true if any profile changed, so the
         // list is saved only when needed.
         out.replaceAll(new LegacyColorMigrator(changeTracker));

         if (out.isEmpty()) {
            // An empty or missing store yields one default profile, which is saved so later loads
            // read it back instead of rebuilding it.
            out.add(new Profile("default", "Person 1", "#FF6B00", null, null, null));
            save(ctx, out);
            return out;
         }
         if (changeTracker.element) {
            save(ctx, out);
         }

         return out;
      } catch (Throwable thrown) {
         // JSONException is checked; sneakyThrow lets it escape without a throws clause.
         throw sneakyThrow(thrown);
      }
   }

   public static void save(Context ctx, ArrayList<Profile> profiles) {
      try {
         SharedPreferences.Editor editor = ctx.getApplicationContext().getSharedPreferences("rapid_profiles", Context.MODE_PRIVATE).edit();
         JSONArray arr = new JSONArray();
         Iterator<Profile> iterator = profiles.iterator();

         while (iterator.hasNext()) {
            Profile p = iterator.next();
            JSONObject o = new JSONObject();
            o.put("id", p.id);
            o.put("name", p.name);
            o.put("colorHex", p.colorHex);
            String email = p.email;
            // Null optional fields are left out of the JSON, and load turns the missing keys back
            // into null.
            if (email != null) {
               o.put("email", email);
            }

            String displayName = p.displayName;
            if (displayName != null) {
               o.put("displayName", displayName);
            }

            String photoFile = p.photoFile;
            if (photoFile != null) {
               o.put("photoFile", photoFile);
            }

            arr.put(o);
         }

         // commit writes synchronously, so a load right after this sees the new list.
         editor.putString("profiles_json", arr.toString()).commit();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /** Deletes the profile's photo file and clears its email, display name and photo file. */
   public static void clearAccount(Context context, String id) {
      // The photo file is deleted from the app files directory before the profile record is
      // updated; a missing profile or photo skips this step.
      Profile profile = findProfile(context, id);
      if (profile != null) {
         String photoFile = profile.photoFile;
         if (photoFile != null) {
            new File(context.getFilesDir(), photoFile).delete();
         }
      }

      ArrayList<Profile> list = load(context);
      Iterator<Profile> iterator = list.iterator();
      int index = 0;

      // Linear search for the index of the matching id; -1 means no profile has it, and nothing is
      // saved.
      while (true) {
         if (!iterator.hasNext()) {
            index = -1;
            break;
         }
         if (Intrinsics.areEqual(iterator.next().id, id)) {
            break;
         }
         index++;
      }

      if (index >= 0) {
         // Mask 7 keeps name and color and replaces email, display name and photo file with null.
         list.set(index, Profile.copy(list.get(index), null, null, null, null, null, 7));
         save(context, list);
      }
   }

   public static String getActiveProfileId(Context ctx) {
      SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("rapid_profiles", Context.MODE_PRIVATE);
      String saved = prefs.getString("active_profile_id", null);
      ArrayList<Profile> profiles = load(ctx);
      // Returns the saved id only if a loaded profile still has it; otherwise falls back to the
      // last profile, which exists because load never returns an empty list.
      if (saved != null && !profiles.isEmpty()) {
         Iterator<Profile> iterator = profiles.iterator();

         while (iterator.hasNext()) {
            if (Intrinsics.areEqual(iterator.next().id, saved)) {
               return saved;
            }
         }
      }

      return CollectionsKt.last(profiles).id;
   }

   public static void setActiveProfileId(Context ctx, String id) {
      ctx.getApplicationContext()
         .getSharedPreferences("rapid_profiles", Context.MODE_PRIVATE)
         .edit()
         .putString("active_profile_id", id)
         .commit();
   }

   public static Profile getActive(Context ctx) {
      String activeId = getActiveProfileId(ctx);
      Iterator<Profile> iterator = load(ctx).iterator();

      while (iterator.hasNext()) {
         Profile p = iterator.next();
         if (Intrinsics.areEqual(p.id, activeId)) {
            return p;
         }
      }

      // Reached only when the second load has no profile with the id that getActiveProfileId took
      // from its own load.
      throw new NoSuchElementException("Collection contains no element matching the predicate.");
   }

   public static void rename(Context ctx, String id, String newName) {
      // Blank names are ignored without touching storage.
      if (StringsKt.isBlank(newName)) {
         return;
      }
      ArrayList<Profile> list = load(ctx);
      int index = 0;
      Iterator<Profile> iterator = list.iterator();

      while (true) {
         if (!iterator.hasNext()) {
            index = -1;
            break;
         }
         if (Intrinsics.areEqual(iterator.next().id, id)) {
            break;
         }
         index++;
      }

      if (index >= 0) {
         list.set(index, Profile.copy(list.get(index), newName, null, null, null, null, 61));
         save(ctx, list);
      }
   }

   /**
    * Returns null when no profile has the id; each call reloads the list from preferences.
    */
   public static Profile findProfile(Context ctx, String id) {
      Iterator<Profile> iterator = load(ctx).iterator();

      while (iterator.hasNext()) {
         Profile profile = iterator.next();
         if (Intrinsics.areEqual(profile.id, id)) {
            return profile;
         }
      }

      return null;
   }

   /** Rethrows a checked exception without declaring it. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
