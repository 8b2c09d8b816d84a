/*
 * On each dismissal, reads the activity's binding and removes any RenderEffect from mainContent.
 */
package app.profiles;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.LinearLayout;

import app.browser.databinding.MainBinding;
import com.ixtavan.browser.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Clears the blur from the main content each time the dialog it is attached to is dismissed.
 */
public final class BlurClearingDismissListener implements DialogInterface.OnDismissListener {

    public final MainActivity activity;

    public BlurClearingDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainBinding mainBinding = activity.binding;
        if (mainBinding == null) {
            // A binding that is not yet set throws UninitializedPropertyAccessException here; the
            // throw null below is never reached, because that call always throws.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout homeContainer = mainBinding.mainContent;
        // RenderEffect exists only from API 31, so on older versions dismissal leaves the view
        // untouched.
        if (Build.VERSION.SDK_INT >= 31) {
            // Setting null removes any effect, so a second dismissal does no harm.
            homeContainer.setRenderEffect(null);
        }
    }
}
