/*
 * Builds and fills the small comment list inside one short-video row. createListView finds the
 * ListView in the row view it was given and attaches an adapter over the caller's list of comment
 * maps. It then fixes the ListView's height to the summed height of its rows, which lets it sit
 * inside a row of ShortVideoDetailListView. Each row view is built once per position and kept in
 * rowViews, and clearData empties the data and that cache together. createListView must run before
 * clearData or the height method, because it creates the adapter and looks up the ListView.
 */
package com.torlafen.shortVideo.view.imp;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * listView操作类
 */
public class ShortVideoDetailCommentsListView implements AdapterView.OnItemClickListener {
    /**
     * createListView replaces this with the caller's list, and the adapter holds the same object,
     * so clearData here also empties the list the caller passed in.
     */
    private List<Map<String, Object>> privateHouseItemList = new ArrayList<>();
    private ListView itemListView;
    private ListViewAdapter listViewAdapter;//列表适配器
    private LayoutInflater inflater;
    private View rowView;
    /**
     * Row cache keyed by position. getView returns a cached view when one exists and never uses
     * convertView, so a position keeps the content it had when first built until clearData runs.
     */
    private Map<Integer, View> rowViews = new HashMap<>();
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
    /**
     * Set by the touch listener to TOUCH_DOWN when mCurrentPosY - mPosY is positive, otherwise to
     * TOUCH_UP.
     */
    private int touchTo = 0;

    private AppCompatActivity activity;

    private Boolean isManage = false;

    /**
     * rowView is the outer row that holds short_video_comments_list_view; the lookup in
     * createListView searches only inside it.
     */
    public ShortVideoDetailCommentsListView(LayoutInflater inflater, AppCompatActivity activity, View rowView) {
        this.inflater = inflater;
        this.activity = activity;
        this.rowView = rowView;
        if(activity != null){
            Glide.with(activity);
        }
    }

    public void createListView(List<Map<String, Object>> privateHouseItemList) {
        //初始化私房列表
        setPrivateHouseItemList(privateHouseItemList);
        //初始化私房列表——内容装载
        itemListView = (ListView) rowView.findViewById(R.id.short_video_comments_list_view);
        listViewAdapter = new ListViewAdapter(privateHouseItemList);
        itemListView.setAdapter(listViewAdapter);
        //绑定事件
        itemListView.setOnItemClickListener(this);
        // The two Y fields live in this listener, so they carry values from one touch event to the
        // next.
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                }
                if (android.view.MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                    mPosY = (int) event.getY();
                }
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = ShortVideoDetailCommentsListView.TOUCH_DOWN;
                } else {
                    touchTo = ShortVideoDetailCommentsListView.TOUCH_UP;
                }
                // Returning false leaves the event unconsumed, so the ListView still handles its
                // own scrolling and item clicks.
                return false;
            }
        });
        // This runs after setAdapter because the height is computed from the rows this adapter
        // produces.
        setListViewHeightBasedOnChildren(itemListView, listViewAdapter);
    }

    public Boolean isNoData(){
        return privateHouseItemList.size() <= 0;
    }

    public void clearData(){
        privateHouseItemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }
    /**
     * 动态设置listView的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ListViewAdapter listAdapter) {

        // Without an adapter there are no rows to measure, so the ListView's layout params are
        // left untouched.
        if(listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Rows come through getView and its rowViews cache, so the measured views are the same
            // ones the ListView shows later.
            View listItem = listAdapter.getView(i, null, listView);

            // A measure spec of 0 means UNSPECIFIED, so each row reports the height it wants
            // rather than one limited by the parent.
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus one divider between each pair. Three rows of 100px with a 2px divider give 300
        // + 2 * 2 = 304. With no rows the result is minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> privateHouseItemList;
        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView shows nothing instead of failing.
            return privateHouseItemList != null ? privateHouseItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public ListViewAdapter(List<Map<String, Object>> privateHouseItemList) {
            this.privateHouseItemList = privateHouseItemList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean flag = false;
            if (parent.getChildCount() == position) {
                flag = false;
            } else {
                flag = true;
            }
            // On a cache hit the stored view is returned at once and the map data is not read
            // again.
            View rowView = rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_short_video_comments_item, null);
                Map<String, Object> privateHouseItemMap;
                if (privateHouseItemList != null) {
                    // A null list falls back to an empty map, which leaves the nickname unset and
                    // the comment text empty.
                    privateHouseItemMap = privateHouseItemList.get(position);
                } else {
                    privateHouseItemMap = new HashMap<>();
                }

                Map<String, Object> userMap = null;
                if(privateHouseItemMap != null){
                    // The "user" value must be a nested map. The nickname is shown only when it
                    // exists, followed by a colon.
                    userMap = (Map<String, Object>) privateHouseItemMap.get("user");
                }

                if (userMap != null) {
                    //用户昵称
                    TextView list_view_nickname_tv = (TextView) rowView.findViewById(R.id.list_view_nickname_tv);
                    list_view_nickname_tv.setText((privateHouseItemMap != null ? (String) userMap.get("nickname") : "") + ":");
                }

                TextView list_view_comments_tv = (TextView) rowView.findViewById(R.id.list_view_comments_tv);
                // The "comment" value is cast to String, so it must be a string or absent.
                list_view_comments_tv.setText(privateHouseItemMap != null ? (String) privateHouseItemMap.get("comment") : "");

                //添加view进map对象
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

    }

    public void setPrivateHouseItemList(List<Map<String, Object>> privateHouseItemList) {
        this.privateHouseItemList = privateHouseItemList;
    }

}
