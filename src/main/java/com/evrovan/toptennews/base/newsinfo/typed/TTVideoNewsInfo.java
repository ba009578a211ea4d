package com.evrovan.toptennews.base.newsinfo.typed;

/**
 * The list's name for a Toutiao video item (ArticleType.TTVideo).
 */
public class TTVideoNewsInfo extends ToutiaoVideoNewsInfo {
}
