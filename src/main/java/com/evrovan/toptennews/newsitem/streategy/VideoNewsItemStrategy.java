/*
 * Strategy for video rows. createView inflates the video layout and builds a VideoItemHolder
 * through the inherited buildHolder, which takes its holder type from the overridden createHolder.
 * bindView first runs the default binding. It then hides the source text, decides whether a tap on
 * the image area plays inline or leaves playing to the detail page, and fills in the play count.
 * Inline play walks up the view tree to the enclosing NewsListVideoPage and hands it the row.
 * bindView casts both the holder and the item, so rows must come from createView and items must be
 * VideoNewsInfo.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.TopTenVideoInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.newslist.view.page.NewsListVideoPage;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;

public class VideoNewsItemStrategy extends DefaultNewsItemStrategy {

	@Override
	public View createView(Activity activity, OneNewsInfo newsInfo, DisplayMode mode, ItemActionProvider actionProvider) {
		View root = LayoutInflater.from(activity).inflate(R.layout.newslist_item_video, null);
		
		VideoItemHolder holder = (VideoItemHolder) buildHolder(root, newsInfo, mode, actionProvider);
		// Set here because buildHolder does not know these fields. The image area is the play target.
		holder.playButton = (ImageView) root.findViewById(R.id.video_play_btn);
		holder.playView = root.findViewById(R.id.img_area);
		
		return root;
	}

	@Override
	public BaseNewsItemView createHolder() {
		return new VideoItemHolder();
	}

	@Override
    public void bindView(final View convertView, final int offset, OneNewsInfo newsInfo, CategoryItem category, boolean needImage, 
            DisplayMode mode, ItemActionProvider actionProvider, ItemSource source, Object[] configs) {
        // The default binding runs first, including an image load when needImage is true. The
        // thumbnail branch below loads the images again.
        super.bindView(convertView, offset, newsInfo, category, needImage, mode, actionProvider, source, configs);

        VideoItemHolder holder = (VideoItemHolder) convertView.getTag(R.id.view_holder);
        final VideoNewsInfo videoInfo = (VideoNewsInfo) newsInfo;

        if (null != holder.commentText) {
            holder.commentText.setVisibility(View.GONE);
        }

        // The play button never takes clicks itself; taps go to the image area or to the row.
        holder.playButton.setClickable(false);
        // Play wiring runs only when a first thumbnail URL exists. Otherwise inline play is turned
        // off, and the play indicators keep whatever an earlier bind set.
        if (videoInfo.imageUrl.length > 0 && videoInfo.imageUrl[0] != null) {
            if (needImage) {
                holder.loadImages(newsInfo);
            }

            // Detail play needs the cloud flag on, a non-null category whose name differs from the
            // one fixed name checked here, and a page type other than 2. For example, with the
            // flag on but no category, the row plays inline.
            boolean playInDetail = CloudConfig.getBoolean(ConfigKey.PLAY_IN_DETAIL) && category != null && !category.getName().equals("大图视频")
                    && NewsDataManager.getInstance().getPageType() != 2;
            // In detail mode the image area is not clickable, and the detail play indicator is
            // shown instead of the inline one.
            if (playInDetail) {
                holder.playView.setClickable(false);
                holder.canPlay = false;

                if(null != holder.extraInfoHolder){
	            	holder.extraInfoHolder.detailPlayView.setVisibility(View.VISIBLE);
	            	holder.extraInfoHolder.inlinePlayView.setVisibility(View.GONE);
                }
            } else {
                holder.canPlay = true;
                holder.playView.setClickable(true);
                // A tap marks the item read on screen, in the item itself and in the read-URL
                // cache, then looks for the enclosing video page. If there is no such page, the
                // tap only marks the item read.
                holder.playView.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		if (null != videoInfo) {
	                		NewsListAdapterHelper.markRead(v, videoInfo);
	                		videoInfo.hasRead = true;
	                        if(!TextUtils.isEmpty(videoInfo.url))
	                        	ItemCacheUtil.addReadUrl(videoInfo.url);
	                        NewsListVideoPage videoPage = findVideoPage(v);
	                        if (null != videoPage) {
	                            // Items of the typed VideoNewsInfo class go to loadVideoInfo. Any
	                            // other item is cast to TopTenVideoInfo and played on the row
	                            // directly.
	                            if (com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo.class.isInstance(videoInfo)) {
	                                videoPage.loadVideoInfo(convertView, (com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo) videoInfo);
	                            } else {
	                                videoPage.playOnView(convertView, (TopTenVideoInfo) videoInfo);
	                            }
	                        }
                		}
                	}
                });

                if (null != holder.extraInfoHolder) {
                	holder.extraInfoHolder.detailPlayView.setVisibility(View.GONE);
                	holder.extraInfoHolder.inlinePlayView.setVisibility(View.VISIBLE);
                }

                // This listener replaces any earlier touch listener and returns false, so touches
                // still reach the row's normal click handling.
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        } else {
            // Without a thumbnail, inline play is turned off and any click listener left by an
            // earlier bind of this recycled row is removed.
            holder.canPlay = false;
            if (null != holder.playView) {
                holder.playView.setOnClickListener(null);
                holder.playView.setClickable(false);
            }
        }

        // A negative count is reset to zero in the item itself before the text is built.
        if (videoInfo.play_count <= 0) {
            videoInfo.play_count = 0;
        }

        holder.extraInfoHolder.playCountText.setText(videoInfo.getPlayCountText());

        // Row clicks go to the provider's up-click listener, or are cleared when there is no
        // provider.
        convertView.setOnClickListener(actionProvider == null ? null : actionProvider.getUpClickListener());
	}
    
    /**
     * Returns the nearest ancestor that is a NewsListVideoPage, or null when the row is not inside
     * one, for example when it is detached.
     */
    protected NewsListVideoPage findVideoPage(View view) {
        ViewParent iterator = view.getParent();
        while (null != iterator) {
            if (NewsListVideoPage.class.isInstance(iterator)) {
                return (NewsListVideoPage) iterator;
            }

            iterator = iterator.getParent();
        }

        return null;
    }
    
	/**
	 * Holder with the video-only views, which createView fills after buildHolder. canPlay records
	 * whether the last bind allowed inline play.
	 */
	public static class VideoItemHolder extends BaseNewsItemView {
		public ImageView playButton;
		
		public View playView;
        public boolean canPlay = false;
	}
}
