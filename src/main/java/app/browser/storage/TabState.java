/*
 * Snapshots one tab's id, title, URL and desktop flag as final values, unlike TabInfo's mutable
 * fields; the Bundle is held by reference, so changes to it show here.
 */
package app.browser.storage;

import android.os.Bundle;

/**
 * A tab as SessionSaveTask writes it: its index.json entry and the WebView state bundle, or null
 * when the tab has no state to save.
 */
public final class TabState {
   public final long id;
   public final String title;
   public final String url;
   public final boolean desktop;
   public final Bundle state;

   public TabState(long id, String title, String url, boolean desktop, Bundle state) {
      this.id = id;
      this.title = title;
      this.url = url;
      this.desktop = desktop;
      this.state = state;
   }
}
