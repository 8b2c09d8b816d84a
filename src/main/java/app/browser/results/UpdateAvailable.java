/*
 * Carries a newer version's number, download page and notes, all fixed at construction;
 * StorageUtils.updateDialog calls isEmpty on notes and parses url, so neither may be null.
 */
package app.browser.results;

/**
 * The update check's answer when a newer version is out: its version, the page to get it from and
 * its release notes (empty when the server gives none).
 */
public class UpdateAvailable implements UpdateCheckResult {
    public final String version;
    public final String url;
    public final String notes;

    public UpdateAvailable(String version, String url, String notes) {
        this.version = version;
        this.url = url;
        this.notes = notes;
    }
}
