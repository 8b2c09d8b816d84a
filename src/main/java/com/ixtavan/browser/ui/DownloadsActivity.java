/*
 * Shows DownloadManager's downloads in a RecyclerView. reload queries DownloadManager, refills the
 * items list in place, then refreshes the adapter and the empty label. The adapter gets two
 * callbacks, the first opening a row and the second removing it. Removal calls reload, so the list
 * matches DownloadManager after each change.
 */
package com.ixtavan.browser.ui;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixtavan.browser.R;

import java.util.ArrayList;

import app.browser.storage.DownloadItem;
import app.profiles.EntryListAdapter;
import kotlin.Unit;

/**
 * Lists the downloads that DownloadManager holds, newest first. A tap opens a finished download;
 * the row's button removes the download and its file.
 */
public final class DownloadsActivity extends AppCompatActivity {
    /**
     * This list is handed to the adapter. reload refills it in place and then calls
     * notifyDataSetChanged, rather than creating a new list.
     */
    public final ArrayList<DownloadItem> items = new ArrayList<>();
    public EntryListAdapter adapter;
    public DownloadManager downloadManager;
    public TextView emptyView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_downloads);
        // The manager, emptyView and adapter must all be set before reload runs at the end of
        // onCreate.
        this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        this.emptyView = findViewById(R.id.empty);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The first callback handles a row tap and the second the row's remove button. Each
        // returns Unit, as the Kotlin function type expects.
        this.adapter = new EntryListAdapter(this.items, item -> {
            openDownload((DownloadItem) item);
            return Unit.INSTANCE;
        }, item -> {
            removeDownload((DownloadItem) item);
            return Unit.INSTANCE;
        });
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(this.adapter);
        reload();
    }

    public final void reload() {
        this.items.clear();
        DownloadManager.Query query = new DownloadManager.Query();
        // Sorting by last-modified time, descending, puts the most recently changed download
        // first.
        query.orderBy(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, DownloadManager.Query.ORDER_DESCENDING);
        // try-with-resources closes the cursor even when a column lookup throws. A null cursor is
        // skipped both by the close and by the loop, which leaves the list empty.
        try (Cursor cursor = this.downloadManager.query(query)) {
            // A DownloadManager without the media-type column lists types as unknown.
            int mimeColumn = cursor == null ? -1 : cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
            while (cursor != null && cursor.moveToNext()) {
                // Required columns use getColumnIndexOrThrow, so a missing one throws
                // IllegalArgumentException instead of reading index -1.
                this.items.add(new DownloadItem(
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)),
                        mimeColumn >= 0 ? cursor.getString(mimeColumn) : null));
            }
        }
        this.adapter.notifyDataSetChanged();
        // The empty label shows only when no row was read.
        this.emptyView.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Only a finished download has a file to open; it is handed to the app for its type. */
    public final void openDownload(DownloadItem item) {
        // Pending, running, paused or failed downloads have no finished file, so tapping them does
        // nothing.
        if (item.status != DownloadManager.STATUS_SUCCESSFUL || item.localUri == null) {
            return;
        }
        // The content URI from DownloadManager is preferred. When it is null, the stored local
        // address is parsed instead.
        Uri uri = this.downloadManager.getUriForDownloadedFile(item.id);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri != null ? uri : Uri.parse(item.localUri), item.mimeType);
        // The read grant lets the receiving app open the content URI without a storage permission
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the type: the row stays as it is.
        }
    }

    public final void removeDownload(DownloadItem item) {
        this.downloadManager.remove(item.id);
        // reload rebuilds every row from DownloadManager, so the removed download's row
        // disappears.
        reload();
    }
}
