/*
 * Shows the saved logins in a list. onCreate checks the layout's views, opens the browser
 * database, and sets up the toolbar and the RecyclerView. It then calls loadEntries, which fills
 * the shared entries list from the database and toggles the empty message.
 */
package com.ixtavan.browser.ui;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.DatabaseHolder;
import app.browser.storage.Login;
import app.browser.storage.SavedLogin;

import app.databinding.ListBinding;

import app.listeners.ClickListener;

import app.profiles.PasswordsAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixtavan.browser.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class PasswordsActivity extends AppCompatActivity {
    public ListBinding binding;
    public DatabaseHolder store;
    /**
     * Shared row data: loadEntries replaces its contents in place, keeping the same list object
     * for the whole activity.
     */
    public final ArrayList<Login> entries = new ArrayList<>();
    /**
     * Created with the activity before onCreate runs; it is attached to the RecyclerView only
     * after the binding exists.
     */
    public final PasswordsAdapter adapter = new PasswordsAdapter(this);

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        View view = getLayoutInflater().inflate(R.layout.activity_passwords, null, false);
        int id = R.id.empty;
        // Look up the layout's views; the first missing one is reported by its id.
        lookup: {
            TextView emptyView = (TextView) ViewBindings.findChildViewById(view, id);
            if (emptyView == null) break lookup;
            id = R.id.logins_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) break lookup;
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar == null) break lookup;

            LinearLayout root = (LinearLayout) view;
            binding = new ListBinding(root, emptyView, recyclerView, toolbar);
            setContentView(root);
            // store must be assigned before loadEntries, which queries through it.
            store = new DatabaseHolder(new BrowserDatabase(this));
            binding.toolbar.setNavigationOnClickListener(new ClickListener(8, this));
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            binding.recyclerView.setAdapter(adapter);
            loadEntries();
            return;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final void loadEntries() {
        // Clearing first means repeated calls replace the rows rather than append duplicates.
        entries.clear();
        List<SavedLogin> saved =
                store.database.queryPasswords("ORDER BY origin, username", null);
        // collectionSizeOrDefault presizes the list to the number of query results when they form
        // a Collection, and to 10 otherwise.
        List<Login> logins = new ArrayList<>(
                CollectionsKt.collectionSizeOrDefault(saved, 10));
        for (SavedLogin login : saved)
            logins.add(new Login(login.id, login.origin, login.username));
        entries.addAll(logins);
        // The adapter is told everything changed because the whole list was replaced.
        adapter.notifyDataSetChanged();
        // With no saved logins the empty message shows in place of rows.
        binding.emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
