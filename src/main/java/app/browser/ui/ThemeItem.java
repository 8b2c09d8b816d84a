/*
 * Pairs a theme's stored id with its display label. ThemeCatalog.hasTheme matches on the id alone,
 * while equality here requires both fields to match.
 */
package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeItem {
    public final String id;
    public final String label;

    public ThemeItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThemeItem)) {
            return false;
        }
        ThemeItem themeItem = (ThemeItem) obj;
        return Intrinsics.areEqual(this.id, themeItem.id) && Intrinsics.areEqual(this.label, themeItem.label);
    }

    public final int hashCode() {
        // Computed as id * 31 + label, so two items with swapped id and label values usually hash
        // differently.
        return this.label.hashCode() + (this.id.hashCode() * 31);
    }

    public final String toString() {
        return "Item(id=" + this.id + ", label=" + this.label + ")";
    }
}
