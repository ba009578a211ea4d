/*
 * Collects a user's feedback on one news item and sends it out. Reasons are kept as maps from
 * label to a selected flag: dislike reasons come from setUnlikeReasons, and complaint reasons are
 * seven fixed labels filled by the constructor, all unselected. Callers change the selected flags
 * through the maps the getters return, and can set free complaint text. submitFeedback joins the
 * selected labels of each map with ";" and sends the dislike and complaint parts separately,
 * skipping any part with nothing to say.
 */
package com.evrovan.toptennews.detail;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.net.request.ListFetcher;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import java.util.List;

public class NewsFeedbackManager {

    /**
     * Null until setUnlikeReasons is called; submitFeedback then skips the dislike part entirely.
     */
    private ArrayMap<String, Boolean> unlikeReasons;
    private ArrayMap<String, Boolean> complaintReasons;

    /**
     * Free complaint text, empty by default; it is sent with a dislike and on its own can trigger
     * a complaint report.
     */
    private String mComplaints = "";

    public ArrayMap<String, Boolean> getUnlikeReasons() {
        return unlikeReasons;
    }

    /**
     * Adds to the existing map instead of replacing it; a label already present is reset to
     * unselected, and a null list just leaves the map created but unchanged.
     */
    public void setUnlikeReasons(List<String> reasonsList) {
        if (unlikeReasons == null) {
            unlikeReasons = new ArrayMap<>();
        }
        if (reasonsList != null) {
            for (String reason : reasonsList) {
                unlikeReasons.put(reason, false);
            }
        }
    }

    public NewsFeedbackManager() {
        initComplaintReasons();
    }

    public String getComplaints() {
        return mComplaints;
    }

    public void setComplaints(String complaints) {
        mComplaints = complaints;
    }

    public ArrayMap<String, Boolean> getComplaintReasons() {
        return complaintReasons;
    }

    private void initComplaintReasons() {
        if (complaintReasons == null) {
            complaintReasons = new ArrayMap<>();
        }

        complaintReasons.put("广告", false);
        complaintReasons.put("谣言", false);
        complaintReasons.put("过时", false);
        complaintReasons.put("重复", false);
        complaintReasons.put("低俗色情", false);
        complaintReasons.put("内容缺失、多余、错别字", false);
        complaintReasons.put("文章质量差、标题党", false);
    }

    public void submit(OneNewsInfo info) {
        if (info != null) {
            // Uses the item's own url as the feedback url.
            submitFeedback(info, info.url);
        }
    }

    public void submitFeedback(OneNewsInfo info, String url) {
        // Nothing is sent without an item or with an empty url.
        if (info != null && !TextUtils.isEmpty(url)) {
            if (unlikeReasons != null && unlikeReasons.size() > 0) {
                // Selected labels are joined in the map's index order, each followed by ";", so
                // two selected labels A and B give "A;B;".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < unlikeReasons.size(); i++) {
                    if (unlikeReasons.valueAt(i)) {
                        String reason = unlikeReasons.keyAt(i);
                        if (!TextUtils.isEmpty(reason)) {
                            builder.append(reason);
                            builder.append(";");
                        }
                    }
                }
                // This local shadows the field of the same name and holds only the joined string.
                String unlikeReasons = builder.toString();
                if (!TextUtils.isEmpty(unlikeReasons)) {
                    AnalyticsReporter.reportUnlike(info, CommonUtils.getUserId(SeNewsApplication.getContext()), unlikeReasons);
                    // The dislike request uses info.url, while the complaint report below uses the
                    // url argument.
                    ListFetcher.sendDislike(info.url, unlikeReasons, CommonUtils.getUserId(SeNewsApplication.getContext()), mComplaints);
                    NewsDataManager.getInstance().handleDislike(info, CommonUtils.getUserId(SeNewsApplication.getContext()));
                }
            }

            if (complaintReasons != null && complaintReasons.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < complaintReasons.size(); i++) {
                    if (complaintReasons.valueAt(i)) {
                        String reason = complaintReasons.keyAt(i);
                        if (!TextUtils.isEmpty(reason)) {
                            builder.append(reason);
                            builder.append(";");
                        }
                    }
                }

                String picComplaints = builder.toString();
                // A complaint is reported when either checked labels or the free text is
                // non-empty; for example no labels ticked but text typed still reports, with an
                // empty label string.
                if (!TextUtils.isEmpty(picComplaints) || !TextUtils.isEmpty(mComplaints)) {
                    AnalyticsReporter.reportComplaint(picComplaints, mComplaints, "", url, info);
                }
            }
        }
    }
}
