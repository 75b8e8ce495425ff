/*
 * Runs a four-page intro carousel before login. initPage inflates the pages into a ViewPager, and
 * the handler advances it every 3000 ms, wrapping from the last page to the first. Dragging clears
 * the pending advance, and the pager going idle schedules the next one. onPageSelected keeps the
 * indicator buttons and the last-page text in step with the page. Three views open LoginActivity
 * and finish this screen: the skip text, the taste text and the image on the fourth page. The
 * background image pans back and forth until onDestroy cancels it.
 */
package com.torlafen.guide.view.imp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CrashHandler;
import com.torlafen.common.view.imp.BasePagerAdapter;
import com.torlafen.login.view.imp.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Its current item is the base for every auto-advance step.
     */
    private ViewPager guideViewPager;
    private BasePagerAdapter guidePagerAdapter;

    private View page1;
    private View page2;
    private View page3;
    private View page4;

    /**
     * The list order is the display order, and its size is the modulus used to wrap from the last
     * page to the first.
     */
    private List<View> pageList;

    /**
     * There is one button per page, and onPageSelected checks the one whose index matches the
     * selected position.
     */
    private  RadioButton radioButton1;//指示
    private  RadioButton radioButton2;
    private  RadioButton radioButton3;
    private  RadioButton radioButton4;

    private TextView guideSkipTV;
    /**
     * Shown only while the last page, position 3, is selected.
     */
    private TextView guideTasteTV;
    private ImageView guide_bg_iv;

    private ImageView guide_iv;

    /**
     * Holds every pending auto-advance, so clearing its messages stops the carousel.
     */
    private Handler handler;

    private ObjectAnimator translationXAnimator;

    /**
     * Page index recorded when a drag starts, and -1 when no drag is in progress. It is compared
     * with the current page once the pager goes idle.
     */
    int item = -1;

    // 改变页面延迟时间
    int changePageDelayTime = 2000 * 1 + 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        CrashHandler.getInstance().init(this);

        guideViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        // With four pages there are at most three other pages, so a limit of 5 keeps every page
        // alive.
        guideViewPager.setOffscreenPageLimit(5);
        radioInit();
        initPage();

        guideSkipTV = (TextView) findViewById(R.id.guide_skip_text_view);
        guideSkipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so Back does not return to it.
                finish();
            }
        });

        handler = new Handler();
        // First advance, from page 0 to page 1, after changePageDelayTime (2000 * 1 + 1000 = 3000
        // ms).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideViewPager.setCurrentItem(guideViewPager.getCurrentItem()+1);
            }
        }, changePageDelayTime);

        guideTasteTV = (TextView) findViewById(R.id.guide_taste_text_view);
        guideTasteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        guide_bg_iv = (ImageView) findViewById(R.id.guide_bg_iv);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Needs guide_bg_iv, which is looked up two lines above.
        moveBg();
    }

    /**
     * radio bu dian 控件初始化
     */
    private void radioInit(){
        radioButton1 = (RadioButton) this.findViewById(R.id.guide_radio_button1);
        radioButton2 = (RadioButton) this.findViewById(R.id.guide_radio_button2);
        radioButton3 = (RadioButton) this.findViewById(R.id.guide_radio_button3);
        radioButton4 = (RadioButton) this.findViewById(R.id.guide_radio_button4);
        radioButton1.setChecked(true);
    }

    /**
     *  初始化页面
     */
    private void initPage(){

        LayoutInflater layoutInflater = getLayoutInflater();
        page1 = layoutInflater.inflate(R.layout.guide_page1, null);
        page2 = layoutInflater.inflate(R.layout.guide_page2, null);
        page3 = layoutInflater.inflate(R.layout.guide_page3, null);
        page4 = layoutInflater.inflate(R.layout.guide_page4, null);

        pageList = new ArrayList<>();
        pageList.add(page1);
        pageList.add(page2);
        pageList.add(page3);
        pageList.add(page4);

        guidePagerAdapter = new BasePagerAdapter(pageList);

        guideViewPager.setAdapter(guidePagerAdapter);
        // Makes this activity receive page events, which drive the indicator and the next timed
        // advance.
        guideViewPager.addOnPageChangeListener(this);

        // The image lives inside the inflated fourth page, so it is looked up on page4 and not on
        // the activity layout.
        guide_iv = (ImageView) page4.findViewById(R.id.guide_iv);
        guide_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {

        // A one-element array gives the anonymous runnable a final reference whose content it can
        // write.
        final int[] toGo = {0};
        // Each selection schedules the next step 3000 ms later. For example, from page 3 the step
        // is (3 + 1) % 4 = 0, back to the first page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果位置到达最后一页，则回到第一页
                toGo[0] = (guideViewPager.getCurrentItem()+1)%pageList.size();
                guideViewPager.setCurrentItem(toGo[0]);
            }
        }, changePageDelayTime);

        if(position == 0){
            radioButton1.setChecked(true);
            guideTasteTV.setVisibility(View.GONE);
        }
        else if(position == 1){
            radioButton2.setChecked(true);
            guideTasteTV.setVisibility(View.GONE);
        }
        else if(position == 2){
            radioButton3.setChecked(true);
            guideTasteTV.setVisibility(View.GONE);
        }
        else if(position == 3){
            radioButton4.setChecked(true);
            guideTasteTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
//            初始状态
            case ViewPager.SCROLL_STATE_IDLE:
                // A drag that ends on the same page fires no onPageSelected, so the advance
                // cleared while dragging is scheduled again here. If the page did change,
                // onPageSelected has already scheduled it.
                if (item == guideViewPager.getCurrentItem()) {
                    //设置当前的页卡的下一个是哪个页卡，总页卡数去摸，这样的话如果到了第四页，又会接着第一页开始轮播。
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            guideViewPager.setCurrentItem((guideViewPager.getCurrentItem() + 1) % pageList.size());
                        }
                    }, changePageDelayTime);
                }
                // Reset so that an idle state after a programmatic scroll never matches a page
                // index and does not post an extra advance.
                item = -1;
                break;
//            手势滑动，空闲中间状态
            case ViewPager.SCROLL_STATE_DRAGGING:
                // Cancels pending advances so the page does not jump while the user is dragging
                // it.
                handler.removeCallbacksAndMessages(null);
                item = guideViewPager.getCurrentItem();
                break;
//            界面切换中
            case ViewPager.SCROLL_STATE_SETTLING:
                break;

        }
    }
    private void moveBg(){
        float currentTransX = guide_bg_iv.getTranslationX();
        // The keyframes are current, then -500, then current, so each cycle ends where it started
        // and a repeat has no visible jump.
        translationXAnimator = ObjectAnimator.ofFloat(guide_bg_iv, "translationX", currentTransX, - 500, currentTransX);
        translationXAnimator.setDuration(5000);
        translationXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationXAnimator.start();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Stops queued advances from touching the pager after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (translationXAnimator != null) {
            // The animation repeats without end, so it runs until it is cancelled here.
            translationXAnimator.cancel();
        }
        super.onDestroy();
    }
}
