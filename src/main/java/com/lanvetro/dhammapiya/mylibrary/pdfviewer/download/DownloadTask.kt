/*
 * download starts a new thread that calls fetch up to attempts times. fetch streams the HTTP body
 * into the destination file and posts progress as it goes. After the first complete fetch,
 * download posts success; if every attempt fails, it posts failure with the last error.
 */
package com.lanvetro.dhammapiya.mylibrary.pdfviewer.download

import android.os.Handler
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Fetches a URL into a file on a background thread, trying up to [attempts] times. Every result is
 * posted through [handler], so the listener runs on the handler's thread.
 */
class DownloadTask(private val attempts: Int, private val handler: Handler, private val listener: Listener) {

    interface Listener {
        fun onSuccess(url: String, destinationPath: String)
        fun onFailure(e: Exception)
        fun onProgressUpdate(progress: Int, total: Int)
    }

    fun download(url: String?, destination: File) {
        thread {
            // This error stays when attempts is zero or less, because 1..0 is empty. A null or
            // malformed url throws MalformedURLException, which is an IOException, so it is tried
            // again like a network error.
            var error: Exception = IOException("No download attempt for $url")
            for (attempt in 1..attempts) {
                try {
                    fetch(URL(url), destination)
                    handler.post { listener.onSuccess(url!!, destination.absolutePath) }
                    // Ends the thread's lambda, so the failure post below is skipped.
                    return@thread
                } catch (e: IOException) {
                    error = e
                }
            }
            val failure = error
            handler.post { listener.onFailure(failure) }
        }
    }

    private fun fetch(url: URL, destination: File) {
        val connection = url.openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK)
                throw IOException("HTTP ${connection.responseCode} for $url")
            // contentLength is -1 when the server sends no length, and listeners then receive -1
            // as total.
            val total = connection.contentLength
            destination.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                destination.outputStream().use { output ->
                    val buffer = ByteArray(16 * 1024)
                    var done = 0
                    handler.post { listener.onProgressUpdate(0, total) }
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // A fresh val for each chunk, so each post carries the count at that
                        // moment. Example: chunks of 16384 and 5000 bytes post 0, 16384 and 21384.
                        val progress = done
                        handler.post { listener.onProgressUpdate(progress, total) }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }
}
