/*
 * Shows a paged list of Tuijian rows, building each row from a string-keyed map, and reports list
 * gestures back to IndexFragment. Data comes in through addListViewDatas, which appends to the
 * same list object that the inner adapter reads, and clearData empties it. A touch listener
 * records whether the latest drag went down. The scroll listener combines that with the visible
 * range to ask the fragment for the next page at the bottom, or for a reload at the top. Tapping a
 * row opens IndexAnchorDetailActivity with that row's uid.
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

public class IndexAnchorTuijianListView implements AdapterView.OnItemClickListener{
    /**
     * Backing rows. createListView hands this same list object to ListViewAdapter, so the list
     * must be changed in place rather than replaced, or the adapter will not see the changes.
     */
    private List<Map<String, Object >> indexAnchorTuijianItemList = new ArrayList<Map<String, Object >>();
    private View contentView;
    private LayoutInflater inflater;
    private ListView itemListView;
    private Activity activity;
    private ListViewAdapter listViewAdapter;
    private IndexFragment indexFragment;
    /**
     * Row views already built, keyed by adapter position. getView returns these instead of using
     * convertView, so each position is bound from its map only once until clearData empties this
     * cache.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    /**
     * Direction of the latest drag, set by the touch listener. It starts at 0, which matches
     * neither constant, so no reload can fire before the first gesture.
     */
    private int touchTo = 0;

    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;

    /**
     * Wires the list at once, so contentView must already contain index_anchor_tuijian_list_view.
     * The activity is used later for Glide loads and to start the detail screen.
     */
    public IndexAnchorTuijianListView(View contentView, LayoutInflater inflater, Activity activity, IndexFragment indexFragment) {
        this.contentView = contentView;
        this.inflater = inflater;
        this.activity = activity;
        this.indexFragment = indexFragment;
        createListView(indexAnchorTuijianItemList);
        if(activity != null) {
            Glide.with(activity);
        }
    }

    /**
     * A null batch is treated as empty, but the adapter is still notified. Example: 10 rows plus a
     * batch of 10 gives 20, and only positions 10 to 19 get new row views because 0 to 9 are
     * cached.
     */
    public void addListViewDatas(List<Map<String, Object >> indexAnchorTuijianItemList) {
        if(indexAnchorTuijianItemList == null) {
            indexAnchorTuijianItemList = new ArrayList<Map<String, Object >>();
        }
        this.indexAnchorTuijianItemList.addAll(indexAnchorTuijianItemList);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Passing the field's own list means the outer class and the adapter share one list object.
     */
    private void createListView(List<Map<String, Object >> indexAnchorTuijianItemList) {
        setIndexAnchorTuijianItemList(indexAnchorTuijianItemList);
        itemListView = (ListView) contentView.findViewById(R.id.index_anchor_tuijian_list_view);
        listViewAdapter = new ListViewAdapter(indexAnchorTuijianItemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mCurrentPosY = (int) event.getY();
                }
                // Screen Y grows downward, so a positive difference means the finger moved down.
                // Example: down at 100 and move to 160 gives 60, so TOUCH_DOWN; an ACTION_DOWN
                // alone gives 0, so TOUCH_UP. ACTION_UP does not update the position here, so the
                // last move value stands.
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                return false;
            }
        });
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    moveToBottom();
                }
                // The last drag must be downward, so simply resting at the top does not trigger a
                // reload.
                if (view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public Boolean isNoData() {
        return indexAnchorTuijianItemList.size() <= 0;
    }

    /**
     * The row cache is cleared together with the data; otherwise positions would keep rows bound
     * to the old maps.
     */
    public void clearData() {
        if(indexAnchorTuijianItemList != null) {
            indexAnchorTuijianItemList.clear();
            rowViews.clear();
            listViewAdapter.notifyDataSetChanged();
        }
    }

    private void moveToTop() {
        indexFragment.reloadTuiJian();
    }

    private void moveToBottom() {
        indexFragment.loadNextPageDataTuiJian();
    }

    /**
     * Replaces only the outer reference. The adapter keeps the list it was constructed with.
     */
    public void setIndexAnchorTuijianItemList(List<Map<String, Object >> indexAnchorTuijianItemList) {
        this.indexAnchorTuijianItemList = indexAnchorTuijianItemList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The uid is expected as a Double in the row map. A missing value becomes -1, and any
        // other type throws ClassCastException. Example: 1024.0 becomes 1024.
        Double uidDb = (Double) indexAnchorTuijianItemList.get(position).get("uid");
        Integer uid = uidDb != null ? uidDb.intValue() : -1;
        Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object >> indexAnchorTuijianItemList;

        public ListViewAdapter(List<Map<String, Object >> indexAnchorTuijianItemList) {
            this.indexAnchorTuijianItemList = indexAnchorTuijianItemList;
        }

        @Override
        public int getCount() {
            // Size of the shared list, or 0 if the adapter was built with null.
            return indexAnchorTuijianItemList != null ? indexAnchorTuijianItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are not served through getItem; callers read the backing list by position, as
            // onItemClick does.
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
            View rowView = rowViews.get(position);
            if(rowView == null) {
                rowView  = inflater.inflate(R.layout.list_view_index_tuijian_item, null);
                Map<String, Object> indexAnchorTuijianItemMap = null;
                // With a null list, an empty map stands in. A null entry inside the list is
                // covered by the per-field null checks below.
                if(indexAnchorTuijianItemList != null) {
                    indexAnchorTuijianItemMap = indexAnchorTuijianItemList.get(position);
                } else {
                    indexAnchorTuijianItemMap = new HashMap<String, Object>();
                }

                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_name);
                String nickname = indexAnchorTuijianItemMap != null ? (String) indexAnchorTuijianItemMap.get("nickname") : "";
                nameTextView.setText(UserInfo.getNickname3(nickname));

                TextView idTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_id);
                idTextView.setText(indexAnchorTuijianItemMap != null ? (String) indexAnchorTuijianItemMap.get("zbId") : "");

                TextView ageTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_age);
                String birthday = indexAnchorTuijianItemMap != null ? (String) indexAnchorTuijianItemMap.get("birthday") : "";
                // The age text is the result of TimeUtils.getAgeByBirthdayStr followed by a fixed
                // suffix.
                ageTextView.setText(TimeUtils.getAgeByBirthdayStr(birthday) + "岁");

                TextView cityTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_city);
                // The fallback text applies only when the map is null. A map without "city" passes
                // a null text.
                cityTextView.setText(indexAnchorTuijianItemMap != null ? (String) indexAnchorTuijianItemMap.get("city") : "未知");

                TextView isAuthTextView = (TextView) rowView.findViewById(R.id.list_view_follow_item_is_auth);
                // Set to the same fixed text on every row, whatever the map holds.
                isAuthTextView.setText("认证");

                TextView list_view_follow_item_tags_tv = (TextView) rowView.findViewById(R.id.list_view_follow_item_tags_tv);
                list_view_follow_item_tags_tv.setText(indexAnchorTuijianItemMap != null ? (String) indexAnchorTuijianItemMap.get("tags") : "");

                Map<String, Object> masterImgMap = null;
                if(indexAnchorTuijianItemMap != null) {
                    masterImgMap = (Map<String, Object>) indexAnchorTuijianItemMap.get("masterImg");
                }
                if(masterImgMap != null) {
                    ImageView list_view_follow_item_iv = (ImageView) rowView.findViewById(R.id.list_view_follow_item_iv);
                    String filepath = (String) masterImgMap.get("url");
                    if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }
                    GlideUtils.loadImgToImageView(activity, filepath, list_view_follow_item_iv);
                }

                ImageView list_view_follow_item_attention_icon_iv = (ImageView) rowView.findViewById(R.id.list_view_follow_item_attention_icon_iv);
                // A missing or null "follow" counts as false, which selects the icon0 resource.
                Boolean follow = indexAnchorTuijianItemMap != null && (Boolean) indexAnchorTuijianItemMap.get("follow") != null ? (Boolean) indexAnchorTuijianItemMap.get("follow") : false;
                if (!follow) {
                    Glide.with(activity).load(R.mipmap.list_view_follow_item_attention_icon0).into(list_view_follow_item_attention_icon_iv);
                } else {
                    Glide.with(activity).load(R.mipmap.list_view_follow_item_attention_icon).into(list_view_follow_item_attention_icon_iv);
                }

                // Cached after binding, so scrolling back to this position reuses this exact view.
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }
}
