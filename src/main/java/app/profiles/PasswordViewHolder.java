package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.ixtavan.browser.R;

/**
 * Holds a row's URL, username and delete button. Each is looked up once per inflated row, and a
 * missing id fails the null check.
 */
public final class PasswordViewHolder extends RecyclerView.ViewHolder {
    public final TextView urlView;
    public final TextView usernameView;
    public final ImageButton deleteButton;

    public PasswordViewHolder(View view) {
        super(view);
        View urlView = view.findViewById(R.id.login_origin);
        Intrinsics.checkNotNullExpressionValue(urlView, "findViewById(...)");
        this.urlView = (TextView) urlView;
        View usernameView = view.findViewById(R.id.login_username);
        Intrinsics.checkNotNullExpressionValue(usernameView, "findViewById(...)");
        this.usernameView = (TextView) usernameView;
        View deleteView = view.findViewById(R.id.btn_delete_password);
        Intrinsics.checkNotNullExpressionValue(deleteView, "findViewById(...)");
        this.deleteButton = (ImageButton) deleteView;
    }
}
