/*
 * Drives a ranking list on MyRecommendActivity. It finds the ListView by id, binds an adapter over
 * a list of maps, and turns scroll gestures into reload or next-page calls on the activity. The
 * activity adds rows with addListViewDatas and resets them with clearData; both notify the
 * adapter, which reads the same list object the constructor gave it. A touch listener stores in
 * touchTo whether the last drag went down or up, and the scroll listener reads that flag so that
 * reaching the top reloads only after a downward drag. Each built row is cached by position in
 * rowViews and reused in place of convertView.
 */
package com.torlafen.my.view.imp;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRecommendListView3 {

    private MyRecommendActivity contentView;

    private LayoutInflater inflater;

    private ListView itemListView;

    private ListViewAdapter listViewAdapter;

    /**
     * Starts empty and is the same object the adapter reads, so changes must go through this
     * reference and be followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

    /**
     * Built row views keyed by list position. getView returns a cached row without rebinding it,
     * so a drawn row keeps its content until clearData empties this map.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    //记录用户滑动的方向
    private int touchTo = 0;
    //向下滑动
    public static final int TOUCH_DOWN = 2;
    //向上滑动
    public static final int TOUCH_UP = 1;


    /**
     * The activity's layout must contain my_recommend_list_view3, because createListView looks it
     * up at once and every later method uses that view.
     */
    public MyRecommendListView3(MyRecommendActivity my_recommend_activity, LayoutInflater inflater) {
        this.contentView = my_recommend_activity;
        this.inflater = inflater;
        this.createListView(this.itemList);
        if (null != my_recommend_activity) {
            Glide.with(my_recommend_activity);
        }
    }

    /**
     * Appends to the end of the list, and a null argument adds nothing. Cached rows at existing
     * positions stay as they are, and new positions are built when first shown.
     */
    public void addListViewDatas(List<Map<String, Object>> datas) {
        if (null == datas) {
            datas = new ArrayList<>();
        }
        this.itemList.addAll(datas);
        this.listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 创建列表
     */
    private void createListView(List<Map<String, Object>> itemList) {
        // The constructor passes this.itemList, so the field and the adapter point at one list
        // object.
        this.setitemList(itemList);
        this.itemListView = (ListView) this.contentView.findViewById(R.id.my_recommend_list_view3);
        this.listViewAdapter = new ListViewAdapter(itemList);
        this.itemListView.setAdapter(this.listViewAdapter);
        // mPosY holds the Y of the last ACTION_DOWN and mCurrentPosY the latest move or up Y.
        // Their difference decides touchTo on every event.
        this.itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY = 0;
            int mCurrentPosY = 0;

            public boolean onTouch(View view, MotionEvent event) {
                // Example: a down at y=100 and a move to y=160 give 60 > 0, so touchTo becomes
                // TOUCH_DOWN. A tap with no move gives 0, which sets TOUCH_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int)event.getY();
                    mCurrentPosY = mPosY;
                }
                if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int)event.getY();
                }
                if ((mCurrentPosY - mPosY) > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                // Returning false leaves the event to the ListView, so its normal scrolling still
                // works.
                return false;
            }
        });
        // onScrollStateChanged runs on each state change, such as a drag starting or a fling
        // ending, so either check below can fire more than once in one gesture.
        this.itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑动到底部
                if (view.getLastVisiblePosition() == view.getCount()-1) {
                    // Reaching the last row asks the activity for the next page. When all rows fit
                    // on screen, this check and the top check can both fire.
                    moveToBottom();
                }
                //滑动到顶部
                if (view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                    // The touchTo check stops the list from reloading when it sits at the top
                    // while the user drags upward.
                    moveToTop();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    public Boolean isNoData() {
        if (this.itemList.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * rowViews is cleared as well so that new data at the same positions gets fresh rows;
     * otherwise the old cached rows would come back.
     */
    public void clearData() {
        this.itemList.clear();
        this.rowViews.clear();
        this.listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 滑到顶部
     */
    private void moveToTop() {
        this.contentView.reload_3();
    }

    /**
     * 滑到底部
     */
    private void moveToBottom() {
        this.contentView.loadNextPageData_3();
    }

    /**
     * Only replaces this class's field; the adapter keeps the list it was created with.
     */
    public void setitemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }

    public void show() {
        this.itemListView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also gives up the list's layout space, unlike INVISIBLE.
        this.itemListView.setVisibility(View.GONE);
    }


    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> itemList;

        public ListViewAdapter(List<Map<String, Object>> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows are bound directly in getView from the list, so no item object or id is exposed
            // here.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; each position keeps its own inflated row in rowViews.
            View rowView = rowViews.get(position);
            if(rowView == null){
                rowView = inflater.inflate(R.layout.list_view_my_recommend_item3, null);
                //设置列表内容显示
                Map<String, Object> itemMap = null;
                if (null != itemList) {
                    itemMap = itemList.get(position);
                } else {
                    itemMap = new HashMap<>();
                }
                // Map values must have these types: rankingNum Integer, totalGlod Double, the
                // others String. Any other type throws ClassCastException, and a missing
                // rankingNum becomes 0.
                Integer rankingNum = (null != itemMap) ? (Integer) itemMap.get("rankingNum") : 0;
                rankingNum = (null != rankingNum) ? rankingNum.intValue() : 0;
                Double totalGlodDb = (null != itemMap) ? (Double) itemMap.get("totalGlod") : null;
                // intValue truncates, so a totalGlod of 12.9 shows as 12, and a missing value
                // shows 0.
                Integer totalGlod = (null != totalGlodDb) ? totalGlodDb.intValue() : 0;
                String avatarImgUrl = (null != itemMap) ? (String) itemMap.get("avatarImgUrl") : null;

                //显示金牌，银牌，铜牌的RelativeLayout
                RelativeLayout list_view_my_recommend_item_rl1 = (RelativeLayout) rowView.findViewById(R.id.list_view_my_recommend_item_rl1);
                //显示次级别的RelativeLayout
                RelativeLayout list_view_my_recommend_item_rl2 = (RelativeLayout) rowView.findViewById(R.id.list_view_my_recommend_item_rl2);
                String nickname = (null != itemMap) ? (String) itemMap.get("nickName") : "";
                String zbId = (null != itemMap) ? (String) itemMap.get("zbId") : "";
                // A zbId of 1024 is shown as ID:1024.
                zbId = "ID:" + zbId;
                ImageView list_view_my_recommend_item_avatar_img_iv;
                // Ranks 1 to 3 use the medal layout rl1. Rank 0, negative ranks and ranks of 4 and
                // up use rl2 with the number as text, so rank 7 shows 7.
                if (null != rankingNum && rankingNum.intValue() < 4 && rankingNum.intValue() > 0) {
                    // Every rank in 1 to 3 replaces this -1 in the branches below.
                    Integer imgId = -1;
                    if (rankingNum.intValue() == 1) {
                        //金色
                        imgId = R.mipmap.my_recommend_golden_icon;
                    } else if (rankingNum.intValue() == 2) {
                        //银色
                        imgId = R.mipmap.my_recommend_silver_icon;
                    } else if (rankingNum.intValue() == 3) {
                        //铜色
                        imgId = R.mipmap.my_recommend_copper_icon;
                    }
                    ImageView list_view_my_recommend_item_ranking_nums_iv = (ImageView) rowView.findViewById(R.id.list_view_my_recommend_item_ranking_nums_iv);
                    list_view_my_recommend_item_ranking_nums_iv.setImageResource(imgId);
                    // Exactly one of the two layouts is visible in each row.
                    list_view_my_recommend_item_rl1.setVisibility(View.VISIBLE);
                    list_view_my_recommend_item_rl2.setVisibility(View.GONE);
                    TextView list_view_my_recommend_item_total_glod_tv = (TextView) rowView.findViewById(R.id.list_view_my_recommend_item_total_glod_tv);
                    list_view_my_recommend_item_total_glod_tv.setText(totalGlod+"");
                    list_view_my_recommend_item_avatar_img_iv = (ImageView) rowView.findViewById(R.id.list_view_my_recommend_item_avatar_img_iv);

                    TextView nick_name_tv = (TextView) rowView.findViewById(R.id.nick_name_tv);
                    nick_name_tv.setText(nickname);

                    TextView id_tv = (TextView) rowView.findViewById(R.id.id_tv);
                    id_tv.setText(zbId);
                } else {
                    TextView list_view_my_recommend_item_ranking_nums_tv = (TextView) rowView.findViewById(R.id.list_view_my_recommend_item_ranking_nums_tv1);
                    list_view_my_recommend_item_ranking_nums_tv.setText(rankingNum+"");
                    TextView list_view_my_recommend_item_total_glod_tv = (TextView) rowView.findViewById(R.id.list_view_my_recommend_item_total_glod_tv1);
                    list_view_my_recommend_item_total_glod_tv.setText(totalGlod+"");
                    list_view_my_recommend_item_avatar_img_iv = (ImageView) rowView.findViewById(R.id.list_view_my_recommend_item_avatar_img_iv1);

                    TextView nick_name_tv = (TextView) rowView.findViewById(R.id.nick_name_tv1);
                    nick_name_tv.setText(nickname);

                    TextView id_tv = (TextView) rowView.findViewById(R.id.id_tv1);
                    id_tv.setText(zbId);

                    list_view_my_recommend_item_rl1.setVisibility(View.GONE);
                    list_view_my_recommend_item_rl2.setVisibility(View.VISIBLE);
                }
                // The avatar view comes from whichever layout the branch chose. An empty or null
                // URL skips the load and leaves the view as inflated.
                if (!StringUtils.isEmpty(avatarImgUrl) &&
                        null != list_view_my_recommend_item_avatar_img_iv &&
                        !StringUtils.isEmpty(avatarImgUrl)) {
                    //加载图片
                    GlideUtils.loadImgToImageViewCircular(contentView, avatarImgUrl, list_view_my_recommend_item_avatar_img_iv);
                }

                // Caching here means a row scrolled back into view skips inflation and a second
                // avatar load.
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

}
