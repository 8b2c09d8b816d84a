/*
 * Runs each version check on one background thread. run queues check, which fetches baseUrl +
 * "/version.json", reads the fields and ranks them with compareVersions; run then decides whether
 * the result reaches the callback, always on the UI thread. baseUrl is a mutable static that check
 * reads on every call, so changing it affects the next check.
 */
package diagnostics;

import android.app.Activity;

import app.browser.results.UpdateRequired;
import app.browser.results.UpdateCheckResult;
import app.browser.results.UpdateCheckStatus;
import app.browser.results.UpdateAvailable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * The update check of this app. It asks the update server for the version information, a JSON
 * object {"version", "minVersion", "url", "notes"}, and answers on the main thread with UpdateAvailable when
 * a newer version is out, UpdateRequired when this version is older than minVersion, SHORT_MESSAGE when
 * it is the latest and LONG_MESSAGE when the check fails. Settings runs it by hand (userAsked true,
 * every answer); MainActivity runs it quietly on resume, and then only UpdateRequired is answered.
 */
public final class UpdateCheck {
    /** The update server. A run or test may point baseUrl (or -Dupdate.base) elsewhere. */
    public static final String DEFAULT_BASE_URL = "https://update.browser.example";
    /**
     * Set once when the class loads, with the system property taking priority over the default;
     * later assignments still apply, because check reads the field each time.
     */
    public static String baseUrl = System.getProperty("update.base", DEFAULT_BASE_URL);
    /** The version of this build, as the settings screen shows it. */
    public static final String VERSION = "1.0";
    /** One check at a time, off the main thread, on a daemon thread that never holds the process open. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "update-check");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The callback gets an UpdateCheckResult through a raw Function1, so the caller must cast it.
     * Because the executor is single-threaded, a check queued during another one waits for it to
     * finish.
     */
    public static void run(Activity activity, boolean userAsked, Function1 callback) {
        executor.execute(() -> {
            UpdateCheckResult result = check();
            // Quiet runs drop SHORT_MESSAGE, LONG_MESSAGE and UpdateAvailable, so a failed
            // background check shows nothing at all.
            if (userAsked || result instanceof UpdateRequired) {
                activity.runOnUiThread(() -> callback.invoke(result));
            }
        });
    }

    private static UpdateCheckResult check() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + "/version.json").openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // Any status other than 200 counts as a failed check, including other 2xx codes.
            if (connection.getResponseCode() != 200) {
                return UpdateCheckStatus.LONG_MESSAGE;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject info = new JSONObject(body);
            // version is required: if it is missing, getString throws and the check ends as
            // LONG_MESSAGE. url, notes and minVersion fall back to defaults.
            String version = info.getString("version");
            String url = info.optString("url", "");
            String notes = info.optString("notes", "");
            // The minVersion test comes first, so it wins when both apply. For example, VERSION
            // 1.0 with version 2.0 and minVersion 1.5 gives UpdateRequired, not UpdateAvailable.
            // The default "0" never triggers it.
            if (compareVersions(VERSION, info.optString("minVersion", "0")) < 0) {
                return new UpdateRequired(version, url, notes);
            }
            if (compareVersions(VERSION, version) < 0) {
                return new UpdateAvailable(version, url, notes);
            }
            return UpdateCheckStatus.SHORT_MESSAGE;
        } catch (Exception e) {
            return UpdateCheckStatus.LONG_MESSAGE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9", "1.0" equals "1". */
    private static int compareVersions(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        // Missing parts count as 0. For example, "1" against "1.0.1" compares 1=1, then 0=0, then
        // 0<1, and returns -1.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                // A sign, not a distance: "1.10" against "1.9" stops at 10 against 9 and returns
                // 1.
                return Integer.compare(l, r);
            }
        }
        return 0;
    }
}
