/*
 * A plain stand-in for the Facebook SDK 4 (com.facebook.HttpMethod).
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
