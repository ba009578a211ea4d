package com.evrovan.toptennews.utils.defake;

import android.util.Pair;

import java.util.Collection;

/**
 * Supplies name/value parameters added to outgoing requests.
 */
public interface ParamProvider {
    Collection<Pair<String, String>> getRequestParams();
}
