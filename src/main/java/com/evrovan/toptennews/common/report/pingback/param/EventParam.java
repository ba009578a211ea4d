package com.evrovan.toptennews.common.report.pingback.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One named parameter of an analytics event; format gives "name=value" with the value encoded.
 */
public abstract class EventParam {
    public final String name;

    protected EventParam(String name) {
        this.name = name;
    }

    /** The value as text; a value of the wrong type is sent as its string form. */
    protected abstract String valueOf(Object value);

    public String format(Object value) {
        return name + "=" + encode(valueOf(value));
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
