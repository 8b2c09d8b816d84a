/*
 * Submits the address bar when the keyboard's action is Go or Done and reports the event as
 * handled; any other action id returns false, so default handling still runs.
 */
package app.profiles;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixtavan.browser.ui.MainActivity;

public final class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    public final MainActivity activity;

    public SearchEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitAddressBar();
            return true;
        }
        return false;
    }
}
