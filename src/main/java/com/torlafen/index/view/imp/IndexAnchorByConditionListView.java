/*
 * Drives the anchor ListView for the condition screen: it owns the row data, builds and caches one
 * row view per position, and opens the anchor detail screen when a row is tapped. A touch listener
 * records whether the last drag went up or down. The scroll listener reads that direction when the
 * scroll state changes, asking the activity for the next page at the bottom or for a reload on a
 * downward pull at the top. The activity feeds results back through clearData and
 * addListViewDatas. This class and its adapter share one list instance, so rows added here appear
 * after notifyDataSetChanged.
 */
package com.torlafen.index.view.imp;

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
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexAnchorByConditionListView implements AdapterView.OnItemClickListener{
	private IndexAnchorByConditionActivity activity;
	private LayoutInflater inflater;
	private ListView itemListView;
	private ListViewAdapter listViewAdapter;
	/**
	 * The adapter receives this same instance in createListView, so it must be changed in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Map<String, Object>> indexAnchorItemList = new ArrayList<Map<String, Object>>();
    /**
     * Row views keyed by position; getView returns a cached row instead of rebinding it, so this
     * map must be emptied whenever the data is replaced.
     */
    private Map<Integer,View> rowViews = new HashMap<Integer,View>();
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
    // 0表示没触摸,1表示向上, 2表示向下
 	private int touchTo=0;

	public IndexAnchorByConditionListView(IndexAnchorByConditionActivity activity, LayoutInflater inflater, ListView itemListView) {
		this.activity = activity;
		this.inflater = inflater;
		this.itemListView = itemListView;
		this.createListView(indexAnchorItemList);
		if (activity != null) {
			Glide.with(activity);
		}
	}
	
	/**
	 * True when no rows are held, including right after clearData; the activity uses it to decide
	 * whether to show its no-data message.
	 */
	public Boolean isNoData(){
		return indexAnchorItemList.size()>0? false:true;
	}
	
	
	public void addListViewDatas(List<Map<String, Object>> indexAnchorItemList){
		// The parameter shadows the field; a null page counts as empty and still triggers a
		// redraw.
		indexAnchorItemList = indexAnchorItemList==null?new ArrayList<Map<String, Object>>():indexAnchorItemList;
		this.indexAnchorItemList.addAll(indexAnchorItemList);
		listViewAdapter.notifyDataSetChanged();
 	}
	
	private void createListView(List<Map<String, Object>> indexAnchorItemList) {
		setIndexAnchorItemList(indexAnchorItemList);

        listViewAdapter = new ListViewAdapter(indexAnchorItemList);  
		
		itemListView.setAdapter(listViewAdapter);
		itemListView.setOnItemClickListener(this);
		
		//触摸事件，记录上还是下拉
		itemListView.setOnTouchListener(new View.OnTouchListener() {
			int mPosY;
			int mCurrentPosY;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// On press the start and current positions are both set, so a tap without movement
				// gives a difference of zero.
				if(MotionEvent.ACTION_DOWN==event.getAction()){
					mPosY = (int)event.getY();
					mCurrentPosY = mPosY;
				}
				
				if(MotionEvent.ACTION_MOVE==event.getAction() || MotionEvent.ACTION_UP==event.getAction()){
					mCurrentPosY = (int)event.getY();
				}

				// A positive difference means the finger moved down the screen. Example: press at
				// y 100 and move to 160 gives 60, so TOUCH_DOWN; no movement or upward movement
				// gives TOUCH_UP.
				if(mCurrentPosY-mPosY>0){
					touchTo = TOUCH_DOWN;
				}else{
					touchTo = TOUCH_UP;
				}
				// Returning false passes the event on, so the ListView still scrolls normally.
				return false;
			}
		});
		
		//滚动事件
		itemListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			 @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {
			 	//滚动到最后，加载下页数据
               if(view.getLastVisiblePosition() == view.getCount()-1){
            	   moveToBottom();
               }
               
               //滚动到最顶端，重新加载
               if(view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                   moveToTop();
                }
			 }

			 @Override
			 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			 
			 }
			 
		});
	}
	
   
	/**
	 * The row cache is cleared as well; otherwise positions would return rows built from the old
	 * data.
	 */
	public void clearData(){
		indexAnchorItemList.clear();
		rowViews.clear();
		listViewAdapter.notifyDataSetChanged();
	}
	
	
	/**移动到最顶端*/
	private void moveToTop(){
		activity.reload();
	}
	
	/**移动到最底端*/
	private void moveToBottom(){
		activity.loadNextPageData();
	}
	

	public void setIndexAnchorItemList(List<Map<String, Object>> indexAnchorItemList) {
		this.indexAnchorItemList = indexAnchorItemList;
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// uid arrives as a Double and is passed on as an int; a row without uid opens the detail
		// screen with -1.
		Integer uid = (Double)indexAnchorItemList.get(position).get("uid")!=null?((Double)indexAnchorItemList.get(position).get("uid")).intValue():-1;

		Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
		Bundle bundle = new Bundle();	
		bundle.putInt("uid", uid);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	public class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> indexAnchorItemList;
		
		public ListViewAdapter(List<Map<String, Object>> indexAnchorItemList) {
			this.indexAnchorItemList = indexAnchorItemList;
		}

		@Override
		public int getCount() {
			return indexAnchorItemList!=null ?indexAnchorItemList.size():0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; onItemClick reads row data from the list
			// by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored; each position is inflated and bound once, then reused from
			// rowViews, so a row does not change if its map changes later.
			View rowView = rowViews.get(position);
			Map<String, Object> follow_itemMap = indexAnchorItemList!=null?indexAnchorItemList.get(position):new HashMap<String, Object>();

			if (rowView == null) {
				rowView = inflater.inflate(R.layout.list_view_index_anchor_by_condition_item, null);
				
				Map<String, Object> index_anchor_by_conditionItemMap = indexAnchorItemList!=null?indexAnchorItemList.get(position):new HashMap<String, Object>();
				
				
				//名字
				TextView nameTextView = (TextView)rowView.findViewById(R.id.list_view_index_anchor_by_condition_item_name);
				nameTextView.setText(index_anchor_by_conditionItemMap!=null?(String)index_anchor_by_conditionItemMap.get("nickname"):"");
				
				//id
				TextView idTextView = (TextView)rowView.findViewById(R.id.list_view_index_anchor_by_condition_item_id);
				idTextView.setText(index_anchor_by_conditionItemMap!=null?(String)index_anchor_by_conditionItemMap.get("zbId"):"");
				
				//年龄
				TextView ageTextView = (TextView)rowView.findViewById(R.id.list_view_index_anchor_by_condition_item_age);
				String birthday = index_anchor_by_conditionItemMap!=null?(String)index_anchor_by_conditionItemMap.get("birthday"):"";
				ageTextView.setText(TimeUtils.getAgeByBirthdayStr(birthday)+"岁");
				
				//城市
				TextView cityTextView = (TextView)rowView.findViewById(R.id.list_view_index_anchor_by_condition_item_city);
				cityTextView.setText(index_anchor_by_conditionItemMap!=null?(String)index_anchor_by_conditionItemMap.get("city"):"未知");
				
				//认证
				TextView isAuthTextView = (TextView)rowView.findViewById(R.id.list_view_index_anchor_by_condition_item_is_auth);
				isAuthTextView.setText("认证");
				
				//标签
				TextView list_view_index_anchor_by_condition_item_tags_tv = (TextView)rowView.findViewById(R.id.list_view_index_anchor_by_condition_item_tags_tv);
				list_view_index_anchor_by_condition_item_tags_tv.setText(index_anchor_by_conditionItemMap!=null?(String)index_anchor_by_conditionItemMap.get("tags"):"");
				
				//主图片或 视频截图url，如果没有 在取头像
				Map<String, Object> masterImgMap = index_anchor_by_conditionItemMap!=null?(Map<String, Object>)index_anchor_by_conditionItemMap.get("masterImg"):null;
				String filepath = masterImgMap!=null?(String)masterImgMap.get("url"):"";
				if(StringUtils.isEmpty(filepath)){
					Map<String, Object> avatorImgMap = index_anchor_by_conditionItemMap!=null?(Map<String, Object>)index_anchor_by_conditionItemMap.get("avatorImg"):null;
					filepath = avatorImgMap!=null?(String)avatorImgMap.get("url"):"";
				}

				if(!StringUtils.isEmpty(filepath)){
					ImageView list_view_index_anchor_by_condition_item_iv = (ImageView)rowView.findViewById(R.id.list_view_index_anchor_by_condition_item_iv);
					// A path without http is treated as relative and gets the fixed server prefix.
					if(!StringUtils.isEmpty(filepath)&&!filepath.contains("http"))filepath="http://203.0.113.10:8888/"+filepath;
					Glide.with(activity)
					.load(filepath)
					.into(list_view_index_anchor_by_condition_item_iv);
				}

				ImageView list_view_follow_item_attention_icon_iv = (ImageView)rowView.findViewById(R.id.list_view_follow_item_attention_icon_iv);

				// A missing follow flag counts as not followed and selects the first icon.
				Boolean follow = (follow_itemMap!=null && (Boolean)follow_itemMap.get("follow")!=null)?(Boolean)follow_itemMap.get("follow"):false;
				if(!follow){
					Glide.with(activity)
							.load(R.mipmap.list_view_follow_item_attention_icon0)
							.into(list_view_follow_item_attention_icon_iv);
				}else{
					Glide.with(activity)
							.load(R.mipmap.list_view_follow_item_attention_icon)
							.into(list_view_follow_item_attention_icon_iv);
				}

				rowViews.put(position,rowView);
			}

			return rowView;
		}
	}
	
}
