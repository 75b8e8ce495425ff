/*
 * Builds a single-row, sideways-laid grid of anchor cards from a list of maps, one column per
 * entry. createListView stores the list, binds a ListViewAdapter to the grid and sizes it from the
 * entry count and screen density, so it must run with the list already final. The adapter inflates
 * each card once per position and keeps it in rowViews. An entry marked showType "all" becomes a
 * tile that opens the channel query screen. Every other entry becomes a profile card that opens
 * the detail screen for its uid.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one grid; rowViews is only ever added to here, so the cards it has built for
 * positions stay in place for the life of the instance.
 */
public class IndexAnchorGridView {
    /**
     * listView 临时存放view的存储
     */
    private Map<Integer, View> rowViews = new HashMap<>();

    private LayoutInflater inflater;

    /**
     * listView 数据列表 存放的数据map
     */
    private List<Map<String, Object>> indexAnchorItemList;

    /**
     * 布局GridView引用
     */
    private MyGridView itemListView;

    /**
     * Used for reading screen density, loading images and as the context that starts the detail
     * and query screens.
     */
    private Activity activity;

    public IndexAnchorGridView(Activity activity,LayoutInflater inflater, MyGridView itemListView) {
        this.activity = activity;
        this.inflater = inflater;
        this.itemListView = itemListView;
        Glide.with(activity);
    }

    /**
     * The column count and total width are fixed from the list size at this call, so entries added
     * to the list afterwards would not get columns of their own and would wrap to a second row.
     */
    public void createListView(List<Map<String, Object>> indexActivityItemList) {
        setindexAnchorItemList(indexActivityItemList);
        ListViewAdapter listViewAdapter = new ListViewAdapter(indexActivityItemList);
        itemListView.setAdapter(listViewAdapter);

        int itemNum = indexActivityItemList.size();
        // Card width in dp; the total grid width budgets 9 dp more per column on top of it.
        int labelNameWidth = 174;

        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕密度
        float density = dm.density;

        //px;
        int gridviewWidth = (int) ((labelNameWidth + 9) * itemNum * density);
        //px;
        int itemWidth = (int) (labelNameWidth * density);

        // A fixed width equal to the sum of all columns, instead of matching the parent, is what
        // keeps every entry on one row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        itemListView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        itemListView.setColumnWidth(itemWidth); // 设置列表项宽
        itemListView.setHorizontalSpacing(2); // 设置列表项水平间距
        // Keeps columns at exactly itemWidth instead of spreading spare width across them.
        itemListView.setStretchMode(GridView.NO_STRETCH);

        itemListView.setNumColumns(itemNum); // 设置列数量=列表集合数
    }

    /**
     * 设置ListView 数据列表 存放的数据map
     *
     * @param indexAnchorItemList
     */
    public void setindexAnchorItemList(List<Map<String, Object>> indexAnchorItemList) {
        this.indexAnchorItemList = indexAnchorItemList;
    }

    /**
     * Callers pass -1 when the entry has no uid, and the detail screen receives that value under
     * "uid".
     */
    private void onClickDetail(Integer uid) {
        Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Passes the channel code and name as the string extras "channelCode" and "channelName".
     */
    private void onClickQuery(String channelCode,String channelName) {
        Intent intent = new Intent(activity, IndexAnchorByConditionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("channelCode", channelCode);
        bundle.putString("channelName", channelName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * getItem and getItemId return fixed values, so taps are handled by listeners set on each card
     * rather than through item lookups.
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
         * convertView is ignored: the card cached for this position is returned as is, so each
         * position is inflated once and later changes to its data are not redrawn.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = rowViews.get(Integer.valueOf(position));
            if (rowView == null) {
                Map<String, Object> indexAnchorItemMap = null;
                if (indexAnchorItemList != null) {
                    indexAnchorItemMap = indexAnchorItemList.get(position);
                }
                rowView = inflater.inflate(R.layout.list_view_index_anchor_grid_view_item, null);
                // When the whole map is missing these reads fall back to empty strings; otherwise
                // a missing key gives null.
                String showType = indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("showType"):"";
                String channelCode = indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("channelCode"):"";
                String channelName = indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("channelName"):"";
                // The "view all" tile that IndexAnchorListView appends carries showType "all":
                // only its all-layout is shown and the card layout is hidden. Every other entry
                // renders as a profile card.
                if(!StringUtils.isEmpty(showType) && "all".equals(showType)) {
                    RelativeLayout list_view_index_anchor_item_all_rl = rowView.findViewById(R.id.list_view_index_anchor_item_all_rl);
                    list_view_index_anchor_item_all_rl.setVisibility(View.VISIBLE);
                    list_view_index_anchor_item_all_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickQuery(channelCode,channelName);
                        }
                    });
                    RelativeLayout list_view_index_anchor_item_rl = rowView.findViewById(R.id.list_view_index_anchor_item_rl);
                    list_view_index_anchor_item_rl.setVisibility(View.GONE);
                } else {
                    // The cast needs the uid value to be a Double; on click it is truncated to
                    // int, e.g. 1024.0 becomes 1024, and a missing uid becomes -1.
                    Double uidDb =  indexAnchorItemMap!=null?(Double)indexAnchorItemMap.get("uid"):null;
                    RelativeLayout list_view_index_anchor_item_rl = rowView.findViewById(R.id.list_view_index_anchor_item_rl);
                    list_view_index_anchor_item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Integer uid = (uidDb!=null?uidDb.intValue():-1);
                            onClickDetail(uid);
                        }
                    });
                    //名称
                    TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_item_nickname_tv);
                    String nickname = indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("nickname"):"";
                    nameTextView.setText(UserInfo.getNickname3(nickname));
                    //编号
                    TextView idTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_item_id);
                    idTextView.setText(indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("zbId"):"");
                    //年龄
                    TextView ageTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_item_age);
                    String birthday = indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("birthday"):"";
                    ageTextView.setText(TimeUtils.getAgeByBirthdayStr(birthday)+"岁");
                    //城市
                    TextView cityTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_item_city);
                    // The 未知 fallback applies only when the whole map is missing; a map without a
                    // city key passes null, which TextView shows as empty text.
                    cityTextView.setText(indexAnchorItemMap!=null?(String)indexAnchorItemMap.get("city"):"未知");
                    //认证
                    TextView isAuthTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_item_is_auth);
                    // The auth label is set to 认证 on every card, whatever the entry holds.
                    isAuthTextView.setText("认证");

                    Map<String, Object> masterImgMap =  indexAnchorItemMap!=null?(Map<String, Object>)indexAnchorItemMap.get("masterImg"):null;
                    // Without a masterImg map, the image view keeps whatever the layout gives it.
                    if (masterImgMap != null) {
                        ImageView list_view_index_anchor_item_iv = (ImageView) rowView.findViewById(R.id.list_view_index_anchor_item_iv);
                        String filepath = (String) masterImgMap.get("url");
                        // Non-empty paths without "http" are treated as relative and get the fixed
                        // image server base prefixed. Full URLs and empty paths pass through
                        // unchanged.
                        if(!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                            filepath = "http://203.0.113.10:8888/" + filepath;
                        }
                        GlideUtils.loadImgToImageView(activity, filepath, list_view_index_anchor_item_iv);
                    }
                }
                // Cached only after the card is fully built, so later calls for this position skip
                // inflation.
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }
}
