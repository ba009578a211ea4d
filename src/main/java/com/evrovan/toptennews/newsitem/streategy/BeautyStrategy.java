/*
 * Builds and fills list rows for an image-set item. Each row shows a title, the set's first image,
 * up to three tag labels, one related-search link and a count of images. createView inflates the
 * layout and stores the view references in a BeautyViewHolder; bindView later reads that holder
 * back from the row's view_holder tag, so it only works on views made by createView. The casts in
 * both methods expect the inherited holder building to produce the BeautyViewHolder that
 * createHolder returns. The item passed to bindView must be a ListNewsInfo.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.HeightAdjustListener;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.detail.beauty.BeautyTagDetailActivity;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.CommonUtils;

public class BeautyStrategy extends DefaultNewsItemStrategy {

    /**
     * Adds the three tag labels, the related-link label and the image-count label to the common
     * news item holder fields.
     */
    private class BeautyViewHolder extends BaseNewsItemView {
        TextView tag1View;
        TextView tag2View;
        TextView tag3View;
        TextView relativeView;
        TextView countView;
    }

    /**
     * Available image width in pixels, computed once on the first bind and then reused for every
     * row this strategy binds. The value -1 means not yet computed.
     */
    private float imageWidth = -1;

    @Override
    public BaseNewsItemView createHolder() {
        BeautyViewHolder holder = new BeautyViewHolder();
        return holder;
    }

    @Override
    public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.newslist_item_beauty, null);

        BeautyViewHolder holder = (BeautyViewHolder) buildHolder(layout, info, mode, actionProvider);
        holder.tag1View = (TextView) layout.findViewById(R.id.text_tag1);
        holder.tag2View = (TextView) layout.findViewById(R.id.text_tag2);
        holder.tag3View = (TextView) layout.findViewById(R.id.text_tag3);
        holder.relativeView = (TextView) layout.findViewById(R.id.text_relative);
        // The value 5 is in pixels, as setCompoundDrawablePadding expects, so the gap does not
        // scale with screen density.
        holder.relativeView.setCompoundDrawablePadding(5);
        holder.countView = (TextView) layout.findViewById(R.id.tv_beauty_count);

        // Without a provider the row gets no click listener. This is the same on/off pattern the
        // video strategies use for their buttons.
        layout.setOnClickListener(actionProvider == null ? null : actionProvider.getUpClickListener());
        return layout;
    }

    @Override
    public void bindView(View convertView, int position, final OneNewsInfo info, CategoryItem categoryItem, boolean hasRead, DisplayMode mode, ItemActionProvider provider, ItemSource fragment, Object[] payloads) {
        BeautyViewHolder holder = (BeautyViewHolder)convertView.getTag(R.id.view_holder);

        // An empty or null title hides the title view completely, so it takes no space in the row.
        if(!TextUtils.isEmpty(info.title)){
            holder.stateTextView.setText(info.title);
            holder.stateTextView.setVisibility(View.VISIBLE);
        } else
            holder.stateTextView.setVisibility(View.GONE);

        // Example: a 1080 px screen with 30 px left and right item padding gives 1080 - (30 + 30)
        // = 1020 px. getDimension returns pixels as a float, so the subtraction stays in float.
        if (imageWidth == -1) {
            imageWidth = CommonUtils.getScreenWidth(convertView.getContext());
            imageWidth = imageWidth - (convertView.getContext().getResources().getDimension(R.dimen.news_list_item_padding_left)
                    + convertView.getContext().getResources().getDimension(R.dimen.news_list_item_padding_right));
        }

        // The listener gets the target view and the computed width, and is attached to the image
        // request so the image view's height can be adjusted once the image loads.
        HeightAdjustListener listener = new HeightAdjustListener(holder.imageViews[0], imageWidth);
        // Throws ClassCastException if an item of another type reaches this strategy.
        ListNewsInfo unit = (ListNewsInfo)info;
        // Only the first image of the set is shown. An empty list clears the controller.
        if(unit.mlist.size() > 0) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(unit.mlist.get(0).imageUrl)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(listener)
                    .build();
            holder.imageViews[0].setController(controller);
        } else {
            holder.imageViews[0].setController(null);
        }

        // Each tag label is shown only when the list has enough entries for it. With two tags,
        // labels 1 and 2 are visible and label 3 is GONE. A hidden label keeps whatever listener
        // it had from an earlier bind, but it cannot be clicked while GONE.
        boolean showTag1 = unit.mtagList.size()>=1;
        holder.tag1View.setVisibility(showTag1?View.VISIBLE:View.GONE);
        if (showTag1) {
            final ListNewsInfo.TagLink tagLink1 = unit.mtagList.get(0);
            holder.tag1View.setText(tagLink1.content);
            holder.tag1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported before the tag detail screen opens. The tag's bucket
                    // and content are passed as the screen's parameters.
                    AnalyticsReporter.reportBeautyTagClick(tagLink1.content, info);
                    BeautyTagDetailActivity.launch(view.getContext(), tagLink1.bucket, tagLink1.content);
                }
            });
        }

        boolean showTag2 = unit.mtagList.size()>=2;
        holder.tag2View.setVisibility(showTag2?View.VISIBLE:View.GONE);
        if (showTag2) {
            final ListNewsInfo.TagLink tagLink2 = unit.mtagList.get(1);
            holder.tag2View.setText(tagLink2.content);
            holder.tag2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsReporter.reportBeautyTagClick(tagLink2.content, info);
                    BeautyTagDetailActivity.launch(view.getContext(), tagLink2.bucket, tagLink2.content);
                }
            });
        }

        boolean showTag3 = unit.mtagList.size()>=3;
        holder.tag3View.setVisibility(showTag3?View.VISIBLE:View.GONE);
        if (showTag3) {
            final ListNewsInfo.TagLink tagLink3 = unit.mtagList.get(2);
            holder.tag3View.setText(tagLink3.content);
            holder.tag3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsReporter.reportBeautyTagClick(tagLink3.content, info);
                    BeautyTagDetailActivity.launch(view.getContext(), tagLink3.bucket, tagLink3.content);
                }
            });
        }

        // Only the first entry of the link list is used, even if the list holds more.
        boolean showRelativeTag = !unit.mlinkList.isEmpty();
        holder.relativeView.setVisibility(showRelativeTag?View.VISIBLE:View.GONE);
        if (showRelativeTag) {
            final ListNewsInfo.TagLink linkTag = unit.mlinkList.get(0);
            holder.relativeView.setText(linkTag.content);
            holder.relativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsReporter.reportBeautyStarClick(linkTag.content, info);
                    // The keyword is URI-encoded before it is added to the query, so spaces and
                    // non-ASCII text stay valid in the URL.
                    String linkUrl = "http://images.example/pic/searchList.jsp?keyword=" + Uri.encode(linkTag.content);
                    NormalWebActivity.launch(view.getContext(), linkUrl, linkTag.content, false);
                }
            });
        }

        // Example: a set of 12 images shows "12" followed by the localized suffix string.
        StringBuilder builder = new StringBuilder();
        builder.append(unit.mlist.size()).append(convertView.getContext().getResources().getText(R.string.beauty_list_item_count_text_suffix));
        holder.countView.setText(builder.toString());

        // Read state comes from info.hasRead, not from the hasRead parameter.
        setReadState(holder.stateTextView,info.hasRead);
    }
}
