/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.usermgmt.callback.MeResponseCallback).
 * onSuccess takes Object, the erased form the app's callbacks override; UserManagement passes a
 * UserProfile. All methods are called on the main looper.
 */
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;

public abstract class MeResponseCallback {
    public abstract void onNotSignedUp();

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(Object result);
}
