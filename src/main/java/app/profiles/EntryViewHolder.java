/*
 * Looks up the title, status and delete-button views of one download row once, so that binding can
 * reuse them. The casts assume the inflated layout uses these ids with these view types. An id
 * that is not found leaves its field null.
 */
package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.ixtavan.browser.R;

public final class EntryViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageButton deleteButton;

    public EntryViewHolder(View itemView) {
        super(itemView);
        View titleView = itemView.findViewById(R.id.download_title);
        this.titleView = (TextView) titleView;
        View subtitleView = itemView.findViewById(R.id.download_status);
        this.subtitleView = (TextView) subtitleView;
        View deleteView = itemView.findViewById(R.id.btn_delete_download);
        this.deleteButton = (ImageButton) deleteView;
    }
}
