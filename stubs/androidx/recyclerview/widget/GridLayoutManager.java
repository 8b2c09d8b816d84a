// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX recyclerview): rows of
// spanCount cells (RecyclerView lays them out).
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // No check here; the library throws IllegalArgumentException for a spanCount below 1.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
