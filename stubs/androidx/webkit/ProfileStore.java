// Stand-in for androidx.webkit.ProfileStore (AndroidX WebKit): MULTI_PROFILE is not supported here,
// so getInstance throws as the library does on such a WebView.
package androidx.webkit;

import androidx.webkit.internal.WebViewFeatureInternal;

public interface ProfileStore {
    static ProfileStore getInstance() {
        // MULTI_PROFILE is not supported here.
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

    Profile getOrCreateProfile(String name);

    boolean deleteProfile(String name);
}
