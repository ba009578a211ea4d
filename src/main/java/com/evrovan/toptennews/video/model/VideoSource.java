package com.evrovan.toptennews.video.model;

/**
 * Which player engine a video plays on, in the order of the controller's engine types.
 */
public enum VideoSource {
    Ijk, System, Sohu
}
