/*
 * Checks the downloads screen against the platform DownloadManager as Robolectric provides it. One
 * enqueued request becomes one row showing its title and a status text. The row's delete button
 * removes it at once, leaving an empty item list and the empty view shown.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ixtavan.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    @Test
    public void listsTheDownloadsWithStatusAndRemovesOne() {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://files.example/report.pdf"));
        request.setTitle("report.pdf");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "report.pdf");
        // The returned id is not kept; the screen finds the download by querying the manager
        // itself.
        dm.enqueue(request);

        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        View row = ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.list)).getChildAt(0);
        assertEquals("report.pdf", ((TextView) row.findViewById(R.id.download_title)).getText().toString());
        // The status the shadow reports is not fixed by this test, so the expected text is derived
        // from it: pending and running have their own strings, and any other status maps to the
        // unknown text.
        int status = activity.items.get(0).status;
        String expected = activity.getString(status == DownloadManager.STATUS_PENDING ? R.string.status_download_pending
                : status == DownloadManager.STATUS_RUNNING ? R.string.status_download_running : R.string.status_download_unknown);
        assertEquals(expected, ((TextView) row.findViewById(R.id.download_status)).getText().toString());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // No confirmation dialog and no looper idling are involved, so removal takes effect on the
        // screen's items list within the click.
        row.findViewById(R.id.btn_delete_download).performClick();
        assertEquals(0, activity.items.size());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }
}
