/*
 * Holds one suggestion: a required title, an optional URL and a bookmark flag. Two suggestions are
 * equal only when all three match, and two null URLs count as equal.
 */
package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Suggestion {
    public final boolean bookmarked;
    public final String title;
    public final String url;

    public Suggestion(String title, String url, boolean bookmarked) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.url = url;
        this.bookmarked = bookmarked;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Suggestion)) {
            return false;
        }
        Suggestion suggestion = (Suggestion) obj;
        return Intrinsics.areEqual(this.title, suggestion.title) && Intrinsics.areEqual(this.url, suggestion.url) && this.bookmarked == suggestion.bookmarked;
    }

    public final int hashCode() {
        // Computed as ((title * 31) + url) * 31 + flag, with a null URL counted as 0. This keeps
        // hashing consistent with equals when the URL is absent.
        return Boolean.hashCode(this.bookmarked) + ((this.title.hashCode() * 31) + (this.url == null ? 0 : this.url.hashCode())) * 31;
    }

    public final String toString() {
        return "Suggestion(title=" + this.title + ", url=" + this.url + ", bookmarked=" + this.bookmarked + ")";
    }
}
