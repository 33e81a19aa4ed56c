/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.auth.ISessionCallback). The stand-in Session
 * calls it on the main looper.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
