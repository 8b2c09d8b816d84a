/*
 * Handles the menu sheet's back, forward and reload buttons for the WebView captured when the
 * sheet was built: code 0 goes back, 1 goes forward, and any other code reloads. Each path does
 * nothing to a null WebView, and back or forward also do nothing without history in that
 * direction; every path then dismisses the sheet.
 */
package app.profiles;

import android.view.View;
import android.webkit.WebView;

import com.ixtavan.browser.ui.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {

    public final int action;
    public final WebView target;
    public final MainActivity activity;

    public NavigationClickListener(WebView target, MainActivity activity, int action) {
        this.action = action;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity a = this.activity;
        WebView target = this.target;
        int action = this.action;
        switch (action) {
            case 0: {
                if (target != null && target.canGoBack()) {
                    target.goBack();
                }
                a.dismissDialog();
                return;
            }
            case 1: {
                if (target != null && target.canGoForward()) {
                    target.goForward();
                }
                a.dismissDialog();
                return;
            }
            default: {
                if (target != null) {
                    target.reload();
                }
                a.dismissDialog();
                return;
            }
        }
    }
}
