/*
 * Drives the followed-anchors list on the index screen by showing one row per anchor map. A tap
 * opens the anchor detail screen. Pulling down at the top asks the owning fragment to reload, and
 * reaching the bottom asks it to load the next page. The constructor builds the list at once
 * around an internal list object that the adapter shares, so pages appended by addListViewDatas
 * and removals by clearData appear after notifyDataSetChanged. A touch listener records the
 * finger's direction in touchTo, which the scroll listener reads to tell a pull at the top from
 * other scroll-state changes.
 */
package com.torlafen.index.view.imp;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IndexAnchorFollowListView
 */
public class IndexAnchorFollowListView implements AdapterView.OnItemClickListener {

    private Activity activity;

    private LayoutInflater inflater;

    private View contentView;

    private ListViewAdapter listViewAdapter;

    /**
     * Shared with the adapter from construction onward; the appends and clear below change this
     * same object so the adapter sees them.
     */
    private List<Map<String, Object>> indexAnchorFollowItemList = new ArrayList<Map<String, Object>>();

    /**
     * Row views cached by position; clearData empties this cache so rows are rebuilt for new data,
     * while appended pages only add new positions.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    private ListView itemListView;

    private IndexFragment indexFragment;

    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
    /**
     * Last drag direction: TOUCH_DOWN when the finger moved down the screen, and TOUCH_UP
     * otherwise, including when it did not move.
     */
    private int touchTo = 0;

    public IndexAnchorFollowListView(View view, LayoutInflater inflater, Activity activity, IndexFragment indexFragment) {
        this.contentView = view;
        this.inflater = inflater;
        this.activity = activity;
        this.indexFragment = indexFragment;

        createListView(this.indexAnchorFollowItemList);

        if(activity != null){
            Glide.with(activity);
        }
    }

    public void addListViewDatas(List<Map<String, Object>> indexAnchorFollowItemList) {

        // A null page is treated as empty, and the adapter is still notified.
        if(indexAnchorFollowItemList == null){
            indexAnchorFollowItemList = new ArrayList<Map<String, Object>>();
        }

        // Items are appended as given, so a page loaded twice appears twice.
        this.indexAnchorFollowItemList.addAll(indexAnchorFollowItemList);
        listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String, Object>> indexAnchorFollowItemList) {
        setIndexAnchorFollowItemList(indexAnchorFollowItemList);

        itemListView = (ListView) contentView.findViewById(R.id.index_anchor_follow_list_view);

        listViewAdapter = new ListViewAdapter(indexAnchorFollowItemList);

        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);

