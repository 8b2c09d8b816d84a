/*
 * Makes daemon threads named rapid-db for BrowserDatabase.dbExecutor, so they do not keep the VM
 * from exiting.
 */
package app.browser.storage;

import java.util.concurrent.ThreadFactory;

public final class DbThreadFactory implements ThreadFactory {
   public Thread newThread(Runnable r) {
      Thread t = new Thread(r, "rapid-db");
      t.setDaemon(true);
      return t;
   }
}
