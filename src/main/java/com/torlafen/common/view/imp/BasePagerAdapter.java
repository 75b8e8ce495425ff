/*
 * Backs a ViewPager with a list of ready-made views, one page per index. The pager adds a view
 * when it needs that page and removes it when it is done with it.
 */
package com.torlafen.common.view.imp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views, one page per view.
 */
public class BasePagerAdapter extends PagerAdapter {
    private List<View> pageList;

    public BasePagerAdapter(List<View> pageList) {
        this.pageList = pageList;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageList.get(position);
        // The view itself is returned as the page key, so isViewFromObject can match pages by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
