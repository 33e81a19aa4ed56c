package com.soldelor.makers.common.utils

import android.app.Activity
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.w
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns a failed server call into an EventRetrofitError on the event bus (handled by
 * module.functions.ErrorActivityFun).
 */
object ServerErrorHandler {

    fun error(throwable: Throwable, activity: Activity) {
        w("server error", throwable)
        val code = when (throwable) {
            is SocketTimeoutException -> ERROR.TIMEOUT
            is ConnectException, is UnknownHostException -> ERROR.CONNECT_ERROR
            else -> ERROR.ETC
        }
        RxEventBus.send(EventRetrofitError(code, throwable, activity))
    }
}
