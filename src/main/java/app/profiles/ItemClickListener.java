package app.profiles;

import android.view.View;

import app.browser.storage.Bookmark;

/**
 * Bookmark row tap handler. Kind 0, used for the whole row, calls onOpen. Any other kind, used for
 * the delete button, calls onDelete.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int kind;
    public final BookmarkAdapter adapter;
    public final Bookmark bookmark;

    public ItemClickListener(BookmarkAdapter adapter, Bookmark bookmark, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.onOpen.invoke(this.bookmark);
                return;
            default:
                this.adapter.onDelete.invoke(this.bookmark);
                return;
        }
    }
}
