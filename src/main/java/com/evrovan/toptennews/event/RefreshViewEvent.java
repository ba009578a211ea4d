/*
 * An empty class: its instances hold no data and differ only by type.
 */
package com.evrovan.toptennews.event;

public class RefreshViewEvent {
}
