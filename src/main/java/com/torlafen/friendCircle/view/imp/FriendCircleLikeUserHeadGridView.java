/*
 * Shows the avatars of users who liked a post as one row of fixed-width cells inside a MyGridView.
 * createListView must run first: it creates the adapter, binds it to the grid and sizes the grid
 * to the number of avatars. reLoadListViewDatas then swaps new data into that adapter. The adapter
 * builds each cell once and caches it by position in rowViews for later getView calls, and the
 * cache is cleared whenever the data is replaced.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleLikeUserHeadGridView {
    private LayoutInflater inflater;
    private List<Map<String, Object>> friendCircleLikeUserHeadList;
    private ListViewAdapter listViewAdapter;
    private MyGridView itemListView;
    private Activity activity;
    //保存每行数据视图的map
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    /***************************************** 初始化 ****************************************/
    public FriendCircleLikeUserHeadGridView(Activity activity, LayoutInflater inflater, MyGridView itemListView) {
        //初始化成员变量
        this.activity = activity;
        this.inflater = inflater;
        this.itemListView = itemListView;

        // Glide.with only obtains Glide's request manager for this activity; its return value is
        // not kept.
        if (activity != null) {
            //初始化图片加载器
            Glide.with(activity);
        }
    }

    /***************************************** 数据处理 ****************************************/

    public void reLoadListViewDatas (List<Map<String, Object>> friendCircleLikeUserHeadList) {
        // A null list becomes an empty one, so getCount returns 0. The adapter must already exist
        // from createListView, and the grid's width is not recomputed here.
        setfriendCircleLikeUserHeadList(friendCircleLikeUserHeadList == null ?
                new ArrayList<Map<String, Object>>() : friendCircleLikeUserHeadList);
        listViewAdapter.friendCircleLikeUserHeadList = this.friendCircleLikeUserHeadList;
        // Clearing the cache makes getView inflate fresh cells for the new data instead of
        // returning cells built for the old list.
        rowViews.clear();

        //数据加载
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 创建点赞用户头像列表视图
     */
    public void createListView(List<Map<String, Object>> friendCircleLikeUserHeadList) {
        setfriendCircleLikeUserHeadList(friendCircleLikeUserHeadList);
        //创建列表数据适配器
        listViewAdapter = new ListViewAdapter(friendCircleLikeUserHeadList);
        //列表视图设置适配器
        itemListView.setAdapter(listViewAdapter);
        // The list must be non-null here; unlike reLoadListViewDatas, this method substitutes no
        // empty list.
        int count = friendCircleLikeUserHeadList.size();
        float items = 34; //每个item的宽度
        float itemWidth = 25; //每个Imagview的宽度

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        // Grid width is 34 dp per avatar and each column is 25 dp. At density 2.0, three avatars
        // give 3 × 34 × 2 = 204 px of grid width and 25 × 2 = 50 px per column, leaving room for
        // spacing.
        int gridviewWidth = (int) (count * items * density); // 设置GridView的真实的宽度

        //imageview的宽度指定
        int imageviewWidth = (int) (itemWidth * density);

        //GridView的宽度指定
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        itemListView.setLayoutParams(params);
        //指定项的宽度
        itemListView.setColumnWidth(imageviewWidth);
        //每个Margin的大小
        itemListView.setHorizontalSpacing(1);
        itemListView.setStretchMode(GridView.NO_STRETCH);
        //设置多少列
        itemListView.setNumColumns(6);
    }


    /***************************************** 内部类 ****************************************/
    /**
     * 列表数据适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> friendCircleLikeUserHeadList;

        public ListViewAdapter(List<Map<String, Object>> friendCircleLikeUserHeadList) {
            this.friendCircleLikeUserHeadList = friendCircleLikeUserHeadList;
        }

        @Override
        public int getCount() {
            return friendCircleLikeUserHeadList != null ? friendCircleLikeUserHeadList.size() : 0;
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
            // A cell is inflated only on the first request for its position; convertView is never
            // reused.
            View rowView = rowViews.get(position);
            if (rowView == null) {
                final Map<String, Object> friendCircleItemMap = friendCircleLikeUserHeadList != null ?
                        friendCircleLikeUserHeadList.get(position) : null;

                rowView = inflater.inflate(R.layout.grid_view_friend_circle_like_item, null);

                // The avatar URL sits in a nested map under avatorImg with key url; a missing map
                // or URL leaves the layout's own image in place.
                Map<String, Object> avatorImgMap = friendCircleItemMap != null ?
                        (Map<String, Object>) friendCircleItemMap.get("avatorImg") : null;
                String avatarUrl = avatorImgMap != null ?
                        (String)avatorImgMap.get("url") : null;
                if (!StringUtils.isEmpty(avatarUrl)) {
                    ImageView friend_circle_like_user_head_iv = (ImageView) rowView.findViewById(R.id.friend_circle_like_user_head_iv);
                    // A URL without http is taken as a relative path and prefixed with a fixed
                    // server base.
                    if (!StringUtils.isEmpty(avatarUrl) && !avatarUrl.contains("http")) {
                        avatarUrl = "http://203.0.113.10:8888/" + avatarUrl;
                    }
                    GlideUtils.loadImgToImageViewCircular(activity, avatarUrl, friend_circle_like_user_head_iv);
                }

                //保存每行数据的视图，仅当没有对应的视图的时候，再创建新的视图
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

    /***************************************** 设置属性 ****************************************/
    public void setfriendCircleLikeUserHeadList(List<Map<String, Object>> friendCircleLikeUserHeadList) {
        this.friendCircleLikeUserHeadList = friendCircleLikeUserHeadList;
    }
}
