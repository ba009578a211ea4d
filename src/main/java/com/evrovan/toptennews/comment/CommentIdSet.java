/*
 * Process-wide set of comment ids reached through static methods; a duplicate id is stored once.
 * Adding, removing and lookup lock on the set itself so calls from different threads do not
 * interleave.
 */
package com.evrovan.toptennews.comment;

import java.util.HashSet;
import java.util.Set;

public class CommentIdSet {

    private static Set<String> idSet = new HashSet<>();

    public static void addId(String sid) {
        synchronized (idSet) {
            idSet.add(sid);
        }
    }

    public static void removeId(String sid) {
        synchronized (idSet) {
            idSet.remove(sid);
        }
    }

    public static void clearAll() {
        if (idSet != null) {
            idSet.clear();
        }
    }

    public static boolean containsId(String sid) {
        synchronized (idSet) {
            return idSet.contains(sid);
        }
    }
}
