/*
 * Kotlin no-argument callback that sends the current tab to a requested url once the address-bar
 * UI is dismissed.
 */
package app.profiles;

import android.webkit.WebView;

import app.browser.databinding.MainBinding;
import app.browser.ui.UrlRequest;
import com.ixtavan.browser.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Loads the request's URL in the current tab after closing suggestions, focus and keyboard. */
public final class LoadUrlAction implements Function0 {

    public final MainActivity activity;
    public final UrlRequest request;

    public LoadUrlAction(MainActivity activity, UrlRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        String rawUrl = request.url;
        MainActivity activity = this.activity;
        activity.hideSuggestions();
        MainBinding mainBinding = activity.binding;
        if(mainBinding != null) {
            mainBinding.addressInput.clearFocus();
            activity.hideKeyboard();
            // The url is loaded exactly as given, without sanitizing. With no current WebView the
            // UI is still closed but nothing loads, and Unit is returned either way, as Kotlin's
            // Function0 requires.
            WebView currentWebView = activity.getCurrentWebView();
            if(currentWebView != null) {
                currentWebView.loadUrl(rawUrl);
            }
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
