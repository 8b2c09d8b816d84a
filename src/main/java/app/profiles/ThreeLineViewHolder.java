package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.ixtavan.browser.R;

/**
 * Looks up the four child views once per holder. The layout must hold these ids with these view
 * types, or construction throws. The adapter puts the initial letter in letterView, the name in
 * titleView and the URL in urlView.
 */
public final class ThreeLineViewHolder extends RecyclerView.ViewHolder {
    public final ImageButton closeButton;
    public final TextView titleView;
    public final TextView urlView;
    public final TextView letterView;

    public ThreeLineViewHolder(View view) {
        super(view);
        View letterView = view.findViewById(R.id.card_avatar);
        Intrinsics.checkNotNullExpressionValue(letterView, "findViewById(...)");
        this.letterView = (TextView) letterView;
        View titleView = view.findViewById(R.id.card_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.titleView = (TextView) titleView;
        View urlView = view.findViewById(R.id.card_url);
        Intrinsics.checkNotNullExpressionValue(urlView, "findViewById(...)");
        this.urlView = (TextView) urlView;
        View closeView = view.findViewById(R.id.card_close);
        Intrinsics.checkNotNullExpressionValue(closeView, "findViewById(...)");
        this.closeButton = (ImageButton) closeView;
    }
}
