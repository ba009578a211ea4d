package com.evrovan.toptennews.mvp;

/**
 * Marker for the screen side of a presenter pair; each screen's own interface adds its calls.
 */
public interface BaseView {
}
