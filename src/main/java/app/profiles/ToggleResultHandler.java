/*
 * Callback that receives a success flag and an optional error message after a proxy setting is
 * applied. It does no work itself: it puts both values, together with the activity, proxy type,
 * dialog and switch holder, into a SwitchUpdateTask. It then posts that task with runOnUiThread,
 * so the caller may invoke it from any thread. It always returns Unit.
 */
package app.profiles;

import androidx.appcompat.app.AlertDialog;

import app.browser.storage.ProxyType;
import app.widget.SwitchHolder;

import com.ixtavan.browser.ui.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToggleResultHandler implements Function2 {

    public final SettingsActivity activity;
    public final ProxyType proxyType;
    public final AlertDialog dialog;
    public final SwitchHolder holder;

    public ToggleResultHandler(SettingsActivity activity, ProxyType type, AlertDialog dialog, SwitchHolder holder) {
        this.activity = activity;
        this.proxyType = type;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object success, Object errorMessage) {
        boolean succeeded = ((Boolean) success).booleanValue();
        String message = (String) errorMessage;
        SettingsActivity activity = this.activity;
        activity.runOnUiThread(new SwitchUpdateTask(succeeded, activity, this.proxyType, this.dialog, this.holder, message));
        return Unit.INSTANCE;
    }
}
