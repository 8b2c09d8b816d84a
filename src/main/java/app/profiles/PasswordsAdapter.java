package app.profiles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.browser.storage.Login;

import com.ixtavan.browser.ui.PasswordsActivity;
import com.ixtavan.browser.R;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PasswordsAdapter extends RecyclerView.Adapter {
    public final PasswordsActivity activity;

    public PasswordsAdapter(PasswordsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return this.activity.entries.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PasswordViewHolder passwordViewHolder = (PasswordViewHolder) holder;
        PasswordsActivity passwordsActivity = this.activity;
        Login login = (Login) passwordsActivity.entries.get(position);
        String host = StringsKt.removePrefix(login.origin, "https://");
        TextView urlView = passwordViewHolder.urlView;
        urlView.setText(host);
        String username = login.username;
        // A blank or whitespace-only username shows the saved_login_no_username string.
        if (StringsKt.isBlank(username)) {
            username = passwordsActivity.getString(R.string.saved_login_no_username);
            Intrinsics.checkNotNullExpressionValue(username, "getString(...)");
        }
        passwordViewHolder.usernameView.setText(username);
        // New listeners are made on every bind, capturing this login with kind 0 for the row and
        // kind 1 for delete. A recycled row therefore never acts on the login it showed before.
        PasswordItemClickListener copyListener = new PasswordItemClickListener(passwordsActivity, login, 0);
        passwordViewHolder.itemView.setOnClickListener(copyListener);
        PasswordItemClickListener deleteListener = new PasswordItemClickListener(passwordsActivity, login, 1);
        passwordViewHolder.deleteButton.setOnClickListener(deleteListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_password, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new PasswordViewHolder(view);
    }
}
