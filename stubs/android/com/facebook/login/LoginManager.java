/*
 * A plain stand-in for the Facebook SDK 4 (com.facebook.login.LoginManager). It opens no Facebook
 * page: logIn signs in the account named by the system property
 *
 *   stub.facebook.account = id|name|email   (e.g. 1000|Tester|tester@example.com)
 *
 * making it the current AccessToken (token "stub-facebook-token-<id>") and reporting onSuccess to
 * the registered callback. With the property unset or blank the callback gets onCancel, as when
 * the user closes the Facebook login. Callbacks run on the main looper. logOut() clears the
 * current token.
 */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.Date;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logIn() {
        final FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callback;
        }
        String account = System.getProperty(GraphRequest.ACCOUNT_PROPERTY);
        final AccessToken token;
        if (account != null && account.trim().length() > 0) {
            String id = account.split("\\|", -1)[0];
            token = new AccessToken("stub-facebook-token-" + id, "stub-facebook-app", id,
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(token);
        } else {
            token = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (token != null) {
                    target.onSuccess(new LoginResult(token));
                } else {
                    target.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
