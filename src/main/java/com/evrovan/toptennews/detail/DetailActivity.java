/*
 * Base activity for news detail pages. It holds the article's ids, type, display type, tags,
 * content url and timing, plus the not-interested reason dialog. onCreate reads the ids and enum
 * ordinals from the intent and, for TT news only, opens a LogRequest detail session that onPause
 * reports into and onDestroy ends. Back presses first use up pendingBackSteps before finishing.
 * reload() opens an UnlikeDialog over the reasons kept in a lazily created NewsFeedbackManager and
 * shows a toast that depends on how the choices changed.
 */
package com.evrovan.toptennews.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.dialog.UnlikeDialog;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.net.toutiaobase.log.LogRequest;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.utils.LaunchUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DetailActivity extends BaseActivity implements ReloadListener {

    // 记录待返回的页面数
    protected int pendingBackSteps;

    protected String mainUrl;
    protected String contentUrl;

    protected String sourceID;
    protected long groupId;
    protected long itemId;
    protected NewsType newsType;
    protected String newsBucket;
    protected String channel;
    long publishTime;


    /**
     * startTime is renewed on each onResume; clearStartTime and clearPauseTime set the two dates
     * back to null.
     */
    protected Date startTime = null;
    protected Date pauseTime = null;

    public static boolean sTestMode = false;

    private NewsFeedbackManager unlikeRecord;

    public NewsFeedbackManager getUnlikeRecord() {
        // Created on first use, so callers always get the same non-null record for this activity.
        if (unlikeRecord == null) {
            unlikeRecord = new NewsFeedbackManager();
        }
        return unlikeRecord;
    }

    ThemeUtils.ThemeMode themeMode;
    ThemeUtils.FontSize skinMode;

    DisplayType displayType;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    protected List<Tag> tagList;
    protected List<Runnable> pendingActions;

    public Date getStartTime() {
        return startTime;
    }


    public Date getPauseTime() {
        return pauseTime;
    }

    public void clearStartTime() {
        this.startTime = null;
    }

    public void clearPauseTime() {
        this.pauseTime = null;
    }

    public String getSourceId() {
        return this.sourceID;
    }

    public void setSourceId(String sourceID) {
        this.sourceID = sourceID;
    }

    public String getUrl() {
        return mainUrl;
    }

    protected void setGroupId(long group_id) {
        this.groupId = group_id;
    }

    public long getGroupId() {
        return this.groupId;
    }

    protected void setItemId(long item_id) {
        this.itemId = item_id;
    }

    public long getItemId2() {
        return this.itemId;
    }

    public int getReportType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme mode is captured so onResume can tell whether it changed while the page was
        // hidden.
        this.themeMode = ThemeUtils.getThemeMode();
        this.skinMode = ThemeUtils.getFontSize();

        this.setSourceId(this.getIntent().getStringExtra("sourceID"));
        // Missing ids default to 0.
        this.groupId = this.getIntent().getLongExtra("group_id", 0L);
        this.itemId = this.getIntent().getLongExtra("item_id", 0L);

        // news_type is an enum ordinal. When the extra is absent it is 0, which gives YK, and a
        // value outside the enum's range throws.
        this.newsType = NewsType.values()[getIntent().getIntExtra("news_type", 0)];
        this.newsBucket = getIntent().getStringExtra("news_bucket");
        // When disp_type is absent, the default is DISPLAY_TYPE_COUNT's own ordinal, so
        // displayType becomes DISPLAY_TYPE_COUNT.
        this.displayType = DisplayType.values()[getIntent().getIntExtra("disp_type", DisplayType.DISPLAY_TYPE_COUNT.ordinal())];

        pendingActions = new ArrayList<>();

        // This class assigns startTimeMillis only here, so every onPause measures from creation. A
        // pause 90,500 ms after onCreate reports a stay of 90500 ms and a duration of 90 s, and a
        // later pause reports the full time again.
        this.startTimeMillis = new Date().getTime();
        if (this.isTtNews()) {
            LogRequest.startDetailSession();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.startTime = new Date();
        // The theme is refreshed only when the mode differs from the last one seen, and the new
        // mode is stored for the next comparison.
        if (themeMode != ThemeUtils.getThemeMode()) {
            ThemeUtils.refreshTheme(getWindow().getDecorView().getRootView());
            themeMode = ThemeUtils.getThemeMode();
        }
    }

    long startTimeMillis;

    @Override
    protected void onPause() {
        if (this.isTtNews()) {
            // The reports are made before super.onPause, and only for TT news.
            LogRequest.reportStayTime(getItemId2(),getGroupId(),new Date().getTime()-this.startTimeMillis);
            // The duration is truncated to whole seconds by integer division; 1,999 ms gives 1.
            LogRequest.reportPageDuration(LogRequest.LogSource.DetailActivity,(int)((new Date().getTime()-this.startTimeMillis)/1000));
            LogRequest.reportRead(getGroupId(),getItemId2(),this.startTimeMillis);
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.isTtNews()) {
            LogRequest.endDetailSession();
        }
    }

    @Override
    public void onBackPressed() {
        // While steps remain, back only decrements the counter. With 2 steps, the third press
        // finishes the activity with the slide-out transition.
        if (this.pendingBackSteps > 0) {
            this.popBackStep();
        } else {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    public void popBackStep() {
        if (this.pendingBackSteps > 0) {
            this.pendingBackSteps--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void reload() {
        // The entries are copied into a new map before the dialog opens, so later changes to the
        // record's map do not alter this snapshot.
        final ArrayMap<String, Boolean> originalReasons = new ArrayMap<>();
        if (getUnlikeRecord().getUnlikeReasons() != null) {
            originalReasons.putAll((Map<String, Boolean>) getUnlikeRecord().getUnlikeReasons());
        }
        UnlikeDialog.UnlikeDialogListener l = new UnlikeDialog.UnlikeDialogListener() {
            @Override
            public void onCancel() {
                onUnlikeCancelled();
            }

            @Override
            public void onDismiss() {
                boolean reasonChecked = false;
                boolean reasonChanged = false;

                // compares the current reasons with the ones captured before the dialog opened
                ArrayMap<String, Boolean> unlikeReasons = getUnlikeRecord().getUnlikeReasons();
                if (unlikeReasons != null && unlikeReasons.size() > 0) {
                    for (int x = 0; x < unlikeReasons.size(); x++) {
                        // Entries are compared by position. reasonChecked means some reason was
                        // already checked before the dialog opened, and reasonChanged means any
                        // entry differs from its snapshot.
                        boolean checked = unlikeReasons.valueAt(x);
                        boolean originChecked = originalReasons.valueAt(x);

                        if (originChecked) {
                            reasonChecked = true;
                        }

                        if (checked != originChecked) {
                            reasonChanged = true;
                        }
                    }
                }

                String toast = "";
                // Before {A:false, B:true} and after {A:true, B:true} gives "修改完成". Before all
                // false and after A true gives "将减少类似推荐". No change leaves toast empty.
                if (reasonChecked && reasonChanged) {
                    toast = "修改完成";
                } else if (reasonChanged) {
                    toast = "将减少类似推荐";
                }

                // An empty toast string means nothing is shown.
                if (!TextUtils.isEmpty(toast)) {
                    ToastUtils.makeText(DetailActivity.this, toast).show();
                }
            }
        };
        UnlikeDialog dialog = new UnlikeDialog(this);
        dialog.setListener(l);
        // The dialog receives the record's own map, not the snapshot taken above.
        dialog.setReasons(getUnlikeRecord().getUnlikeReasons());
        dialog.show();
    }

    public void onUnlikeCancelled() {

    }

    public NewsType getNewsType() {
        return newsType;
    }

    public boolean isTtNews() {
        return getNewsType() == NewsType.TT;
    }

    private LaunchUtils.WebStartType launchType;

    protected void setLaunchType(LaunchUtils.WebStartType launchType) {
        this.launchType = launchType;
    }

    public LaunchUtils.WebStartType getLaunchType() {
        // Falls back to UserStart when no launch type was set.
        return this.launchType == null ? LaunchUtils.WebStartType.UserStart : this.launchType;
    }

    public String getLaunchTypeName() {
        return LaunchUtils.getTypeName(this.getLaunchType());
    }

    protected void setDisplayType(DisplayType lifecycleState) {
        displayType = lifecycleState;

    }

    public void setContentUrl(String url) {
        this.contentUrl = url;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setTagList(ArrayList<Tag> tagsList) {
        this.tagList = tagsList;
    }

    public List<Tag> getTagList() {
        return this.tagList;
    }

    public Tag findTagByName(String tagName) {
        if (this.tagList != null) {
            for (Tag tag : this.tagList) {
                // Null tags and tags with empty names are skipped. The first tag whose name equals
                // tagName is returned, and null is returned when there is no match or no tag list.
                if (tag == null
                        || TextUtils.isEmpty(tag.tagName)) {
                    continue;
                }

                if (tag.tagName.equals(tagName)) {
                    return tag;
                }
            }
        }

        return null;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Plain holder for a tag's name, id and url, which findTagByName searches by name.
     */
    public static class Tag {
        public String tagName;
        public String tagId;
        public String url;

        public Tag() {
        }

        public Tag(String tagName, String tagId, String url) {
            this.tagName = tagName;
            this.tagId = tagId;
            this.url = url;
        }
    }

    public enum NewsType {
        YK,
        TT
    }
}
