package app.profiles;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.storage.Bookmark;
import app.browser.storage.Profile;

/**
 * Long-press handler. Kind 0 asks the bookmark adapter to rename a Bookmark. Any other kind hands
 * a Profile to the profiles adapter's long-click callback.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object item;

    public ItemLongClickListener(RecyclerView.Adapter adapter, Object item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                BookmarkAdapter bookmarkAdapter = (BookmarkAdapter) this.adapter;
                bookmarkAdapter.onRename.invoke((Bookmark) this.item);
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            default:
                ProfilesAdapter profilesAdapter = (ProfilesAdapter) this.adapter;
                profilesAdapter.longClickListener.invoke((Profile) this.item);
                return true;
        }
    }
}
