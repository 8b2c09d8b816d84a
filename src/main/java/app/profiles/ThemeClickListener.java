/*
 * Switches the app theme between system, light and dark from the settings screen's theme buttons,
 * with one listener per button chosen by its action code. Each click stores the mode in the
 * activity's preferences, applies night mode from those same preferences, then recolours the
 * buttons with the two colors fixed at construction. Every branch reads the activity's lateinit
 * prefs field twice and throws if it has not been set.
 */
package app.profiles;

import android.view.View;

import com.ixtavan.browser.ui.SettingsActivity;

import app.browser.storage.ThemeMode;
import app.browser.ui.FileCacheUtils;
import kotlin.jvm.internal.Intrinsics;
import app.settings.AppPreferences;

public final class ThemeClickListener implements View.OnClickListener {
    /**
     * 0 selects the system mode, 1 light, and any other value dark.
     */
    public final int action;
    public final SettingsActivity activity;
    /**
     * Only passed on to updateThemeButtons together with selectedColor; this class never uses
     * either color itself.
     */
    public final int unselectedColor;
    public final int selectedColor;

    /**
     * The action is the last constructor argument. The two colors are passed unchanged to
     * updateThemeButtons.
     */
    public ThemeClickListener(SettingsActivity activity, int selectedColor, int unselectedColor, int action) {
        this.action = action;
        this.activity = activity;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.action) {
            case 0:
                AppPreferences appPreferences2 = settingsActivity.prefs;
                if (appPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // applyNightMode is handed the same preferences, so the mode is stored before it
                // runs. The buttons refresh last so they reflect the stored choice.
                appPreferences2.setThemeMode(ThemeMode.SYSTEM);
                AppPreferences appPreferences3 = settingsActivity.prefs;
                if (appPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                FileCacheUtils.applyNightMode(appPreferences3);
                // updateThemeButtons is given only the activity and the two colors, not the chosen
                // mode, so it must find the highlighted button from state stored just above.
                SettingsActivity.updateThemeButtons(settingsActivity, this.selectedColor, this.unselectedColor);
                return;
            case 1:
                AppPreferences appPreferences4 = settingsActivity.prefs;
                if (appPreferences4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Same order as the system case: store, apply night mode from the stored value,
                // then refresh the buttons.
                appPreferences4.setThemeMode(ThemeMode.LIGHT);
                AppPreferences appPreferences5 = settingsActivity.prefs;
                if (appPreferences5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                FileCacheUtils.applyNightMode(appPreferences5);
                SettingsActivity.updateThemeButtons(settingsActivity, this.selectedColor, this.unselectedColor);
                return;
            default:
                AppPreferences appPreferences6 = settingsActivity.prefs;
                if (appPreferences6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Every action other than 0 and 1 lands here, so an unexpected code picks the dark
                // mode.
                appPreferences6.setThemeMode(ThemeMode.DARK);
                AppPreferences appPreferences7 = settingsActivity.prefs;
                if (appPreferences7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                FileCacheUtils.applyNightMode(appPreferences7);
                SettingsActivity.updateThemeButtons(settingsActivity, this.selectedColor, this.unselectedColor);
                return;
        }
    }
}