        itemListView.setOnTouchListener(new View.OnTouchListener() {

            // Start and latest y of the current gesture, kept inside the listener across events.
            int mPosY = 0;
            int mCurrentPosY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) motionEvent.getY();
                    mCurrentPosY = mPosY;
                }
                if (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
                    mCurrentPosY = (int) motionEvent.getY();
                }
                // Worked case: touching down at y 200 and moving to y 260 gives 60, a downward
                // drag; equal values count as upward.
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });

        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // This runs on each scroll-state change rather than on scroll movement, so the
                // fragment may be asked for the next page at several state changes within one
                // gesture.
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    //滑动到底部
                    moveToBottom();
                }
                // Being at the top is not enough; the last drag must also have been downward, so
                // an upward finger movement at the top does not reload.
                if (absListView.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                    //滑动的顶部
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    public Boolean isNoData() {
        // True when no rows are held.
        return indexAnchorFollowItemList.size() > 0 ? false : true;
    }

    public void clearData() {
        indexAnchorFollowItemList.clear();
        rowViews.clear();

        listViewAdapter.notifyDataSetChanged();
    }

    private void moveToTop() {
        indexFragment.reloadFollow();
    }

    private void moveToBottom() {
        indexFragment.loadNextPageDataFollow();
    }

    /**
     * The adapter keeps the list it was built with, so a list set here after construction is not
     * the one the adapter shows.
     */
    public void setIndexAnchorFollowItemList(List<Map<String, Object>> indexAnchorFollowItemList) {
        this.indexAnchorFollowItemList = indexAnchorFollowItemList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // uid is read as a Double and truncated, so 1024.0 gives 1024; a missing uid sends -1 to
        // the detail screen under the key "uid".
        Double uidDb = (Double) this.indexAnchorFollowItemList.get(position).get("uid");
        Integer uid = uidDb != null ? uidDb.intValue() : -1;

        Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);

        Bundle bundle = new Bundle();
        //传输数据
        bundle.putInt("uid", uid);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> indexAnchorFollowItemList;

        public ListViewAdapter(List<Map<String, Object>> list) {
            indexAnchorFollowItemList = list;
        }

        @Override
        public int getCount() {
            return indexAnchorFollowItemList != null ? indexAnchorFollowItemList.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (parent.getChildCount() == position) {

            }

            // Each position is inflated once and then served from rowViews; convertView is not
            // used.
            View v = rowViews.get(position);
            if (v == null) {

                //为view铺上布局
                v = inflater.inflate(R.layout.list_view_index_follow_item, null);

                //将每个item的数据填充iew中
                Map<String, Object> indexAnchorFollowItemMap = new HashMap<String, Object>();
                if (indexAnchorFollowItemList != null) {
                    indexAnchorFollowItemMap = indexAnchorFollowItemList.get(position);
                }

                TextView nameTextView = (TextView) v.findViewById(R.id.list_view_follow_item_name);
                // The nickname passes through UserInfo.getNickname3 before it is displayed.
                nameTextView.setText(UserInfo.getNickname3(indexAnchorFollowItemMap != null ? (String) indexAnchorFollowItemMap.get("nickname") : ""));

                TextView idTextView = (TextView) v.findViewById(R.id.list_view_follow_item_id);
                idTextView.setText(indexAnchorFollowItemMap != null ? (String) indexAnchorFollowItemMap.get("zbId") : "");

                TextView ageTextView = (TextView) v.findViewById(R.id.list_view_follow_item_age);
                // TimeUtils turns the birthday string into an age, and the years suffix is
                // appended.
                ageTextView.setText(TimeUtils.getAgeByBirthdayStr(indexAnchorFollowItemMap != null ? (String) indexAnchorFollowItemMap.get("birthday") : "") + "岁");

                TextView cityTextView = (TextView) v.findViewById(R.id.list_view_follow_item_city);
                // A null row map shows the unknown-city text; a map without a city shows no text.
                cityTextView.setText(indexAnchorFollowItemMap != null ? (String) indexAnchorFollowItemMap.get("city") : "未知");

                TextView isAuthTextView = (TextView) v.findViewById(R.id.list_view_follow_item_is_auth);
                // The verified label is set on every row, whatever the row's data.
                isAuthTextView.setText("认证");

                TextView list_view_follow_item_tags_tv = (TextView) v.findViewById(R.id.list_view_follow_item_tags_tv);
                list_view_follow_item_tags_tv.setText(indexAnchorFollowItemMap != null ? (String) indexAnchorFollowItemMap.get("tags") : "");

                // Without a masterImg map, the image view is left as inflated.
                Map<String, Object> masterImgMap = indexAnchorFollowItemMap != null ? (Map<String, Object>) indexAnchorFollowItemMap.get("masterImg") : null;
                if (masterImgMap != null) {
                    ImageView list_view_follow_item_iv = (ImageView) v.findViewById(R.id.list_view_follow_item_iv);

                    String filepath = (String) masterImgMap.get("url");

                    // Relative paths without "http" get the same fixed server prefix as the gift
                    // image.
                    if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }

                    GlideUtils.loadImgToImageView(activity, filepath, list_view_follow_item_iv);

                }

                ImageView list_view_follow_item_attention_icon_iv = (ImageView) v.findViewById(R.id.list_view_follow_item_attention_icon_iv);

                // A missing follow flag counts as not followed and selects the icon0 resource.
                Boolean follow = indexAnchorFollowItemMap != null && indexAnchorFollowItemMap.get("follow") != null ? (Boolean) indexAnchorFollowItemMap.get("follow") : false;

                if (!follow) {
                    Glide.with(activity).load(R.mipmap.list_view_follow_item_attention_icon0).into(list_view_follow_item_attention_icon_iv);
                }else{
                    Glide.with(activity).load(R.mipmap.list_view_follow_item_attention_icon).into(list_view_follow_item_attention_icon_iv);
                }

                rowViews.put(position, v);

            }

            return v;

        }
    }

}
