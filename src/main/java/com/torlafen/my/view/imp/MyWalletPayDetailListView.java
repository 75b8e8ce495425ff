/*
 * Shows the pay-detail records of MyWalletPayDetailActivity in a ListView and turns list gestures
 * into paging calls on that activity. The constructor binds an adapter to the layout's list and
 * installs two listeners. A touch listener records whether the last drag went down. A scroll
 * listener asks the activity for the next page when the list comes to rest on its last row, and
 * for a reload when it rests at the top after a downward drag. Pages arrive through
 * addListViewDatas, which appends them, and clearData empties both the list and the row cache
 * before a refresh.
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

public class MyWalletPayDetailListView {
	/**
	 * The constructor hands this same list to the adapter, so whatever is appended here is what
	 * the adapter counts and renders. Pointing this field at another list through setitemList
	 * afterwards would leave the adapter on the old one.
	 */
	private List<Map<String, Object>> itemList = new ArrayList<Map<String,Object>>();
	private LayoutInflater inflater;
	private ListView itemListView;
	private MyWalletPayDetailActivity contentView;
	private ListViewAdapter listViewAdapter;
	/**
	 * Rows already built, keyed by list position. getView reuses these instead of convertView, so
	 * the cache must be cleared whenever existing positions get new data, as clearData does.
	 */
	private Map<Integer,View> rowViews = new HashMap<Integer, View>();
	/**
	 * Direction of the latest drag, TOUCH_DOWN or TOUCH_UP. The touch listener writes it and the
	 * scroll listener reads it; it is 0 until the first touch.
	 */
	private int touchTo = 0;
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
	
	public MyWalletPayDetailListView(MyWalletPayDetailActivity contentView,LayoutInflater inflater){
		this.contentView = contentView;
		this.inflater = inflater;
		createListView(itemList);
	}
	
	/**
	 * Appends a page to the shared list and redraws; a null page is treated as empty, so only the
	 * redraw happens. Rows already shown keep their cached views because appended items only take
	 * new positions.
	 */
	public void addListViewDatas(List<Map<String, Object>> itemList){
		if(null == itemList){
			itemList = new ArrayList<Map<String,Object>>();
		}
		this.itemList.addAll(itemList);
		listViewAdapter.notifyDataSetChanged();
	}

	private void createListView(List<Map<String, Object>> itemList) {
		setitemList(itemList);
		itemListView = (ListView)contentView.findViewById(R.id.my_wallet_pay_detail_List_view);
		listViewAdapter = new ListViewAdapter(itemList);
		itemListView.setAdapter(listViewAdapter);
		//listView布局拉取事件
        itemListView.setOnTouchListener(new View.OnTouchListener(){
        	// Y of the finger at ACTION_DOWN and its latest Y, in pixels. For example, down at 100
        	// and a move to 180 gives 80 > 0, a downward drag.
        	int mPosY;
        	int mCurrentPosY;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mPosY = (int) event.getY();
					mCurrentPosY = mPosY;
				} if(MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
					mCurrentPosY = (int) event.getY();
				}
				// A zero difference, such as a tap with no movement, counts as TOUCH_UP.
				if(mCurrentPosY-mPosY>0) {
					touchTo = TOUCH_DOWN;
				}else {
					touchTo = TOUCH_UP;
				}
				// Returning false leaves the event unconsumed, so the ListView still scrolls
				// normally.
				return false;
			}
    	});
		itemListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This runs only once scrolling stops with the last row visible. When all rows fit
				// on screen, that holds after any scroll, so both paging calls can run in the same
				// pass.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount()-1){
					moveToBottom();
				}
				// A pull-down while the first row is visible asks the activity to reload from the
				// first page.
				if(view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN){
					moveToTop();
				}
			}
		});
	}

	public Boolean isNoData(){
		if(itemList.size() > 0){
			return false;
		}
		return true;
	}
	public void clearData(){
		itemList.clear();
		// Clearing the cache along with the items stops stale rows from being shown at positions
		// that the next page refills.
		rowViews.clear();
		listViewAdapter.notifyDataSetChanged();
	}
	
	private void moveToTop(){
		contentView.reload();
	}
	
	private void moveToBottom(){
		contentView.loadNextPageData();
	}

	public void setitemList(List<Map<String, Object>> itemList){
		this.itemList = itemList;
	}
	
	/**
     * 具体的适配器类
     *
     */
    public class ListViewAdapter extends BaseAdapter{
    	private List<Map<String, Object>> itemList = new ArrayList<Map<String,Object>>();
    	public ListViewAdapter(List<Map<String, Object>> itemList){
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
        
        //动态生成列表项
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
    		// Each position's row is built once and then returned from rowViews, so a position's
    		// data is read only the first time that position is shown.
    		View rowView = rowViews.get(position);
    		if(null == rowView){
    			rowView = inflater.inflate(R.layout.activity_my_wallet_pay_detail_item, null);
                Map<String,Object> msgItemMap = null;
                if(itemList != null){
                	msgItemMap = itemList.get(position);
                }else{
                	msgItemMap = new HashMap<String,Object>();
                }
                //标题
                TextView titleTextView = (TextView)rowView.findViewById(R.id.my_wallet_pay_detail_item_title);
                // The title joins type and result with a dash, so type A and result B give "A-B".
                String type = msgItemMap != null ? (String)msgItemMap.get("type"):"";
                String result = msgItemMap != null ? (String)msgItemMap.get("result"):"";
                titleTextView.setText(type+"-"+result);
                //金额
                TextView contentTextView = (TextView)rowView.findViewById(R.id.my_wallet_pay_detail_item_amount);
                // gold is read as a Double and shown through string concatenation.
                contentTextView.setText(msgItemMap !=null ?""+(Double)msgItemMap.get("gold") : "");
                //时间
                TextView dateTextView = (TextView)rowView.findViewById(R.id.my_wallet_pay_detail_item_time);
                dateTextView.setText(msgItemMap !=null ?(String)msgItemMap.get("operateTime") : "");
                rowViews.put(position, rowView);
            }
            return rowView;    		
    	}
    }
    
}
