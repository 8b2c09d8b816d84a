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

/**
 * Reads the activity's entries list directly on every call, so the count and the bound rows always
 * reflect that list as it is now.
 */
public final class PasswordsAdapter extends RecyclerView.Adapter {
    public final PasswordsActivity activity;

    public PasswordsAdapter(PasswordsActivity passwordsActivity) {
        super();
        this.activity = passwordsActivity;
    }

    @Override
    public final int getItemCount() {
        return this.activity.entries.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        PasswordViewHolder passwordViewHolder = (PasswordViewHolder) recyclerViewHolder;
        PasswordsActivity passwordsActivity = this.activity;
        Login login = (Login) passwordsActivity.entries.get(i);
        String strRemovePrefix = StringsKt.removePrefix(login.origin, "https://");
        TextView textView = passwordViewHolder.urlView;
        textView.setText(strRemovePrefix);
        String str = login.username;
        // A blank username is replaced by a string resource.
        if (StringsKt.isBlank(str)) {
            str = passwordsActivity.getString(R.string.saved_login_no_username);
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        }
        passwordViewHolder.usernameView.setText(str);
        // New listeners are made on each bind, so a recycled row acts on the login now shown. The
        // row uses kind 0 and the button kind 1.
        PasswordItemClickListener passwordItemClickListener = new PasswordItemClickListener(passwordsActivity, login, 0);
        passwordViewHolder.itemView.setOnClickListener(passwordItemClickListener);
        PasswordItemClickListener passwordItemClickListener2 = new PasswordItemClickListener(passwordsActivity, login, 1);
        passwordViewHolder.actionButton.setOnClickListener(passwordItemClickListener2);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // The view is not attached to the parent here, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_password, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new PasswordViewHolder(view);
    }
}
