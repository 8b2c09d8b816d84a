/*
 * Lists the fourteen selectable themes in display order and answers whether a given theme id
 * belongs to that list.
 */
package app.browser.ui;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ThemeCatalog {
    public static final List themes = CollectionsKt.listOf(new ThemeItem[]{new ThemeItem("ember", "Ember"), new ThemeItem("sunrise", "Sunrise"), new ThemeItem("dusk", "Dusk"), new ThemeItem("ocean", "Ocean"), new ThemeItem("forest", "Forest"), new ThemeItem("aurora", "Aurora"), new ThemeItem("rose", "Rose"), new ThemeItem("gold", "Gold"), new ThemeItem("nebula", "Nebula"), new ThemeItem("glacier", "Glacier"), new ThemeItem("lava", "Lava"), new ThemeItem("midnight", "Midnight"), new ThemeItem("lilac", "Lilac"), new ThemeItem("graphite", "Graphite")});

    /**
     * The ids are compared exactly, so "Ocean" or a null id returns false, and only lowercase ids
     * such as "ocean" match. The scan stops at the first match.
     */
    public static boolean hasTheme(String id) {
        List list = themes;
        if (list == null || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((ThemeItem) it.next()).id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
