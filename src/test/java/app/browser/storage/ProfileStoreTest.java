/*
 * Checks ProfileStore through the SharedPreferences file rapid_profiles, whose profiles_json key
 * holds a JSON array of profile objects. stored reads that array directly, so the tests assert
 * what was written rather than only what load returns.
 */
package app.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileStoreTest {
    private Context ctx;
    private SharedPreferences store;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. This is the same file and key that ProfileStore writes, as the
        // assertions on stored show.
        store = ctx.getSharedPreferences("rapid_profiles", 0);
    }

    private JSONObject stored(int i) throws Exception {
        // An absent key reads as an empty array, so getJSONObject throws and the test fails
        // instead of passing on a missing write.
        return new JSONArray(store.getString("profiles_json", "[]")).getJSONObject(i);
    }

    @Test
    public void emptyStoreCreatesDefaultProfileAndAddedOneIsKept() throws Exception {
        // load on an empty store writes a default profile back, which is why stored(0) finds it in
        // the preferences.
        ArrayList<Profile> list = ProfileStore.load(ctx);
        assertEquals(1, list.size());
        assertEquals("default", stored(0).getString("id"));
        assertEquals("Person 1", stored(0).getString("name"));

        list.add(new Profile("p2", "Work", "#1E88E5", null, null, null));
        ProfileStore.save(ctx, list);
        assertEquals("Work", ProfileStore.findProfile(ctx, "p2").name);
        // Null account fields are left out of the JSON rather than written as null.
        assertFalse(stored(1).has("email"));
    }

    @Test
    public void renameChangesOnlyTheName() throws Exception {
        ProfileStore.load(ctx);
        ProfileStore.rename(ctx, "default", "Home");
        assertEquals("Home", stored(0).getString("name"));
        // #FF6B00 is the default colour, the same one a profile with no colorHex gets below.
        assertEquals("#FF6B00", stored(0).getString("colorHex"));
    }

    @Test
    public void deleteClearsAccountAndPhotoButKeepsProfile() throws Exception {
        File photo = new File(ctx.getFilesDir(), "avatar_default.png");
        assertTrue(photo.createNewFile());
        ArrayList<Profile> list = new ArrayList<>();
        list.add(new Profile("default", "Me", "#E91E63", "me@example.com", "Me Myself", "avatar_default.png"));
        ProfileStore.save(ctx, list);

        // clearAccount also deletes the photo file from filesDir, while the name and colour stay.
        ProfileStore.clearAccount(ctx, "default");

        Profile p = ProfileStore.findProfile(ctx, "default");
        assertEquals("Me", p.name);
        assertEquals("#E91E63", p.colorHex);
        assertNull(p.email);
        assertNull(p.displayName);
        assertNull(p.photoFile);
        assertFalse(p.hasEmail());
        assertFalse(photo.exists());
    }

    @Test
    public void legacyColourIsMigratedAndStoreRewritten() throws Exception {
        // #7c4dff is a value load replaces with #8E24AA and then saves back. #43A047 passes
        // through unchanged.
        store.edit().putString("profiles_json",
            "[{\"id\":\"a\",\"name\":\"A\",\"colorHex\":\"#7c4dff\"},{\"id\":\"b\",\"name\":\"B\",\"colorHex\":\"#43A047\"}]").commit();

        ArrayList<Profile> list = ProfileStore.load(ctx);

        assertEquals("#8E24AA", list.get(0).colorHex);
        assertEquals("#43A047", list.get(1).colorHex);
        assertEquals("#8E24AA", stored(0).getString("colorHex"));
    }

    @Test
    public void blankRenameAndUnknownIdsChangeNothing() throws Exception {
        ProfileStore.load(ctx);
        // This compares the stored string itself, so each of the no-op calls below must leave the
        // store as it was.
        String before = store.getString("profiles_json", null);
        // A name made only of spaces is ignored rather than saved as blank.
        ProfileStore.rename(ctx, "default", "   ");
        ProfileStore.rename(ctx, "nobody", "X");
        ProfileStore.clearAccount(ctx, "nobody");
        assertEquals(before, store.getString("profiles_json", null));
    }

    @Test
    public void activeProfileFallsBackToLastWhenSavedIdIsUnknown() {
        ArrayList<Profile> list = new ArrayList<>();
        list.add(new Profile("a", "A", "#FF6B00", null, null, null));
        list.add(new Profile("b", "B", "#8E24AA", null, null, null));
        ProfileStore.save(ctx, list);

        ProfileStore.setActiveProfileId(ctx, "a");
        assertEquals("a", ProfileStore.getActive(ctx).id);
        ProfileStore.setActiveProfileId(ctx, "gone");
        // An unknown saved id falls back to the last profile in the list, b here, not the first.
        assertEquals("b", ProfileStore.getActiveProfileId(ctx));
    }

    @Test
    public void missingColourAndBlankAccountFieldsReadAsDefaults() {
        store.edit().putString("profiles_json",
            "[{\"id\":\"a\",\"name\":\"A\",\"email\":\"  \",\"displayName\":\"\"}]").commit();
        Profile p = ProfileStore.load(ctx).get(0);
        assertEquals("#FF6B00", p.colorHex);
        assertNull(p.email);
        assertNull(p.displayName);
        assertFalse(p.hasEmail());
    }
}
