/*
 * Holds the views of one news list item and binds a OneNewsInfo into them. Images go through
 * Fresco controllers, each with its own timing listener. bindExtraInfoBar looks up the extra-info
 * bar's child views into an ExtraInfoHolder, and bindNewsInfo then fills those views with source,
 * time, comment count, tag and ban-button state, so the bind call must come first. The
 * imagesLoaded flag makes loadImages act once until clearImages resets it. recycle clears images
 * and unregisters every ad download listener kept in adViewListeners.
 */
package com.evrovan.toptennews.newsitem.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.network.NetworkState;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.view.AdItemView;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.view.StateImageButton;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.net.download.DownloadManager.DownloadListener;
import com.evrovan.toptennews.newsitem.ui.ExtraInfoHolder;
import com.evrovan.toptennews.newsitem.imageload.ImageLoadTimingListener;

import java.util.HashMap;
import java.util.Map;

public class BaseNewsItemView {

	/**
	 * loadImages uses only slot 0 for single-small-picture layouts and fills slots in order for
	 * the others; a null slot is skipped or ends the loop.
	 */
	public SimpleDraweeView[] imageViews = new SimpleDraweeView[3];

	public ImageView coverImage;

	public TextView titleText;

	public TextView commentText;

	public boolean showCover;

	public ExtraInfoHolder extraInfoHolder = new ExtraInfoHolder();

	public StateTextView stateTextView;

	public View footerView;

	public boolean isExtraShown = false;

	/**
	 * 状态表示是否存在图片，比如在有图模式下的情况下会有图，而无图模式下则不会有图。
	 */
	protected boolean imagesLoaded;

	public void onRecycled(OneNewsInfo data) {

	}

	/**
	 * The item is needed here because its sourceID is the key under which ad download listeners
	 * are unregistered.
	 */
	public void recycle(OneNewsInfo oneNewsInfo) {
		clearImages(oneNewsInfo);
		releaseAdViews(oneNewsInfo);
	}

