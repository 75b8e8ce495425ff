/*
 * Shows the ability list in a grid and keeps the selection as an "isSelected" flag inside each
 * item map. createListView stores the list and sets an adapter. getView builds each cell once and
 * flags it "1" or "0" according to whether its name appears in tags. onItemClick toggles that flag
 * and allows at most one flagged item. It then rebuilds the comma-separated tags from the flags
 * and hands them to the activity. Because the maps are shared between the adapter and this class,
 * their flags are the only selection state.
 */
package com.torlafen.my.view.imp;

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
 * 技能选择网格
 */
public class MyApplymaimaiAbilityGridView implements AdapterView.OnItemClickListener{
	
	private MyGridView itemListView;
	//用于适配ListView
	private ListViewAdapter listViewAdapter;
	//用于加载单元格数据
	private List<Map<String, Object>> abilityItemList;
	
	private MyApplymaimaiAbilityActivity contentView;
	//布局加载器
	private LayoutInflater inflater;
	
	/**
	 * Text colour for a selected cell; selectedNColor is the colour for an unselected one.
	 */
	private String selectedYColor = "#33C5CB";
	
	private String selectedNColor = "#000000";
	
	/**
	 * Cells are cached by position and built only once, so tag matching in getView applies when a
	 * cell is first shown; after that, clicks change the state.
	 */
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();
	
    /**
     * Starts as the saved tags and is overwritten by getSelectedTags, so a cell first built after
     * a click is matched against the current selection.
     */
    private  String tags="";
	
	/**
	 * Flag values stored under "isSelected" in each item map.
	 */
	private final String isSelectedY = "1";
	private final String isSelectedN = "0";
	
	public MyApplymaimaiAbilityGridView(MyApplymaimaiAbilityActivity contentView, LayoutInflater inflater,String tags) {
		this.contentView = contentView;
		this.inflater = inflater;
		itemListView = (MyGridView) contentView.findViewById(R.id.my_applymaimai_ability_gv);
		// A transparent selector leaves the cell's own background as the only sign of selection.
		itemListView.setSelector(new ColorDrawable(0));
		itemListView.setOnItemClickListener(this);
		this.tags = StringUtils.isEmpty(tags)?"":tags;
	}
	
	/**
	 * 创建ListView
	 * @param abilityItemList
	 */
	public void createListView(List<Map<String, Object>> abilityItemList){
		setabilityItemList(abilityItemList);
		listViewAdapter = new ListViewAdapter(abilityItemList);
		itemListView.setAdapter(listViewAdapter);
		itemListView.setOnItemClickListener(this);
	}
	
	/**
	 * 设置技能列表，用于加载单元格数据
	 * @param abilityItemList
	 */
	public void setabilityItemList(List<Map<String, Object>> abilityItemList){
		this.abilityItemList = abilityItemList;
	}
	
	/**
	 * 创单元格适配器
	 * @ClassName ListViewAdapter
	 */
	public class ListViewAdapter extends BaseAdapter {
		
		private List<Map<String, Object>> abilityItemList;
		
		public ListViewAdapter(List<Map<String, Object>> abilityItemList) {
			this.abilityItemList = abilityItemList;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid.
			return abilityItemList != null? abilityItemList.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
		    // The cached view for this index is returned and convertView is ignored, so each
		    // position keeps its own view.
		    View rowView = rowViews.get(index);
		    if(rowView == null){
		    	rowView = inflater.inflate(R.layout.list_view_my_applymaimai_ability_grid_view_item, null);
				Map<String, Object> abilityMap = null;
				if(abilityItemList != null){
					abilityMap = abilityItemList.get(index);
				}	
				String name = abilityMap != null?(String)abilityMap.get("name"):"";  
				
				//技能名称
				TextView nameTextView = (TextView)rowView.findViewById(R.id.list_view_my_applymaimai_ability_view_item_name_tv);
				// Whole-entry match against the comma-separated tags. With tags "ab,cd", the names
				// "ab" and "cd" are preselected.
				if( (","+tags+",").indexOf(","+name+",")>=0 ){
					// Writing the flag into the shared map is what onItemClick, countSelectedNum
					// and getSelectedTags read later.
					abilityMap.put("isSelected", isSelectedY);
					nameTextView.setTextColor(Color.parseColor(selectedYColor));
					nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
				}else{
					abilityMap.put("isSelected", isSelectedN);
					nameTextView.setTextColor(Color.parseColor(selectedNColor));
					nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
				}		
				
				nameTextView.setText(name);
				rowViews.put(index, rowView);
		    }
			return rowView;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Map<String, Object> abilityMap = null;
		if(abilityItemList != null){
			abilityMap = abilityItemList.get(position);
		}	
		if(abilityMap != null){	
			//切换技能的选中状态并变色
			String isSelected = (String)abilityMap.get("isSelected");
			// Any non-empty value other than "0" counts as selected, and null or empty counts as
			// not; for example, "1" leads to the deselect branch below.
			isSelected = !StringUtils.isEmpty(isSelected)&&(!StringUtils.isEmpty(isSelected)&&!isSelectedN.equals(isSelected))?isSelectedY:isSelectedN;
			TextView nameTextView = (TextView)view.findViewById(R.id.list_view_my_applymaimai_ability_view_item_name_tv);
			if(isSelectedY.equals(isSelected)){
				abilityMap.put("isSelected", isSelectedN);
				nameTextView.setTextColor(Color.parseColor(selectedNColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_n);
			}else{	
				// With one item already flagged, a new pick shows the limit message and returns
				// without calling afterSelected.
				if( this.countSelectedNum() >=1 ){
					contentView.showMost1();
	                return;
				}
				abilityMap.put("isSelected", isSelectedY);
				nameTextView.setTextColor(Color.parseColor(selectedYColor));
				nameTextView.setBackgroundResource(R.drawable.my_applymaimai_ability_item_selected_y);
			}
		}	
		
		// Reached after a deselect or an accepted select, so the activity always receives the
		// current list.
		contentView.afterSelected(getSelectedTags());
	}
	
	/**
	 * 得到已选中的技能字符串
	 */	
	private String getSelectedTags(){
		// The string is rebuilt from scratch on each call, in list order.
		tags = "";
		if(abilityItemList != null){
		     for(Map<String, Object> abilityMap:abilityItemList)
		     {	
   				String name = (String)abilityMap.get("name");				
   				String isSelected = (String)abilityMap.get("isSelected");
				isSelected = !StringUtils.isEmpty(isSelected)?isSelected:isSelectedN;
		        if(isSelectedY.equals(isSelected)){
		        	// Joins with commas: flags "ab"=1, "cd"=0, "ef"=1 give "ab,ef".
		        	tags = !StringUtils.isEmpty(tags)?tags+","+name:name;
		        }
		     }
		}
		
	    return tags;
	}
	
	
	/**
	 * Counts flagged items, treating a missing flag as not selected.
	 */
	private int countSelectedNum(){
		int count = 0;
		for(Map<String, Object> abilityMap:abilityItemList){
			String isSelected = (String)abilityMap.get("isSelected");
			isSelected = !StringUtils.isEmpty(isSelected)?isSelected:isSelectedN;
			if(isSelectedY.equals(isSelected)){
				count++;
			}
		}
		return count;
	}
	
	
}
