/*
 * Forwards URL encoding to StringUtils.urlEncode, so its null and charset handling applies.
 */
package com.evrovan.toptennews.utils.text;

import com.evrovan.toptennews.utils.StringUtils;

public class UrlEncoder {
    public static String encode(String text, String charset) {
        return StringUtils.urlEncode(text, charset);
    }
}
