/*
 * Null-safe emptiness test: a null collection counts as empty, so isNotEmpty returns false.
 */
package com.evrovan.toptennews.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
