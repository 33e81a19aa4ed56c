/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.auth.Session). It opens no Kakao page and
 * reaches no server: open() signs in the account named by the system property
 *
 *   stub.kakao.account = id|nickname|email   (id a number, e.g. 1234|tester|tester@example.com)
 *
 * and reports onSessionOpened to the added callbacks. With the property unset or blank the
 * session stays closed and the callbacks get onSessionOpenFailed with a KakaoException
 * ("CANCELED_OPERATION"), as when the user cancels the Kakao login. Callbacks run on the main
 * looper. The session lives in memory only (no token cache).
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public static final String ACCOUNT_PROPERTY = "stub.kakao.account";

    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean opened;

    private Session() {
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The stand-in starts no login activity, so no activity result is ever its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Without a token cache there is nothing to open implicitly: true only if already open.
     */
    public boolean checkAndImplicitOpen() {
        return opened;
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        opened = false;
    }

    public void open(AuthType authType, Activity activity) {
        String account = System.getProperty(ACCOUNT_PROPERTY);
        final boolean success = account != null && account.trim().length() > 0;
        opened = success;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : snapshot()) {
                    if (success) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(new KakaoException("CANCELED_OPERATION"));
                    }
                }
            }
        });
    }

    private synchronized List<ISessionCallback> snapshot() {
        return new ArrayList<>(callbacks);
    }
}
