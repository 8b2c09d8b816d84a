/*
 * Applies the result of a proxy change on the UI thread. On success it shows a toast saying the
 * proxy is off when the type is NONE, or that it was saved otherwise, then refreshes the proxy
 * summary and closes the dialog. On failure it turns both the proxy preference and its switch off
 * and shows the error in a toast, leaving the dialog open.
 */
package app.profiles;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.ui.SettingsActivity;
import com.ixtavan.browser.R;

import app.browser.storage.ProxyType;
import app.settings.AppPreferences;
import app.widget.SwitchHolder;

public final class SwitchUpdateTask implements Runnable {

    public final boolean succeeded;
    public final SettingsActivity activity;
    public final ProxyType proxyType;
    public final AlertDialog dialog;
    public final SwitchHolder holder;
    public final String errorMessage;

    public SwitchUpdateTask(boolean success, SettingsActivity activity, ProxyType type, AlertDialog dialog, SwitchHolder holder, String errorMessage) {
        this.succeeded = success;
        this.activity = activity;
        this.proxyType = type;
        this.dialog = dialog;
        this.holder = holder;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        boolean succeeded = this.succeeded;
        SettingsActivity activity = this.activity;
        if (succeeded) {
            Toast.makeText(activity, this.proxyType == ProxyType.NONE ? R.string.use_proxy_off : R.string.proxy_saved, Toast.LENGTH_SHORT).show();

            activity.updateProxySummary();
            this.dialog.dismiss();
            return;
        }
        AppPreferences appPrefs = activity.prefs;
        // The preference and the switch are both set to false so that the stored state and the
        // screen agree.
        appPrefs.setProxyEnabled(false);
        ((MaterialSwitch) this.holder.proxySwitch).setChecked(false);
        String message = this.errorMessage;
        // A null error message is replaced by an empty string, so the formatted text never shows
        // the word "null".
        Toast.makeText(activity, activity.getString(R.string.use_proxy_error, message == null ? "" : message), Toast.LENGTH_LONG).show();
    }
}
