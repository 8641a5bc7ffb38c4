/*
 * Streams the file at apkUrl into cacheDir/update.apk on the caller's dispatcher, switching to the
 * main thread each time the whole percent changes. When the copy completes, it shares the file
 * through the app's FileProvider and starts an ACTION_VIEW intent for it. Any exception from
 * connecting, reading, writing, the URI lookup or starting the activity is caught and passed to
 * reportError on the main thread. invoke is the only way in, and MainActivity's caller runs it on
 * Dispatchers.IO.
 */
package com.example.autoupdate2

import android.content.Intent
import androidx.constraintlayout.widget.UpdateUrlProvider
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

// Downloads the newer APK into the cache dir with progress, then opens the system installer.
class DownloadApkCoroutine(private val activity: MainActivity, private val apkUrl: String) {
    private suspend fun downloadApk() {
        try {
            val connection = URL(apkUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            // Asking for the length connects; it is -1 when the server sends none, and then
            // percent stays 0 throughout.
            val total = connection.contentLengthLong
            // The fixed name means each download overwrites the previous one.
            val file = File(activity.cacheDir, "update.apk")
            UpdateUrlProvider.getInputStream(connection).use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var shown = -1
                    var count = input.read(buffer)
                    while (count >= 0) {
                        output.write(buffer, 0, count)
                        done += count
                        // Example: 8192 of 20000 bytes gives 819200 / 20000 = 40, since integer
                        // division truncates, so 100 appears only after the last byte.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        // With a known length this posts to the main thread at most 101 times,
                        // however many reads there are.
                        if (percent != shown) {
                            shown = percent
                            withContext(Dispatchers.Main) { DownloadProgressCoroutine(activity, percent)() }
                        }
                        count = input.read(buffer)
                    }
                }
            }
            // The authority has to match a FileProvider whose paths cover cacheDir, otherwise this
            // throws into the catch below.
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", file)
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            withContext(Dispatchers.Main) { activity.startActivity(intent) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                reportError(activity, e)
            }
        }
    }

    suspend operator fun invoke() = downloadApk()
}
