/*
 * Checks how LicenseManager turns license server answers into license states. It also checks how
 * it reads a saved answer back from the "rapid_license" preferences, taking account of how old the
 * answer is. The helper cache() stores an answer through saveResponse and then moves its stored
 * checkedAt time back, so tests can simulate an answer saved some days ago. The last test runs the
 * suspend functions checkLicense and transferLicense from Java with runBlocking, and expects them
 * to answer unconfigured without writing any cache.
 */
package license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context ctx;
    private final LicenseManager lm = LicenseManager.INSTANCE;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Saves the answer as LicenseManager does, then moves its save time back by daysAgo. */
    private void cache(String json, long daysAgo) throws Exception {
        lm.saveResponse(ctx, new JSONObject(json));
        SharedPreferences prefs = ctx.getSharedPreferences("rapid_license", 0);
        // Relies on saveResponse having just stored checkedAt. For example, daysAgo 3 moves it
        // back 259,200,000 ms.
        prefs.edit().putLong("checkedAt", prefs.getLong("checkedAt", 0) - daysAgo * DAY).commit();
    }

    @Test
    public void statesAreParsedFromServerAnswers() throws Exception {
        assertEquals(new ActiveLicense(123L), lm.parseState(new JSONObject("{\"status\":\"active\",\"expiresAt\":123}")));
        // A JSON null expiresAt parses as an ActiveLicense with no expiry.
        assertEquals(new ActiveLicense(null), lm.parseState(new JSONObject("{\"status\":\"active\",\"expiresAt\":null}")));
        assertEquals(new TrialLicense(5), lm.parseState(new JSONObject("{\"status\":\"trial\",\"trialDaysLeft\":5}")));
        assertSame(ExpiredLicense.INSTANCE, lm.parseState(new JSONObject("{\"status\":\"expired\"}")));
        assertEquals(new DeviceMismatchLicense(77L), lm.parseState(new JSONObject("{\"status\":\"device_mismatch\",\"canTransferAt\":77}")));
        // Any status the parser does not know, here "gift", reads as NoLicense.
        assertSame(NoLicense.INSTANCE, lm.parseState(new JSONObject("{\"status\":\"gift\"}")));
    }

    @Test
    public void cachedStateIsReadBack() throws Exception {
        cache("{\"status\":\"trial\",\"trialDaysLeft\":2}", 1);
        assertEquals(new TrialLicense(2), LicenseManager.readCachedState(ctx, true));
    }

    @Test
    public void trialAndSubscriptionExpireFromTheCache() throws Exception {
        // Two trial days left, saved three days ago, have run out, so the state is expired
        // whatever the second argument is.
        cache("{\"status\":\"trial\",\"trialDaysLeft\":2}", 3);
        assertSame(ExpiredLicense.INSTANCE, LicenseManager.readCachedState(ctx, false));

        // An active answer whose expiresAt is one second in the past reads as expired, even if it
        // was saved just now.
        cache("{\"status\":\"active\",\"expiresAt\":" + (System.currentTimeMillis() - 1000) + "}", 0);
        assertSame(ExpiredLicense.INSTANCE, LicenseManager.readCachedState(ctx, true));
    }

    @Test
    public void validCacheIsTrustedOfflineOnlyWithinGrace() throws Exception {
        cache("{\"status\":\"active\"}", 2);
        // With the second argument true, a valid answer two days old is still accepted, but one
        // four days old reads as null. With false, the same answer is accepted, so the grace limit
        // lies between two and four days.
        assertEquals(new ActiveLicense(null), LicenseManager.readCachedState(ctx, true));

        cache("{\"status\":\"active\"}", 4);
        assertNull(LicenseManager.readCachedState(ctx, true));
        assertEquals(new ActiveLicense(null), LicenseManager.readCachedState(ctx, false));
        // Grace covers only valid states: an old mismatch answer still reads back.
        cache("{\"status\":\"device_mismatch\",\"canTransferAt\":9}", 10);
        assertEquals(new DeviceMismatchLicense(9L), LicenseManager.readCachedState(ctx, true));
    }

    @Test
    public void missingBrokenOrNoLicenseCacheReadsAsNull() throws Exception {
        // No saved answer, a "none" status and unparseable JSON all read as null, never as an
        // error.
        assertNull(LicenseManager.readCachedState(ctx, false));
        cache("{\"status\":\"none\"}", 0);
        assertNull(LicenseManager.readCachedState(ctx, false));
        ctx.getSharedPreferences("rapid_license", 0).edit().putString("response", "{oops").commit();
        assertNull(LicenseManager.readCachedState(ctx, false));
    }

    @Test
    public void checksInThisBuildAnswerUnconfiguredWithoutTouchingTheCache() throws Exception {
        // BuildersKt.runBlocking passes the continuation that the Kotlin suspend functions need
        // when they are called from Java.
        Object checked = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> lm.checkLicense(ctx, true, cont));
        Object transferred = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> lm.transferLicense(ctx, cont));

        assertSame(UnconfiguredLicense.INSTANCE, checked);
        assertSame(UnconfiguredLicense.INSTANCE, transferred);
        // Proves that neither call saved an answer to the cache.
        assertFalse(ctx.getSharedPreferences("rapid_license", 0).contains("response"));
    }
}
