/*
 * Receives the result of a runtime permission request on the site settings screen, where the
 * result is a Boolean grant. Kind 0 handles location, kind 1 camera and any other kind the
 * microphone. Each kind stores the grant under its own preference key, sets the matching switch to
 * the same value, and shows a short toast when the permission is denied. The preference is written
 * even when denied, so a refused request turns the setting off rather than leaving its earlier
 * value.
 */
package app.profiles;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.ixtavan.browser.ui.SiteSettingsActivity;
import com.ixtavan.browser.R;

import app.session.SiteSettingsBinding;
import app.settings.AppPreferences;

public final class SitePermissionListener implements ActivityResultCallback {

    public final int kind;
    public final SiteSettingsActivity activity;

    public SitePermissionListener(SiteSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        int kind = this.kind;
        // The cast requires the result to be a Boolean, and any other result type throws here.
        boolean granted = ((Boolean) result).booleanValue();
        switch (kind) {
            case 0: {
                SiteSettingsActivity activity = this.activity;
                AppPreferences appPrefs = activity.prefs;
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                appPrefs.preferences.edit().putBoolean("site_location", granted).apply();
                SiteSettingsBinding binding = activity.binding;
                binding.switchLocation.setChecked(granted);
                if (!granted) {
                    Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                SiteSettingsActivity activity = this.activity;
                AppPreferences appPrefs = activity.prefs;
                appPrefs.preferences.edit().putBoolean("site_camera", granted).apply();
                SiteSettingsBinding binding = activity.binding;
                binding.switchCamera.setChecked(granted);
                if (!granted) {
                    Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                SiteSettingsActivity activity = this.activity;
                AppPreferences appPrefs = activity.prefs;
                appPrefs.preferences.edit().putBoolean("site_mic", granted).apply();
                SiteSettingsBinding binding = activity.binding;
                binding.switchMic.setChecked(granted);
                if (!granted) {
                    Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
