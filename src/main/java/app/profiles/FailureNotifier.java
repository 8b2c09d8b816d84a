package app.profiles;

import android.app.Activity;

import app.tasks.ToastRunnable;
import app.views.SwitchHolder;

import com.ixtavan.browser.ui.SettingsActivity;

/**
 * Shows the error message only when an operation fails. Success produces no feedback.
 */
public final class FailureNotifier implements l2.p_2 {

    public final SettingsActivity activity;
    public final SwitchHolder holder;

    public FailureNotifier(SettingsActivity activity, SwitchHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final Object e(Object success, Object errorMessage) {
        boolean succeeded = ((Boolean) success).booleanValue();
        String str = (String) errorMessage;
        int i = SettingsActivity.DEFAULT_INDEX;
        if (!succeeded) {
            Activity activity = this.activity;
            // The toast is posted to the UI thread because Toast must be shown from there.
            activity.runOnUiThread(new ToastRunnable(activity, this.holder, str, 6));
        }
        return Z1.f_2.c;
    }
}
