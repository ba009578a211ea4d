package com.evrovan.toptennews.detail.comment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.comment.adapter.CommentAdapter;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.skin.ThemeUtils;
import com.evrovan.toptennews.common.ui.viewgroup.LabelAdapter;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.NewsIdRegistry;
import com.evrovan.toptennews.detail.ReloadListener;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.relativenews.RelativeNewsLayout;
import com.evrovan.toptennews.utils.prefs.Prefs;

import java.util.List;

/**
 * Comment adapter with one extra header row at position 0, holding labels, the like button, the ad
 * and related news. Every comment row is shifted down by one.
 */
public class DetailCommentAdapter<T extends CommentModel> extends CommentAdapter<T> {

    private static final String TAG = DetailCommentAdapter.class.getSimpleName();
    private final ListView mListView;

    public String likedKey; // article likedKey

    public DetailCommentAdapter(Context context, int newsType, ListView listView, T model, String likedKey) {
        super(context, newsType, model);
        this.mListView = listView;
        this.likedKey = likedKey;
    }

    public void setNewsList(List<OneNewsInfo> newsList) {
        ((CommentModel) dataSource).setNewsList(newsList);
        // Each setter redraws the list so the header picks up the new data.
        refresh();
    }

    public void setCommercialInfo(OneNewsInfo commercialInfo) {
        ((CommentModel) dataSource).setCommercialInfo(commercialInfo);
        refresh();
    }

    public void setLabels(List<String> labels) {
        ((CommentModel) dataSource).setLabels(labels);
        refresh();
    }

    public void setCurrentNews(OneNewsInfo currentNews) {
        ((CommentModel) dataSource).setCurrentNews(currentNews);
        refresh();
    }

    public void reloadDetail() {
        ((CommentModel) dataSource).reloadComments();
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The header is always counted, so an article with no comments still has a count of 1.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every view type to be in [0, getViewTypeCount()). Type 5 is the header,
        // so the parent's types must stay within 0 to 4.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 5;
        }
        // Shifts the position back by one so the parent sees its own comment indices.
        return super.getItemViewType(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = null;
        if (position == 0) {
            newView = getMixedContentView(convertView, 5);
        } else {
            newView = super.getView(position - 1, convertView, parent);
        }
        return newView;
    }

    protected View getMixedContentView(View convertView, int firstType) {
        Logger2.v(TAG, "convertView is " + (convertView == null ? "null" : convertView.toString()));
        // Reuses convertView only when it was built for this header type. The view_type tag set
        // below is what identifies it.
        View contentView = getRecycledView(convertView, firstType);
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.normal_mixed_content, null);
            ThemeUtils.applySkin(contentView);
            viewHolder = new ViewHolder();
            viewHolder.hotLabel = (SearchLabelLayout) contentView.findViewById(R.id.hot_label);
            viewHolder.approveView = (ApproveView) contentView.findViewById(R.id.article_approve_view);
            viewHolder.commercialContainer = (DetailCommercialContainer) contentView.findViewById(R.id.news_commercial_container);
            viewHolder.relativeNews = (RelativeNewsLayout) contentView.findViewById(R.id.relative_news);
            viewHolder.gapDivider = contentView.findViewById(R.id.gap_divider);
            viewHolder.unlikeLayout = contentView.findViewById(R.id.unlike_layout);

