package com.ixtavan.browser.ui;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.UrlCookieHelper;

import databinding.ListBinding;

import app.profiles.BookmarkAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import compat.ActivityRef;

import java.util.ArrayList;

import listeners.ClickListener;

import runtime.Intrinsics;

import callbacks.CallbackReference;

/**
 * Lists stored bookmarks. The same bookmarks list is handed to the adapter, so reloads refill it
 * in place and then notify.
 */
public final class BookmarksActivity extends ActivityRef {
    public BookmarkAdapter adapter;
    public ListBinding binding;
    public BrowserDatabase db;
    public final ArrayList bookmarks = new ArrayList();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated without a parent; the root LinearLayout becomes the content view below.
        View view = getLayoutInflater().inflate(2131492892, null, false);
        // i holds the id being looked up, so the error at the end names the first view that is
        // missing.
        int i = 2131296361;
        RecyclerView recyclerView = (RecyclerView) UrlCookieHelper.findChildViewById(view, 2131296361);
        if (recyclerView != null) {
            i = 2131296479;
            TextView emptyView = (TextView) UrlCookieHelper.findChildViewById(view, 2131296479);
            if (emptyView != null) {
                i = 2131296886;
                MaterialToolbar toolbar = (MaterialToolbar) UrlCookieHelper.findChildViewById(view, 2131296886);
                if (toolbar != null) {
                    LinearLayout layout = (LinearLayout) view;
                    this.binding = new ListBinding(layout, recyclerView, emptyView, toolbar);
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
                    listBinding2.recyclerView.setLayoutManager(new LinearLayoutManager(1));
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
        // i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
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
        // 0 is View.VISIBLE and 8 is View.GONE: the empty text shows only when there are no
        // bookmarks.
        listBinding.emptyView.setVisibility(this.bookmarks.isEmpty() ? 0 : 8);
    }
}
