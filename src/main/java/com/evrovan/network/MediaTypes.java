/*
 * Shared MediaType constants for form and JSON request bodies, and parse, which hands a type
 * string to OkHttp.
 */
package com.evrovan.network;

import okhttp3.MediaType;

/**
 * Media types of request bodies.
 */
public class MediaTypes {
    public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static MediaType parse(String type) {
        return MediaType.parse(type);
    }
}
