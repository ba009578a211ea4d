/*
 * Collects report parameters for one news item in a SparseArray keyed by the slot numbers listed
 * in the class comment. Each setter stores a Param that pairs a wire key with its value and
 * returns the builder for chaining, and calling a setter again replaces that slot. fromNewsInfo
 * fills slots 0 to 15 apart from refreshtype (11). getParams hands out the live array, so later
 * setter calls stay visible to whoever holds it.
 */
package com.evrovan.toptennews.stat;

import android.util.SparseArray;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.network.request.param.IntKey;
import com.evrovan.toptennews.common.network.request.param.Param;
import com.evrovan.toptennews.common.network.request.param.StringKey;
import com.evrovan.toptennews.utils.LaunchUtils;

/**
* 上报字段与参数关联
* (0) url      原文地址 url
* (1) at
* (2) about
* (3) listid   列表id
* (4) docid    文章id
* (5) listindex
* (6) docindex
* (7) listtrans
* (8) doctrans
* (9)  nt         头条为"tt"，否则为"yk"
* (10) contentrans
* (11) refreshtype
* (12) wapurl
* (13) newsdistype
* (14) sdocid
* (15) sdoctrans
* (16) relateddocid  关联文章docid
* (17) relatedsdocid  关联文章sdocid
* (18) relatedsdoctrans 关联文章sdoctrans
*/
public final class ReportParamsBuilder {
    /**
     * A SparseArray iterates keys in ascending order, so params come out sorted by slot rather
     * than by set order: url (0) first and relatedsdoctrans (18) last.
     */
    final SparseArray<Param> params = new SparseArray<>();

    public ReportParamsBuilder setUrl(String url) {
        params.put(0, new Param<>(new StringKey("url"), url));
        return this;
    }

    public ReportParamsBuilder setWapUrl(String wapUrl) {
        params.put(12, new Param<>(new StringKey("wapurl"), wapUrl));
        return this;
    }

    public ReportParamsBuilder setAt(int type) {
        params.put(1, new Param<>(new IntKey("at"), type));
        return this;
    }

    public ReportParamsBuilder setAbout(int about) {
        params.put(2, new Param<>(new IntKey("about"), about));
        return this;
    }

    public ReportParamsBuilder setListId(String id) {
        params.put(3, new Param<>(new StringKey("listid"), id));
        return this;
    }

    public ReportParamsBuilder setDocId(String id) {
        params.put(4, new Param<>(new StringKey("docid"), id));
        return this;
    }

    public ReportParamsBuilder setSDocId(String id) {
        params.put(14, new Param<>(new StringKey("sdocid"), id));
        return this;
    }

    public ReportParamsBuilder setSDocTrans(String trans) {
        params.put(15, new Param<>(new StringKey("sdoctrans"), trans));
        return this;
    }

    public ReportParamsBuilder setRelatedDocId(String id) {
        params.put(16, new Param<>(new StringKey("relateddocid"), id));
        return this;
    }

    public ReportParamsBuilder setRelatedSDocId(String id) {
        params.put(17, new Param<>(new StringKey("relatedsdocid"), id));
        return this;
    }

    public ReportParamsBuilder setRelatedSDocTrans(String trans) {
        params.put(18, new Param<>(new StringKey("relatedsdoctrans"), trans));
        return this;
    }

    public ReportParamsBuilder setListIndex(int listIndex) {
        params.put(5, new Param<>(new IntKey("listindex"), listIndex));
        return this;
    }

    public ReportParamsBuilder setDocIndex(int docIndex) {
        params.put(6, new Param<>(new IntKey("docindex"), docIndex));
        return this;
    }

    /**
     * The flag is stored as a string: true gives "tt" and false gives "yk".
     */
    public ReportParamsBuilder setToutiao(boolean isToutiao) {
        params.put(9, new Param<>(new StringKey("nt"), isToutiao ? "tt" : "yk"));
        return this;
    }

    public ReportParamsBuilder setRefreshType(int refreshType) {
        params.put(11, new Param<>(new IntKey("refreshtype"), refreshType));
        return this;
    }

    public ReportParamsBuilder setListTrans(String listTrans) {
        params.put(7, new Param<>(new StringKey("listtrans"), listTrans));
        return this;
    }

    public ReportParamsBuilder setDocTrans(String docTrans) {
        params.put(8, new Param<>(new StringKey("doctrans"), docTrans));
        return this;
    }

    public ReportParamsBuilder setContentTrans(String contentransmit) {
        params.put(10, new Param<>(new StringKey("contentrans"), contentransmit));
        return this;
    }

    public ReportParamsBuilder setNewsDisType(int displayType) {
        params.put(13, new Param<>(new IntKey("newsdistype"), displayType));
        return this;
    }

    /**
     * A null newsInfo leaves the builder unchanged. about always holds UserStart's ordinal
     * whatever the item, and listindex is taken from pageID. refreshtype (11) is not set here;
     * only setRefreshType fills it.
     */
    public ReportParamsBuilder fromNewsInfo(OneNewsInfo newsInfo) {
        if (newsInfo != null) {
            setAt(newsInfo.articleType.ordinal());
            setAbout(LaunchUtils.WebStartType.UserStart.ordinal());
            setUrl(newsInfo.url);
            setListId(newsInfo.getListID());
            setListTrans(newsInfo.listPenetrate);
            setDocId(newsInfo.getDocID());
            setSDocId(newsInfo.sDocID);
            setSDocTrans(newsInfo.sDocTrans);
            setDocIndex(newsInfo.docIndex);
            setDocTrans(newsInfo.docPenetrate);
            setToutiao(newsInfo.mIsToutiao);
            setListIndex(newsInfo.pageID);
            setContentTrans(newsInfo.getContentPenetrate());
            setWapUrl(newsInfo.wapUrl);
            setNewsDisType(newsInfo.displayType.ordinal());

            // Related-article slots 16 to 18 are filled only for commercial items that carry a
            // related item; otherwise they keep any value set earlier, since nothing clears them.
            if (newsInfo.isCommercialType() && newsInfo.relatedNewsInfo != null) {
                setRelatedDocId(newsInfo.relatedNewsInfo.docID);
                setRelatedSDocId(newsInfo.relatedNewsInfo.sDocID);
                setRelatedSDocTrans(newsInfo.relatedNewsInfo.sDocTrans);
            }
        }
        return this;
    }

    /**
     * Returns the internal array itself rather than a copy.
     */
    public SparseArray<Param> getParams() {
        return params;
    }
}
