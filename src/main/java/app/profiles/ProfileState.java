package app.profiles;

import android.webkit.WebView;

import app.browser.storage.TabInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * tabOrder keeps order in a list, while webViews keeps insertion order in a map. profileId must be
 * non-null or the constructor throws.
 */
public final class ProfileState {

    public final String profileId;
    public final ArrayList<TabInfo> tabOrder = new ArrayList<>();
    public final LinkedHashMap<Long, WebView> webViews = new LinkedHashMap<>();
    public int currentIndex;
    public long nextTabId = 1;

    public ProfileState(String profileId) {
        Intrinsics.checkNotNullParameter(profileId, "profileId");
        this.profileId = profileId;
    }
}
