/*
 * Two-argument callback that takes a success flag and an error message. On failure it posts a
 * ToastRunnable of kind 6, carrying the message and the switch holder, to the UI thread. On
 * success it does nothing. runOnUiThread lets it be called from any thread, and it always returns
 * Unit.
 */
package app.profiles;

import android.app.Activity;

import app.tasks.ToastRunnable;
import app.widget.SwitchHolder;

import com.ixtavan.browser.ui.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FailureNotifier implements Function2 {

    public final SettingsActivity activity;
    public final SwitchHolder holder;

    public FailureNotifier(SettingsActivity activity, SwitchHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object success, Object errorMessage) {
        boolean succeeded = ((Boolean) success).booleanValue();
        String message = (String) errorMessage;
        if (!succeeded) {
            Activity activity = this.activity;
            activity.runOnUiThread(new ToastRunnable(activity, this.holder, message, 6));
        }
        return Unit.INSTANCE;
    }
}
