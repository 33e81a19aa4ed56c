/*
 * Runs one HTTP request to the given URL on its own thread and records in isSuccess whether the
 * server answered with status 204. Callers start the thread and join it before reading the flag.
 */
package com.soldelor.makers.community.common

import java.net.HttpURLConnection
import java.net.URL

class CheckHttpConnect(private val host: String) : Thread() {
    /**
     * Starts true, so reading it before run has finished reports success.
     */
    var isSuccess: Boolean = true
        private set

    override fun run() {
        var conn: HttpURLConnection? = null
        try {
            val url = URL(host)
            conn = url.openConnection() as HttpURLConnection
            conn.setRequestProperty("User-Agent", "Android")
            // 1000 ms is the limit for connecting and for reading.
            conn.connectTimeout = 1000
            conn.readTimeout = 1000
            conn.connect()
            // Any other status, such as 200 or a redirect, counts as failure.
            this.isSuccess = conn.responseCode == 204
        } catch (e: Exception) {
            e.printStackTrace()
            this.isSuccess = false
        }

        // Runs after both success and failure; conn is still null only if building the URL or
        // opening the connection threw.
        conn?.disconnect()
    }
}
