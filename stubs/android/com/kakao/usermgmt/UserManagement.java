/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.usermgmt.UserManagement). requestMe answers
 * on the main looper, from the system property
 *
 *   stub.kakao.account = id|nickname|email   (id a number; nickname and email may be empty)
 *
 * with onSuccess(UserProfile) while the Session is open, onSessionClosed when the session is not
 * open or the property is unset, and onFailure when the id is not a number.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserManagement() {
    }

    public static UserManagement getInstance() {
        return instance;
    }

    public void requestMe(final MeResponseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String account = System.getProperty(Session.ACCOUNT_PROPERTY);
                if (!Session.getCurrentSession().isOpened() || account == null || account.trim().length() == 0) {
                    callback.onSessionClosed(new ErrorResult(-401, "session is closed"));
                    return;
                }
                String[] parts = account.split("\\|", -1);
                long id;
                try {
                    id = Long.parseLong(parts[0].trim());
                } catch (NumberFormatException e) {
                    callback.onFailure(new ErrorResult(-500, "invalid user id: " + parts[0]));
                    return;
                }
                String nickname = parts.length > 1 ? parts[1] : "";
                String email = parts.length > 2 && parts[2].length() > 0 ? parts[2] : null;
                callback.onSuccess(new UserProfile(id, nickname, email));
            }
        });
    }
}
