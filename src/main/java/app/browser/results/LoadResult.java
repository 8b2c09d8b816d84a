package app.browser.results;

/**
 * An answer of the update check (diagnostics.UpdateCheck): Success, FailedResult or a LoadStatus.
 */
public interface LoadResult {
}
