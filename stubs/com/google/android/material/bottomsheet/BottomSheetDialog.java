// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material): a dialog at the
// bottom of the screen, full width, showing its content view; getBehavior() keeps the sheet's state.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {
    private BottomSheetBehavior<FrameLayout> behavior;

    public BottomSheetDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        if (behavior == null) {
            // Tied to no view, so setting its state moves nothing, unlike the library's.
            behavior = new BottomSheetBehavior<>();
        }
        return behavior;
    }
}
