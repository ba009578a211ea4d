/*
 * A single-method callback an owner calls to ask its implementer to load again.
 */
package com.evrovan.toptennews.detail;

public interface ReloadListener {

    void reload();
}
