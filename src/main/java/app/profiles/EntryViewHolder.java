package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a list entry's views, looked up once per holder. The layout must contain all three ids or
 * the casts fail.
 */
public final class EntryViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageButton actionButton;

    public EntryViewHolder(View itemView) {
        super(itemView);
        View titleView = itemView.findViewById(2131296459);
        this.titleView = (TextView) titleView;
        View subtitleView = itemView.findViewById(2131296458);
        this.subtitleView = (TextView) subtitleView;
        View buttonView = itemView.findViewById(2131296372);
        this.actionButton = (ImageButton) buttonView;
    }
}
