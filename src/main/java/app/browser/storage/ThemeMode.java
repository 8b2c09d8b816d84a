/*
 * Reordering these constants changes their ordinals and with them the night mode each one maps to.
 */
package app.browser.storage;

/**
 * The app's theme choice, stored by name. FileCacheUtils.applyNightMode maps the ordinals in this
 * order: LIGHT, DARK, SYSTEM.
 */
public enum ThemeMode {
   LIGHT,
   DARK,
   SYSTEM;
}
