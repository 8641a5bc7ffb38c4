/*
 * Supplies the update manifest address from string resources, and the response body of an HTTP
 * connection, to the update code.
 */
package androidx.constraintlayout.widget

import android.content.Context
import com.example.autoupdate2.R
import java.io.InputStream
import java.net.HttpURLConnection

object UpdateUrlProvider {
    // The update manifest's address: the update_url setting.
    fun getUpdateUrl(context: Context): String = context.getString(R.string.update_url)

    /**
     * Reading the body connects if needed and throws on an error status such as 404.
     */
    fun getInputStream(connection: HttpURLConnection): InputStream = connection.inputStream
}