	public void loadImages(OneNewsInfo oneNewsInfo) {
		// Read on every call, so a config change takes effect at the next bind.
		int dataUsageMode = CloudConfig.getInt(ConfigKey.DATA_USAGE_MODE);
		// Once a controller has been set, later calls do nothing until clearImages resets the
		// flag.
		if (!imagesLoaded && oneNewsInfo != null) {
			// Single-small-picture layouts show only thumbUrl in slot 0 and ignore imageUrl.
			if ((oneNewsInfo.displayType == DisplayType.DISPLAY_TYPE_ONESMALLPIC
					|| oneNewsInfo.displayType == DisplayType.DISPLAY_TYPE_ONESMALLPIC_RIGHT)
					&& imageViews.length > 0 && imageViews[0] != null && oneNewsInfo.thumbUrl != null
					&& !oneNewsInfo.thumbUrl.isEmpty()) {
				// In data usage mode 0 images are only requested when the network check passes; ads always load
				if ((dataUsageMode != 0 || (dataUsageMode == 0 && NetworkState.getInstance().isConnected()) || oneNewsInfo
                        .isCommercialType())) {
					// A new ImageLoadTimingListener per controller keeps each request's start time
					// separate.
					DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(oneNewsInfo.thumbUrl))
							.setAutoPlayAnimations(true).setControllerListener(new ImageLoadTimingListener()).build();
					imageViews[0].setController(controller);
					// The flag is set only when a request was made, so a call skipped while
					// offline in mode 0 is retried by the next loadImages.
					imagesLoaded = true;
				}
				// The view is shown even when no request was made, leaving an empty placeholder.
				imageViews[0].setVisibility(View.VISIBLE);
			} else {
				// Loads URLs in order and stops at the first null or empty URL or missing view;
				// for example, URLs {a, b, ""} load slots 0 and 1 only.
				for (int i = 0; i < oneNewsInfo.imageUrl.length; ++i) {
					if (oneNewsInfo.imageUrl[i] == null || oneNewsInfo.imageUrl[i].length() == 0) {
						break;
					}
					if (imageViews[i] == null) {
						break;
					}

					// Requests the image unless mode 0 is active with no connection; commercial
					// items load regardless of network.
					if ((dataUsageMode != 0 || (dataUsageMode == 0 && NetworkState.getInstance().isConnected()) || oneNewsInfo
							.isCommercialType())) {
						DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(oneNewsInfo.imageUrl[i]))
								.setAutoPlayAnimations(true).setControllerListener(new ImageLoadTimingListener()).build();
						imageViews[i].setController(controller);
						imagesLoaded = true;
					}
					imageViews[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * A null URI drops each view's current image, and resetting the flag lets the next loadImages
	 * request again.
	 */
	public void clearImages(OneNewsInfo oneNewsInfo) {
		for (int i = 0; i < imageViews.length; ++i) {
			if (imageViews[i] != null) {
				imageViews[i].setImageURI((String)null);
			}
		}
		imagesLoaded = false;
	}

	/**
	 * Nothing is bound when the layout has no news_extra_info_bar, leaving the holder's views
	 * null.
	 */
	public void bindExtraInfoBar(View rootView, OneNewsInfo oneNewsInfo, DisplayMode displayMode, ItemActionProvider actionProvider) {
		View extraInfoBar = rootView.findViewById(R.id.news_extra_info_bar);
		if (extraInfoBar != null) {
			extraInfoBar.setVisibility(View.VISIBLE);
			bindExtraInfoHolder(extraInfoHolder, extraInfoBar, displayMode ,actionProvider);
		}
	}

	/**
	 * tagContainer is the same view as tagText, so fillHolder recolors the tag text's own
	 * background. The ban and share buttons both follow the light theme for their checked state
	 * and get the provider's up-click listener, or null when there is no provider.
	 */
	protected final void bindExtraInfoHolder(ExtraInfoHolder holder, View containerView, DisplayMode displayMode, ItemActionProvider actionProvider) {
		if (holder != null) {
			holder.containerView = containerView;
			holder.sourceText = (TextView) containerView.findViewById(R.id.item_source);
			holder.publishTimeText = (TextView) containerView.findViewById(R.id.publish_time);
			holder.commentCountText = (TextView) containerView.findViewById(R.id.comment_cnt);
			holder.playCountText = (TextView) containerView.findViewById(R.id.play_count);
			holder.detailPlayView = containerView.findViewById(R.id.detail_play_icon);
			holder.inlinePlayView = containerView.findViewById(R.id.inline_play_icon);
			holder.tagText = (TextView) containerView.findViewById(R.id.item_tag);
			holder.tagContainer = holder.tagText;
            holder.banButton  = (StateImageButton) containerView.findViewById(R.id.news_ban_btn);
			holder.actionText = (TextView) containerView.findViewById(R.id.action_text);
			holder.shareButton  = (StateImageButton) containerView.findViewById(R.id.extra_share);
			if (holder.banButton != null) {
				holder.banButton.setChecked(ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.LIGHT_MODE, false);
				holder.banButton.setOnClickListener(actionProvider ==null ? null : actionProvider.getUpClickListener());
			}
			if (holder.shareButton != null) {
				holder.shareButton.setChecked(ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.LIGHT_MODE, false);
				holder.shareButton.
						setOnClickListener(actionProvider ==null ? null : actionProvider.getUpClickListener());
			}
		}
	}

	public void bindNewsInfo(final OneNewsInfo oneNewsInfo, View rootView,
			DisplayMode displayMode) {
		fillHolder(oneNewsInfo, rootView, extraInfoHolder, displayMode);
	}

    /**
     * These setters do nothing until bindExtraInfoHolder has found the view.
     */
    public void setBanButtonVisibility(int visibility) {
        if (extraInfoHolder != null && extraInfoHolder.banButton != null) {
            extraInfoHolder.banButton.setVisibility(visibility);
        }
    }

    public void setActionTextVisibility(int visibility) {
        if (extraInfoHolder != null && extraInfoHolder.actionText != null) {
            extraInfoHolder.actionText.setVisibility(visibility);
        }
    }


    public void setExtraBarVisible(boolean visible) {
        if (extraInfoHolder != null && extraInfoHolder.containerView != null) {
            extraInfoHolder.containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPublishTimeVisibility(int visibility) {
        if (extraInfoHolder != null && extraInfoHolder.publishTimeText != null) {
            extraInfoHolder.publishTimeText.setVisibility(visibility);
        }
    }

	/**
	 * The source is hidden when empty, the publish time is always shown, and the comment count is
	 * shown only when the item is commentable with at least one comment.
	 */
	protected final void fillHolder(OneNewsInfo oneNewsInfo, View rootView,
			ExtraInfoHolder holder, DisplayMode displayMode) {
		if (holder != null) {
			if (holder.sourceText != null) {
				if (!TextUtils.isEmpty(oneNewsInfo.source)) {
					holder.sourceText.setText(oneNewsInfo.source);
					holder.sourceText.setVisibility(View.VISIBLE);
				} else {
					holder.sourceText.setVisibility(View.GONE);
				}
			}

			if (holder.publishTimeText != null) {
				holder.publishTimeText.setText(oneNewsInfo.getUpdateTimeText());
				holder.publishTimeText.setVisibility(View.VISIBLE);
			}

			if (holder.commentCountText != null) {
				if (oneNewsInfo.commentable && oneNewsInfo.commentCnt >= 1) {
					holder.commentCountText.setText(oneNewsInfo.getCommentCntText());
					holder.commentCountText.setVisibility(View.VISIBLE);
				} else {
					holder.commentCountText.setVisibility(View.GONE);
				}
			}

			//tag start
			int mColor = 0xFF6ECA71;
			// The cast requires the tag view's background to be a GradientDrawable. Its fill is
			// made transparent so that only the stroke carries the tag colour.
			GradientDrawable drawable = (GradientDrawable)holder.tagContainer.getBackground();
			drawable.setColor(Color.TRANSPARENT);

			// The tag is made visible first because the views are reused; NEWS_TAG_NONE then hides
			// it again, since tagContainer is the same view.
			holder.tagText.setVisibility(View.VISIBLE);
			switch (oneNewsInfo.tag) {
			case OneNewsInfo.NEWS_TAG_NONE:
				holder.tagText.setText("");
				holder.tagContainer.setVisibility(View.GONE);
				break;
			case OneNewsInfo.NEWS_TAG_HOT:
				holder.tagText.setText("热门");
				mColor = 0xFFFF8E7C;
				break;
			case OneNewsInfo.NEWS_TAG_RECOMMEND:
				holder.tagText.setText("推荐");
				mColor = 0xFF46C3F1;
				break;
			case OneNewsInfo.NEWS_TAG_SOUL:
				holder.tagText.setText("精选");
				mColor = 0xFF6FCA71;
				break;
			case OneNewsInfo.NEWS_TAG_JOKE_RCMD:
				holder.tagText.setText("段子");
				mColor = 0xFF46C3F1;
				break;
			case OneNewsInfo.NEWS_TAG_GIF_RCMD:
				holder.tagText.setText("GIF");
				mColor = 0xFF46C3F1;
				break;
			case OneNewsInfo.NEWS_TAG_PIC_COLLECTION:
				holder.tagText.setText("多图");
				mColor = 0xFF46C3F1;
				break;
			case OneNewsInfo.NEWS_TAG_VIDEO:
				holder.tagText.setText("视频");
				mColor = 0xFF46C3F1;
				break;
			case OneNewsInfo.NEWS_TAG_SPIN_TOP:
				holder.tagText.setText("置顶");
				mColor = 0xFFFF5555;
				break;
			case OneNewsInfo.NEWS_TAG_COMMERCIAL:
				holder.tagText.setText("广告");
				mColor = 0xFFA9C4E5;
				break;
			case OneNewsInfo.NEWS_TAG_SECOND_TOP:
				holder.tagText.setText("置顶");
				mColor = 0xFFFF5555;
				break;
			default:
				assert false;
				break;
			}
			// The stroke is 1 px wide and shares its colour with the text, so each tag case sets
			// both.
			drawable.setStroke(1, mColor);
			holder.tagText.setTextColor(mColor);
			//tag end
			if (holder.banButton != null) {
                // INVISIBLE keeps the button's space in the layout; the button shows only for
                // bannable items outside favourites mode.
                holder.banButton.setVisibility((oneNewsInfo.mIsCanBanned && displayMode != DisplayMode.wrapper_fav) ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * Download listeners registered for the ad views of this item; they are unregistered in
	 * {@link #releaseAdViews(OneNewsInfo)}.
	 */
	private HashMap<AdItemView, DownloadListener> adViewListeners;

	/**
	 * True only after bindAdView and before releaseAdViews, even when the stored listener is null.
	 */
	public boolean isAdViewAttached(AdItemView adItemView) {
		return adViewListeners != null && adViewListeners.containsKey(adItemView);
	}

	/**
	 * The map is created lazily, and put replaces any listener stored earlier for the same view.
	 */
	public void bindAdView(AdItemView adItemView, DownloadListener listener) {
		if (adViewListeners == null) {
			adViewListeners = new HashMap<>();
		}

		adViewListeners.put(adItemView, listener);
	}

	/**
	 * Each non-null listener is unregistered from DownloadManager under the item's sourceID, then
	 * the map is dropped so isAdViewAttached returns false.
	 */
	public void releaseAdViews(OneNewsInfo oneNewsInfo) {
		if (adViewListeners != null) {
			for (Map.Entry<AdItemView, DownloadListener> entry :
				adViewListeners.entrySet()) {
				if (entry != null) {
					DownloadListener listener = entry.getValue();
					if (listener != null) {
						DownloadManager.getInstance().unregisterListener(oneNewsInfo.sourceID, listener);
					}
				}
			}

			adViewListeners.clear();
			adViewListeners = null;
		}
	}

}
