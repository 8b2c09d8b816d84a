package app.profiles;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import app.browser.databinding.MainBinding;
import app.browser.results.UpdateRequired;
import app.browser.results.UpdateCheckResult;
import app.browser.storage.StorageUtils;
import com.ixtavan.browser.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 handles back presses, kind 1 shows a dialog for failed loads, and any other kind runs
 * find-in-page for the given text.
 */
public final class BackPressCallback implements Function1<Object, Unit> {
    public final MainActivity activity;
    public final int kind;

    public BackPressCallback(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                OnBackPressedCallback onBackPressedScope = (OnBackPressedCallback) obj;
                Intrinsics.checkNotNullParameter(onBackPressedScope, "$this$addCallback");
                MainBinding mainBinding = mainActivity.binding;
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                FrameLayout frameLayout = mainBinding.tabSwitcherInclude.container;
                WebView currentWebView = mainActivity.getCurrentWebView();
                MainBinding mainBinding2 = mainActivity.binding;
                if (mainBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Each back press closes one layer, in order: suggestions, overlay, find bar, then
                // WebView history. Only when none applies does it fall through. Visibility 0 is
                // View.VISIBLE.
                if (mainBinding2.suggestionsCard.getVisibility() == 0) {
                    mainActivity.hideSuggestions();
                } else if (frameLayout.getVisibility() == 0) {
                    mainActivity.hideOverlay();
                } else {
                    MainBinding mainBinding3 = mainActivity.binding;
                    if (mainBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (mainBinding3.findBar.getVisibility() == 0) {
                        mainActivity.hideFindBar();
                    } else if (currentWebView != null && currentWebView.canGoBack()) {
                        currentWebView.goBack();
                    } else {
                        // Disable this callback and let the dispatcher handle back
                        // Only this branch disables the callback, so after any other branch the
                        // next back press comes here again.
                        onBackPressedScope.setEnabled(false);
                        mainActivity.getOnBackPressedDispatcher().onBackPressed();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                UpdateCheckResult loadResult = (UpdateCheckResult) obj;
                Intrinsics.checkNotNullParameter(loadResult, "result");
                // A dialog is shown only while the activity is alive, no prompt dialog is showing
                // and the result is an UpdateRequired. A failure arriving while a dialog shows is
                // dropped.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    Dialog dialog = mainActivity.promptDialog;
                    if ((dialog == null || !dialog.isShowing()) && (loadResult instanceof UpdateRequired)) {
                        mainActivity.promptDialog = StorageUtils.showUpdateRequired(mainActivity, (UpdateRequired) loadResult);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                String str = (String) obj;
                // A null or empty query clears the match highlights instead of searching. With no
                // current WebView, nothing happens.
                if (str != null && str.length() != 0) {
                    WebView currentWebView2 = mainActivity.getCurrentWebView();
                    if (currentWebView2 != null) {
                        currentWebView2.findAllAsync(str);
                    }
                } else {
                    WebView currentWebView3 = mainActivity.getCurrentWebView();
                    if (currentWebView3 != null) {
                        currentWebView3.clearMatches();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
