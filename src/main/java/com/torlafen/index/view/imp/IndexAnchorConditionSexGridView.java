/*
 * Drives the gender grid on the condition screen as a multi-select chip grid. It keeps each item's
 * selected state in its map under isSelected. Tapping a row toggles that flag, repaints the row
 * and sends the comma-joined selected values to IndexAnchorConditionActivity. getView marks the
 * starting selection by matching each value against the preset string given to the constructor.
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

public class IndexAnchorConditionSexGridView implements
		android.widget.AdapterView.OnItemClickListener {

	private LayoutInflater inflater;

	private MyGridView itemListView;

	private String selectedYColor = "#33C5CB";// 选中颜色

	private String selectedNColor = "#000000";// 未选中颜色

	private List<Map<String, Object>> itemList;

	private ListViewAdapter listViewAdapter;

	private IndexAnchorConditionActivity contentView;

	/**
	 * Row views cached by position for the life of this wrapper; getView ignores convertView, and
	 * a later createListView reuses these rows.
	 */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();

	/**
	 * The preset selection from the constructor, used by getView to mark rows; each
	 * getSelectedValues call overwrites it with the current joined selection.
	 */
	private String values = "";

	private final String isSelectedY = "1";// 打钩

	private final String isSelectedN = "0";// 不打钩

	/**
	 * @param contentView
	 * @param inflater
	 */
	public IndexAnchorConditionSexGridView(
			IndexAnchorConditionActivity contentView, LayoutInflater inflater,
			String values) {
		this.contentView = contentView;
		this.inflater = inflater;
		this.itemListView = (MyGridView) contentView
				.findViewById(R.id.index_anchor_condition_sex_gv);
		// A transparent selector hides the default press highlight; selection is shown by colour
		// and background.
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
		// Keeps the caller's own list, so the flags written here are visible to its owner.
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
			String isSelected = (String) itemData.get("isSelected");
			// In effect, a non-empty flag other than 0 counts as selected, while null or empty
			// counts as not selected.
			if(!StringUtils.isEmpty(isSelected) && (StringUtils.isEmpty(isSelected) || !"0".equals(isSelected))){
				isSelected = isSelectedY;
			}else{
				isSelected = isSelectedN;
			}
			
			TextView nameTextView = (TextView) view
					.findViewById(R.id.list_view_condition_common_item_name_tv);
			// Toggles the flag: a selected item becomes 0 and is drawn in the unselected colours,
			// and an unselected item becomes 1.
			if(isSelectedY.equals(isSelected)){//选中
				itemData.put("isSelected", isSelectedN);
				nameTextView.setTextColor(Color.parseColor(selectedNColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
			}else{//未选中
				itemData.put("isSelected", isSelectedY);
				nameTextView.setTextColor(Color.parseColor(selectedYColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
			}
		}
		// Runs even when no item data was found, and reports the current selection.
		contentView.afterSelectedSex(getSelectedValues());
	}
	
	/** 获取选中值列表 **/
	public String getSelectedValues(){
		// Joins the values of selected items with commas in list order; if the none item is
		// selected, the result is empty. For example, with M and F selected the result is M,F;
		// with 不限 also selected it is an empty string.
		values = "";
		boolean isNone = false;
		if(itemList != null){
			for(Map<String, Object> itemData : itemList){
				String value = (String) itemData.get("value");
				String isSelected = (String) itemData.get("isSelected");
				// A missing flag counts as not selected.
				isSelected = StringUtils.isEmpty(isSelected) ? isSelectedN : isSelected;
				if(isSelectedY.equals(isSelected)){
					values = StringUtils.isEmpty(values) ? value : (values + "," + value);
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
			// Each position is built once; later calls return the cached view without repainting
			// it.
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

				TextView nameTextView = (TextView) rowView
						.findViewById(R.id.list_view_condition_common_item_name_tv);
				// A substring test on the preset string: with the preset M,F, both the M and F
				// rows start selected, while with an empty preset no non-empty value matches.
				if (values.indexOf(value) >= 0) {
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
