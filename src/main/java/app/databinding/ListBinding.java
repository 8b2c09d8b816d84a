/*
 * Holds the four views shared by the list screens as final references set once by the constructor;
 * the class does no lookups or checks of its own.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of the history, bookmarks and passwords screens: root, empty text, list and toolbar.
 */
public final class ListBinding {
    public final LinearLayout root;
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;

    public ListBinding(LinearLayout root, TextView emptyView, RecyclerView recyclerView, MaterialToolbar toolbar) {
        this.root = root;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
