package app.profiles;

import app.browser.storage.ProxyType;
import app.views.SwitchHolder;

import com.ixtavan.browser.ui.SettingsActivity;

/**
 * Forwards a proxy toggle result, success or failure, to SwitchUpdateTask on the UI thread, where
 * it updates the dialog and switch.
 */
public final class ToggleResultHandler implements l2.p_2 {

    public final SettingsActivity activity;
    public final ProxyType proxyType;
    public final f.f_2 dialog;
    public final SwitchHolder holder;

    public ToggleResultHandler(SettingsActivity activity, ProxyType type, f.f_2 dialog, SwitchHolder holder) {
        this.activity = activity;
        this.proxyType = type;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public final Object e(Object success, Object errorMessage) {
        boolean succeeded = ((Boolean) success).booleanValue();
        String str = (String) errorMessage;
        int i = SettingsActivity.DEFAULT_INDEX;
        SettingsActivity activity = this.activity;
        activity.runOnUiThread(new SwitchUpdateTask(succeeded, activity, this.proxyType, this.dialog, this.holder, str));
        return Z1.f_2.c;
    }
}
