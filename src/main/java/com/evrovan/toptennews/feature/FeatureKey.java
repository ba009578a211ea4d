package com.evrovan.toptennews.feature;

/**
 * Switchable features; each is the cloud config switch of the same name.
 */
public enum FeatureKey {
    PreloadNeighbours
}
