package com.ixtavan.browser.ui;

import app.browser.storage.Bookmark;
import app.browser.storage.BrowserDatabase;
import app.browser.storage.StorageUtils;

import app.databinding.ListBinding;

import app.profiles.BookmarkAdapter;
import app.profiles.DialogConfirmListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import com.ixtavan.browser.R;

import java.util.ArrayList;

import app.listeners.ClickListener;

import kotlin.jvm.internal.Intrinsics;

import callbacks.CallbackReference;

/**
 * Lists stored bookmarks. The same bookmarks list is handed to the adapter, so reloads refill it
 * in place and then notify.
 */
public final class BookmarksActivity extends AppCompatActivity {
    public BookmarkAdapter adapter;
    public ListBinding binding;
    public BrowserDatabase db;
    public final ArrayList bookmarks = new ArrayList();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated without a parent; the root LinearLayout becomes the content view below.
        View view = getLayoutInflater().inflate(R.layout.activity_bookmarks, null, false);
        // missingId holds the id being looked up, so the error at the end names the first view that is
        // missing.
        int missingId = R.id.bookmarks_list;
        RecyclerView recyclerView = (RecyclerView) StorageUtils.findChildViewById(view, R.id.bookmarks_list);
        if (recyclerView != null) {
            missingId = R.id.empty;
            TextView emptyView = (TextView) StorageUtils.findChildViewById(view, R.id.empty);
            if (emptyView != null) {
                missingId = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) StorageUtils.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    LinearLayout layout = (LinearLayout) view;
                    this.binding = new ListBinding(layout, emptyView, recyclerView, toolbar);
                    setContentView(layout);
                    // db must exist before reloadBookmarks reads from it.
                    this.db = new BrowserDatabase(this);
                    ListBinding listBinding = this.binding;
                    if (listBinding == null) {
                        // throwUninitializedPropertyAccessException always throws, so the
                        // assignment after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        listBinding = null;
                    }
                    listBinding.toolbar.setNavigationOnClickListener(new ClickListener(3, this));
                    // Each row callback refers to openBookmark, renameBookmark or deleteBookmark
                    // on this activity by name and signature.
                    this.adapter = new BookmarkAdapter(this.bookmarks, new CallbackReference(1, this, BookmarksActivity.class, "openBookmark", "openBookmark(Lcom/ixtavan/browser/data/Bookmark;)V", 1), new CallbackReference(1, this, BookmarksActivity.class, "renameBookmark", "renameBookmark(Lcom/ixtavan/browser/data/Bookmark;)V", 2), new CallbackReference(1, this, BookmarksActivity.class, "deleteBookmark", "deleteBookmark(Lcom/ixtavan/browser/data/Bookmark;)V", 3));
                    ListBinding listBinding2 = this.binding;
                    if (listBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        listBinding2 = null;
                    }
                    listBinding2.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    ListBinding listBinding3 = this.binding;
                    if (listBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        listBinding3 = null;
                    }
                    BookmarkAdapter bookmarkAdapter = this.adapter;
                    if (bookmarkAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        bookmarkAdapter = null;
                    }
                    listBinding3.recyclerView.setAdapter(bookmarkAdapter);
                    // Runs last because reloading notifies the adapter and throws if adapter is
                    // still unset.
                    reloadBookmarks();
                    return;
                }
            }
        }
        // Reached when any of the three views is absent. The message uses the resource name of id
        // missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }


    public final void reloadBookmarks() {
        // Cleared before refilling so the list holds exactly the current database rows.
        this.bookmarks.clear();
        BrowserDatabase browserDatabase = this.db;
        ListBinding listBinding = null;
        if (browserDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            browserDatabase = null;
        }
        this.bookmarks.addAll(browserDatabase.getBookmarks());
        BookmarkAdapter bookmarkAdapter = this.adapter;
        if (bookmarkAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            bookmarkAdapter = null;
        }
        bookmarkAdapter.notifyDataSetChanged();
        ListBinding listBinding2 = this.binding;
        if (listBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            listBinding = listBinding2;
        }
        // The empty text shows only when there are no
        // bookmarks.
        listBinding.emptyView.setVisibility(this.bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands the bookmark's URL back to the main screen, which opened this screen for a result.
     */
    public final void openBookmark(Bookmark bookmark) {
        setResult(RESULT_OK, new Intent().putExtra("url", bookmark.url));
        finish();
    }

    public final void renameBookmark(Bookmark bookmark) {
        EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setText(bookmark.title);
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(this)
                .setView(editText)
                .setPositiveButton(R.string.save, new DialogConfirmListener(this, bookmark, editText, 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public final void deleteBookmark(Bookmark bookmark) {
        BrowserDatabase browserDatabase = this.db;
        if (browserDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            browserDatabase = null;
        }
        browserDatabase.getWritableDatabase().delete("bookmarks", "id=?", new String[]{String.valueOf(bookmark.id)});
        reloadBookmarks();
    }
}
