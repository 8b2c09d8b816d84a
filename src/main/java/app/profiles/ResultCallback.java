package app.profiles;

import com.ixtavan.browser.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * obj must be a Boolean and obj2 a String or null; any other type makes the casts throw
 * ClassCastException.
 */
public final class ResultCallback implements Function2 {

    /** Receives a (success, message) result and handles it on the UI thread. */
    public final MainActivity activity;
    public final boolean showAlt;

    public ResultCallback(MainActivity activity, boolean showAlt) {
        this.activity = activity;
        this.showAlt = showAlt;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        String str = (String) obj2;
        // The result may arrive on any thread, so the toast and reload are posted to the UI
        // thread.
        activity.runOnUiThread(new ResultToastRunnable(booleanValue, activity, showAlt, str));
        return Unit.INSTANCE;
    }
}
