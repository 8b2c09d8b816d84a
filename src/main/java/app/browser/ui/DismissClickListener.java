/*
 * Click handler that closes the given bottom sheet; the type value does not change the result,
 * because every branch calls dismiss and nothing else.
 */
package app.browser.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final BottomSheetDialog dialog;

    public DismissClickListener(BottomSheetDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
