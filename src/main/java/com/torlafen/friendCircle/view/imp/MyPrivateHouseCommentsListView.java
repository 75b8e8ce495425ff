/*
 * Shows the comments of one post as a ListView inside the row view given to the constructor, sized
 * tall enough to show every comment without scrolling. createListView binds the list to a
 * ListViewAdapter, installs a touch listener and computes the height. The adapter builds each row
 * once and caches it by position in rowViews. clearData needs the adapter that createListView
 * creates, and empties the very list passed to createListView, which the caller also holds.
 */
package com.torlafen.friendCircle.view.imp;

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

public class MyPrivateHouseCommentsListView implements AdapterView.OnItemClickListener {

    /**
     * Starts empty, so isNoData is true until createListView supplies a list.
     */
    private List<Map<String,Object>> privateHouseItemList = new ArrayList<Map<String,Object>>();
    private LayoutInflater inflater;
    /**
     * Row cache keyed by position; entries stay until clearData, so a changed item at a cached
     * position keeps its old row.
     */
    private Map<Integer,View> rowViews = new HashMap<Integer,View>();

    private AppCompatActivity activity;
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
    /**
     * Last touch direction, TOUCH_UP or TOUCH_DOWN, written by the list's touch listener.
     */
    private int touchTo = 0;
    private View rowView;
    private ListView itemListView;
    private ListViewAdapter listViewAdapter;
    //朋友圈中标记是否管理
    private Boolean isManage = false;

    public MyPrivateHouseCommentsListView(LayoutInflater inflater, AppCompatActivity activity, View rowView) {
        this.inflater = inflater;
        this.activity = activity;
        this.rowView = rowView;
        if(activity != null) {
            Glide.with(activity);
        }
    }

    public void createListView(List<Map<String,Object>> privateHouseItemList){
        this.setPrivateHouseItemList(privateHouseItemList);
        // The row view must contain this ListView id.
        itemListView = (ListView) this.rowView.findViewById(R.id.private_house_comments_list_view);
        listViewAdapter = new ListViewAdapter(privateHouseItemList);
        itemListView.setAdapter(listViewAdapter);//为listView绑定适配器
        itemListView.setOnItemClickListener(this);
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                    mPosY = (int) event.getY();
                }
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                // Returning false lets the ListView still process the touch, including item
                // clicks.
                return false;
            }
        });

        //根据子项计算ListView的完整高度
        setListViewHeightBasedOnChildren(itemListView,listViewAdapter);
    }

    public Boolean isNoData(){
        if(privateHouseItemList.size() > 0){
            return false;
        }else{
            return true;
        }
    }

    public void clearData(){
        this.privateHouseItemList.clear();
        this.rowViews.clear();
        // Throws if createListView has not run, because the adapter is created there.
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    public void setListViewHeightBasedOnChildren(ListView listView, ListViewAdapter listAdapter) {
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // The adapter ignores the null convertView and returns or creates the cached row, so
            // measuring also fills rowViews.
            View listItem = listAdapter.getView(i, null, listView);
            // Zero specs are UNSPECIFIED in both directions, so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 50 px with 2 px dividers give 150 + 2 × 2 = 154 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) params;
        params1.setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    public class ListViewAdapter extends BaseAdapter {
        /**
         * Keeps its own reference, so a later setPrivateHouseItemList does not change what this
         * adapter shows.
         */
        private List<Map<String,Object>> privateHouseItemList;

        public ListViewAdapter(List<Map<String, Object>> privateHouseItemList) {
            this.privateHouseItemList = privateHouseItemList;
        }

        @Override
        public int getCount() {
            int size = this.privateHouseItemList != null ? this.privateHouseItemList.size() : 0;
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            if(viewGroup.getChildCount() == i){

            }
            // Cached rows are returned regardless of the recycled view, so each position is
            // inflated and filled only once.
            View rowView = rowViews.get(i);
            if(rowView == null){
                rowView = inflater.inflate(R.layout.list_view_private_house_comments_item, null);
                Map<String,Object> privateHouseItemMap = privateHouseItemList != null ? this.privateHouseItemList.get(i) : new HashMap<String,Object>();
                // Without a "user" map the nickname view keeps its inflated text.
                Map<String,Object> userMap = privateHouseItemMap != null ? (Map<String,Object>)privateHouseItemMap.get("user") : null;
                if(userMap != null){
                    TextView list_view_nickname_tv = (TextView)rowView.findViewById(R.id.list_view_nickname_tv);
                    String name = privateHouseItemMap != null ? (String)userMap.get("nickname") : "";
                    // The nickname is followed by a colon to lead into the comment text.
                    list_view_nickname_tv.setText(name+":");
                }
                TextView list_view_comments_tv = (TextView)rowView.findViewById(R.id.list_view_comments_tv);
                list_view_comments_tv.setText(privateHouseItemMap != null ? (String)privateHouseItemMap.get("comment") : "");
                rowViews.put(i,rowView);
            }
            return rowView;
        }
    }

    public void setPrivateHouseItemList(List<Map<String, Object>> privateHouseItemList) {
        // Replaces only the outer reference; an existing adapter keeps the list it was created
        // with.
        this.privateHouseItemList = privateHouseItemList;
    }
}
