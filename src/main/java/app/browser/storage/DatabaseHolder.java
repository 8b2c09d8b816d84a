/*
 * Holds one BrowserDatabase reference in a final field.
 */
package app.browser.storage;

public final class DatabaseHolder {
   public final BrowserDatabase database;

   public DatabaseHolder(BrowserDatabase db) {
      this.database = db;
   }
}
