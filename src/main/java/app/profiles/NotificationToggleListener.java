/*
 * Stores the state of the two notification switches on the settings screen, with the action code
 * given at construction choosing which boolean preference a toggle writes. Action 0 also sends the
 * user to the system notification settings for this app when the switch is turned on without the
 * post-notifications permission.
 */
package app.profiles;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CompoundButton;

import com.ixtavan.browser.ui.SettingsActivity;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import app.settings.AppPreferences;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 writes notifications_enabled and may open system settings; any other value writes
     * download_notifications.
     */
    public final int action;
    public final SettingsActivity activity;

    public NotificationToggleListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.action) {
            case 0: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    // prefs is a lateinit field on the activity, so a toggle that fires before the
                    // activity sets it throws here; the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The choice is saved before the permission check, so it stays saved even if the
                // user then leaves the permission off.
                prefs.preferences.edit().putBoolean("notifications_enabled", isChecked).apply();
                // Only turning the switch on leads anywhere, and only from API 33, where posting
                // needs this runtime permission; older releases and an already granted permission
                // skip the settings screen.
                if (isChecked && Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(settingsActivity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", settingsActivity.getPackageName());
                    settingsActivity.startActivity(intent);
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs.preferences.edit().putBoolean("download_notifications", isChecked).apply();
                break;
            }
        }
    }
}
