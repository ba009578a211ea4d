/*
 * Empty marker class whose meaning lies wholly in its type name.
 */
package com.evrovan.toptennews.model;

public class CollapseEvent {
}
