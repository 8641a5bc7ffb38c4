/*
 * Checks each outcome of the update flow against a local HttpServer on port 8080 that serves
 * update.json and, optionally, app.apk. The outcomes are: up to date, download followed by the
 * installer, and error text when the server or the APK is absent. Every server a test starts is
 * stopped in stop(), so the next test can bind the port.
 */
package com.example.autoupdate2

import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * These 20000 bytes form a repeating pattern and span several 8192-byte reads, so progress
     * passes through several values.
     */
    private val apk = ByteArray(20000) { it.toByte() }
    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
    }

    private fun serve(versionCode: Long, withApk: Boolean = true) {
        val manifest = """{"versionCode": $versionCode, "apkUrl": "http://localhost:8080/app.apk"}""".toByteArray()
        server = HttpServer.create(InetSocketAddress("localhost", 8080), 0).apply {
            // A length of 0 selects chunked encoding, so the manifest arrives without a
            // Content-Length.
            createContext("/update.json") { it.sendResponseHeaders(200, 0); it.responseBody.use { o -> o.write(manifest) } }
            // Sending the real size lets the download compute percentages; without this context
            // the APK request gets a 404.
            if (withApk) createContext("/app.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { o -> o.write(apk) } }
            start()
        }
    }

    // Runs MainActivity until the screen passes the check, which fails after ten seconds.
    private fun awaitScreen(check: (MainActivity) -> Boolean): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 200 rounds of 50 ms give the ten-second limit.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check(activity)) return activity
            Thread.sleep(50)
        }
        throw AssertionError(activity.binding.statusText.text)
    }

    /**
     * Formatting the error string with an empty argument yields its fixed prefix, so any exception
     * text matches.
     */
    private fun showsError(activity: MainActivity) =
        activity.binding.statusText.text.startsWith(activity.getString(R.string.error, ""))

    @Test
    fun sameVersionIsUpToDate() {
        serve(1)
        awaitScreen { it.binding.statusText.text == it.getString(R.string.up_to_date) }
    }

    @Test
    fun unreachableServerShowsError() {
        // No server is started, so the connection is refused.
        awaitScreen(::showsError)
    }

    @Test
    fun newerVersionDownloadsAndOpensInstaller() {
        serve(2)
        var intent: Intent? = null
        // nextStartedActivity consumes the intent, so it is captured inside the check.
        val activity = awaitScreen { intent = shadowOf(it).nextStartedActivity; intent != null }
        assertEquals(100, activity.binding.progressBar.progress)
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/vnd.android.package-archive", intent!!.type)
        // Reading back through the FileProvider URI proves every byte was written intact.
        assertArrayEquals(apk, activity.contentResolver.openInputStream(intent!!.data!!)!!.readBytes())
    }

    @Test
    fun missingApkShowsError() {
        serve(2, withApk = false)
        awaitScreen(::showsError)
    }
}
