/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.util.exception.KakaoException).
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
