/*
 * Runs SessionSaveTask synchronously for profile p1 and reads its output from sessions/p1 under
 * the app's files directory. The task writes index.json with the current index and one entry per
 * tab (id, title, url, desktop and a state flag). It also writes an id.state file for each tab
 * whose bundle is saved, which StorageUtils.readBundle reads back. A later save deletes every file
 * the new index does not list, and a bundle too large to save is listed with state false and no
 * file.
 */
package app.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import app.browser.storage.TabState;
import app.browser.storage.StorageUtils;
import app.profiles.ProfileState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the saved files back with the keys MainActivity.readSavedSession reads. */
@RunWith(RobolectricTestRunner.class)
public class SessionSaveTaskTest {
    private Context ctx;
    private File dir;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        dir = new File(ctx.getFilesDir(), "sessions/p1");
    }

    private void save(int current, TabState... tabs) {
        // run() is called on the test thread, so the files are complete when it returns; the tabs
        // are passed in a new ArrayList.
        new SessionSaveTask(ctx, new ProfileState("p1"), new ArrayList<>(Arrays.asList(tabs)), current).run();
    }

    private JSONObject index() throws Exception {
        // index.json is read whole as UTF-8 text and parsed.
        return new JSONObject(new String(Files.readAllBytes(new File(dir, "index.json").toPath()), StandardCharsets.UTF_8));
    }

    private static Bundle state(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    @Test
    public void savedSessionReadsBackWithItsTabsAndState() throws Exception {
        // Arguments are id, title, url, desktop flag and saved bundle; the null bundle gives the
        // first tab state false.
        save(1, new TabState(3, "A", "https://a.example/", false, null),
            new TabState(9, "B", "https://b.example/", true, state("scroll", "120")));

        JSONObject json = index();
        assertEquals(1, json.optInt("current"));
        JSONArray tabs = json.getJSONArray("tabs");
        assertEquals(2, tabs.length());
        JSONObject first = tabs.getJSONObject(0);
        assertEquals(3, first.getLong("id"));
        assertEquals("A", first.optString("title"));
        assertFalse(first.optBoolean("state"));
        JSONObject second = tabs.getJSONObject(1);
        assertEquals("https://b.example/", second.optString("url"));
        assertTrue(second.optBoolean("desktop"));
        assertTrue(second.optBoolean("state"));
        // The state file is named by tab id, so this reads 9.state.
        Bundle restored = StorageUtils.readBundle(new File(dir, second.getLong("id") + ".state").getPath());
        assertEquals("120", restored.getString("scroll"));
    }

    @Test
    public void laterSaveRemovesStateFilesNoLongerListed() throws Exception {
        save(0, new TabState(1, "A", "https://a.example/", false, state("k", "a")),
            new TabState(2, "B", "https://b.example/", false, state("k", "b")));
        // A file the task never wrote, to show that pruning removes any unlisted file, not only
        // old state files.
        new File(dir, "stray.tmp").createNewFile();

        save(0, new TabState(2, "B", "https://b.example/", false, state("k", "b2")));

        String[] left = dir.list();
        Arrays.sort(left);
        // Tab 1's file and the stray file are gone, and 2.state now holds the newer bundle.
        assertArrayEquals(new String[]{"2.state", "index.json"}, left);
        assertEquals("b2", StorageUtils.readBundle(new File(dir, "2.state").getPath()).getString("k"));
    }

    @Test
    public void oversizedStateIsListedWithoutAFile() throws Exception {
        Bundle big = new Bundle();
        // A 700000-byte array makes the bundle too large to save, yet the tab itself stays in the
        // index.
        big.putByteArray("blob", new byte[700000]);

        save(0, new TabState(5, "Big", "https://big.example/", false, big));

        assertFalse(index().getJSONArray("tabs").getJSONObject(0).optBoolean("state"));
        assertFalse(new File(dir, "5.state").exists());
    }
}
