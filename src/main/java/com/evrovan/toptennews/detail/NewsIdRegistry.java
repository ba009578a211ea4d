/*
 * Holds a process-wide set of news id strings behind static add, remove and contains calls, each
 * of which locks on the set itself so that calls from different threads do not interleave.
 */
package com.evrovan.toptennews.detail;

import java.util.HashSet;
import java.util.Set;

public class NewsIdRegistry {
    private static Set<String> ids = new HashSet<>();

    public static void add(String id) {
        synchronized (ids) {
            ids.add(id);
        }
    }

    public static void remove(String id) {
        synchronized (ids) {
            ids.remove(id);
        }
    }

    public static boolean contains(String id) {
        synchronized (ids) {
            return ids.contains(id);
        }
    }
}
