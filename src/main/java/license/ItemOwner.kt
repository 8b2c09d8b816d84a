/*
 * Sends one JSON POST and sorts the reply into an ApiResult: 2xx becomes ApiSuccess, other codes
 * become ApiError with the error body, and any IOException becomes ApiUnreachable.
 */
package license

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One POST of a JSON body to the licence server at SERVER_BASE + path. SERVER_BASE is empty in this
 * build, so the URL is unusable and the answer is ApiUnreachable; LicenseManager returns before
 * calling this anyway.
 */
class ItemOwner(private val path: String, private val body: JSONObject) {

    suspend fun run(): ApiResult = try {
        val conn = URL(SERVER_BASE + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 15_000
            conn.readTimeout = 15_000
            conn.setRequestProperty("Content-Type", "application/json")
            // Kotlin's toByteArray encodes UTF-8 by default, matching the declared JSON content
            // type.
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            // errorStream can be null, which yields empty text. Text that is not a JSON object
            // becomes an empty JSONObject, so both success and error always carry a non-null body.
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            val json = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
            if (code in 200..299) ApiSuccess(json) else ApiError(code, json)
        } finally {
            conn.disconnect()
        }
    } catch (e: IOException) {
        ApiUnreachable
    }

    companion object {
        const val SERVER_BASE = ""
    }
}
