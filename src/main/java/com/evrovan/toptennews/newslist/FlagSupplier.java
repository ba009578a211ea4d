/*
 * Single-method contract reporting whether some condition is ready.
 */
package com.evrovan.toptennews.newslist;

public interface FlagSupplier {
    public boolean isReady();
}
