package app.browser.results;

/**
 * An answer of the update check (diagnostics.Diagnostics): Success, FailedResult or a LoadStatus.
 */
public interface LoadResult {
}
