/*
 * Reports the outcome of a proxy change on the UI thread, where ResultCallback posts it.
 */
package app.profiles;

import android.webkit.WebView;
import android.widget.Toast;

import app.settings.AppPreferences;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.R;

import kotlin.jvm.internal.Intrinsics;

/** On success shows a toast and reloads the page; on failure disables the proxy and shows the message. */
public final class ResultToastRunnable implements Runnable {

    public final boolean success;
    public final MainActivity activity;
    public final boolean proxyEnabled;
    public final String message;

    public ResultToastRunnable(boolean success, MainActivity activity, boolean proxyEnabled, String message) {
        this.success = success;
        this.activity = activity;
        this.proxyEnabled = proxyEnabled;
        this.message = message;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (this.success) {
            // Success shows a short toast. proxyEnabled picks which of two string resources is
            // used.
            Toast.makeText(activity, proxyEnabled ? R.string.use_proxy_on : R.string.use_proxy_off, Toast.LENGTH_SHORT).show();
            // The reload makes the current page load again under the new proxy setting; with no
            // current WebView nothing reloads.
            WebView webView = activity.getCurrentWebView();
            if (webView != null) {
                webView.reload();
                return;
            }
            return;
        }
        // On failure the proxy preference is turned off before the error toast, so later loads do
        // not use the proxy. A null message is formatted as "" into the use_proxy_error text,
        // which is shown as a long toast.
        AppPreferences appPreferences = activity.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        appPreferences.setProxyEnabled(false);
        Object[] formatArgs = new Object[1];
        String message = this.message;
        if (message == null) {
            message = "";
        }
        formatArgs[0] = message;
        Toast.makeText(activity, activity.getString(R.string.use_proxy_error, formatArgs), Toast.LENGTH_LONG).show();
    }
}
