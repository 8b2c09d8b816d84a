// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material): keeps the
// sheet's state (collapsed until set) and whether the collapsed state is skipped.
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    private int state = STATE_COLLAPSED;
    private boolean skipCollapsed;

    public void setState(int state) {
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            throw new IllegalArgumentException("STATE_" + (state == STATE_DRAGGING ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        }
        // Stored at once, even hidden; the library animates the sheet and ignores hidden unless
        // hideable.
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    public boolean getSkipCollapsed() {
        return skipCollapsed;
    }
}
