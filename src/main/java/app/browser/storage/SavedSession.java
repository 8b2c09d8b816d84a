/*
 * Pairs the restored tab list with the selected index; the list is kept as given, so later changes
 * to it show here.
 */
package app.browser.storage;

import java.util.ArrayList;

/** A profile's saved tabs as read back from index.json, with the index of the selected one. */
public final class SavedSession {
   public final int index;
   public final ArrayList<TabInfo> tabs;

   public SavedSession(int index, ArrayList<TabInfo> tabs) {
      this.index = index;
      this.tabs = tabs;
   }
}
