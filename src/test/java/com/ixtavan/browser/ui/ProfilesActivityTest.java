/*
 * Robolectric tests for ProfilesActivity. Each test seeds ProfileStore with profiles and an active
 * id, opens the screen, and checks its rows, the add, rename and delete dialogs, the avatars and
 * the result intent it returns. Rows are read as children of the binding's RecyclerView, and
 * dialogs are fetched with ShadowAlertDialog.getLatestAlertDialog. Dialog confirmation goes
 * through confirm, which idles the main looper because the positive click is delivered there.
 * Assertions read ProfileStore back, so they check what was persisted and not only what the screen
 * shows.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import com.ixtavan.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {
    /**
     * A single application context both seeds the store and reads it back, so the activity and the
     * assertions share the same files.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stores the profiles, makes activeId the active one and opens the profiles screen. */
    private ProfilesActivity open(String activeId, Profile... profiles) {
        store(activeId, profiles);
        return Robolectric.buildActivity(ProfilesActivity.class).setup().get();
    }

    private void store(String activeId, Profile... profiles) {
        // Saves a mutable ArrayList copy of the varargs before marking the active id.
        ProfileStore.save(app, new ArrayList<>(Arrays.asList(profiles)));
        ProfileStore.setActiveProfileId(app, activeId);
    }

    private static RecyclerView list(ProfilesActivity activity) {
        // Cast from the binding field; the row helpers depend on it.
        return (RecyclerView) activity.binding.recyclerView;
    }

    private static View row(ProfilesActivity activity, int i) {
        // Index i is the i-th laid-out child, which matches the i-th profile only while the short
        // lists fit on screen.
        return list(activity).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the latest dialog's positive button; the dialog hands the click over through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheProfilesWithTheActiveOneMarked() {
        // The active profile is work, so its row's subtitle reads "Active · " plus its email. The
        // default profile has no email and shows the not-signed-in text.
        ProfilesActivity activity = open("work",
                new Profile("default", "Person 1", "#FF6B00", null, null, null),
                new Profile("work", "Work", "#43A047", "me@work.example", "Me", null));

        assertEquals(2, list(activity).getChildCount());
        assertEquals("Person 1", text(row(activity, 0), R.id.profile_name));
        assertEquals(app.getString(R.string.text_not_signed_in), text(row(activity, 0), R.id.profile_subtitle));
        assertEquals("Work", text(row(activity, 1), R.id.profile_name));
        assertEquals("Active · me@work.example", text(row(activity, 1), R.id.profile_subtitle));
    }

    @Test
    public void addsAProfileWithANameAndAColour() {
        ProfilesActivity activity = open("default", new Profile("default", "Person 1", "#FF6B00", null, null, null));

        ((View) activity.binding.addButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("  Travel ");
        LinearLayout swatches = dialog.findViewById(R.id.color_swatches);
        // The dialog builds one swatch per ProfileStore.DEFAULT_COLORS entry, so picking child 2
        // stores the third colour, "#00ACC1".
        assertEquals(ProfileStore.DEFAULT_COLORS.size(), swatches.getChildCount());
        swatches.getChildAt(2).performClick();
        confirm(dialog);

        ArrayList<Profile> profiles = ProfileStore.load(app);
        assertEquals(2, profiles.size());
        // The new profile is appended after the existing one, at index 1, and shows as the second
        // row.
        assertEquals("Travel", profiles.get(1).name);
        assertEquals("#00ACC1", profiles.get(1).colorHex);
        assertEquals("Travel", text(row(activity, 1), R.id.profile_name));
    }

    @Test
    public void renamesAProfileByALongPress() {
        ProfilesActivity activity = open("default", new Profile("default", "Person 1", "#FF6B00", null, null, null));

        row(activity, 0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is the EditText itself, prefilled with the current name.
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals("Person 1", field.getText().toString());
        field.setText("Home");
        confirm(dialog);

        assertEquals("Home", ProfileStore.findProfile(app, "default").name);
        assertEquals("Home", text(row(activity, 0), R.id.profile_name));
    }

    @Test
    public void deletesAProfileWithItsDataButNotTheLastOne() throws Exception {
        // Only work has an avatar path, so deleting it must also remove that file.
        Profile[] profiles = {new Profile("default", "Person 1", "#FF6B00", null, null, null),
                new Profile("work", "Work", "#43A047", null, null, "avatars/work.png")};
        // Saving with each id active and opening BrowserDatabase creates one database file per
        // profile, rapid_browser_default.db and rapid_browser_work.db.
        store("default", profiles);
        new BrowserDatabase(app).getWritableDatabase().close();
        store("work", profiles);
        new BrowserDatabase(app).getWritableDatabase().close();
        // commit writes synchronously, so the rapid_prefs_work file exists on disk before the
        // delete runs.
        app.getSharedPreferences("rapid_prefs_work", 0).edit().putString("search_engine", "x").commit();
        File tabs = new File(app.getFilesDir(), "sessions/work/index.json");
        tabs.getParentFile().mkdirs();
        tabs.createNewFile();
        File photo = new File(app.getFilesDir(), "avatars/work.png");
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        ProfilesActivity activity = open("default", profiles);

        // The delete button of row 1 removes work while default stays active.
        row(activity, 1).findViewById(R.id.btn_delete_profile).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(1, ProfileStore.load(app).size());
        // Every per-profile store of work is gone: database, preferences file, session folder and
        // avatar, while the default database remains.
        assertFalse(app.getDatabasePath("rapid_browser_work.db").exists());
        assertTrue(app.getDatabasePath("rapid_browser_default.db").exists());
        assertFalse(new File(app.getDataDir(), "shared_prefs/rapid_prefs_work.xml").exists());
        assertFalse(tabs.getParentFile().exists());
        assertFalse(photo.exists());

        // The last profile can't go: a toast, no dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Only one profile is left, so delete is refused with a toast and the latest dialog stays
        // the same object.
        row(activity, 0).findViewById(R.id.btn_delete_profile).performClick();
        assertEquals(app.getString(R.string.delete_profile_last), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ProfileStore.load(app).size());

        // Finishing sets the result: the deleted ids as an array and no switch_to, because the
        // active profile never changed.
        activity.finish();
        assertArrayEquals(new String[]{"work"}, shadowOf(activity).getResultIntent().getStringArrayExtra("deleted"));
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("switch_to"));
    }

    @Test
    public void theAvatarShowsThePhotoOrTheInitialOnTheColour() throws Exception {
        File photo = new File(app.getFilesDir(), "avatars/default.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 16×16 PNG is written so the avatar view can decode a bitmap from the stored
            // path.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProfilesActivity activity = open("default",
                new Profile("default", "Jane", "#FF6B00", "jane@example.com", "Jane Doe", "avatars/default.png"),
                new Profile("work", " work", "#43A047", null, null, null));

        AvatarView withPhoto = row(activity, 0).findViewById(R.id.avatar);
        assertNotNull(withPhoto.avatarBitmap);
        AvatarView withoutPhoto = row(activity, 1).findViewById(R.id.avatar);
        assertNull(withoutPhoto.avatarBitmap);
        assertEquals("W", withoutPhoto.initial);
        assertEquals(Color.parseColor("#43A047"), withoutPhoto.color);
    }

    @Test
    public void blankNamesFallBackAndTheActiveRowIgnoresTaps() {
        ProfilesActivity activity = open("default", new Profile("default", "Person 1", "#FF6B00", null, null, null));

        // Tapping the row of the profile that is already active does nothing, so the screen stays
        // open.
        row(activity, 0).performClick();
        assertFalse(activity.isFinishing());

        row(activity, 0).performLongClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("   ");
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Person 1", ProfileStore.findProfile(app, "default").name);

        ((View) activity.binding.addButton).performClick();
        // Confirming the add dialog untouched gives the fallback name "New profile" and the first
        // default colour.
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        Profile added = ProfileStore.load(app).get(1);
        assertEquals("New profile", added.name);
        assertEquals(ProfileStore.DEFAULT_COLORS.get(0), added.colorHex);
    }
}
