/*
 * Shows the paged member list found in contentView and reports scroll edges back to the
 * IndexFragment. The constructor binds the ListView, adapter, item click, touch and scroll
 * listeners over one shared list. addListViewDatas appends each page to that list. Dragging down
 * at the top calls reloadMember, and reaching the last row calls loadNextPageDataMember. clearData
 * resets the list and the per-position row cache between loads. Tapping a row opens the detail
 * screen with that member's uid.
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

public class IndexAnchorMemberListView implements AdapterView.OnItemClickListener {
    /**
     * listView 临时存放view的存储
     */
    private Map<Integer, View> rowViews = new HashMap<>();

    private LayoutInflater inflater;

    /**
     * Receives the reload and next-page requests raised by scrolling.
     */
    private IndexFragment indexFragment;

    /**
     * listView 数据列表 存放的数据map
     */
    private List<Map<String, Object>> indexAnchorMemberItemList = new ArrayList<>();

    /**
     * Must contain index_anchor_member_list_view, which the constructor looks up immediately.
     */
    private View contentView;
    /**
     * 布局ListView引用
     */
    private ListView itemListView;

    private Activity activity;

    private ListViewAdapter listViewAdapter;

    /**
     * Direction of the last drag: TOUCH_DOWN means the finger moved down the screen, TOUCH_UP
     * means up or no movement.
     */
    public static final int TOUCH_UP = 0X01;
    public static final int TOUCH_DOWN = 0X02;

    /**
     * Stays 0 until the first touch, which is neither direction, so no reload can fire before a
     * touch.
     */
    private int touchTo = 0;

    /**
     * The list is bound before the activity check. A null activity only skips the Glide call here,
     * but image loading and clicks use it later.
     */
    public IndexAnchorMemberListView(View contentView, LayoutInflater inflater, Activity activity, IndexFragment indexFragment) {
        this.contentView = contentView;
        this.inflater = inflater;
        this.activity = activity;
        this.indexFragment = indexFragment;
        createListView(indexAnchorMemberItemList);
        if(activity != null) {
            Glide.with(activity);
        }
    }

    /**
     * A null page is treated as empty and still triggers a refresh. Entries are appended as given,
     * with no duplicate check.
     */
    public void addListViewDatas(List<Map<String,Object>> itemList) {
        if(itemList == null) {
            itemList = new ArrayList<>();
        }
        indexAnchorMemberItemList.addAll(itemList);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Called with the field itself, so the setter keeps the same instance and the adapter and this
     * class share one list.
     */
    private void createListView(List<Map<String, Object>> indexAnchorMemberItemList) {
        setIndexAnchorMemberItemList(indexAnchorMemberItemList);
        this.itemListView = (ListView) contentView.findViewById(R.id.index_anchor_member_list_view);
        this.listViewAdapter = new ListViewAdapter(indexAnchorMemberItemList);
        itemListView.setAdapter(this.listViewAdapter);
        itemListView.setOnItemClickListener(this);

        // ACTION_DOWN records the start Y and resets the current Y, so each drag is measured from
        // its own press. Returning false lets the list scroll normally.
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }
                if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                }
                //判断上下翻页
                if ((mCurrentPosY - mPosY) > 0) {
                    touchTo = IndexAnchorMemberListView.TOUCH_DOWN;
                }else{
                    touchTo = IndexAnchorMemberListView.TOUCH_UP;
                }
                return false;
            }
        });
        // 加载情况下的滚动事件
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Runs on each scroll state change (touch scroll, fling, idle), not on every scrolled
            // pixel, so both checks can run more than once in one gesture.
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

                // Showing the last row asks for the next page. With no rows both sides are -1, so
                // an empty list also asks.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    moveToBottom();
                }

                // A reload needs both the top row in view and a last drag that moved the finger
                // down.
                if (view.getFirstVisiblePosition() == 0 && touchTo == IndexAnchorMemberListView.TOUCH_DOWN) {
                    moveToTop();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * True only when the shared list has no entries.
     */
    public Boolean isNoData() {
        if(this.indexAnchorMemberItemList.size() > 0) {return false;}
        return true;
    }

    /**
     * The row cache is cleared too; otherwise refilled positions would show the rows built from
     * the previous data.
     */
    public void clearData() {
        indexAnchorMemberItemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }
    
    private void moveToTop() {
        indexFragment.reloadMember();
    }

    private void moveToBottom() {
        indexFragment.loadNextPageDataMember();
    }

    /**
     * 设置ListView 数据列表 存放的数据map
     *
     * @param indexAnchorMemberItemList
     */
    public void setIndexAnchorMemberItemList(List<Map<String, Object>> indexAnchorMemberItemList) {
        this.indexAnchorMemberItemList = indexAnchorMemberItemList;
    }
    
    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> indexAnchorMemberItemList;

        public ListViewAdapter(List<Map<String, Object>> indexAnchorMemberItemList) {
            this.indexAnchorMemberItemList = indexAnchorMemberItemList;
        }

        public int getCount() {
            if (indexAnchorMemberItemList != null) {
                return indexAnchorMemberItemList.size();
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
         * convertView is ignored. A row cached for this position is returned unchanged, so each
         * position is built once until clearData.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(parent.getChildCount() == position){
            }
            View rowView = rowViews.get(Integer.valueOf(position));
            if (rowView == null) {

                rowView = inflater.inflate(R.layout.list_view_index_member_item, null);
                Map<String, Object> indexAnchorMemberItemMap = null;
                if (indexAnchorMemberItemList != null) {
                    indexAnchorMemberItemMap = indexAnchorMemberItemList.get(position);
                } else {
                    indexAnchorMemberItemMap = new HashMap<>();
                }
                //名称
                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_member_item_name);
                // Reads fall back to empty strings only when the whole map is missing; a missing
                // key gives null, which TextView shows as empty.
                String nickname = indexAnchorMemberItemMap!=null?(String)indexAnchorMemberItemMap.get("nickname"):"";
                nameTextView.setText(UserInfo.getNickname3(nickname));
                //编号
                TextView idTextView = (TextView) rowView.findViewById(R.id.list_view_member_item_id);
                idTextView.setText(indexAnchorMemberItemMap!=null?(String)indexAnchorMemberItemMap.get("zbId"):"");
                //年龄
                TextView ageTextView = (TextView) rowView.findViewById(R.id.list_view_member_item_age);
                String birthday = indexAnchorMemberItemMap!=null?(String)indexAnchorMemberItemMap.get("birthday"):"";
                ageTextView.setText(TimeUtils.getAgeByBirthdayStr(birthday)+"岁");
                //城市
                TextView cityTextView = (TextView) rowView.findViewById(R.id.list_view_member_item_city);
                // 未知 is used only when the map itself is missing, not when the city key is absent.
                cityTextView.setText(indexAnchorMemberItemMap!=null?(String)indexAnchorMemberItemMap.get("city"):"未知");
                //认证
                TextView isAuthTextView = (TextView) rowView.findViewById(R.id.list_view_member_item_is_auth);
                isAuthTextView.setText("认证");
                //标签
                TextView list_view_member_item_tags_tv = (TextView) rowView.findViewById(R.id.list_view_member_item_tags_tv);
                list_view_member_item_tags_tv.setText(indexAnchorMemberItemMap!=null?(String)indexAnchorMemberItemMap.get("tags"):"");
                //头像
                Map<String, Object> masterImgMap =  indexAnchorMemberItemMap!=null?(Map<String, Object>)indexAnchorMemberItemMap.get("masterImg"):null;
                if (masterImgMap != null) {
                    ImageView list_view_member_item_iv = (ImageView) rowView.findViewById(R.id.list_view_member_item_iv);
                    String filepath = (String) masterImgMap.get("url");
                    // Non-empty relative paths without "http" get the fixed image server base
                    // prefixed; full URLs and empty paths are loaded as given.
                    if(!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }
                    GlideUtils.loadImgToImageView(activity, filepath, list_view_member_item_iv);
                }
                //关注
                ImageView list_view_member_item_attention_icon_iv = (ImageView) rowView.findViewById(R.id.list_view_member_item_attention_icon_iv);
                // A missing map or an absent "member" value counts as false. A present value must
                // be a Boolean for the cast.
                Boolean member = (indexAnchorMemberItemMap!=null && (Boolean) indexAnchorMemberItemMap.get("member")!=null)?((Boolean) indexAnchorMemberItemMap.get("member")).booleanValue():false;
                if(!member) {
                    // icon0 marks members that are not followed, the other icon those that are.
                    Glide.with(activity).load(R.mipmap.list_view_follow_item_attention_icon0).into(list_view_member_item_attention_icon_iv);
                } else {
                    Glide.with(activity).load(R.mipmap.list_view_follow_item_attention_icon).into(list_view_member_item_attention_icon_iv);
                }
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes the shared list directly. The uid is truncated from Double, e.g. 1024.0
        // becomes 1024, and a missing uid becomes -1.
        Double uidDb =  (Double)indexAnchorMemberItemList.get(position).get("uid");
        Integer uid = (uidDb!=null?uidDb.intValue():-1);

        Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
