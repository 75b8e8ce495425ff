/*
 * Drives the range grid on the condition screen, a multi-select chip grid whose item maps come
 * from IndexAnchorConditionActivity. The selected state lives in each map under isSelected.
 * onItemClick toggles that flag, repaints the tapped row and reports the new joined selection to
 * the activity. The selectCity item instead asks the activity to open the city picker, and the
 * activity later appends the picked city and calls createListView again.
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

public class IndexAnchorConditionFanweiGridView implements
		android.widget.AdapterView.OnItemClickListener {

	private LayoutInflater inflater;

	private MyGridView itemListView;

	private String selectedYColor = "#33C5CB";// 选中颜色

	private String selectedNColor = "#000000";// 未选中颜色

	private List<Map<String, Object>> itemList;

	private ListViewAdapter listViewAdapter;

	private IndexAnchorConditionActivity contentView;

	/**
	 * Row views cached by position for the life of this wrapper; getView ignores convertView and
	 * reuses these, also across createListView calls.
	 */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();

	/**
	 * Each getSelectedValues call overwrites this with the current joined selection.
	 */
	private String values = "";

	/**
	 * The selection flag stored under isSelected in each item map.
	 */
	private final String isSelectedY = "1";// 打钩

	private final String isSelectedN = "0";// 不打钩

	/**
	 * @param contentView
	 * @param inflater
	 */
	public IndexAnchorConditionFanweiGridView(
			IndexAnchorConditionActivity contentView, LayoutInflater inflater,
			String values) {
		this.contentView = contentView;
		this.inflater = inflater;
		this.itemListView = (MyGridView) contentView
				.findViewById(R.id.index_anchor_condition_fanwei_gv);
		// A transparent selector hides the default press highlight; selection is shown by text
		// colour and background instead.
		itemListView.setSelector(new ColorDrawable(0));
		itemListView.setOnItemClickListener(this);
		this.values = StringUtils.isEmpty(values) ? "" : values;
	}

	/**
	 * 创建简单的ListView
	 * 
	 * @param itemList
	 */
	public void createListView(List<Map<String, Object>> itemList) {
		// Keeps the caller's own list, so flag changes made here are visible to the list's owner.
		setitemList(itemList);
		listViewAdapter = new ListViewAdapter(itemList);
		itemListView.setAdapter(listViewAdapter);
		itemListView.setOnItemClickListener(this);
	}

	/**
	 * 设置itemList
	 * 
	 * @param itemList
	 */
	public void setitemList(List<Map<String, Object>> itemList) {
		this.itemList = itemList;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		Map<String, Object> itemData = null;
		if (itemList != null) {
			itemData = itemList.get(position);
		}
		if (itemData != null) {
            String value = (String) itemData.get("value");
            // The city-choice item opens the picker and is never toggled.
            if("selectCity".equals(value)){
            	contentView.toSelectedCitys();
            	return;
            }

			String isSelected = (String) itemData.get("isSelected");
			// In effect, a non-empty flag other than 0 counts as selected, while null or empty
			// counts as not selected.
			if(!StringUtils.isEmpty(isSelected) && (StringUtils.isEmpty(isSelected) || !"0".equals(isSelected))){
				isSelected = isSelectedY;
			}else{
				isSelected = isSelectedN;
			}
			
			// Updates the tapped row directly instead of notifying the adapter.
			TextView nameTextView = (TextView) view
					.findViewById(R.id.list_view_condition_common_item_name_tv);
			if(isSelectedY.equals(isSelected)){//选中
				itemData.put("isSelected", isSelectedN);
				nameTextView.setTextColor(Color.parseColor(selectedNColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
			}else{//未选中
				itemData.put("isSelected", isSelectedY);
				nameTextView.setTextColor(Color.parseColor(selectedYColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
			}
			// Reports the whole new selection, not just the tapped item.
			contentView.afterSelectedFanwei(getSelectedValues());
		}
	}
	
	/** 获取选中值列表 **/
	public String getSelectedValues(){
		// Joins the values of selected items with commas in list order, skipping selectCity. If
		// the none item is selected, the result is empty whatever else is selected. For example,
		// with 同城 set to city A and a picked city B both selected, the result is A,B; also
		// selecting 不限 gives an empty string.
		values = "";
		boolean isNone = false;
		if(itemList != null){
			for(Map<String, Object> itemData : itemList){
				String value = (String) itemData.get("value");
				String isSelected = (String) itemData.get("isSelected");
				// A missing flag counts as not selected.
				isSelected = StringUtils.isEmpty(isSelected) ? isSelectedN : isSelected;
				if(isSelectedY.equals(isSelected)){
					if(!"selectCity".equals(value)){ 
						values = StringUtils.isEmpty(values) ? value : (values + "," + value);
					}
					if("none".equals(value)){
						isNone = true;
						break;
					}
				}
			}
		}
		return isNone ? "" : values;
	}

	/**
	 * 简单的ListViewAdapter
	 */
	public class ListViewAdapter extends BaseAdapter {

		private List<Map<String, Object>> itemList;

		public ListViewAdapter(List<Map<String, Object>> itemList) {
			this.itemList = itemList;
		}

		public int getCount() {
			return itemList != null ? itemList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each position is built once; later calls return the cached view untouched, so its
			// look changes only through onItemClick.
			View rowView = rowViews.get(position);
			if (rowView == null) {
				rowView = inflater.inflate(
						R.layout.grid_view_condition_common_item, null);
				Map<String, Object> itemData = null;
				if (itemList != null) {
					itemData = itemList.get(position);
				}
				String name = itemData != null ? (String) itemData.get("name")
						: "";

                String value = itemData != null ? (String) itemData.get("value")
						: "";
                
				String isSelected = itemData != null ? (String) itemData.get("isSelected")
						: "";

				TextView nameTextView = (TextView) rowView
						.findViewById(R.id.list_view_condition_common_item_name_tv);
				// Only an explicit 1 shows as selected; the flag is written back, so a missing
				// flag becomes 0 in the item map.
				if(isSelectedY.equals(isSelected)){
					itemData.put("isSelected", isSelectedY);
					nameTextView.setTextColor(Color.parseColor(selectedYColor));
					nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
				} else {
					itemData.put("isSelected", isSelectedN);
					nameTextView.setTextColor(Color.parseColor(selectedNColor));
					nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
					
				}
				nameTextView.setText(name);

				rowViews.put(position, rowView);
			}
			return rowView;
		}
	}

}
