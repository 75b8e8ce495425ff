/*
 * Shows a vertical list of channels, each row holding the channel name, a header that opens the
 * channel query screen and an inner sideways grid of anchors. Rows are added one at a time through
 * addListViewData into the list the adapter was built on. clearData empties both that list and the
 * row cache. Each row, when first built, creates its own IndexAnchorGridView from the row map's
 * "dataList", with a trailing "view all" entry appended. A touch listener and a scroll listener
 * watch the list's edges.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.widget.MyGridView;
import com.torlafen.common.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexAnchorListView {
    /**
     * listView 临时存放view的存储
     */
    private Map<Integer, View> rowViews = new HashMap<>();

    private LayoutInflater inflater;

    private IndexFragment indexFragment;

    /**
     * listView 数据列表 存放的数据map
     */
    private List<Map<String, Object>> indexAnchorItemList = new ArrayList<>();

    /**
     * 布局ListView引用
     */
    private MyListView itemListView;

    private Activity activity;

    private ListViewAdapter listViewAdapter;

    public static final int TOUCH_UP = 0X01;
    public static final int TOUCH_DOWN = 0X02;

    private int touchTo = 0;

    public IndexAnchorListView(Activity activity, LayoutInflater inflater, MyListView itemListView, IndexFragment indexFragment) {
        this.activity = activity;
        this.inflater = inflater;
        this.itemListView = itemListView;
        this.indexFragment = indexFragment;
        // The adapter holds the same list instance as the field, so clearData and addListViewData
        // change what it shows without rebinding.
        listViewAdapter = new ListViewAdapter(indexAnchorItemList);
        itemListView.setAdapter(listViewAdapter);

        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                    mPosY = (int) event.getY();
                }
                //判断上下翻页
                if ((mCurrentPosY - mPosY) > 0) {
                    touchTo = IndexAnchorListView.TOUCH_DOWN;
                }
                else {
                    touchTo = IndexAnchorListView.TOUCH_UP;
                }
                return false;
            }
        });
        // 加载情况下的滚动事件
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    moveToBottom();
                }

                if (view.getFirstVisiblePosition() == 0 && touchTo == IndexAnchorListView.TOUCH_DOWN) {
                    moveToTop();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The row cache is cleared along with the data; otherwise getView would hand back the old rows
     * for positions that are filled again later.
     */
    public void clearData(){
        indexAnchorItemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }


    private void moveToTop() {

    }

    private void moveToBottom() {

    }

    /**
     * Appends one channel row and refreshes; the row itself is built on its first getView.
     */
    public void addListViewData(Map<String,Object> indexAnchorItemMap) {
        if(indexAnchorItemList == null) {
            indexAnchorItemList = new ArrayList<>();
        }
        indexAnchorItemList.add(indexAnchorItemMap);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 设置ListView 数据列表 存放的数据map
     *
     * @param indexAnchorItemList
     */
    public void setIndexAnchorItemList(List<Map<String, Object>> indexAnchorItemList) {
        this.indexAnchorItemList = indexAnchorItemList;
    }

    /**
     * getView builds the channel header and a fresh IndexAnchorGridView for each row's inner grid.
     */
    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> indexAnchorItemList;

        public ListViewAdapter(List<Map<String, Object>> indexAnchorItemList) {
            this.indexAnchorItemList = indexAnchorItemList;
        }

        public int getCount() {
            if (indexAnchorItemList != null) {
                return indexAnchorItemList.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * The cached row is looked up first. A null list is replaced by an empty map, so the reads
         * below see missing keys and get null values.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = rowViews.get(position);
            Map<String, Object> indexAnchorItemMap = null;
            if (indexAnchorItemList != null) {
                indexAnchorItemMap = indexAnchorItemList.get(position);
            } else {
                indexAnchorItemMap = new HashMap<>();
            }
            if (rowView == null) {
                // Any exception while building is logged under tag "test" and the row is not
                // cached, so a later getView for this position builds it again.
                try{
                rowView = inflater.inflate(R.layout.list_view_index_anchor_item, null);
                //名称
                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_item_name);
                nameTextView.setText(indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("subChannelName"):"");
                final String channelCode = indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("channelCode"):"";
                // The display name comes from "subChannelName", the same value shown as the row
                // title, and is passed both to the header click and to the grid's "view all" tile.
                final String channelName = indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("subChannelName"):"";
                RelativeLayout list_view_index_anchor_item_all_rl = rowView.findViewById(R.id.list_view_index_anchor_item_all_rl);
                list_view_index_anchor_item_all_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, IndexAnchorByConditionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("channelCode", channelCode);
                        bundle.putString("channelName", channelName);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                
                MyGridView gridView = (MyGridView) rowView.findViewById(R.id.list_view_index_anchor_item_gv);

                // A new grid helper per row gives each inner grid its own row cache, separate from
                // this list's cache.
                IndexAnchorGridView anchorGridView = new IndexAnchorGridView(activity,inflater,gridView);

                List<Map<String,Object>> indexActivityItemList = null;
                // With no dataList the inner grid gets an empty list plus the tile below, so it
                // shows the "view all" tile alone.
                if(indexAnchorItemMap.get("dataList") != null) {
                    indexActivityItemList =  (List<Map<String,Object>> )indexAnchorItemMap.get("dataList");
                } else {
                    indexActivityItemList = new ArrayList<>();
                }
                if(indexActivityItemList != null){
                    // The "view all" entry is appended to the list held inside the row map itself,
                    // so the source data is changed. It carries the same channel code and name as
                    // the header.
                    Map<String,Object> indexActivityItemMap = new HashMap<String,Object>();
                    indexActivityItemMap.put("showType", "all");
                    indexActivityItemMap.put("channelCode", channelCode);
                    indexActivityItemMap.put("channelName", channelName);
                    indexActivityItemList.add(indexActivityItemMap);
                    // Sizing happens here, so the grid gets one column per real entry plus one for
                    // the tile.
                    anchorGridView.createListView(indexActivityItemList);
                }
                rowViews.put(position, rowView);
                }catch(Exception e){
                    Log.i("test",e.getMessage());
                }
            }
            return rowView;
        }
    }
}
