/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.auth.KakaoAdapter): the configuration the app
 * hands to KakaoSDK.init.
 */
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract ISessionConfig getSessionConfig();

    public abstract IApplicationConfig getApplicationConfig();
}
