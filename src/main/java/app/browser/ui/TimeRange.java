/*
 * ENTRIES keeps declaration order, and that order must match the spinner's, so a spinner position
 * and a constant stay paired.
 */
package app.browser.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The time ranges of the clear-data dialog, in the order of its spinner (array clear_data_ranges).
 * durationMillis is how far back the range reaches; ALL has none and reaches back to the start.
 */
public enum TimeRange {
    HOUR(3600000L),
    DAY(86400000L),
    WEEK(604800000L),
    /**
     * MONTH is 28 days, not a calendar month: 28 × 86,400,000 = 2,419,200,000 ms.
     */
    MONTH(2419200000L),
    ALL(null);

    public static final EnumEntries<TimeRange> ENTRIES = EnumEntriesKt.enumEntries(values());
    public final Long durationMillis;

    TimeRange(Long durationMillis) {
        this.durationMillis = durationMillis;
    }
}
