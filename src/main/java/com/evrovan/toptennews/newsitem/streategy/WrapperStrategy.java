/*
 * Holds the inner ItemStrategy that decorating strategies delegate to; setWrapped replaces it.
 */
package com.evrovan.toptennews.newsitem.streategy;

public abstract class WrapperStrategy implements ItemStrategy {
    ItemStrategy wrapped;

    public void setWrapped(ItemStrategy strategy) {
        wrapped = strategy;
    }
}
