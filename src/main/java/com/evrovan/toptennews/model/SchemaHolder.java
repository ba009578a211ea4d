/*
 * Mutable holder for one schema string, null until it is assigned.
 */
package com.evrovan.toptennews.model;

public class SchemaHolder {
  public String schema;
}
