/*
 * Binds a RecyclerView to a list of Bookmark objects by inflating one item_bookmark row per entry
 * and filling its title and URL. Each row gets three listeners. A row tap makes an
 * ItemClickListener of kind 0, the delete button makes one of kind 1, and a long press makes an
 * ItemLongClickListener of kind 0. Each of these hands the row's bookmark to onOpen, onDelete or
 * onRename.
 */
package app.profiles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.storage.Bookmark;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import com.ixtavan.browser.R;

/**
 * Shows bookmarks from a list it keeps by reference. Open, rename and delete are passed back
 * through callbacks.
 */
public final class BookmarkAdapter extends RecyclerView.Adapter {

    /**
     * The list is not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly. Every element must be a Bookmark because binding casts it.
     */
    public final ArrayList items;
    public final Function1 onOpen;
    public final Function1 onRename;
    public final Function1 onDelete;

    public BookmarkAdapter(ArrayList items, Function1 onOpen, Function1 onRename, Function1 onDelete) {
        super();
        this.items = items;
        this.onOpen = onOpen;
        this.onRename = onRename;
        this.onDelete = onDelete;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning an ItemViewHolder for every view type.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Bookmark bookmark = (Bookmark) this.items.get(position);

        String title = bookmark.title;
        itemViewHolder.titleView.setText(title);
        String url = bookmark.url;
        itemViewHolder.urlView.setText(url);

        // A new listener is made on each bind, so a recycled row always points at the bookmark now
        // at this position rather than the one it showed before.
        View.OnClickListener onClickListener = new ItemClickListener(this, bookmark, 0);
        View itemView = itemViewHolder.itemView;
        itemView.setOnClickListener(onClickListener);

        View.OnLongClickListener onLongClickListener = new ItemLongClickListener(this, bookmark, 0);
        itemView.setOnLongClickListener(onLongClickListener);

        // The delete button overrides the row's tap with the delete callback. Tapping elsewhere on
        // the row opens.
        onClickListener = new ItemClickListener(this, bookmark, 1);
        itemViewHolder.deleteButton.setOnClickListener(onClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params from its XML, and attachToRoot is
        // false because RecyclerView adds the view itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark, parent, false);
        return new ItemViewHolder(layoutView);
    }
}
