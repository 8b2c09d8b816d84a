/*
 * The data-free answers are enum constants, each a single instance that callers can compare with
 * ==.
 */
package app.browser.results;

/**
 * The answers of the update check that carry no data: SHORT_MESSAGE when this version is the latest,
 * LONG_MESSAGE when the check could not be made.
 */
public enum UpdateCheckStatus implements UpdateCheckResult {
    SHORT_MESSAGE,
    LONG_MESSAGE;
}
