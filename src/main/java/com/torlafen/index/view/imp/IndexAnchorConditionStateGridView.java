/*
 * Shows the state options of the anchor filter screen as a grid of toggleable chips and reports
 * the chosen values back to IndexAnchorConditionActivity. The constructor keeps the preselected
 * values string, createListView binds the item maps to an adapter, and getView marks each item's
 * "isSelected" entry from that string when it builds the row. Each click flips that entry,
 * restyles the tapped row and sends the recomputed selection to afterSelectedState. The adapter
 * and the click handler read and write the same item maps.
 */
package com.torlafen.index.view.imp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页，主播筛选条件中的状态选择
 */
public class IndexAnchorConditionStateGridView implements AdapterView.OnItemClickListener {
    private IndexAnchorConditionActivity contentView;
    private LayoutInflater inflater;
    private MyGridView itemListView;
    private List<Map<String, Object>> itemList;
    private ListViewAdapter listViewAdapter;
    private String selectedYColor = "#33C5CB";
    private String selectedNColor = "#000000";
    private final String isSelectedY = "1";
    private final String isSelectedN = "0";
    /**
     * Built rows keyed by position; getView inflates each position once and then returns the
     * stored view, ignoring convertView, so a row's look changes afterwards only through
     * onItemClick.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    /**
     * Comma-joined values selected when the screen opened; getView tests each item's value against
     * it, and getSelectedValues rewrites it.
     */
    private String values = "";

    public IndexAnchorConditionStateGridView(IndexAnchorConditionActivity contentView, LayoutInflater inflater, String values) {
        this.contentView = contentView;
        this.inflater = inflater;
        this.itemListView = (MyGridView) contentView.findViewById(R.id.index_anchor_condition_state_gv);
        this.itemListView.setSelector(new ColorDrawable(0));
        this.itemListView.setOnItemClickListener(this);

        // A null or empty argument becomes "", so the indexOf call in getView never runs on a null
        // receiver.
        this.values = StringUtils.isEmpty(values) ? "" : values;
    }

    /**
     * Must run before any click, since onItemClick reads the list stored here; the adapter gets
     * the same list, so the maps it marks are the ones clicks toggle.
     */
    public void createListView(List<Map<String, Object>> itemList) {
        setitemList(itemList);
        listViewAdapter = new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);// 响应点击事件
    }

    public void setitemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }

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
            View rowView = rowViews.get(position);
            if (null == rowView) {
                rowView = inflater.inflate(R.layout.grid_view_condition_common_item, null);

                Map<String, Object> itemData = null;
                if (itemList != null) {
                    itemData = itemList.get(position);
                }
                String name = "";
                if (itemData != null) {
                    name = (String) itemData.get("name");
                }
                String value = "";
                if (itemData != null) {
                    value = (String) itemData.get("value");
                }
                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_condition_common_item_name_tv);

                // An item starts selected when its value appears anywhere in values; with values
                // "a,c", items "a" and "c" get "1" and the selected color and background, the rest
                // get "0". The flag is written into the shared map that onItemClick and
                // getSelectedValues read.
                if (values.indexOf(value) >= 0) {
                    itemData.put("isSelected", "1");
                    nameTextView.setTextColor(Color.parseColor(selectedYColor));
                    nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
                } else {
                    itemData.put("isSelected", "0");
                    nameTextView.setTextColor(Color.parseColor(selectedNColor));
                    nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
                }
                nameTextView.setText(name);

                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> itemData = null;
        if (itemList != null) {
            itemData = itemList.get(position);
        }
        if (itemData != null) {
            String value = (String) itemData.get("value");
            String isSelected = (String) itemData.get("isSelected");
            // A missing or "0" flag counts as not selected and anything else as selected, so the
            // branch below flips the state: "1" becomes "0" and "0" becomes "1".
            if (StringUtils.isEmpty(isSelected) || "0".equals(isSelected)) {
               isSelected = isSelectedN;
            } else {
               isSelected = isSelectedY;
            }
            // Only the tapped row view is restyled; the adapter is not notified.
            TextView nameTextView = (TextView) view.findViewById(R.id.list_view_condition_common_item_name_tv);
            if (isSelectedY.equals(isSelected)) {
                itemData.put("isSelected", isSelectedN);
                nameTextView.setTextColor(Color.parseColor(selectedNColor));

                nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
            } else {
                itemData.put("isSelected", isSelectedY);
                nameTextView.setTextColor(Color.parseColor(selectedYColor));
                nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
            }
        }

        // Called even when no item map was found, so the activity receives the current selection
        // after every click.
        contentView.afterSelectedState(getSelectedValues());
    }

    /**
     * Joins the values flagged "1" with commas in list order, treating a missing flag as "0";
     * flags 1, 0, 1 on values a, b, c give "a,c". Meeting a selected "none" stops the loop and
     * returns "", so choosing "none" means no state filter.
     */
    public String getSelectedValues() {
        values = "";
        boolean isNone = false;
        if (itemList != null) {
            for (Map<String, Object> itemData : itemList) {
                String value = (String) itemData.get("value");
                String isSelected = (String) itemData.get("isSelected");
                if (StringUtils.isEmpty(isSelected)) {
                    isSelected = isSelectedN;
                }
                if (isSelectedY.equals(isSelected)) {
                    values = StringUtils.isEmpty(values) ? value : (values + "," + value);
                    if ("none".equals(value)) {
                        isNone = true;
                        break;
                    }
                }
            }
        }
        return isNone ? "" : values;
    }
}
