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
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好朋友界面主播列表展示组件
 */
public class IndexAnchorForFriendsListView implements AdapterView.OnItemClickListener{
	
	/** 上划、下划情况值 */
	public static final int TOUCH_UP = 0x01;
	/**
	 * Values of touchTo; only TOUCH_DOWN lets the scroll listener reload from the top.
	 */
	public static final int TOUCH_DOWN = 0x02;
	
	/** 主页界面好朋友主播列表RowView绑定数据 */
	private List<Map<String, Object>> indexAnchorItemList = new ArrayList<Map<String, Object>>();
	
	/** ListView界面RowView缓存Map */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	
	/** ListView适配器 */
	private ListViewAdapter listViewAdapter;
	
	/** ListView控件 */
	private ListView itemListView; 
	
	/** 主界面Activity */
	private IndexAnchorForFriendsActivity activity;
	
	/**  布局填充器 */
	private LayoutInflater inflater;
	
	/** 手指触摸移动方向 */
	private int touchTo = 0;
	
	/**
	 * 初始化参数构造函数
	 * @param activity 主界面Activity
	 * @param inflater 布局填充器
	 * @param itemListView ListView控件对象
	 */
	public IndexAnchorForFriendsListView(IndexAnchorForFriendsActivity activity, LayoutInflater inflater, ListView itemListView){
		this.activity = activity;
		this.inflater = inflater;
		this.itemListView = itemListView;
		
		// 创建动态列表数据
		createListView(indexAnchorItemList);
		
		if(activity != null){
			Glide.with(activity);
		}
		
	}
	
	/**
	 * 判断是否没有数据
	 */
	public Boolean isNoData(){
		return indexAnchorItemList.size() <= 0;
	}
	
	/**
	 * 添加ListView数据
	 * @param indexAnchorItemList 指定分页数据
	 */
	public void addListViewDatas(List<Map<String, Object>> indexAnchorItemList){
		// A null page counts as empty, and the adapter is still notified.
		if(indexAnchorItemList == null){
			indexAnchorItemList = new ArrayList<Map<String, Object>>();
		}
		// Appends to the same list object the adapter was built with. A list set later through
		// setIndexAnchorItemList would not reach the adapter.
		this.indexAnchorItemList.addAll(indexAnchorItemList);
		listViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 创建动态列表数据
	 * @param indexAnchorItemList 动态列表数据
	 */
	private void createListView(List<Map<String, Object>> indexAnchorItemList) {
		// 设置绑定列表数据
		setIndexAnchorItemList(indexAnchorItemList);
		
		// 绑定动态列表数据
		listViewAdapter = new ListViewAdapter(indexAnchorItemList);
		
		// 附加数据适配器
		itemListView.setAdapter(listViewAdapter);
		
		// 监听列表点击事件
		itemListView.setOnItemClickListener(this);
		
		// 上拉、下拉查询监听
		itemListView.setOnTouchListener(new View.OnTouchListener() {
			int mCurrentPosY;
			int mPosY;
			 
            @Override
            public boolean onTouch(View view, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        			mPosY = (int) event.getY();
        			mCurrentPosY = mPosY;
        		}

        		if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction())
        		{
        			mCurrentPosY = (int) event.getY();
        		}

        		// A positive difference marks TOUCH_DOWN; zero or negative marks TOUCH_UP.
        		if ((mCurrentPosY - mPosY) > 0)
        		{
        			touchTo = TOUCH_DOWN;
        		}
        		else
        		{
        			touchTo = TOUCH_UP;
        		}
        		// Returning false leaves the event to the ListView, so scrolling and item clicks
        		// still work.
        		return false;
            }
            
        });
		
		// 上拉、下拉查询监听
		itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚动时一直回调，直到停止滚动时才停止回调
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			// Runs on every scroll state change. The bottom check matches while the last row is
			// visible, including a list shorter than the screen. An empty list matches too, since
			// both sides are -1.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到最底部回调
				if(view.getLastVisiblePosition() == (view.getCount()-1)){
					moveToBottom();// 下划
				}
				
