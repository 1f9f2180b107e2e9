/*
 * Downloads an APK on a worker thread from the URL stored by setApkUrl, writes it to update.apk
 * and reports percent progress to progressListener through a main-thread Handler. After a complete
 * download it posts 100 and opens the system package installer through a FileProvider URI; on an
 * I/O failure it posts -1 instead. The URL and the listener live in the companion, so they must be
 * set before the service starts and are shared by every instance.
 */
package com.valsadex.owner.service

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Downloads the new APK set with setApkUrl, reports progress to progressListener, then opens the
 * system installer on it.
 */
class DownloadService : Service() {

    companion object {
        const val FILE_PROVIDER_AUTHORITY = "com.valsadex.owner.fileprovider"
        /**
         * Must be set before startService, because onStartCommand reads it when the command
         * arrives.
         */
        private var apkUrl: String? = null

        /** Gets the percent done (0 to 100) on the main thread, or -1 when the download failed. */
        var progressListener: ((Int) -> Unit)? = null

        @JvmStatic
        fun setApkUrl(url: String?) {
            apkUrl = url
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = apkUrl
        // With an empty or missing URL, the service stops without downloading.
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
        } else {
            // OkHttp's execute blocks, so the work runs on its own thread; stopSelf(startId) stops
            // the service only if no newer start command has arrived.
            thread {
                download(url)
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    private fun download(url: String) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the app's cache
        // directory is used then.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: cacheDir
        // The file name is the same each time, and FileOutputStream truncates it, so an older APK
        // is overwritten.
        val apk = File(dir, "update.apk")
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                // contentLength is -1 when the server sends no length.
                val total = body.contentLength()
                var done = 0L
                var shown = -1
                body.byteStream().use { input ->
                    FileOutputStream(apk).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val count = input.read(buffer)
                            if (count == -1) break
                            output.write(buffer, 0, count)
                            done += count
                            // Without a length the bar stays at 0 until the end.
                            val percent = if (total > 0) (done * 100 / total).toInt() else 0
                            // Only changed values are posted, and 100 is held back so it arrives
                            // just once, after the file is closed. Example: total 2000000 and done
                            // 1010000 give 1010000 * 100 / 2000000 = 50.
                            if (percent != shown && percent < 100) {
                                shown = percent
                                post(percent)
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Posting -1 and returning means no installer opens on a partial file.
            post(-1)
            return
        }
        post(100)
        install(apk)
    }

    private fun post(percent: Int) {
        // The listener is read when the Runnable runs on the main thread, so a listener cleared in
        // between gets nothing.
        handler.post { progressListener?.invoke(percent) }
    }

    private fun install(apk: File) {
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, apk)
        // NEW_TASK is required when starting an activity from a Service context; the read grant
        // lets the installer open the content URI.
        startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
