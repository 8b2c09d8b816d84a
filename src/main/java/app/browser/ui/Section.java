/*
 * Holds a titled group of tiles that HtmlRenderer kind 0 renders as one section element. Equality
 * and hashing use both the title and the element-wise tile list.
 */
package app.browser.ui;

import java.util.ArrayList;

public final class Section {
    public final String title;
    /**
     * Stored by reference, so later changes to the list also change this section's rendering,
     * equality and hash.
     */
    public final ArrayList tiles;

    public Section(String title, ArrayList tiles) {
        this.title = title;
        this.tiles = tiles;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Section)) {
            return false;
        }
        Section section = (Section) obj;
        return this.title.equals(section.title) && this.tiles.equals(section.tiles);
    }

    public final int hashCode() {
        return this.tiles.hashCode() + (this.title.hashCode() * 31);
    }

    public final String toString() {
        return "Section(title=" + this.title + ", tiles=" + this.tiles + ")";
    }
}
