// Stand-in for com.google.android.material.behavior.SwipeDismissBehavior (Material): the swipe
// direction (0 start to end, 1 end to start, 2 either way) and whether a view may be swiped away,
// which its dismiss action reads.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior<V extends View> {
    public int swipeDirection = 2;

    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
