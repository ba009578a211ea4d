/*
 * onCreate takes the pending item first and lets loadImages fill the parallel url and caption
 * lists. Only then does it build the pager, whose adapter reads those lists. Subclasses change
 * where pictures come from (loadImages), the first page shown (getStartIndex) and which pages
 * animate (isAnimated). Every page change goes through showPosition, which updates the counter and
 * caption.
 */
package com.evrovan.toptennews.detail.pickcollection;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture pager with the caption and "n/total" of the shown picture. The pictures
 * come from the item handed over in PendingNewsHolder, or from the "images_url" and
 * "images_content" extras.
 */
public class PicturesActivity extends BaseActivity {
    /**
     * The item taken from PendingNewsHolder; it stays null when nothing was pending.
     */
    protected OneNewsInfo newsInfo;
    /**
     * imageUrls and captions are kept the same length, so one index pairs a picture with its
     * caption.
     */
    protected final List<String> imageUrls = new ArrayList<>();
    protected final List<String> captions = new ArrayList<>();
    protected ViewPager pager;
    private TextView indexView;
    private TextView captionView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pictures;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before loadImages, because both the default loadImages and JokePicsActivity's read
        // newsInfo.
        newsInfo = PendingNewsHolder.takePending();
        loadImages();
        pager = (ViewPager) findViewById(R.id.pictures_pager);
        indexView = (TextView) findViewById(R.id.pictures_index);
        captionView = (TextView) findViewById(R.id.pictures_caption);
        findViewById(R.id.pictures_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager.setAdapter(new PicturesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // Clamps the start into range: with 5 pictures a start of 9 becomes 4, and with none the
        // min gives -1, which the max raises to 0.
        int start = Math.max(0, Math.min(getStartIndex(), imageUrls.size() - 1));
        pager.setCurrentItem(start, false);
        // Called directly so the counter and caption are set even when the pager stays on page 0.
        showPosition(start);
    }

    protected int getStartIndex() {
        return getIntent().getIntExtra("selectIdx", 0);
    }

    /** Fills imageUrls and captions, in the same order. */
    protected void loadImages() {
        // Sources in order of priority: the extras, then a ListNewsInfo's sub-items, then the
        // item's own image urls captioned with its title.
        String[] urls = getIntent().getStringArrayExtra("images_url");
        String[] texts = getIntent().getStringArrayExtra("images_content");
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                // A missing or shorter text array gives null captions for the extra urls, so both
                // lists keep the same length.
                addImage(urls[i], texts != null && i < texts.length ? texts[i] : null);
            }
        } else if (newsInfo instanceof ListNewsInfo) {
            for (ListNewsInfo.SubItem item : ((ListNewsInfo) newsInfo).mlist) {
                addImage(item.imageUrl, item.content);
            }
        } else if (newsInfo != null && newsInfo.imageUrl != null) {
            for (String url : newsInfo.imageUrl) {
                addImage(url, newsInfo.title);
            }
        }
    }

    protected void addImage(String url, String caption) {
        // An empty url is dropped together with its caption, so index i still pairs the two lists.
        if (!TextUtils.isEmpty(url)) {
            imageUrls.add(url);
            captions.add(caption);
        }
    }

    protected void showPosition(int position) {
        // With no pictures there is no caption to index; the counter is cleared and the subject
        // extra shows instead.
        if (imageUrls.isEmpty()) {
            indexView.setText("");
            captionView.setText(getIntent().getStringExtra("subject"));
            return;
        }
        // Positions count from zero and the counter from one: position 0 of 3 shows "1/3".
        indexView.setText((position + 1) + "/" + imageUrls.size());
        String caption = captions.get(position);
        // An empty caption for this picture falls back to the subject extra.
        captionView.setText(TextUtils.isEmpty(caption) ? getIntent().getStringExtra("subject") : caption);
    }

    /** Whether the picture at this position plays as an animation. */
    protected boolean isAnimated(int position) {
        return false;
    }

    /**
     * Makes each page on demand; the page view itself is the key object, which is why
     * isViewFromObject compares by identity.
     */
    private class PicturesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView view = new SimpleDraweeView(container.getContext());
            Uri uri = Uri.parse(imageUrls.get(position));
            // Only the controller path turns on auto-play, so animated pictures play as soon as
            // they load.
            if (isAnimated(position)) {
                view.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setAutoPlayAnimations(true).build());
            } else {
                view.setImageURI(uri);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes instantiateItem's addView for the page that is leaving.
            container.removeView((View) object);
        }
    }
}
