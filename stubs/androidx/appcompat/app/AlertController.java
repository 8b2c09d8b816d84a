// Stand-in for androidx.appcompat.app.AlertController (AndroidX appcompat): only its AlertParams, the
// fields an AlertDialog.Builder collects (mTitle, mMessage, mItems, mOnClickListener, mView,
// mIsSingleChoice, mCheckedItem, the button texts and listeners). They are the framework's own
// AlertController.AlertParams, which fill in the dialog.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertController {
    private AlertController() {
    }

    public static class AlertParams extends com.android.internal.app.AlertController.AlertParams {
        public AlertParams(Context context) {
            super(context);
        }
    }
}
