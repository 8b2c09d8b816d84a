package app.browser.results;

/**
 * An answer of the update check (diagnostics.UpdateCheck): UpdateAvailable, UpdateRequired or an
 * UpdateCheckStatus.
 */
public interface UpdateCheckResult {
}
