/*
 * Opens one SharedPreferences file per profile and turns its stored strings into typed values.
 * Enum names are matched exactly against the enum constants, with a fixed fallback when nothing
 * matches. The proxy's type, host and port are combined into a single rule string. Setters write
 * with apply, which changes the in-memory value at once while the disk write finishes in the
 * background.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.browser.storage.ProfileStore;
import app.browser.storage.ProxyType;
import app.browser.storage.UserAgentPreset;
import app.browser.storage.ThemeMode;

/**
 * The active profile's settings, in SharedPreferences "rapid_prefs_<profileId>". Screens read most
 * keys straight from preferences; the typed getters below cover the theme, the user-agent preset and
 * the proxy.
 */
public final class AppPreferences {
   public final SharedPreferences preferences;

   /** kind is the number the callers pass for this class (7); it selects nothing here. */
   public AppPreferences(Context context, int kind) {
      // The application context keeps the preferences from holding on to an activity. The profile
      // id is read only here, so this object stays on the profile that was active when it was
      // built. Mode 0 is the private mode.
      this.preferences = context.getApplicationContext()
         .getSharedPreferences("rapid_prefs_" + ProfileStore.getActiveProfileId(context), 0);
   }

   /** An unset or unknown stored name reads as SYSTEM. */
   public final ThemeMode getThemeMode() {
      String name = this.preferences.getString("theme_mode", null);
      // Matching is case-sensitive, and a null name equals no constant, so a missing key falls
      // through to the default. The same rule holds for the user-agent and proxy-type lookups
      // below.
      for (ThemeMode mode : ThemeMode.values()) {
         if (mode.name().equals(name)) {
            return mode;
         }
      }
      return ThemeMode.SYSTEM;
   }

   public final void setThemeMode(ThemeMode mode) {
      this.preferences.edit().putString("theme_mode", mode.name()).apply();
   }

   /** The preset stored under "user_agent"; an unset or unknown name reads as DEFAULT. */
   public final UserAgentPreset userAgentPreset() {
      String name = this.preferences.getString("user_agent", null);
      for (UserAgentPreset preset : UserAgentPreset.values()) {
         if (preset.name().equals(name)) {
            return preset;
         }
      }
      return UserAgentPreset.DEFAULT;
   }

   public final boolean isProxyEnabled() {
      return this.preferences.getBoolean("proxy_enabled", false);
   }

   public final void setProxyEnabled(boolean enabled) {
      this.preferences.edit().putBoolean("proxy_enabled", enabled).apply();
   }

   /** An unset or unknown stored name reads as NONE. */
   public final ProxyType getProxyType() {
      String name = this.preferences.getString("proxy_type", null);
      for (ProxyType type : ProxyType.values()) {
         if (type.name().equals(name)) {
            return type;
         }
      }
      return ProxyType.NONE;
   }

   /** The trimmed host, or null when none is set. */
   public final String getProxyHost() {
      String host = this.preferences.getString("proxy_host", "");
      // A stored value made only of spaces trims to empty, so it counts as unset.
      host = host == null ? "" : host.trim();
      return host.isEmpty() ? null : host;
   }

   /**
    * The proxy rule for the WebView override, for example "socks5://10.0.0.1:1080", or null when the
    * type is NONE, the host is unset or the port is not a number from 1 to 65535.
    */
   public final String getProxyConfig() {
      ProxyType type = getProxyType();
      String host = getProxyHost();
      if (type == ProxyType.NONE || host == null) {
         return null;
      }
      int port;
      try {
         String text = this.preferences.getString("proxy_port", "");
         // Surrounding spaces are allowed: " 1080 " parses to 1080. Empty or non-numeric text
         // throws NumberFormatException and yields null.
         port = Integer.parseInt(text == null ? "" : text.trim());
      } catch (NumberFormatException e) {
         return null;
      }
      // For example, 0 and 70000 both give null, while 1 and 65535 pass.
      if (port < 1 || port > 65535) {
         return null;
      }
      return (type == ProxyType.HTTP ? "http://" : "socks5://") + host + ":" + port;
   }
}
