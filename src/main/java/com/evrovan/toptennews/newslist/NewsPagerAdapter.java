/*
 * ViewPager adapter that delegates page count, creation, destruction and position lookup to a
 * PagerSource given at construction.
 */
package com.evrovan.toptennews.newslist;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class NewsPagerAdapter extends PagerAdapter {

    public interface PagerSource {
        int getPageCount();

        View createPage(ViewGroup container, int position);

        void destroyPage(ViewGroup container, int position, Object object);

        int getItemPosition(Object object);
    }

    private PagerSource dataSource;

    public NewsPagerAdapter(PagerSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getItemPosition(Object object) {
        // The source decides whether a page keeps its slot; PagerAdapter.POSITION_NONE makes the
        // pager rebuild it after notifyDataSetChanged.
        return this.dataSource.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return this.dataSource.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity, so createPage must return the page View itself as the key
        // object.
        return view == o;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding the page to the container is left to createPage, as PagerAdapter requires of
        // instantiateItem.
        return this.dataSource.createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.dataSource.destroyPage(container, position, object);
    }
}
