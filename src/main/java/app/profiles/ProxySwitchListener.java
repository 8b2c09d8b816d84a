/*
 * Reacts to the proxy switch in the proxy dialog by storing the enabled flag and then reapplying
 * the WebView proxy override. Turning the switch on requires a stored host. Without one, the
 * listener shows a toast and unchecks the switch instead of saving.
 */
package app.profiles;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.ui.SettingsActivity;
import com.ixtavan.browser.R;

import app.browser.ui.FileCacheUtils;
import app.widget.SwitchHolder;
import kotlin.jvm.internal.Intrinsics;
import app.settings.AppPreferences;

public final class ProxySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;
    /**
     * Views of the proxy dialog; the switch is unchecked through it, and it is passed on to
     * FailureNotifier.
     */
    public final SwitchHolder holder;

    public ProxySwitchListener(SettingsActivity activity, SwitchHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        SettingsActivity settingsActivity = this.activity;
        SwitchHolder switchHolder = this.holder;
        if (!isChecked) {
            AppPreferences appPreferences = settingsActivity.prefs;
            if (appPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            appPreferences.setProxyEnabled(isChecked);
        } else {
            AppPreferences appPreferences2 = settingsActivity.prefs;
            if (appPreferences2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Enabling requires a configured proxy host.
            if (appPreferences2.getProxyHost() == null) {
                // Unchecking the switch fires this listener again with false, which stores the
                // proxy as disabled and reapplies the override; this call itself then returns
                // without saving.
                Toast.makeText(settingsActivity, R.string.use_proxy_host_required, Toast.LENGTH_LONG).show();
                ((MaterialSwitch) switchHolder.proxySwitch).setChecked(false);
                return;
            }
            AppPreferences appPreferences3 = settingsActivity.prefs;
            if (appPreferences3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            appPreferences3.setProxyEnabled(isChecked);
        }
        // Runs after either direction has been stored, so the override follows the saved flag;
        // FailureNotifier receives the same activity and views.
        FileCacheUtils.applyProxyOverride(settingsActivity, new FailureNotifier(settingsActivity, switchHolder));
    }
}
