/*
 * Feeds a ListView with the news of one category held by the NewsDataManager singleton, keyed by
 * the CategoryItem's name. Counts and items are read from that manager on every call, and each
 * fetched item has its real display type recomputed from the data-usage config and the network
 * state. Views come from an ItemStrategy chosen by display type plus a wrapper mode, which is
 * derived from the list type, ad status and position in the cached news. A recycled view is reused
 * only when its stored strategy index matches and no cover is showing. Skin and font tags on each
 * view decide whether the theme must be reapplied after binding.
 */
package com.evrovan.toptennews.newslist.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.network.NetworkState;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigKey;
import com.evrovan.toptennews.common.log.LogUtil;
import com.evrovan.toptennews.common.ui.skin.SkinHelper;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.ad.AdWrapperResolver;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategy;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategyManager;
import com.evrovan.toptennews.newslist.view.NewsListView;
import com.evrovan.toptennews.newslist.view.page.NewsListBasePage;
import com.evrovan.toptennews.newslist.view.page.NewsListFavPage;

public class NewsListAdapter extends BaseAdapter implements com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource {

    /**
     * Page owning the list; its onNewsItemClick receives every bound view, and only a
     * NewsListFavPage supplies edit mode.
     */
    private NewsListBasePage page;
    private NewsListView listView;
    /**
     * Its name is the category key for every NewsDataManager query and for the 推荐 check in
     * resolveWrapper.
     */
    private CategoryItem presenter;
    /**
     * The favourites and history list types force their own wrapper modes ahead of every other
     * rule.
     */
    private ListType listType;
    private Activity mActivity;
    private ItemActionProvider callback;

    @Override
    public Object getItem(int position) {
        return getNewsInfo(position);
    }

    public NewsListAdapter(Activity context, NewsListBasePage page, NewsListView listView, ListType listType, CategoryItem mPresenter, ItemActionProvider callback) {
        this.listType = listType;
        this.presenter = mPresenter;
        this.mActivity = context;
        this.callback = callback;
        this.listView = listView;
        this.page = page;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return getItemTotal();
    }

    public OneNewsInfo getNewsInfo(int position) {
        return getNewsInfoAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With a single strategy the ListView gets type 0 without the item being looked up.
        return this.getViewTypeCount() == 1 ? 0 : getItemViewTypeAt(position);
    }


    @Override
    public void notifyDataSetChanged() {
        // Unliked news are removed from the category before observers re-read counts and items, so
        // the rebuilt list no longer includes them.
        syncCategoryState();
        super.notifyDataSetChanged();
    }

    private void syncCategoryState() {
        NewsDataManager.getInstance().removeUnlikedNews(presenter.getName());
    }

    @Override
    public int getViewTypeCount() {
        return this.getViewTypeTotal();
    }

    /**
     * Expected to invoke this in UI Thread !
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        OneNewsInfo newsInfo = getNewsInfo(position);
        View resultView = getItemView(newsInfo, view, position);
        page.onNewsItemClick(newsInfo, resultView);
        // Tags are rewritten on every bind because a recycled view may now sit at another
        // position.
        resultView.setTag(R.id.news_list_item_position, position);
        resultView.setTag(R.id.news_list_item_parent_view, true);
        return resultView;
    }

    @Override
    public int getItemTotal() {
        return NewsDataManager.getInstance().getCategoryCount(presenter.getName());
    }

    @Override
    public int getViewTypeTotal() {
        return ItemStrategyManager.getStrategyCount();
    }

    @Override
    public int getItemViewTypeAt(int position) {
        OneNewsInfo newsInfo = getNewsInfoAt(position);
        // The type comes from the real display type only, while getItemView also maps unlike
        // states, so the two can differ; getItemView therefore re-checks the recycled view's own
        // tag.
        return ItemStrategyManager.getStrategyIndex(newsInfo.getRealDisplayType(), resolveWrapper(newsInfo, null));
    }

    /**
     * Rules are tried in order: favourites, history, ad items, then cached news in the 推荐
     * category. For example, a 推荐 item found at cache index 3 yields wrapper_top and sets
     * indexes[0] = 3. indexes may be null when only the mode is wanted.
     */
    private DisplayMode resolveWrapper(OneNewsInfo newsInfo, int indexes[]) {
        if (listType == ListType.e_type_fav) {
            return DisplayMode.wrapper_fav;
        } else if (listType == ListType.e_type_his) {
            return DisplayMode.wrapper_his;
        } else if (newsInfo.isCommercialType()) {
            return AdWrapperResolver.resolveAdWrapper(newsInfo);
        } else if (presenter.getName().equals("推荐")) {
            int index = NewsDataManager.getInstance().indexOfCachedNews(newsInfo);
            // -1 means the item is not in the cache, so it falls through to wrapper_none.
            if (index != -1) {
                if (indexes != null) {
                    indexes[0] = index;
                }
                return DisplayMode.wrapper_top;
            }
        }
        return DisplayMode.wrapper_none;
    }

