/*
 * Pairs a host and label with a public mutable count that starts at zero.
 */
package app.browser.storage;

public final class HostCounter {
   public final String host;
   public final String label;
   public int count;

   public HostCounter(String host, String label) {
      this.host = host;
      this.label = label;
      this.count = 0;
   }
}