            contentView.setTag(R.id.view_holder, viewHolder);
            contentView.setTag(R.id.view_type, Integer.valueOf(firstType));
            contentView.setTag(R.id.use_skin, ThemeUtils.getSkinMode());
        } else {
            viewHolder = (ViewHolder) contentView.getTag(R.id.view_holder);
        }
        List<OneNewsInfo> newsList = ((CommentModel) dataSource).getNewsList();
        OneNewsInfo ad = ((CommentModel) dataSource).getCommercialInfo();

        List<String> labels = ((CommentModel) dataSource).getLabels();

        //labels
        if (labels != null && labels.size() > 0) {
            viewHolder.hotLabel.setVisibility(View.VISIBLE);
            viewHolder.hotLabel.setLabels(labels, new LabelClickListener());
        } else {
            viewHolder.hotLabel.setVisibility(View.GONE);
        }

        // All header content and listeners are set again on every bind, because a recycled view
        // still carries the previous article's state.
        viewHolder.approveView.setAnimationType(1);

        if (dataSource != null && ((CommentModel) dataSource).getCurrentNews() != null) {
            OneNewsInfo currentNews = ((CommentModel) dataSource).getCurrentNews();
            boolean isLiked = NewsIdRegistry.contains(currentNews.getDocID());
            int currentCount = currentNews.likeCount;
            // A locally liked article shows one more than the stored count. For example, likeCount
            // 10 shows 11.
            if (isLiked) {
                currentCount ++;
            }
            viewHolder.approveView.setApproveState(isLiked, currentCount);
        } else {
            // Without current news, the saved flag alone decides the display, so it shows 1 when
            // liked and 0 otherwise.
            boolean isLiked = Prefs.getBoolean(likedKey, false);
            if (!isLiked) {
                viewHolder.approveView.setApproveState(false, 0);
            } else {
                viewHolder.approveView.setApproveState(true, 1);
            }
        }

        viewHolder.approveView.setApproveCheckedListener(new ApproveView.ApproveCheckedListener() {
            @Override
            public void onApproveChecked(ApproveView view, boolean isChecked, int appraiseCount) {
                // The registry update and the request happen only when current news is known. The
                // pref is always written either way.
                if (dataSource != null && ((CommentModel) dataSource).getCurrentNews() != null) {
                    if (isChecked) {
                        NewsIdRegistry.add(((CommentModel) dataSource).getCurrentNews().getDocID());
                        ((CommentModel) dataSource).sendAppraise("like");
                    } else {
                        NewsIdRegistry.remove(((CommentModel) dataSource).getCurrentNews().getDocID());
                        ((CommentModel) dataSource).sendAppraise("undolike");
                    }
                }
                if(isChecked) {
                    Prefs.setBoolean(likedKey, true);
                } else {
                    Prefs.setBoolean(likedKey, false);
                }

                if(view != null) {
                    view.setApproveState(isChecked, appraiseCount);
                }
            }
        });

        //commercial
        if (ad != null) {
            viewHolder.commercialContainer.setVisibility(View.VISIBLE);
            viewHolder.commercialContainer.bindCommercial(ad);
        } else {
            viewHolder.commercialContainer.setVisibility(View.GONE);
        }

        // The divider shows only when the related-news list is non-empty.
        viewHolder.gapDivider.setVisibility(newsList == null || newsList.isEmpty() ? View.GONE : View.VISIBLE);

        //relative news
        if (newsList != null && !newsList.isEmpty()) {
            viewHolder.relativeNews.setVisibility(View.VISIBLE);
            viewHolder.relativeNews.setRelatvieNewsText("相关新闻");

            NewsListAdapterHelper helper = new NewsListAdapterHelper((Activity) mContext, ListType.e_type_webview);
            viewHolder.relativeNews.bindNews(newsList, helper);
        } else {
            // Old news views are removed so a recycled header shows nothing stale.
            viewHolder.relativeNews.removeAllViews();
            viewHolder.relativeNews.setVisibility(View.GONE);
        }

        // set click listener
        viewHolder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload runs only when the hosting context implements ReloadListener.
                if (mContext instanceof ReloadListener) {
                    ((ReloadListener) mContext).reload();
                }
            }
        });

        return contentView;
    }

    public static class ViewHolder {
        SearchLabelLayout hotLabel;//热门Tag
        ApproveView approveView; //赞
        public DetailCommercialContainer commercialContainer; //广告
        RelativeNewsLayout relativeNews;
        View gapDivider;
        View unlikeLayout;
    }

    public class LabelClickListener implements LabelAdapter.OnLabelClickListener {
        @Override
        public void onClick(String tag) {
            // The web page opens only when a tag with this exact name is found.
            WebActivity webActivity = null;
            if (mContext instanceof DetailActivity) {
                webActivity = (WebActivity) mContext;
            }
            if (webActivity != null) {
                DetailActivity.Tag tagObj = webActivity.findTagByName(tag);
                if (tagObj != null ) {
                    webActivity.openNormalWeb(tag, tagObj.url);
                    AnalyticsReporter.reportClickTag(AnalyticsReporter.TagClickArea.DetailTagArea, tag, webActivity.getNewsInfo());
                }
            }
        }
    }
}
