package com.evrovan.toptennews.common.network.request.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A typed request parameter: a key and its value, written as "name=value" (value encoded).
 */
public class Param<T> {
    /** Name and type of a parameter. */
    public abstract static class Key<T> {
        public final String name;

        protected Key(String name) {
            this.name = name;
        }

        /** The value as it is sent; null is sent as the type's empty value. */
        public abstract String text(T value);
    }

    public final Key<T> key;
    public final T value;

    public Param(Key<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public String toQuery() {
        try {
            return key.name + "=" + URLEncoder.encode(key.text(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key.name + "=" + key.text(value);
        }
    }
}
