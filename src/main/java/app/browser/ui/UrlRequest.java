/*
 * Wraps one address string, fixed at construction and not checked.
 */
package app.browser.ui;

/**
 * The address a tapped address-bar suggestion loads (see LoadUrlAction).
 */
public final class UrlRequest {
    public final String url;

    public UrlRequest(String url) {
        this.url = url;
    }
}
