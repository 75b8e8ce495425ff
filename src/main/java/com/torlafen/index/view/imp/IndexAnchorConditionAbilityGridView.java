/*
 * Manages a grid of selectable ability tags on the condition screen. The constructor finds the
 * grid in the activity and stores the comma-separated values chosen earlier; createListView then
 * attaches an adapter that marks a tag selected when its name occurs in those values. Tapping a
 * tag flips the isSelected entry in its item map, restyles it and reports the joined selection to
 * the activity through afterSelectedAbility.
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

public class IndexAnchorConditionAbilityGridView implements AdapterView.OnItemClickListener{
	private IndexAnchorConditionActivity contentView;
	private LayoutInflater inflater;
	private MyGridView itemListView;
	private ListViewAdapter listViewAdapter;
	private List<Map<String, Object>> itemList;
    private Map<Integer,View> rowViews = new HashMap<Integer,View>();
    /**
     * Values stored under isSelected in each item map; both the adapter and onItemClick write
     * them.
     */
    private final String isSelectedY = "1";
    private final String isSelectedN = "0";
    private String selectedYColor = "#33C5CB";
    private String selectedNColor = "#000000";
    /**
     * Initial selection string; getSelectedValues overwrites it, so rows built later follow the
     * latest selection.
     */
    private String values = "";
    
	public IndexAnchorConditionAbilityGridView(IndexAnchorConditionActivity contentView, LayoutInflater inflater, String values) {
		this.contentView = contentView;
		this.inflater = inflater;
		itemListView = (MyGridView)contentView.findViewById(R.id.index_anchor_condition_ability_gv);
        itemListView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去着色
        itemListView.setOnItemClickListener(this);
        this.values = StringUtils.isEmpty(values)?"":values;
	}
	
	/**
	 * Must run after the constructor and before any tap, since onItemClick and getSelectedValues
	 * read the list it stores.
	 */
	public void createListView(List<Map<String, Object>> itemList) {
		setitemList(itemList);

        listViewAdapter = new ListViewAdapter(itemList);  
		
		itemListView.setAdapter(listViewAdapter);
		itemListView.setOnItemClickListener(this);
		
	}
	

	public void setitemList(List<Map<String, Object>> itemList) {
		this.itemList = itemList;
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		Map<String, Object> itemMap = itemList!=null?itemList.get(position):null;
		if(itemMap!=null){
			String name = (String)itemMap.get("name");
			String isSelected = (String)itemMap.get("isSelected");
			// Any non-empty value other than 0 counts as selected and the tap turns it off;
			// anything else is turned on.
			isSelected =  (!StringUtils.isEmpty(isSelected)&&!isSelectedN.equals(isSelected))?isSelectedY:isSelectedN;
			TextView nameTextView = (TextView)view.findViewById(R.id.list_view_condition_common_item_name_tv);
			if(isSelectedY.equals(isSelected)){
				itemMap.put("isSelected", isSelectedN);
				nameTextView.setTextColor(Color.parseColor(selectedNColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
			}else{
				itemMap.put("isSelected", isSelectedY);
				nameTextView.setTextColor(Color.parseColor(selectedYColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
			}
		}
		// Reported after every tap, even one on a position with no map.
		contentView.afterSelectedAbility(getSelectedValues());
	}
	
	//首页查询条件 选择的特长
	public String getSelectedValues(){
		// Selected names are joined with commas in list order. Example: A and B selected gives
		// A,B. If 不限 is selected the loop stops there and an empty string is returned.
		values = "";
		Boolean noLimit = false;
		if(itemList!=null){
			for(Map<String, Object> itemMap : itemList){
				String name = (String)itemMap.get("name");
				String isSelected = (String)itemMap.get("isSelected");
				isSelected = (StringUtils.isEmpty(isSelected))?isSelectedN:isSelected;
				
				if(isSelectedY.equals(isSelected)){
					values = StringUtils.isEmpty(values)? name : values+","+name ;
                    //如果选择了不限，就返回
					if("不限".equals(name)){
						noLimit = true;
						break;
					}
                }
			}
		}
		return noLimit? "":values;
	}
	
	public class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> itemList;
		
		public ListViewAdapter(List<Map<String, Object>> itemList) {
			this.itemList = itemList;
		}

		@Override
		public int getCount() {
			return itemList!=null ? itemList.size():0;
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
			// Rows are built once per position and cached, so after a tap onItemClick restyles the
			// tapped view directly.
			View rowView = rowViews.get(position);

			if (rowView == null) {
				rowView = inflater.inflate(R.layout.grid_view_condition_common_item, null);
				Map<String, Object> itemMap = itemList!=null?itemList.get(position):null;
				
				String name = itemMap!=null?(String)itemMap.get("name"):"";
				TextView nameTextView = (TextView)rowView.findViewById(R.id.list_view_condition_common_item_name_tv);
				
				// Matches when the name occurs anywhere in values, and the result is written into
				// the map so getSelectedValues sees it before any tap.
				if(values.indexOf(name)>=0){
					itemMap.put("isSelected", isSelectedY);
					nameTextView.setTextColor(Color.parseColor(selectedYColor));
					nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
				}else{
					itemMap.put("isSelected", isSelectedN);
					nameTextView.setTextColor(Color.parseColor(selectedNColor));
					nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
				}
				nameTextView.setText(name);
				
				
				
				rowViews.put(position,rowView);
			}

			return rowView;
		}
	}
	
}
