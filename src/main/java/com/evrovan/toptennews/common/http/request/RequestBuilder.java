/*
 * Setters all return this for chaining, and several pairs are aliases (setProtocol/setScheme,
 * setPostData/setBody, setQueryParams/setParams, putX/addX). buildUrl picks the address source,
 * prepends the scheme when none is present and appends the encoded parameters; toRequest turns
 * that url plus the optional body into an okhttp Request.
 */
package com.evrovan.toptennews.common.http.request;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evrovan.network.MediaTypes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Describes one request: the address (a full url, or scheme + host + path, or a base url), the
 * query parameters, and an optional body that makes it a POST. T is the type callers expect
 * back (subclasses pass themselves).
 */
public class RequestBuilder<T> {
    /**
     * Insertion-ordered, so the query lists parameters in the order they were first added;
     * re-adding a key replaces its value but keeps its place.
     */
    protected Map<String, Object> params = new LinkedHashMap<>();
    /**
     * Public and read directly by callers; any non-null value, even an empty string, makes
     * toRequest send a POST.
     */
    public String body;
    public String cacheKey;
    protected String scheme = "http://";
    protected String url;
    protected String baseUrl;
    protected String host;
    protected String path;
    /**
     * Content type of the POST body; it has no effect while body is null.
     */
    protected MediaType mediaType = MediaTypes.FORM;

    public RequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder<T> setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public RequestBuilder<T> setProtocol(String scheme) {
        return setScheme(scheme);
    }

    public RequestBuilder<T> setHost(String host) {
        this.host = host;
        return this;
    }

    public RequestBuilder<T> setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder<T> setBody(String body) {
        this.body = body;
        return this;
    }

    public RequestBuilder<T> setPostData(String body) {
        return setBody(body);
    }

    public RequestBuilder<T> setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Copies every entry of values into params, overwriting keys already present; a null values
     * argument changes nothing.
     */
    public RequestBuilder<T> setParams(ContentValues values) {
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public RequestBuilder<T> setQueryParams(ContentValues values) {
        return setParams(values);
    }

    public RequestBuilder<T> addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder<T> addIntParam(String key, int value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder<T> addLongParam(String key, long value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder<T> putString(String key, String value) {
        return addParam(key, value);
    }

    public RequestBuilder<T> putInt(String key, int value) {
        return addIntParam(key, value);
    }

    public RequestBuilder<T> putLong(String key, long value) {
        return addLongParam(key, value);
    }

    public RequestBuilder<T> removeParam(String key) {
        params.remove(key);
        return this;
    }

    /** The address with the parameters as query, e.g. "http://h/p?a=1&b=x+y". */
    public String buildUrl() {
        String address;
        // baseUrl takes priority and is joined to url by plain concatenation, e.g. baseUrl
        // "api.h/" and url "list" give "api.h/list"; only when both are empty do host and path
        // apply, with a slash between.
        if (!TextUtils.isEmpty(baseUrl)) {
            address = baseUrl + (url != null ? url : "");
        } else if (!TextUtils.isEmpty(url)) {
            address = url;
        } else {
            address = host + "/" + (path != null ? path : "");
        }
        if (!address.contains("://")) {
            address = scheme + address;
        }
        String query = encodeParams(params);
        if (query.isEmpty()) {
            return address;
        }
        if (address.endsWith("?") || address.endsWith("&")) {
            return address + query;
        }
        return address + (address.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /** The okhttp request: a POST of body when there is one, else a GET. */
    public Request toRequest() {
        Request.Builder request = new Request.Builder().url(buildUrl());
        if (body != null) {
            request.post(RequestBody.create(mediaType, body));
        }
        return request.build();
    }

    /** "k1=v1&k2=v2" with URL-encoded values; null values are left out. */
    public static String encodeParams(Map<String, ?> values) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            // Null values are skipped without leaving an empty pair, so an all-null map encodes to
            // "" and buildUrl returns the bare address.
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys go in as given; only values pass through URLEncoder, which turns a space into +
            // and non-ASCII characters into UTF-8 percent escapes.
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue().toString()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
