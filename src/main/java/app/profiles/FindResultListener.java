/*
 * Formats WebView find results as "current/total" in the main screen's match counter.
 */
package app.profiles;

import android.webkit.WebView;

import app.browser.databinding.MainBinding;
import com.ixtavan.browser.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/** Shows find-in-page results in the match counter. */
public final class FindResultListener implements WebView.FindListener {

    public final MainActivity activity;

    public FindResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // activeMatchOrdinal is zero-based, so the first of 5 matches shows "1/5"; zero matches
        // shows "0/0". Partial counts that arrive while isDoneCounting is false are shown as well.
        String rendered = numberOfMatches == 0 ? "0/0" : (activeMatchOrdinal + 1) + "/" + numberOfMatches;
        MainBinding binding = activity.binding;
        if(binding != null) {
            binding.findCount.setText(rendered);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
