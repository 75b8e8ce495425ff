/*
 * Wraps the fragment's ListView. It holds the rows of followed anchors, renders each one with its
 * name, id, age, city, tags and cover image, and turns scrolling into paging requests on
 * FollowFragment. A touch listener records whether the last drag went down or up. When scrolling
 * stops, reaching the last row asks for the next page, and resting at the top after a downward
 * drag asks for a reload. Clicking a row opens the anchor detail screen with that row's uid. Rows
 * are cached by position and rebuilt only after clearData().
 */
package com.torlafen.follow.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowListView implements AdapterView.OnItemClickListener {

    private View contentView;
    private LayoutInflater inflater;
    private ListView itemListView;
    private Activity activity;
    private FollowFragment followFragment;

    /**
     * Drag directions stored in touchTo. TOUCH_DOWN means the finger moved down the screen, which
     * is the pull-to-refresh gesture.
     */
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;

    /**
     * The adapter is given this same list instance, so addAll and clear here change what the
     * adapter shows.
     */
    private List<Map<String, Object>> followItemList = new ArrayList<Map<String, Object>>();
    private ListViewAdapter listViewAdapter;
    /**
     * Row views cached by list position. getView reuses them instead of convertView, so each row
     * is inflated and bound once until clearData empties the cache.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    /**
     * Starts at 0, which matches neither constant, so no reload can trigger before the first
     * touch.
     */
    private int touchTo = 0;

    public FollowListView(View contentView, LayoutInflater inflater, Activity activity, final FollowFragment followFragment) {
        this.contentView = contentView;
        this.inflater = inflater;
        this.activity = activity;
        this.followFragment = followFragment;
        createListView(followItemList);

        Glide.with(followFragment);
    }

    public void addListViewDatas(List<Map<String, Object>> followItemList) {
        // A null page adds nothing but still refreshes the adapter.
        if (followItemList == null) {
            followItemList = new ArrayList<>();
        }
        // Appends to the list the adapter reads, then notifies the adapter so the new rows are
        // drawn.
        this.followItemList.addAll(followItemList);
        listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String, Object>> followItemList) {

        // The list is stored before the adapter is built, so the field and the adapter share one
        // instance.
        setFollowItemList(followItemList);
        itemListView = (ListView) contentView.findViewById(R.id.followListView);
        listViewAdapter = new ListViewAdapter(followItemList);
        itemListView.setAdapter(listViewAdapter);

        //监听listview的item的点击事件
        itemListView.setOnItemClickListener(this);

        //跟踪上拉下拉滑动情况
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mCurrentPosY;
            int mPosY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // On a press both positions start equal, so a press without movement counts as
                // TOUCH_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }

                if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE == event.getAction()) {
                    //获取Y轴
                    mCurrentPosY = (int) event.getY();
                }

                // Example: a press at y=300 and a move to y=420 give 120 > 0, so TOUCH_DOWN. A
                // zero or negative difference counts as TOUCH_UP.
                if (mCurrentPosY - mPosY > 0) {

                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                // Returning false leaves the event to the ListView, so normal scrolling still
                // works.
                return false;
            }
        });

        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {//滚动状态改变的时候触发
                // Example: with 10 rows, a last visible position of 9 means the bottom is shown,
                // so the next page is requested. The fragment's guard drops repeats while a load
                // is running.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {//已经到达底部重新加载数据
                    moveToBottom();
                }

                // A short list can meet both checks in one state change, which sends both a
                // next-page call and a reload call. The fragment's isLoadingData lets only the
                // first one through.
                if (view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                    //下拉刷新
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {//滚动的时候触发
            }
        });
    }

    public Boolean isNoData() {
        return (followItemList.size() <= 0);
    }

    public void clearData() {
        // Both the data and the cached rows are cleared, so old cached views are not shown for the
        // new positions.
        followItemList.clear();
        rowViews.clear();
    }

    /**
     * 移动到最上面
     */
    private void moveToTop() {
        followFragment.reload();//异步
    }

    /**
     * 移动到最下面
     */
    private void moveToBottom() {
        followFragment.loadNextPageData();
    }

    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> followItemList;

        public ListViewAdapter(List<Map<String, Object>> followItemList) {
            this.followItemList = followItemList;
        }

        @Override
        public int getCount() {
            return followItemList != null ? followItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Looks up the cache by position. On a miss the row is inflated and filled from that
            // position's map.
            View rowView = rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_follow_item, null);
                Map<String, Object> followItemMap;
                if (followItemList != null) {
                    followItemMap = followItemList.get(position);
                } else {
                    followItemMap = new HashMap<>();
                }

                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_name);
                // Values are read as Strings straight from the row's map under fixed keys.
                String nickname = followItemMap != null ? (String) followItemMap.get("nickname") : "";
                nameTextView.setText(UserInfo.getNickname3(nickname));

                TextView idTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_id);
                String id = followItemMap != null ? (String) followItemMap.get("zbId") : "";
                idTextView.setText(id);

                //年龄处理
                TextView ageTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_age);
                String birthday = followItemMap != null ? (String) followItemMap.get("birthday") : "";
                // The age is computed from the birthday string through TimeUtils, with "岁"
                // appended.
                ageTextView.setText(TimeUtils.getAgeByBirthdayStr(birthday) + "岁");


                TextView cityTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_city);
                String city = followItemMap != null ? (String) followItemMap.get("city") : "未知";
                cityTextView.setText(city);

                TextView isAuthTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_is_auth);
                isAuthTextView.setText("认证");

                TextView list_view_follow_item_tags_tv = (TextView) rowView.findViewById(R.id.list_view_follow_item_tags_tv);
                String tags = followItemMap != null ? (String) followItemMap.get("tags") : "";
                list_view_follow_item_tags_tv.setText(tags);

                Map masterImgMap = followItemMap != null ? (Map) followItemMap.get("masterImg") : null;//主播封面图
                // Without masterImg the image view is left as the layout defines it.
                if (masterImgMap != null) {
                    ImageView list_view_follow_item_iv = (ImageView) rowView.findViewById(R.id.list_view_follow_item_iv);
                    String filepath = (String) masterImgMap.get("url");
                    // Relative paths, meaning non-empty and without "http", get the server root
                    // prefixed. Full URLs and empty paths pass through unchanged.
                    if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }
                    GlideUtils.loadImgToImageView(followFragment.getContext(), filepath, list_view_follow_item_iv);

                    Glide.with(followFragment).load(filepath).into(list_view_follow_item_iv);
                }

                rowViews.put(position, rowView);
            }
            return rowView;

        }
    }

    public void setFollowItemList(List<Map<String, Object>> followItemList) {
        this.followItemList = followItemList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The uid is read from the data list, since getItem returns null. It arrives as a Double,
        // so 42.0 becomes 42, and a missing uid becomes -1.
        Double uidDb = (Double) followItemList.get(position).get("uid");
        Integer uid = uidDb != null ? uidDb.intValue() : -1;

        Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
