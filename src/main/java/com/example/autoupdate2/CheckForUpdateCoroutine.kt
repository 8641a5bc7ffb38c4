/*
 * Checks for a newer app version: it fetches a JSON document from the address given by
 * UpdateUrlProvider, reads the newest version number and a download address from it, and looks up
 * the installed version code. Fetching and parsing run in the caller's coroutine context. Both
 * outcomes, a result or an exception, go to updateResult or reportError on Dispatchers.Main.
 * Callers start the check by invoking an instance as a suspend function.
 */
package com.example.autoupdate2

import androidx.constraintlayout.widget.UpdateUrlProvider
import androidx.core.content.pm.PackageInfoCompat
import androidx.emoji2.viewsintegration.decodeChars
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

// مهمة خلفية
// وظيفتها هي الاتصال بالإنترنت في الخلفية، بدون تعليق واجهة المستخدم.
class CheckForUpdateCoroutine(private val activity: MainActivity) {
    /**
     * Any failure in connecting, reading or parsing lands in the outer catch, including a missing
     * key or a non-numeric version. The version-code lookup is the one step with its own fallback.
     */
    private suspend fun checkForUpdate() {
        try {
            val url = URL(UpdateUrlProvider.getUpdateUrl(activity))
            val connection = url.openConnection() as HttpURLConnection

            // Limits only the connect phase to 10,000 ms.
            connection.connectTimeout = 10000

            // The whole body is read into one string, and use closes the reader even if reading
            // throws.
            val response =
                UpdateUrlProvider.getInputStream(connection)
                    .bufferedReader()
                    .use { it.readText() }
            // The body must be a JSON object, so an array or plain text throws here and ends up in
            // reportError.
            val json = JSONObject(response)
            // getLong also accepts a numeric string but throws if the key is absent, so both
            // fields are required for updateResult to run.
            val latestVersion = json.getLong(decodeChars(encodedChars, 129, 11, 1947))
            val updateUrl = json.getString(decodeChars(encodedChars, 140, 6, 2382))

            // ‎-1 إذا تعذّرت قراءة إصدار التطبيق المثبّت
            val currentVersion =
                try {
                    // Flag 0 asks for no extra package details. getLongVersionCode joins the major
                    // and minor version codes into one long.
                    PackageInfoCompat.getLongVersionCode(
                        activity.packageManager.getPackageInfo(activity.packageName, 0),
                    )
                } catch (ignored: Exception) {
                    -1L
                }

            // Switching to Main runs updateResult on the UI thread, whatever dispatcher did the
            // network work.
            withContext(Dispatchers.Main) {
                updateResult(
                    latestVersion = latestVersion,
                    currentVersion = currentVersion,
                    context = activity,
                    updateUrl = updateUrl,
                )
            }
        } catch (e: Exception) {
            // Errors are passed to reportError on the main thread, the same as a successful
            // result.
            withContext(Dispatchers.Main) {
                reportError(activity, e)
            }
        }
    }

    /**
     * Source array for the two JSON key names read above. Each lookup passes its own start index,
     * length and number to decodeChars.
     */
    private val encodedChars =
        shortArrayOf(
            1515,
            1513,
            1508,
            1508,
            1448,
            1532,
            1511,
            1448,
            1455,
            1530,
            1517,
            1531,
            1533,
            1509,
            1517,
            1455,
            1448,
            1514,
            1517,
            1518,
            1511,
            1530,
            1517,
            1448,
            1455,
            1505,
            1510,
            1534,
            1511,
            1507,
            1517,
            1455,
            1448,
            1535,
            1505,
            1532,
            1504,
            1448,
            1515,
            1511,
            1530,
            1511,
            1533,
            1532,
            1505,
            1510,
            1517,
            2251,
            2256,
            2249,
            2249,
            2181,
            2246,
            2244,
            2251,
            2251,
            2250,
            2257,
            2181,
            2247,
            2240,
            2181,
            2246,
            2244,
            2262,
            2257,
            2181,
            2257,
            2250,
            2181,
            2251,
            2250,
            2251,
            2184,
            2251,
            2256,
            2249,
            2249,
            2181,
            2257,
            2268,
            2261,
            2240,
            2181,
            2255,
            2244,
            2259,
            2244,
            2187,
            2251,
            2240,
            2257,
            2187,
            2285,
            2257,
            2257,
            2261,
            2288,
            2295,
            2281,
            2278,
            2250,
            2251,
            2251,
            2240,
            2246,
            2257,
            2252,
            2250,
            2251,
            2203,
            2201,
            2184,
            2229,
            2194,
            2188,
            2185,
            2184,
            2223,
            2184,
            2190,
            2201,
            2205,
            2193,
            2260,
            2258,
            2258,
            2258,
            2261,
            2029,
            2046,
            2025,
            2024,
            2034,
            2036,
            2037,
            2008,
            2036,
            2047,
            2046,
            2351,
            2366,
            2341,
            2331,
            2364,
            2338
        )

    /**
     * Lets callers run the check as instance() while checkForUpdate stays private.
     */
    suspend operator fun invoke() = checkForUpdate()
}
