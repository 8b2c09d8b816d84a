/*
 * One Runnable type carries an integer kind plus a target and an argument, and run dispatches on
 * kind to a small job. The jobs deliver a typeface, finish a scheduled job, cache favicon PNGs,
 * write a given bitmap, report a proxy override, or delete a profile's sessions. Others register
 * an observer, run a queued command and then advance its queue, or post a delayed task on the main
 * looper. Target and argument are cast per branch, so a pairing that does not match the kind
 * throws ClassCastException when run.
 */
package app.worker

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.browser.storage.StorageUtils
import app.browser.ui.FileCacheUtils
import androidx.core.os.HandlerCompat
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import host.ComponentHost
import host.DispatcherObserver
import host.EventDispatcher
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import tasks.ContextTask
import tasks.TaskQueue

/**
 * What target and argument hold depends on kind; each branch casts them to its own types.
 */
class TaskRunnable(target: Any?, kind: Int, argument: Any?) : Runnable {

    val kind: Int = kind
    val target: Any? = target
    val argument: Any? = argument

    override fun run() {
        when (kind) {
            0 -> {
                (target as TypefaceCallback).onTypefaceLoaded(argument as Typeface?)
            }
            1 -> {
                // JobScheduler job finished.
                val jobService = target as JobInfoSchedulerService
                // The job is reported finished with no reschedule.
                val jobParams = argument as JobParameters?
                jobService.jobFinished(jobParams, false)
            }
            2 -> {
                // Download and cache a 96x96 PNG icon for every URL that has no cached file yet.
                val urls = target as ArrayList<String>
                for (url in urls) {
                    val context = argument as Context
                    val cached = FileCacheUtils.faviconCacheFile(context, url)
                    // URLs with no cache location, or whose file already exists, are skipped, so
                    // cached icons are not fetched again.
                    if (cached == null || cached.exists()) continue
                    // A URL for which no fetch address can be built is skipped.
                    val fetchUrl = FileCacheUtils.googleFaviconUrl(url) ?: continue
                    try {
                        val conn = (URL(fetchUrl).openConnection() as HttpURLConnection).apply {
                            connectTimeout = 5000
                            readTimeout = 5000
                        }
                        // The connection is released on every path, failures included.
                        try {
                            conn.inputStream.use { input ->
                                val buf = ByteArrayOutputStream()
                                // The whole body is buffered before decoding; an undecodable body
                                // leaves no file.
                                input.copyTo(buf)
                                val bytes = buf.toByteArray()
                                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@use
                                try {
                                    // Scaling to a fixed 96x96 ignores aspect ratio, with
                                    // filtering on.
                                    val scaled = Bitmap.createScaledBitmap(bmp, 96, 96, true)
                                    cached.outputStream().use { out -> scaled.compress(Bitmap.CompressFormat.PNG, 100, out) }
                                } catch (e: Exception) {
                                    // Write failures are ignored.
                                    // A partial file is removed, so the icon is fetched again.
                                    cached.delete()
                                }
                            }
                        } finally {
                            conn.disconnect()
                        }
                    } catch (e: Exception) {
                        // Skip this URL on any failure.
                    }
                }
            }
            3 -> {
                // Resize the bitmap to 96x96 and write it to the file as PNG.
                val cached = target as java.io.File
                // This branch does the same write as branch 2, but for a bitmap supplied by the
                // caller.
                val bmp = argument as Bitmap
                try {
                    val scaled = Bitmap.createScaledBitmap(bmp, 96, 96, true)
                    cached.outputStream().use { out -> scaled.compress(Bitmap.CompressFormat.PNG, 100, out) }
                } catch (e: Exception) {
                    // Write failures are ignored.
                    // A partial file is removed, so the icon is fetched again.
                    cached.delete()
                }
            }
            4 -> {
                val message = target as String
                Log.d("ProxyManager", "Proxy override applied: $message")
                // The callback, when present, receives true and null; a null callback is skipped.
                val action = argument as ((Boolean, Any?) -> Any?)?
                action?.invoke(true, null)
            }
            5 -> {
                // A deleted profile's stored data goes (MainActivityCallback queues this).
                val context = target as Context
                val profileId = argument as String
                StorageUtils.deleteSessions(context, profileId)
            }
            6 -> {
                val host = target as ComponentHost
                val dispatcher = argument as EventDispatcher
                // The observer ties the dispatcher to the host and is registered on the host's
                // registry.
                val observer = DispatcherObserver(dispatcher, host)
                host.registry.register(observer)
            }
            7 -> {
                val command = argument as Runnable
                val queue = target as TaskQueue
                // scheduleNext runs in finally, so the queue advances even when the command
                // throws; the exception still propagates.
                try {
                    command.run()
                } finally {
                    queue.scheduleNext()
                }
            }
            else -> {
                // On API 28 and later the handler posts asynchronous messages, which
                // synchronization barriers do not hold back.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // maxOf(1000, 1) is always 1000, so nextInt gives 0 to 999 and the delay falls
                // between 5000 and 5999 ms.
                val delay = 5000 + Random().nextInt(maxOf(1000, 1))
                handler.postDelayed(ContextTask(argument as Context, 1), delay.toLong())
            }
        }
    }
}
