/*
 * Kinds of news list screens, with "list_type" as the key for passing one.
 */
package com.evrovan.toptennews.base.ui.activity;

public enum ListType {
    e_type_main,
    e_type_fav,
    e_type_his,
    e_type_sibi,
    e_type_offline,
    e_type_webview,
    e_type_tag_beauty,
    e_type_video,
    e_type_special_topic,
    e_type_category_content,
    ;

    public static final String EXTRA_LIST_TYPE = "list_type";
}
