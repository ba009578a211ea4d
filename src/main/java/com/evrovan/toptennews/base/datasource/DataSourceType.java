package com.evrovan.toptennews.base.datasource;

/**
 * Where the "推荐" list comes from, as set by the cloud config key DataSource (an int).
 */
public enum DataSourceType {
    Hotspot(0),
    Mixed(1),
    ToutiaoGPS(2),
    ToutiaoGPSVideo(3),
    ToutiaoGPSVideoWithClickLog(4),
    ToutiaoThroughProxy(5);

    private final int value;

    DataSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Returns null for a value no source carries. */
    public static DataSourceType valueOf(int value) {
        for (DataSourceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /** True for every source that takes part of its news from the Toutiao feed. */
    public static boolean useToutiaoData(DataSourceType type) {
        return type != null && type != Hotspot;
    }
}
