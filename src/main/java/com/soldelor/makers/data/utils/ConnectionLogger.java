/*
 * Forwards each OkHttp logging line to the app's info log, after a fixed header string, through
 * one shared singleton instance.
 */
package com.soldelor.makers.data.utils;

import com.soldelor.makers.common.logs.OSLLogKt;

import okhttp3.logging.HttpLoggingInterceptor;

final class ConnectionLogger implements HttpLoggingInterceptor.Logger {
    public static final ConnectionLogger INSTANCE = new ConnectionLogger();

    @Override
    public final void log(String message) {
        OSLLogKt.i("Makers Connection Log\n", message);
    }
}
