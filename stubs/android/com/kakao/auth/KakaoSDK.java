/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.auth.KakaoSDK): init() only keeps the adapter.
 * The sign-in itself is done by the Session stand-in; see Session for the system property
 * stub.kakao.account that names the account it signs in.
 */
package com.kakao.auth;

public final class KakaoSDK {
    private static KakaoAdapter adapter;

    private KakaoSDK() {
    }

    public static synchronized void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static synchronized KakaoAdapter getAdapter() {
        return adapter;
    }
}
