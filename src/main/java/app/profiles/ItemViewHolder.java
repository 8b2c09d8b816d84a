/*
 * Looks up the title, URL and delete-button views of one bookmark row once, so BookmarkAdapter can
 * bind them without repeated lookups. The casts assume the item_bookmark layout uses these ids and
 * view types.
 */
package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.ixtavan.browser.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView urlView;
    public final ImageButton deleteButton;

    public ItemViewHolder(View itemView) {
        super(itemView);
        View titleView = itemView.findViewById(R.id.bookmark_title);
        this.titleView = (TextView) titleView;
        View urlView = itemView.findViewById(R.id.bookmark_url);
        this.urlView = (TextView) urlView;
        View deleteView = itemView.findViewById(R.id.btn_delete_bookmark);
        this.deleteButton = (ImageButton) deleteView;
    }
}
