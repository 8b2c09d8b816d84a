package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a bookmark row's views, looked up once per holder. The row layout must contain all three
 * ids or the casts fail.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView urlView;
    public final ImageButton actionButton;

    public ItemViewHolder(View itemView) {
        super(itemView);
        View titleView = itemView.findViewById(2131296359);
        this.titleView = (TextView) titleView;
        View urlView = itemView.findViewById(2131296360);
        this.urlView = (TextView) urlView;
        View buttonView = itemView.findViewById(2131296371);
        this.actionButton = (ImageButton) buttonView;
    }
}
