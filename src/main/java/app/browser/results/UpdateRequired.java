/*
 * Being a subclass, it passes every instanceof UpdateAvailable check, so code that tells the two
 * apart must test for UpdateRequired first.
 */
package app.browser.results;

/**
 * The update check's answer when this version is older than the oldest one the server still
 * supports: the update is required. It is the only answer the quiet check on resume shows.
 */
public final class UpdateRequired extends UpdateAvailable {
    public UpdateRequired(String version, String url, String notes) {
        super(version, url, notes);
    }
}
