/*
 * Handles three kinds of callback for MainActivity through one Function1, with kind fixed at
 * construction choosing how arg is read. Kind 0 is the body of an OnBackPressedCallback and closes
 * the topmost open UI layer. Kind 1 takes an update-check result and may raise the update dialog.
 * Any other kind treats arg as a find-in-page query for the current WebView. All branches act on
 * the activity's fields and views and return Unit.
 */
package app.profiles;

import android.app.Dialog;
import android.view.View;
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

public final class BackPressCallback implements Function1<Object, Unit> {
    public final MainActivity activity;
    public final int kind;

    public BackPressCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Object arg) {
        MainActivity mainActivity = this.activity;
        // arg is cast in each branch without a type check, so a kind paired with the wrong
        // argument type fails with ClassCastException.
        switch (this.kind) {
            case 0: {
                OnBackPressedCallback callback = (OnBackPressedCallback) arg;
                Intrinsics.checkNotNullParameter(callback, "$this$addCallback");
                MainBinding mainBinding = mainActivity.binding;
                // binding is a late-initialized property, so null here means it was never
                // assigned; the throw happens before any view is read.
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                FrameLayout tabSwitcher = mainBinding.tabSwitcherInclude.container;
                // The WebView is looked up before the layer checks and may be null; a null one
                // only skips the history step below.
                WebView currentWebView = mainActivity.getCurrentWebView();
                MainBinding mainBinding2 = mainActivity.binding;
                if (mainBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Each back press closes one layer, in order: suggestions, overlay, find bar, then
                // WebView history. Only when none applies does it fall through.
                if (mainBinding2.suggestionsCard.getVisibility() == View.VISIBLE) {
                    mainActivity.hideSuggestions();
                } else if (tabSwitcher.getVisibility() == View.VISIBLE) {
                    mainActivity.hideOverlay();
                } else {
                    MainBinding mainBinding3 = mainActivity.binding;
                    if (mainBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (mainBinding3.findBar.getVisibility() == View.VISIBLE) {
                        mainActivity.hideFindBar();
                    } else if (currentWebView != null && currentWebView.canGoBack()) {
                        currentWebView.goBack();
                    } else {
                        // Disable this callback and let the dispatcher handle back
                        // Only this branch disables the callback, so after any other branch the
                        // next back press comes here again.
                        callback.setEnabled(false);
                        // setEnabled(false) must come first: onBackPressed dispatches to enabled
                        // callbacks, so while this one stayed enabled it would be invoked again
                        // and recurse instead of passing the press on.
                        mainActivity.getOnBackPressedDispatcher().onBackPressed();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                UpdateCheckResult updateResult = (UpdateCheckResult) arg;
                // A null result fails here, before any lifecycle check.
                Intrinsics.checkNotNullParameter(updateResult, "result");
                // A dialog is shown only while the activity is alive, no prompt dialog is showing
                // and the result is an UpdateRequired. A failure arriving while a dialog shows is
                // dropped.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    Dialog dialog = mainActivity.promptDialog;
                    if ((dialog == null || !dialog.isShowing()) && (updateResult instanceof UpdateRequired)) {
                        // The new dialog is stored in promptDialog, so a second UpdateRequired
                        // arriving while it is showing is skipped rather than stacking dialogs.
                        mainActivity.promptDialog = StorageUtils.showUpdateRequired(mainActivity, (UpdateRequired) updateResult);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                String query = (String) arg;
                // A null or empty query clears highlights. For example "" calls clearMatches,
                // while "ab" calls findAllAsync, which returns at once and reports matches
                // asynchronously.
                if (query != null && query.length() != 0) {
                    WebView currentWebView = mainActivity.getCurrentWebView();
                    if (currentWebView != null) {
                        currentWebView.findAllAsync(query);
                    }
                } else {
                    WebView currentWebView = mainActivity.getCurrentWebView();
                    if (currentWebView != null) {
                        currentWebView.clearMatches();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
