/*
 * Describes one home-page link with a label, a target URL and an optional icon source.
 * HtmlRenderer kind 1 renders it as an anchor whose icon falls back to the label's first letter or
 * digit.
 */
package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Tile {
    public final String iconSrc;
    public final String label;
    public final String url;

    public Tile(String label, String url, String iconSrc) {
        // The label and URL are required: a null for either makes the constructor throw before any
        // field is set. A null iconSrc is allowed.
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(url, "url");
        this.label = label;
        this.url = url;
        this.iconSrc = iconSrc;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Tile)) {
            return false;
        }
        Tile tile = (Tile) obj;
        return Intrinsics.areEqual(this.label, tile.label) && Intrinsics.areEqual(this.url, tile.url) && Intrinsics.areEqual(this.iconSrc, tile.iconSrc);
    }

    public final int hashCode() {
        // The hash is built as ((label * 31) + url) * 31 plus the icon's hash. A missing icon adds
        // 0, matching equals, which treats two null icons as equal.
        int hash = ((this.label.hashCode() * 31) + this.url.hashCode()) * 31;
        String icon = this.iconSrc;
        return hash + (icon == null ? 0 : icon.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Tile(label=");
        sb.append(this.label);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", iconSrc=");
        sb.append(this.iconSrc);
        sb.append(")");
        return sb.toString();
    }
}
