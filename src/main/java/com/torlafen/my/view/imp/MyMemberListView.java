/*
 * Wraps the my_member_list_view ListView of MyMemberActivity, rendering each VIP plan map as a row
 * and turning scroll gestures into page requests. A touch listener records the drag direction in
 * touchTo. The scroll listener uses it to call loadNextPageData at the last row and reload at the
 * top after a downward drag. Pages arrive through addListViewDatas, which appends to the same list
 * object the adapter reads, and clearData empties that list together with the row cache. Rows open
 * MyRechargeVipDialog from the price and MyMemberSmOneActivity from the item area.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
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
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装listView
 */
public class MyMemberListView {
    private ListViewAdapter listViewAdapter;
    private LayoutInflater inflater;
    private ListView itemListView;
    private MyMemberActivity contentView;
    /**
     * createListView passes this same object to the adapter, so appends and clears made here reach
     * the adapter only while the field still points to that list.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Built rows keyed by position; cleared only by clearData.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    private MyRechargeVipDialog myRechargeVipDialog;

    /**
     * Builds the list at once, so the activity's layout must already be set; one recharge dialog
     * is created and shared by every row.
     */
    public MyMemberListView(MyMemberActivity activity, LayoutInflater inflater) {
        this.contentView = activity;
        this.inflater = inflater;
        createListView(itemList);
        if (activity != null) {
            Glide.with(activity);
        }
        myRechargeVipDialog = new MyRechargeVipDialog(activity);
    }


    /**
     * A null page is appended as nothing; notifyDataSetChanged makes the list ask the adapter
     * again, and cached positions return their existing rows.
     */
    public void addListViewDatas(List<Map<String, Object>> itemList) {
        if (itemList == null) {
            itemList = new ArrayList<Map<String, Object>>();
        }
        this.itemList.addAll(itemList);
        listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String, Object>> itemList) {
        setitemList(itemList);
        itemListView = (ListView) contentView.findViewById(R.id.my_member_list_view);
        listViewAdapter = new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);

        itemListView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the last ACTION_DOWN and Y of the latest move or up event in the same gesture.
            int mCurrentPosY, mPosY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }
                if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                }
                // A positive difference means the finger moved down, so down at 100 and a move to
                // 160 gives 60 and TOUCH_DOWN; no movement counts as TOUCH_UP.
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                // Returning false leaves the event to the ListView so normal scrolling still
                // happens.
                return false;
            }
        });

        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked on every scroll state change, so reaching the last row asks the activity
                // for the next page.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    moveToBottom();
                }
                // A reload needs both the first row in view and a downward drag, so merely resting
                // at the top does not refresh.
                if (view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
    /**
     * Starts at 0, which is neither constant, until the first touch.
     */
    private int touchTo = 0;

    public Boolean isNoData() {
        if (itemList.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The row cache is cleared too, otherwise new data at an old position would show the old row.
     */
    public void clearData() {
        itemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }


    /**
     * The activity's isLoad guard drops this call while a load is running.
     */
    private void moveToTop() {
        contentView.reload();
    }

    private void moveToBottom() {
        contentView.loadNextPageData();
    }

    public void setitemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }


    public void show() {
        itemListView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        itemListView.setVisibility(View.GONE);
    }

    /**
     * 自定义适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> itemList;

        public ListViewAdapter(List<Map<String, Object>> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored and cached rows are reused by position.
            View rowView = rowViews.get(position);
            // One-based row number, so row 0 passes 1; MyMemberSmOneActivity has images for 1 to
            // 5.
            final Integer indexFlag  = position+1;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_my_member_item, null);
                Map<String, Object> itemMap = null;
                if (itemList != null) {
                    itemMap = itemList.get(position);
                } else {
                    // A null list falls back to an empty map, so every field takes its default.
                    itemMap = new HashMap<String, Object>();
                }

                String imgUrl = null;
                if (itemMap != null) {
                    imgUrl = (String) itemMap.get("imgUrl");
                }

                if (!StringUtils.isEmpty(imgUrl)) {
                    ImageView list_view_my_member_item_iv = (ImageView) rowView.findViewById(R.id.list_view_my_member_item_iv);
                    // The image is centre-cropped and then cut to a circle; rows without "imgUrl"
                    // keep the layout's default image.
                    Glide.with(contentView).load(imgUrl)
                            .centerCrop()
                            .transform(new GlideCircleTransform(contentView))
                            .into(list_view_my_member_item_iv);
                }

                String name = "";
                if (itemMap != null) {
                    name = (String) itemMap.get("name");
                }
                TextView list_view_my_member_item_name_tv = (TextView) rowView.findViewById(R.id.list_view_my_member_item_name_tv);
                list_view_my_member_item_name_tv.setText(name);

                Integer validDays = 0;
                Double validDaysDb = null;
                if (itemMap != null) {
                    validDaysDb = (Double) itemMap.get("validDays");
                }
                // validDays is expected as a Double and truncated, so 30.0 shows "有效期:30天"; a
                // missing value shows 0 days.
                if (validDaysDb != null) {
                    validDays = validDaysDb.intValue();
                }
                TextView list_view_my_member_item_time_tv = (TextView) rowView.findViewById(R.id.list_view_my_member_item_time_tv);
                // -1 marks a permanent plan and shows "永久" instead of a day count.
                if (validDays != -1) {
                    list_view_my_member_item_time_tv.setText("有效期:" + validDays + "天");
                } else {
                    list_view_my_member_item_time_tv.setText("有效期:永久");
                }

                // The price is printed as a Double, so 30.0 shows "￥30.0".
                final Double price = itemMap != null ? (Double) itemMap.get("price") : 0.0;
                TextView list_view_my_member_item_price_tv = (TextView) rowView.findViewById(R.id.list_view_my_member_item_price_tv);
                list_view_my_member_item_price_tv.setText("￥" + price);
                Double idDb = (Double) itemMap.get("id");
                // A missing "id" is passed to the dialog as -1.
                final Integer vipId = idDb != null ? idDb.intValue() : -1;
                final String s = name;
                list_view_my_member_item_price_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the plan id, its name and the price as text.
                        myRechargeVipDialog.show(vipId, s, price + "");
                    }
                });

                RelativeLayout member_item_rl1 = (RelativeLayout)rowView.findViewById(R.id.member_item_rl1);
                member_item_rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(contentView,MyMemberSmOneActivity.class);
                        // The number is read back with getInt in MyMemberSmOneActivity to pick the
                        // image.
                        intent.putExtra("indexFlag", indexFlag);
                        contentView.startActivity(intent);
                    }
                });

                //缓存View
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }
}
