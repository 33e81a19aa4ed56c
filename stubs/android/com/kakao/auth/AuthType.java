/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.auth.AuthType): the ways a session may be
 * opened. The stand-in Session signs in the same way whichever is given.
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_ACCOUNT,
    KAKAO_LOGIN_ALL
}
