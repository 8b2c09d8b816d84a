// Stand-in for androidx.recyclerview.widget.ViewBoundsCheck (AndroidX recyclerview): only its Callback,
// the bounds a layout manager reports for its children and itself.
package androidx.recyclerview.widget;

import android.view.View;

public class ViewBoundsCheck {
    private ViewBoundsCheck() {
    }

    public interface Callback {
        View getChildAt(int index);

        int getParentStart();

        int getParentEnd();

        int getChildStart(View view);

        int getChildEnd(View view);
    }
}
