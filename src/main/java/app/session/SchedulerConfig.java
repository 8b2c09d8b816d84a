/*
 * Holds a clock and a map from job info to DelayBounds, and computes retry delays from them.
 * Equality, hash and text form are built from those two fields only.
 */
package app.session;

import app.jobs.JobInfo;
import app.time.Clock;

import java.util.HashMap;

public final class SchedulerConfig {
    public final Clock clock;
    public final HashMap values;

    public SchedulerConfig(Clock clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    // Backoff grows by powers of three, at least the time left and at most the max delay.
    public long scheduleDelay(JobInfo jobInfo, long earliestTime, int attempt) {
        long timeLeft = earliestTime - this.clock.getTime();
        // Reading fields from a missing entry throws NullPointerException, so every job passed in
        // needs bounds in the map.
        DelayBounds delayBounds = (DelayBounds) values.get(jobInfo);
        long baseDelay = delayBounds.baseDelay;
        int retries = attempt - 1;
        long logBase = baseDelay > 1 ? baseDelay : 2;
        // Example: baseDelay 30000, attempt 2 gives retries 1, factor log(10000)/log(30000) ≈
        // 0.89, clamped to 1, delay 90000. With baseDelay 10 the factor is 4, giving 120. On
        // attempt 1 the log of 0 makes the factor -0.0, so it is clamped to 1 and the delay equals
        // baseDelay.
        double factor = Math.log(10000.0d) / Math.log(logBase * retries);
        if (factor < 1.0d) {
            factor = 1.0d;
        }
        // When timeLeft exceeds maxDelay, the cap wins, so the result can be earlier than
        // earliestTime.
        return Math.min(Math.max((long) ((Math.pow(3.0d, retries) * baseDelay) * factor), timeLeft), delayBounds.maxDelay);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SchedulerConfig) {
            SchedulerConfig schedulerConfig = (SchedulerConfig) obj;
            if (this.clock.equals(schedulerConfig.clock) && this.values.equals(schedulerConfig.values)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal configs hash alike.
        return this.values.hashCode() ^ ((this.clock.hashCode() ^ 1000003) * 1000003);
    }

    @Override
    public String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
