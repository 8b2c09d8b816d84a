package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.ixtavan.browser.R;

/**
 * Holds a row's URL, username and action button. Each is looked up once per inflated row, and a
 * missing id fails the null check.
 */
public final class PasswordViewHolder extends RecyclerView.ViewHolder {
    public final TextView urlView;
    public final TextView usernameView;
    public final ImageButton actionButton;

    public PasswordViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(R.id.login_origin);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.urlView = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.login_username);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.usernameView = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.btn_delete_password);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.actionButton = (ImageButton) viewFindViewById3;
    }
}