    @Override
    public OneNewsInfo getNewsInfoAt(int position) {
        OneNewsInfo newsInfo = NewsDataManager.getInstance().getNewsAt(presenter.getName(), position);
        // Recomputed on each fetch, so the override is cleared again once its conditions stop
        // holding.
        applyDisplayType(newsInfo);
        return newsInfo;
    }

    private void applyDisplayType(OneNewsInfo newsInfo) {
        if (newsInfo != null) {
            DisplayType displayType = newsInfo.displayType;
            // Only with data-usage mode 1, no connection and a three-picture item is the item
            // downgraded to one small picture; in every other case the override is reset to null.
            if (CloudConfig.getInt(CloudConfigKey.DATA_USAGE_MODE) == 1 &&
                    !NetworkState.getInstance().isConnected() &&
                    displayType == DisplayType.DISPLAY_TYPE_TREEPIC) {
                newsInfo.setRealDisplayType(DisplayType.DISPLAY_TYPE_ONESMALLPIC);
            } else {
                newsInfo.setRealDisplayType(null);
            }
        }
    }

    @Override
    public View getItemView(OneNewsInfo newsInfo, View convertView, int position) {
        DisplayType displayType;
        // Unlike states replace the item's own display type, so such items are built by the unlike
        // strategies.
        if (newsInfo.isUnlikeDelete()) {
            displayType = DisplayType.DISPLAY_TYPE_UNLIKE_DELETE;
        } else if (newsInfo.isUnlike()) {
            displayType = DisplayType.DISPLAY_TYPE_UNLIKE;
        } else {
            displayType = newsInfo.getRealDisplayType();
        }

        // Out slot for the cached index; it stays 0 unless resolveWrapper returns wrapper_top.
        int indexes[] = new int[1];
        DisplayMode wrapper = resolveWrapper(newsInfo, indexes);

        int itemViewType = ItemStrategyManager.getStrategyIndex(displayType, wrapper);
        View retView = null;
        if (convertView != null) {
            // A view without a view_type tag is never reused.
            Integer viewType = (Integer) convertView.getTag(R.id.view_type);
            if (viewType != null) {
                // 从缓存中拿出来的view的类型必须是对的。
                if (itemViewType == viewType.intValue()) {
                    retView = convertView;
                }
            }
        }

        // A recycled view whose holder still shows a cover is not reused.
        if (null != retView){
            Object object = retView.getTag(R.id.view_holder);
            if (null != object){
                if (object instanceof BaseNewsItemView){
                    BaseNewsItemView viewHolder = (BaseNewsItemView) object;
                    if (viewHolder.showCover){
                        retView = null;
                    }
                }
            }
        }

        // Fetched in both branches because the same strategy also binds a reused view.
        ItemStrategy strategy = ItemStrategyManager.getInstance().getStrategy(displayType, wrapper);

        if (retView == null) {
            retView = strategy.createView(mActivity, newsInfo, wrapper, callback);
            // New views are tagged with the current theme and font, so the check below reapplies
            // the skin only to reused views made under an older setting.
            retView.setTag(R.id.use_skin, SkinHelper.getThemeMode());
            retView.setTag(R.id.use_font, SkinHelper.getFontSize());
            retView.setTag(R.id.view_type, itemViewType);
            retView.setTag(R.id.news_list_item_wrapper_type, wrapper);
            LogUtil.d("ViewItemEnterLeave" , String.format("create new view form %s", newsInfo.title));

        } else {
            LogUtil.d("ViewItemEnterLeave" , String.format("reuse convertview for %s", newsInfo.title));
        }

        retView.setTag(R.id.news_list_item_tag_info, newsInfo);
        // Binding runs on fresh and reused views alike, after the item tag is set.
        strategy.bindView(retView, position, newsInfo, presenter, listView.getListMode(), wrapper, callback, this, buildPayload(wrapper, indexes[0]));


        SkinHelper.ThemeMode mode = (SkinHelper.ThemeMode) retView.getTag(R.id.use_skin);
        SkinHelper.FontSize fontSize = (SkinHelper.FontSize) retView.getTag(R.id.use_font);

        // A theme or font change since tagging triggers a full reapply, and the tags are then
        // refreshed so this runs once per change.
        if (mode != SkinHelper.getThemeMode() || fontSize != SkinHelper.getFontSize()) {
            SkinHelper.applyThemeAndFont(retView);
            retView.setTag(R.id.use_skin, SkinHelper.getThemeMode());
            retView.setTag(R.id.use_font, SkinHelper.getFontSize());
        }

        return retView;
    }

    /**
     * Only slot 0 of the four is filled: the edit-mode flag for favourites or the cached index for
     * top items. Any other wrapper gets null instead of an array.
     */
    private Object[] buildPayload(DisplayMode wrapper, int index) {
        Object objs[] = new Object[4];
        if (wrapper == DisplayMode.wrapper_fav) {
            objs[0] = isEditMode() ? true : false;
        } else if (wrapper == DisplayMode.wrapper_top) {
            objs[0] = index;
        } else {
            return null;
        }

        return objs;
    }

    private boolean isEditMode() {
        // False for a null page or for any page other than a NewsListFavPage.
        return page != null && (page instanceof NewsListFavPage) ? ((NewsListFavPage) page).getEditMode() : false;
    }

}
