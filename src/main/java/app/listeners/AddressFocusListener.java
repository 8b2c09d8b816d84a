/*
 * Takes its MainActivity from target and the EditText from the view the system passes, so it must
 * be attached to the address bar with the activity as target.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.ixtavan.browser.ui.MainActivity;

/**
 * Focus changes of the main screen's address bar (kind 2): gaining focus selects the address so
 * typing replaces it, losing it closes the suggestions.
 */
public final class AddressFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public AddressFocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // target is cast on every call, even when focus is gained and the activity is not used;
        // any other target type throws ClassCastException.
        MainActivity activity = (MainActivity) this.target;
        if (hasFocus) {
            ((EditText) view).selectAll();
        } else {
            activity.hideSuggestions();
        }
    }
}
