/*
 * Lays out an anchor's ability names as a single horizontal row of grid cells on the anchor detail
 * screen. createListView binds the list to an adapter that inflates a row showing each item's
 * "name", then sizes the grid so every item gets its own column. Item clicks reach this class but
 * do nothing.
 */
package com.torlafen.index.view.imp;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.widget.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页主播信息内容
 */
public class IndexAnchorDetailAbilityGridView implements AdapterView.OnItemClickListener {
    private IndexAnchorDetailActivity contentView;
    private LayoutInflater inflater;
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    private MyGridView itemListView;
    private List<Map<String, Object>> abilityItemList;

    public IndexAnchorDetailAbilityGridView(IndexAnchorDetailActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;
        // The grid must exist in the activity's current layout, so the activity has to set its
        // content view before building this.
        this.itemListView = (MyGridView) contentView.findViewById(R.id.index_anchor_detail_ability_gv);
        this.itemListView.setSelector(new ColorDrawable(0));
        this.itemListView.setOnItemClickListener(this);
    }

    public void createListView(List<Map<String, Object>> abilityItemList) {
        setabilityItemList(abilityItemList);

        itemListView.setAdapter(new ListViewAdapter(abilityItemList));
        itemListView.setOnItemClickListener(this);// 响应点击事件

        // The list must be non-null here because its size is read directly; an empty list gives a
        // width of 0 and zero columns.
        int abilityItemCount = abilityItemList.size();

        DisplayMetrics dm = new DisplayMetrics();
        contentView.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int itemWidth = 60;
        // Each item takes 60 dp plus 9 dp of room, scaled to pixels; with 4 items at density 2 the
        // grid is 4 * 69 * 2 = 552 px wide and each column 120 px.
        int gridviewWidth = (int) (abilityItemCount * (itemWidth + 9) * density);
        itemWidth = (int) (itemWidth * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        itemListView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        itemListView.setColumnWidth(itemWidth); // 设置列表项宽
        // This spacing is passed as raw pixels, not scaled by density.
        itemListView.setHorizontalSpacing(10); // 设置列表项水平间距
        itemListView.setStretchMode(GridView.NO_STRETCH);
        // One column per item keeps every ability on a single row.
        itemListView.setNumColumns(abilityItemCount); // 设置列数量=列表集合数

    }

    public void setabilityItemList(List<Map<String, Object>> abilityItemList) {
        this.abilityItemList = abilityItemList;
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> abilityItemList;

        public ListViewAdapter(List<Map<String, Object>> abilityItemList) {
            this.abilityItemList = abilityItemList;
        }

        @Override
        public int getCount() {
            return abilityItemList != null ? abilityItemList.size() : 0;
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
            View rowView = rowViews.get(position);
            if (null == rowView) {
                rowView = inflater.inflate(R.layout.list_view_index_anchor_detail_ability_grid_view_item, null);

                Map<String, Object> abilityMap = null;
                if (abilityItemList != null) {
                    abilityMap = abilityItemList.get(position);
                }
                String name = "";
                if (abilityMap != null) {
                    // A missing "name" leaves the text null; a value that is not a String throws
                    // ClassCastException.
                    name = (String) abilityMap.get("name");
                }

                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_detail_ability_view_item_name_tv);
                nameTextView.setText(name);
            }
            return rowView;
        }
    }

    /**
     * Registered as the grid's click listener; taps on ability cells have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
