package com.soldelor.makers.common.utils

/** Kinds of server call failure; EtcErrorActivity is shown for ETC. */
enum class ERROR {
    CONNECT_ERROR, TIMEOUT, ETC
}
