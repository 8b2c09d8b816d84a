// Stand-in for androidx.appcompat.widget.ListPopupWindow (AndroidX appcompat): only the drop-down list
// it shows, mDropDownList, which the merged selection listener reads.
package androidx.appcompat.widget;

public class ListPopupWindow {
    public DropDownListView mDropDownList;
}
