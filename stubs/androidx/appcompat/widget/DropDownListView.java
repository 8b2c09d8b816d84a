// Stand-in for androidx.appcompat.widget.DropDownListView (AndroidX appcompat): the list of a
// ListPopupWindow; while its selection is hidden, a focus-hijacking list reports touch mode, so no
// selection highlight is drawn.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {
    private final boolean hijackFocus;
    private boolean listSelectionHidden;

    public DropDownListView(Context context, boolean hijackFocus) {
        super(context);
        this.hijackFocus = hijackFocus;
    }

    public void setListSelectionHidden(boolean hideListSelection) {
        listSelectionHidden = hideListSelection;
    }

    @Override
    public boolean isInTouchMode() {
        return (hijackFocus && listSelectionHidden) || super.isInTouchMode();
    }
}
