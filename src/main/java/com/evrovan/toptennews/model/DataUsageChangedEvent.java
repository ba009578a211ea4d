/*
 * Empty marker class: holds no data, only its type matters.
 */
package com.evrovan.toptennews.model;

public class DataUsageChangedEvent {
}
