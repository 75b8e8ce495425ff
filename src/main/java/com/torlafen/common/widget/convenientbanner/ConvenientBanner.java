/*
 * Image carousel: a ViewPager fills the layout, and a row of dot ImageViews sits along its bottom
 * edge. setPages installs an adapter that builds each page from a fresh holder and then rebuilds
 * the dots; setPageIndicator supplies the two dot pictures and also rebuilds them. Page changes
 * repaint the dots, and clicks report the page position to the listener. A Handler task advances
 * one page per period; it is stopped on detach and resumed on attach once turning has been
 * started.
 */
package com.torlafen.common.widget.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlafen.common.widget.convenientbanner.holder.CBViewHolderCreator;
import com.torlafen.common.widget.convenientbanner.holder.Holder;
import com.torlafen.common.widget.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件: a ViewPager whose pages come from the holder creator, with a row of indicator dots
 * at the bottom, item clicks, and turning to the next page every autoTurningTime ms.
 */
public class ConvenientBanner extends RelativeLayout {
    private ViewPager viewPager;
    private LinearLayout indicatorLl;
    private List<ImageView> pointViews = new ArrayList<ImageView>();
    private int[] pageIndicatorId;
    private OnItemClickListener onItemClickListener;
    // 图片浏览模式: the whole picture is shown instead of a cropped one
    private boolean isPicView = false;

    private Handler handler = new Handler();
    private long autoTurningTime;
    /**
     * Set once startTurning has run, so a view that is attached again resumes the timer.
     */
    private boolean turning = false;
    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // Wraps to the first page after the last; e.g. with 4 pages, current page 3 goes to
            // (3+1)%4 = 0. With one page or none, the task only re-posts itself.
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            // Re-posting unconditionally keeps the loop alive until removeCallbacks clears it on
            // restart or detach.
            handler.postDelayed(turningTask, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLl = new LinearLayout(context);
        indicatorLl.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = 10;
        addView(indicatorLl, lp);
        // Keeps the dots in step with the page whether it moved by swipe, by code or by the timer.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
    }

    public <T> void setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator, final List<T> datas, final Context context) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Every instantiation creates a new holder and view, so a page scrolled away and
                // back is built and loaded again.
                Holder<T> holder = holderCreator.createHolder();
                View view = holder.createView(context);
                // Picture mode switches only ImageView pages to FIT_CENTER, overriding whatever
                // scale type the holder set. It applies only to pages built after setIsPicView.
                if (isPicView && view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                holder.UpdateUI(context, position, datas.get(position));
                // position is captured per page, so the click reports the index the page was built
                // for.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        initPoints();
    }

    /**
     * 指示器的两张图: [0] 未选中, [1] 选中.
     */
    public void setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        initPoints();
    }

    private void initPoints() {
        indicatorLl.removeAllViews();
        pointViews.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without both the indicator pictures and an adapter, the dot row is left empty.
        if (pageIndicatorId == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(5, 0, 5, 0);
            pointViews.add(point);
            indicatorLl.addView(point);
        }
        // Marks the page already showing, since no page-selected event fires for it.
        showPoint(viewPager.getCurrentItem());
    }

    private void showPoint(int position) {
        for (int i = 0; i < pointViews.size(); i++) {
            // Index 1 is drawn for the selected dot and index 0 for all the others, so the array
            // needs at least two entries.
            pointViews.get(i).setImageResource(i == position ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setIsPicView(boolean isPicView) {
        this.isPicView = isPicView;
    }

    /**
     * 开始轮播. Called again it restarts the timer; pages set later are turned as well.
     */
    public void startTurning(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // Removing first keeps only one pending task, so repeated calls do not make the pages turn
        // faster.
        handler.removeCallbacks(turningTask);
        handler.postDelayed(turningTask, autoTurningTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            startTurning(autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Handler loop so it does not keep posting while the view is off screen.
        handler.removeCallbacks(turningTask);
        super.onDetachedFromWindow();
    }
}