				if(view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN){
					moveToTop();// 上划
				}
				
			}
		});
    }
    
    /**
     * 数据重置
     */
    public void clearData(){
    	indexAnchorItemList.clear();
		// Rows are cached by position, so the cache is emptied with the data; otherwise old rows
		// would show for new items.
		rowViews.clear();
		listViewAdapter.notifyDataSetChanged();
    }
    
    
    /**
     * ListView滑到顶部时重新加载数据
     */
    private void moveToTop(){
    	// reload skips the call while a request is pending, so repeated state changes at the top
    	// start one load.
    	activity.reload();
    }
    
    /**
     * ListView滑到底部时加载下一页数据
     */
    private void moveToBottom(){
    	// loadNextPageData also skips while loading and sends nothing once pageNo reaches
    	// totalPageCount.
    	activity.loadNextPageData();
    }
	
	/**
	 * 设置主播列表信息
	 */
	public void setIndexAnchorItemList(List<Map<String, Object>> indexAnchorItemList) {
		// Swaps only this reference; the adapter keeps the list it was built with.
		this.indexAnchorItemList = indexAnchorItemList;
	}
	
	/**
	 * ListView列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// 获取当前点击项基本数据
		Map<String, Object> itemMap = indexAnchorItemList.get(position);
		
		// 获取该主播用户id标识
		Double uidDb = (Double) itemMap.get("uid"); 
		// If present, uid must be a Double or the cast throws. A missing uid is passed on as -1.
		Integer uid = uidDb != null ? uidDb.intValue() : -1;
		
		// 添加Bundle信息
		Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        intent.putExtras(bundle);
		
        // 页面跳转
		 activity.startActivity(intent);
	}
	
	/**
	 * 数据适配器
	 */
	public class ListViewAdapter extends BaseAdapter{
		
		/** 待绑定的动态列表数据 */
		private List<Map<String, Object>> indexAnchorItemList;
		
		/**
		 * 带参构造函数
		 * @param indexAnchorItemList 动态列表数据
		 */
		public ListViewAdapter(List<Map<String, Object>> indexAnchorItemList) {
			this.indexAnchorItemList = indexAnchorItemList;
		}

		@Override
		public int getCount() {
			return indexAnchorItemList != null ? indexAnchorItemList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * convertView is ignored. Each position is inflated and bound once, then served from
		 * rowViews, so later changes to that position's map show only after clearData.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//初始化展示视图
			View rowView = rowViews.get(position);
			
			//获取要显示数据对象
			Map<String, Object> itemMap = indexAnchorItemList != null ? indexAnchorItemList.get(position) : new HashMap<String, Object>();
			
			// 判断缓存
			if(rowView == null){
				
				// 填充RowView对象
				rowView = inflater.inflate(R.layout.list_view_index_anchor_for_friends_item, null);
				
				//获取要显示数据对象
				itemMap = indexAnchorItemList != null ? indexAnchorItemList.get(position) : new HashMap<String, Object>();
				
				// 获取主播昵称
				TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_for_friends_item_name);
				String nickname = itemMap != null ? (String) itemMap.get("nickname") : "";
				nickname = UserInfo.getNickname3(nickname);
				nameTextView.setText(nickname);
				
				// 获取主播ID
				TextView idTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_for_friends_item_id);
				String zbId = itemMap != null ? (String)itemMap.get("zbId") : "";
				idTextView.setText(zbId);
				
				// 获取主播年龄
				TextView ageTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_for_friends_item_age);
				String birthday = itemMap != null? (String) itemMap.get("birthday") : "";
				String age = TimeUtils.getAgeByBirthdayStr(birthday);
				ageTextView.setText(age + "岁");
				
				// 获取主播城市
				TextView cityTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_for_friends_item_city);
				// "未知" applies only when itemMap is null; a missing city key gives null.
				String nowAreaDesc = itemMap != null ? (String) itemMap.get("city") : "未知";
				cityTextView.setText(nowAreaDesc);
				
				// 获取主播认证情况
				TextView isAuthTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_for_friends_item_is_auth);
				// Fixed label, not taken from the item data.
				isAuthTextView.setText("认证");
				
				//获取主播标签
				TextView tagsTextView = (TextView) rowView.findViewById(R.id.list_view_index_anchor_for_friends_item_tags_tv);
				String tags = itemMap != null ? (String) itemMap.get("tags") : "";
				tagsTextView.setText(tags);
				
				//用户封面照片，没有时使用头像
				Map<String, Object> masterImgMap = itemMap != null ? (Map<String, Object>) itemMap.get("masterImg") : null;
				// Prefers the url in masterImg, then the one in avatorImg. If both are empty, no
				// load starts and the view keeps its layout image.
				String filepath= masterImgMap != null ? (String) masterImgMap.get("url") : "";
				if(StringUtils.isEmpty(filepath)){
					Map<String, Object> avatorImgMap = itemMap != null ? (Map<String, Object>) itemMap.get("avatorImg") : null;
					filepath= avatorImgMap != null ? (String) avatorImgMap.get("url") : "";
				}
				if(!StringUtils.isEmpty(filepath)){
					// 主播封面照片
					ImageView iconImageView = (ImageView) rowView.findViewById(R.id.list_view_index_anchor_for_friends_item_iv);
					// 判断是否包含http
					if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
						// A path without "http" is taken as relative to the fixed server base. For
						// example, "img/1.jpg" becomes that base followed by "img/1.jpg".
						filepath = "http://203.0.113.10:8888/"+ filepath;
					}
					GlideUtils.loadImgToImageView(activity, filepath, iconImageView);
				}
				
				// 缓存中添加
				rowViews.put(position, rowView);
			}
			return rowView;
		}
		
	}

}
