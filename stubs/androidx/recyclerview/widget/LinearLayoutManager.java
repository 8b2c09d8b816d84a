// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX recyclerview): rows one under
// another (RecyclerView lays them out).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
