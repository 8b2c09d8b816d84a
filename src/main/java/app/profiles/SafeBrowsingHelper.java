package app.profiles;

import android.webkit.SafeBrowsingResponse;

/**
 * Sends the user back to safety after a Safe Browsing hit.
 */
public abstract class SafeBrowsingHelper {

    /**
     * Passing true also asks for the hit to be reported.
     */
    public static void backToSafety(SafeBrowsingResponse safeBrowsingResponse) {
        safeBrowsingResponse.backToSafety(true);
    }
}
