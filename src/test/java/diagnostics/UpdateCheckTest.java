/*
 * Runs the update check against a local UpdateServer that serves one version record per call and
 * records what the check reports. The helper answer() runs one check on a throwaway activity,
 * waits for its background work and the main looper, then turns the reported result into a short
 * string. The test compares the running build, 1.0, with served versions as dotted numbers. It
 * also checks that a check the user did not ask for reports only a required update.
 */
package diagnostics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.browser.results.UpdateRequired;
import app.browser.results.UpdateCheckStatus;
import app.browser.results.UpdateAvailable;
import app.stubs.UpdateServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** What the check answers to one version record, with userAsked true or false. */
    private static String answer(UpdateServer server, String json, boolean userAsked) throws Exception {
        // Sets the record the server will serve on the next check; null makes the request fail.
        server.versionJson = json;
        List<Object> answers = new ArrayList<>();
        UpdateCheck.run(Robolectric.buildActivity(Activity.class).setup().get(), userAsked, result -> {
            answers.add(result);
            return Unit.INSTANCE;
        });
        // An empty task queued on the check's own executor is awaited for at most 20 seconds as a
        // barrier. Idling the main looper afterwards runs any callback posted there.
        UpdateCheck.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Object result = answers.isEmpty() ? null : answers.get(0);
        // Status results are reported by name, such as SHORT_MESSAGE, and other results by class
        // name. "none" means the callback never ran.
        return result == null ? "none" : result instanceof UpdateCheckStatus ? result.toString() : result.getClass().getSimpleName();
    }

    private static String record(String version, String minVersion) {
        return "{\"version\":\"" + version + "\",\"minVersion\":\"" + minVersion + "\",\"url\":\"u\"}";
    }

    @Test
    public void versionsCompareAsNumbersAndFailuresAreReported() throws Exception {
        // The shared base URL is pointed at the stub server and restored in finally, so later
        // tests see the original.
        String base = UpdateCheck.baseUrl;
        try (UpdateServer server = new UpdateServer("1.0", "1.0", "u", "")) {
            UpdateCheck.baseUrl = server.baseUrl();
            // This build is 1.0.
            assertEquals(UpdateAvailable.class.getSimpleName(), answer(server, record("1.10", "1"), true));
            assertEquals(UpdateAvailable.class.getSimpleName(), answer(server, record("1.0.1", "0.9"), true));
            // 1.0.0 counts as equal to 1.0, so the user-asked check gives the short up-to-date
            // message.
            assertEquals("SHORT_MESSAGE", answer(server, record("1.0.0", "1"), true));
            assertEquals("SHORT_MESSAGE", answer(server, record("0.10", "0.9"), true));
            // A minVersion of 1.0.1 is above this build's 1.0, so the update is required, not just
            // available.
            assertEquals(UpdateRequired.class.getSimpleName(), answer(server, record("1.1", "1.0.1"), true));
            // A record without a version, or a failed request, gives the long message.
            assertEquals("LONG_MESSAGE", answer(server, "{\"notes\":\"no version\"}", true));
            assertEquals("LONG_MESSAGE", answer(server, null, true));
            // The quiet check answers a required update only.
            assertEquals("none", answer(server, record("1.1", "1.0"), false));
            assertEquals("none", answer(server, null, false));
            assertEquals(UpdateRequired.class.getSimpleName(), answer(server, record("2.0", "2.0"), false));
        } finally {
            UpdateCheck.baseUrl = base;
        }
    }
}
