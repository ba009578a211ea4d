package com.evrovan.toptennews.passport;

/**
 * Labels of the picture modes, indexed by the DATA_USAGE_MODE value (0 none, 1 small, 2 big).
 */
public class DataUsageLabels {
    public static final String[] LABELS = {"无图", "小图", "大图"};
}
