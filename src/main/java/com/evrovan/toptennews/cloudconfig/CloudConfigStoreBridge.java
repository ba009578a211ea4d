/*
 * Forwards CloudConfigItem reads and writes to the CloudConfigStore singleton, which is created
 * and initialised on first use.
 */
package com.evrovan.toptennews.cloudconfig;

public class CloudConfigStoreBridge implements CloudConfigStoreAccessor {
    @Override
    public Object read(String k, Object v_default) {
        return CloudConfigStore.getInstance().readValue(k, v_default);
    }

    @Override
    public void write(String k, Object v) {
        CloudConfigStore.getInstance().writeValue(k, v);
    }
}
