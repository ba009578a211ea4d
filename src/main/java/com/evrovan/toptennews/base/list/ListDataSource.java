/*
 * Single-method contract that hands out an ItemActionProvider as a list's source.
 */
package com.evrovan.toptennews.base.list;

import com.evrovan.toptennews.base.listener.ItemActionProvider;

public interface ListDataSource {
    ItemActionProvider getSource();
}
