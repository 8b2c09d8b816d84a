package app.profiles;

import com.ixtavan.browser.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Receives a (success, message) result and handles it on the UI thread. */
public final class ResultCallback implements Function2 {

    public final MainActivity activity;
    public final boolean proxyEnabled;

    public ResultCallback(MainActivity activity, boolean proxyEnabled) {
        this.activity = activity;
        this.proxyEnabled = proxyEnabled;
    }

    /**
     * success must be a Boolean and errorMessage a String or null; any other type makes the casts throw
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object success, Object errorMessage) {
        boolean succeeded = ((Boolean) success).booleanValue();
        String message = (String) errorMessage;
        // The result may arrive on any thread, so the toast and reload are posted to the UI
        // thread.
        activity.runOnUiThread(new ResultToastRunnable(succeeded, activity, proxyEnabled, message));
        return Unit.INSTANCE;
    }
}
