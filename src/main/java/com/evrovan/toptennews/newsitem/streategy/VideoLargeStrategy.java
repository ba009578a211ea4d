/*
 * Builds and binds the large video row. createView inflates the layout chosen by getLayoutId,
 * which subclasses can override. It builds a VideoViewHolder and looks up the play area, play
 * button and duration label. bindView lets the parent video strategy bind first, then always shows
 * the play button, shows the duration unless it is "00:00", and in favorites-wrapper mode sends
 * play-button clicks to the provider. The static helpers on VideoViewHolder let other code reach a
 * row's play area through its view_holder tag alone.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

public class VideoLargeStrategy extends VideoNewsItemStrategy {

    public static class VideoViewHolder extends VideoItemHolder {
        public TextView durationView;
        /**
         * Hiding uses INVISIBLE and turns off clicks, so the play area keeps its space in the
         * layout but no longer responds. Any exception, such as a null playView, is swallowed and
         * the call does nothing.
         */
        public void setImageAreaVisible(boolean visible) {
            try {
                if (visible) {
                    playView.setClickable(true);
                    playView.setVisibility(View.VISIBLE);
                } else {
                    playView.setClickable(false);
                    playView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) { }
        }
        /**
         * Does nothing when the view's tag is missing or holds a different holder type.
         */
        public static void applyImageAreaVisible(View convertView, boolean visible) {
            Object holder = convertView.getTag(R.id.view_holder);
            if (holder != null && holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).setImageAreaVisible(visible);
            }
        }
        /**
         * Returns null when the row was not built with a VideoViewHolder.
         */
        public static View getImageArea(View convertView) {
            Object holder = convertView.getTag(R.id.view_holder);
            if (holder != null && holder instanceof VideoViewHolder) {
                return ((VideoViewHolder) holder).playView;
            }
            return null;
        }
    }

    @Override
    public BaseNewsItemView createHolder() {
        return new VideoViewHolder();
    }

    @Override
    public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // getLayoutId is the hook that lets the full-screen subclass reuse this method with its
        // own layout.
        View layout = inflater.inflate(getLayoutId(), null);
        VideoViewHolder holder = (VideoViewHolder) buildHolder(layout, info, mode, actionProvider);
        holder.playView = layout.findViewById(R.id.img_area);
        holder.playButton = (ImageView)layout.findViewById(R.id.video_play_btn);
        holder.durationView = (TextView) layout.findViewById(R.id.video_info_time);
        return layout;
    }

    protected int getLayoutId() {
        return R.layout.newslist_item_video_large;
    }

    @Override
    public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem, boolean hasRead, DisplayMode mode, ItemActionProvider provider, ItemSource fragment, Object[] payloads) {
        super.bindView(convertView, position, info, categoryItem, hasRead, mode, provider, fragment, payloads);

        VideoViewHolder holder = (VideoViewHolder) convertView.getTag(R.id.view_holder);

        holder.playButton.setVisibility(View.VISIBLE);

        // The item must be a VideoNewsInfo whose getTime is not null. Exactly "00:00" is treated
        // as "no duration" and hides the label.
        if (!((VideoNewsInfo)info).getTime().equals("00:00")) {
            holder.durationView.setText(((VideoNewsInfo)info).getTime());
            holder.durationView.setVisibility(View.VISIBLE);
        } else
            holder.durationView.setVisibility(View.GONE);


        // In this mode the provider is used without a null check, so callers binding favorites
        // rows here are expected to pass one.
        if(mode == DisplayMode.wrapper_fav) {
            holder.playButton.setOnClickListener(provider.getUpClickListener());
        }
    }
}
