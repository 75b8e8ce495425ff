/*
 * Drives the income ListView for the activity: it owns the row list, a caching adapter, and the
 * touch and scroll listeners. The activity's callback feeds rows in through clearData and
 * addListViewDatas. This class and its adapter share one ArrayList, so changes appear after
 * notifyDataSetChanged. A scroll state change with the last row visible calls the activity's
 * loadNextPageData, and one with the first row visible after a downward drag calls reload.
 */
package com.torlafen.my.view.imp;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletIncomeDetailListView {

	/**
	 * These are the values of touchTo, set from the direction of the latest drag.
	 */
	public final static int TOUCH_UP = 1;
	public final static int TOUCH_DOWN = 2;

	/**
	 * The same list object is handed to the adapter in createListView, so the adapter keeps
	 * reading this instance.
	 */
	private List<Map<String , Object >> itemList = new ArrayList<>();
	private ListView itemListView;
	private ListViewAdapter listViewAdapter;
	private LayoutInflater inflater;
	/**
	 * Row views cached by position; getView builds each row once and returns the cached view
	 * afterwards.
	 */
	private Map<Integer,View> rowViews  = new HashMap<>();
	private MyWalletIncomeDetailActivity contentView;
	/**
	 * Stays 0 until the first touch event.
	 */
	private int touchTo = 0;

	public MyWalletIncomeDetailListView(MyWalletIncomeDetailActivity contentView , LayoutInflater inflater){
		this.contentView = contentView;
		this.inflater = inflater;
		this.createListView(itemList);
	}

	public void addListViewDatas(List<Map<String , Object >> itemList){
		// A null list adds nothing but still refreshes the adapter.
		List<Map<String , Object >> addItemList = itemList==null ? new ArrayList<Map<String,Object>>():itemList;
		this.itemList.addAll(addItemList);
		this.listViewAdapter.notifyDataSetChanged();
	}

	private void createListView(List<Map<String,Object>> itemList){
		this.setitemList(itemList);
		itemListView = (ListView)contentView.findViewById(R.id.my_wallet_income_detail_List_view);
		listViewAdapter = new ListViewAdapter(itemList);
		itemListView.setAdapter(listViewAdapter);
		itemListView.setOnTouchListener(new View.OnTouchListener() {
			// Holds the finger's Y at ACTION_DOWN, while mCurrentPosY holds the latest Y.
			int mPosY;
			int mCurrentPosY;
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					mPosY = (int) motionEvent.getY();
					mCurrentPosY = mPosY;
				}
				if (MotionEvent.ACTION_MOVE == motionEvent.getAction() || MotionEvent.ACTION_UP == motionEvent.getAction()) {
					mCurrentPosY = (int)motionEvent.getY();
				}
				// Screen Y grows downward, so a positive difference means the finger was dragged
				// down. Going from 100 to 160 sets TOUCH_DOWN; no movement or an upward drag sets
				// TOUCH_UP.
				if (mCurrentPosY - mPosY > 0) {
					touchTo = TOUCH_DOWN;
				} else {
					touchTo = TOUCH_UP;
				}
				// Returning false leaves the event to the ListView, so it still scrolls.
				return false;
			}
		});
		itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Checked on every scroll state change. When all rows fit on screen, both checks
				// can hold, and both a next-page load and a reload start.
				int lastItem = absListView.getLastVisiblePosition();
				if (lastItem == absListView.getCount() - 1) {
					MyWalletIncomeDetailListView.this.moveToBottom();
				}
				int firstItem = absListView.getFirstVisiblePosition();
				if (firstItem == 0 && touchTo ==TOUCH_DOWN) {
					MyWalletIncomeDetailListView.this.moveToTop();
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	public Boolean isNoData(){
		// True when no rows are held; the activity uses this to decide whether to show the empty
		// message.
		return itemList.size() <=0;
	}

    public void clearData(){
        itemList.clear();
        // The cache is keyed by position, so it must be cleared with the rows, or new rows would
        // be shown with old views.
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    //滑动到顶部
	private void moveToTop(){
		contentView.reload();
	}
    //滑动到底部
	private void moveToBottom(){
		contentView.loadNextPageData();
	}

	/**
	 * Does not touch the adapter, which keeps the list it was built with.
	 */
	public void setitemList(List<Map<String , Object >> itemList) {
		this.itemList = itemList;
	}

	public class ListViewAdapter extends BaseAdapter {

		private List<Map<String , Object >> itemList;

		public ListViewAdapter(List<Map<String , Object >> itemList){
			this.itemList=itemList;
		}

		@Override
		public int getCount() {
			return itemList!=null ? itemList.size():0;
		}
		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads rows straight from
			// itemList.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Each position gets one view, built once and cached, so a row already built keeps its
			// text, even if the data at that position changes, until clearData.
			View rowView= rowViews.get(position);
			if( rowView == null ){
				rowView = inflater.inflate(R.layout.activity_my_wallet_income_detail_item, null);
				Map<String , Object > msgItemMap=null;
				if(itemList != null){
					msgItemMap = itemList.get(position);
				}else{
					msgItemMap=new HashMap<>();
				}
				TextView titleTextView = (TextView) rowView.findViewById(R.id.my_wallet_income_detail_item_title);
				String type = "";
				if(msgItemMap !=null){
					type= (String)msgItemMap.get("type");
				}
				String result = "";
				if(msgItemMap !=null){
					// Missing values are concatenated as "null", so a row without type or result
					// shows "null-null", and a missing gold shows "null". A non-String type or a
					// non-Double gold throws ClassCastException.
					result= (String)msgItemMap.get("result");
				}
				titleTextView.setText(type+"-"+result);
				TextView contentTextView = (TextView) rowView.findViewById(R.id.my_wallet_income_detail_item_amount);
				contentTextView.setText((msgItemMap !=null?""+(Double)msgItemMap.get("gold"):""));
				TextView dateTextView = (TextView) rowView.findViewById(R.id.my_wallet_income_detail_item_time);
				dateTextView.setText((msgItemMap !=null?(String)msgItemMap.get("operateTime"):""));
				rowViews.put(position,rowView);
			}
			return rowView;
		}

	}




}
