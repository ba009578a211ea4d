/*
 * Keeps one setting's current value in memory next to its fixed default, and mirrors every change
 * to an optional store under cloudKey. With a null store the item exists only in memory. jsonKey
 * and valueType are public so CloudConfig can read the value from a server JSON object as the
 * right type.
 */
package com.evrovan.toptennews.cloudconfig;

public class CloudConfigItem {
    private final ConfigKey key;
    private final CloudConfigStoreAccessor store;
    private final String cloudKey;
    private final Object defaultValue;
    private Object mValue;

    public final Class<?> valueType;
    public final String jsonKey;

    public CloudConfigItem(ConfigKey key, CloudConfigStoreAccessor store, String cloudKey, Object defaultValue, Class<?> valueType, String jsonKey) {
        this.key = key;
        this.store = store;
        this.cloudKey = cloudKey;
        this.defaultValue = defaultValue;
        this.mValue = this.defaultValue;
        this.valueType = valueType;
        this.jsonKey = jsonKey;

        // A null default also fails here, since getClass needs an object.
        if (this.defaultValue.getClass() != this.valueType) {
            throw new RuntimeException("云控默认值类型和指定类型不匹配");
        }
    }

    public Object getValue() {
        return mValue;
    }

    public void load() {
        if (store != null) {
            mValue = store.read(cloudKey, defaultValue);
        }
    }

    public void reset() {
        this.mValue = this.defaultValue;
        if (store != null) {
            store.write(cloudKey, this.defaultValue);
        }
    }

    public void setValue(Object value) {
        this.mValue = value;
        if (store != null) {
            store.write(cloudKey, this.mValue);
        }
    }
}
