/*
 * Decides whether the device is online in two steps. It first asks ConnectivityManager for an
 * active network, and only when one exists does it probe a fixed URL through CheckHttpConnect,
 * expecting a 204 reply. The probe runs on its own thread, but the caller blocks on join, so
 * checkNetwork does not return until the request has finished or failed.
 */
package com.soldelor.makers.community.common

import android.content.Context
import android.net.ConnectivityManager

object CheckNetworkState {
    private const val CONNECTION_CONFIRM_CLIENT_URL = "http://clients3.google.com/generate_204"

    /**
     * Each read starts a new probe thread and waits for it; an interrupted join yields false.
     */
    private val isOnline: Boolean
        get() {
            var chk_Network: Boolean
            val chk_Url = CheckHttpConnect(CONNECTION_CONFIRM_CLIENT_URL)
            chk_Url.start()
            chk_Network = try {
                chk_Url.join()
                chk_Url.isSuccess
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }

            return chk_Network

        }


    fun checkNetwork(context: Context): Boolean {
        var b_ret = false
        val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val netInfo = cm.activeNetworkInfo
        // A null activeNetworkInfo means no network, so the slower HTTP probe is skipped.
        b_ret = if (netInfo != null) {
            isOnline
        } else {
            false
        }
        return b_ret
    }
}
