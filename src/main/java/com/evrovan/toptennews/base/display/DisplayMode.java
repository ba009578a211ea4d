package com.evrovan.toptennews.base.display;

/**
 * The wrapper drawn around an item's own layout. wrapper_count is the sentinel that sizes the
 * wrapper table, so it must stay last.
 */
public enum DisplayMode {
    wrapper_none,
    wrapper_his,
    wrapper_fav,
    wrapper_top,
    wrapper_ad_no_action,
    wrapper_ad_with_action,
    wrapper_count
}
