/*
 * Fills the gift grid of a MyGiftActivity with one cell per gift map, each showing an image, a
 * name and an "X"-prefixed count. The constructor binds the grid and registers this object as its
 * click listener, and createListView then gives the list to both this object and a new adapter.
 * The adapter builds a cell only the first time a position is requested and keeps it in rowViews,
 * so later requests for that position return the same view.
 */
package com.torlafen.my.view.imp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装listView
 */
public class MyGiftGridView implements AdapterView.OnItemClickListener {

    private ListViewAdapter listViewAdapter;
    private LayoutInflater inflater;
    private MyGridView itemListView;
    private MyGiftActivity contentView;
    private String selectedYColor = "#33C5CB";
    private String selectedNColor = "#000000";

    /**
     * Starts as an empty list so isNoData answers true before createListView is called.
     */
    private List<Map<String,Object>> itemList = new ArrayList<Map<String,Object>>();
    //缓存View, 减少查询次数
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    /**
     * The activity must already have its content view set and must be non-null, because the grid
     * is looked up on it immediately.
     */
    public MyGiftGridView(MyGiftActivity activity, LayoutInflater inflater) {
        this.contentView = activity;
        this.inflater = inflater;
        itemListView = (MyGridView) contentView.findViewById(R.id.my_gift_grid_view);
        // A transparent selector removes the grid's default pressed and selected highlight.
        itemListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        itemListView.setOnItemClickListener(this);
        if(activity!=null){
            Glide.with(activity);
        }
    }

    /**
     * The adapter reads the same list object that is stored in itemList, so isNoData and the grid
     * agree on what was passed here.
     */
    public void createListView(List<Map<String,Object>> itemList){
        setitemList(itemList);
        listViewAdapter = new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);
    }

    public void setitemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Answers from the list last passed to createListView, or from the initial empty list.
     */
    public Boolean isNoData() {
        if (itemList.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 自定义适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String,Object>> itemList;
        public ListViewAdapter(List<Map<String,Object>> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            // A null list is shown as zero cells.
            return itemList != null ? itemList.size() : 0;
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
            // The cache is keyed by position and convertView is ignored, so each position keeps
            // its own inflated cell.
            View rowView = rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_my_gift_grid_view_item, null);
                Map<String,Object> itemMap = null;
                if(itemList!=null){
                    itemMap = itemList.get(position);
                }
                String giftName = "";
                if(itemMap!=null){
                    giftName =(String)itemMap.get("giftName");
                }
                String url = "";
                if(itemMap!=null){
                    url =(String)itemMap.get("url");
                }
                // Defaults to 0 so a map without "count" still shows "X0".
                Integer count = 0;
                Double countDb = null;
                if (itemMap != null) {
                    // The count is expected as a Double, and intValue truncates it, so 2.0 becomes
                    // 2.
                    countDb = (Double) itemMap.get("count");
                }
                if (countDb != null) {
                    count = countDb.intValue();
                }
                // The image is loaded only when a URL is present; otherwise the image view keeps
                // its layout default.
                if(!StringUtils.isEmpty(url)){
                    ImageView list_view_my_gift_item_iv = (ImageView) rowView.findViewById(R.id.list_view_my_gift_item_iv);
                    if(!StringUtils.isEmpty(url)){
                        // 相对路径补全为服务器地址
                        if(!url.contains("http")){
                            url = "http://203.0.113.10:8888/"+url;
                        }
                    }
                    Glide.with(contentView).load(url).into(list_view_my_gift_item_iv);
                }
                TextView list_view_my_gift_item_name_tv = (TextView) rowView.findViewById(R.id.list_view_my_gift_item_name_tv);
                list_view_my_gift_item_name_tv.setText(giftName);

                TextView list_view_my_gift_item_num_tv = (TextView) rowView.findViewById(R.id.list_view_my_gift_item_num_tv);
                // A count of 3 is shown as "X3".
                list_view_my_gift_item_num_tv.setText("X" + count);
                //缓存View
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }
}
