/*
 * A plain stand-in for the Facebook SDK 4 (com.facebook.FacebookSdk). getApplicationContext()
 * returns the running Application (the real SDK picks it up at start the same way, without an
 * explicit sdkInitialize). Sign-in: see login.LoginManager (system property
 * stub.facebook.account).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application is running", e);
        }
    }
}
