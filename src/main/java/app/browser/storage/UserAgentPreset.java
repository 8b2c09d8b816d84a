/*
 * Pairs each preset's display label with its user-agent string. Presets are saved by constant
 * name, so renaming a constant stops a stored choice from matching it.
 */
package app.browser.storage;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * User-agent presets, stored by name under "user_agent". DEFAULT has no user agent of its own, so
 * the WebView's default one is used.
 */
public enum UserAgentPreset {
   DEFAULT("Default", null),
   CHROME("Chrome", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/128.0.0.0 Mobile Safari/537.36"),
   MOZILLA("Firefox", "Mozilla/5.0 (Android 14; Mobile; rv:128.0) Gecko/128.0 Firefox/128.0"),
   SAFARI("Safari", "Mozilla/5.0 (iPhone; CPU iPhone OS 17_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.5 Mobile/15E148 Safari/604.1");

   /**
    * ENTRIES lists the presets in declaration order, with DEFAULT first.
    */
   public static final EnumEntries<UserAgentPreset> ENTRIES = EnumEntriesKt.enumEntries(values());
   public final String label;
   /**
    * This is null only for DEFAULT, so code that reads it must handle null.
    */
   public final String userAgent;

   UserAgentPreset(String label, String userAgent) {
      this.label = label;
      this.userAgent = userAgent;
   }
}
