/*
 * Runnable with two variants chosen by kind. Kind 0, from the uploader constructor, runs a cleanup
 * step under the uploader's guard. It then uploads the job if a network is connected or
 * reschedules it if not, and always runs the completion callback. Kind 1, from the context
 * constructor, writes each tab's Bundle and a JSON index into the profile's session folder, then
 * deletes any file there that this pass did not write.
 */
package app.session;

import app.browser.storage.TabState;
import app.events.EventStore;
import app.profiles.ProfileState;
import app.requests.JobRequest;
import app.sync.Guard;
import app.sync.GuardException;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class SessionSaveTask
implements Runnable {
    /**
     * Only 0 selects the upload path; any other value takes the session-save branch.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;
    /**
     * The attempt number in the upload variant, the selected tab index in the save variant.
     */
    public final int currentTab;
    /**
     * The completion Runnable for an upload, or the ArrayList of TabState for a save.
     */
    public final Object completion;

    public SessionSaveTask(JobUploader uploader, JobRequest jobRequest, int attempt, Runnable runnable) {
        this.kind = 0;
        this.owner = uploader;
        this.payload = jobRequest;
        this.currentTab = attempt;
        this.completion = runnable;
    }

    public SessionSaveTask(Context context, ProfileState profileState, ArrayList tabs, int currentTab) {
        this.kind = 1;
        this.owner = context;
        this.payload = profileState;
        this.completion = tabs;
        this.currentTab = currentTab;
    }

    @Override
    public void run() {
        try {
            switch (this.kind) {
                default: {
                    Context context = (Context)this.owner;
                    String profileId = ((ProfileState)this.payload).profileId;
                    ArrayList tabs = (ArrayList)this.completion;
                    int current = this.currentTab;
                    // One folder per profile under the app's files directory; mkdirs does nothing
                    // if it already exists.
                    File sessionDir = new File(context.getFilesDir(), "sessions/".concat(profileId));
                    sessionDir.mkdirs();
                    String[] keptNames = new String[]{"index.json"};
                    // Names that survive the cleanup at the end: index.json, plus each state file
                    // written in this pass.
                    LinkedHashSet keptFiles = new LinkedHashSet(MapsKt.mapCapacity(1));
                    keptFiles.add(keptNames[0]);
                    JSONArray tabArray = new JSONArray();
                    for (TabState tab : (ArrayList<TabState>)tabs) {
                        Bundle bundle = tab.state;
                        long id = tab.id;
                        boolean saved;
                        // Tabs without a bundle are still listed in the index, with state false.
                        if (bundle != null) {
                            Parcel parcel = Parcel.obtain();
                            byte[] blob;
                            try {
                                parcel.writeBundle(bundle);
                                blob = parcel.marshall();
                            }
                            finally {
                                parcel.recycle();
                            }
                            // Blobs above 600000 bytes are skipped and the tab is indexed with
                            // state false. Its id is not added to keptFiles, so an older state
                            // file for it is deleted by the cleanup.
                            if (blob.length <= 600000) {
                                File stateFile = new File(sessionDir, id + ".state");
                                File tmpFile = new File(stateFile.getParentFile(), Intrinsics.stringPlus(stateFile.getName(), ".tmp"));
                                // Write via a temp file, then swap it in.
                                try (FileOutputStream stream = new FileOutputStream(tmpFile)) {
                                    stream.write(blob);
                                }
                                // If the first rename fails, the old file is deleted and the
                                // rename retried. A .tmp file left behind is not in keptFiles, so
                                // the cleanup removes it.
                                if (!tmpFile.renameTo(stateFile)) {
                                    stateFile.delete();
                                    tmpFile.renameTo(stateFile);
                                }
                                keptFiles.add(id + ".state");
                                saved = true;
                            } else {
                                saved = false;
                            }
                        } else {
                            saved = false;
                        }
                        // The state flag tells a reader whether a matching <id>.state file was
                        // written in this pass.
                        tabArray.put(new JSONObject().put("id", id).put("title", tab.title).put("url", tab.url).put("desktop", tab.desktop).put("state", saved));
                    }
                    // current is stored as given and is not checked against the number of tabs.
                    JSONObject object = new JSONObject().put("current", current).put("tabs", tabArray);
                    File indexFile = new File(sessionDir, "index.json");
                    String json = object.toString();
                    byte[] bytes = json.getBytes(Charsets.UTF_8);
                    File tmpIndex = new File(indexFile.getParentFile(), Intrinsics.stringPlus(indexFile.getName(), ".tmp"));
                    try (FileOutputStream stream = new FileOutputStream(tmpIndex)) {
                        stream.write(bytes);
                    }
                    // The index is replaced the same way, and only after every state file it
                    // points to has been written.
                    if (!tmpIndex.renameTo(indexFile)) {
                        indexFile.delete();
                        tmpIndex.renameTo(indexFile);
                    }
                    // Remove files no longer referenced by the index.
                    File[] files = sessionDir.listFiles();
                    // listFiles returns null if the path is not a directory or an I/O error
                    // occurs; cleanup is then skipped.
                    if (files != null) {
                        ArrayList stale = new ArrayList();
                        // Stale files are gathered first and deleted afterwards, so the listing is
                        // complete before anything is removed.
                        for (File file : files) {
                            if (!keptFiles.contains(file.getName())) {
                                stale.add(file);
                            }
                        }
                        for (File file : (ArrayList<File>)stale) {
                            file.delete();
                        }
                    }
                    return;
                }
                case 0: {
                    JobRequest jobRequest = (JobRequest)this.payload;
                    Runnable done = (Runnable)this.completion;
                    JobUploader uploader = (JobUploader)this.owner;
                    Guard guard = uploader.guard;
                    int attempt = this.currentTab;
                    try {
                        EventStore store = uploader.store;
                        Objects.requireNonNull(store);
                        OnMenuItemClickListener cleanUpStep = new OnMenuItemClickListener(1, store);
                        // The store step with code 1 runs through the guard before the
                        // connectivity check.
                        guard.runGuarded(cleanUpStep);
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager)uploader.context.getSystemService("connectivity")).getActiveNetworkInfo();
                        // No active network, or one that is not connected, counts as offline.
                        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                        if (connected) {
                            uploader.upload(jobRequest, attempt);
                        } else {
                            RetryAction retryAction = new RetryAction(uploader, jobRequest, attempt);
                            // Offline retries also go through the guard, and the attempt is raised
                            // by one in RetryAction.
                            guard.runGuarded(retryAction);
                        }
                    }
                    catch (GuardException guardException) {
                        // A GuardException from either guarded call reschedules directly with the
                        // next attempt, bypassing the guard.
                        uploader.scheduler.schedule(jobRequest, attempt + 1, false);
                    }
                    finally {
                        // Runs after an upload, a reschedule or an exception, so the caller is
                        // notified on every path.
                        done.run();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions such as IOException from the file writes leave run(), which
            // cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from run() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
