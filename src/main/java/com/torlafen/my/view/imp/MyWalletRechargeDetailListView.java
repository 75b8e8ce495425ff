/*
 * Shows the recharge records of MyWalletRechargeDetailActivity in a ListView and turns list
 * gestures into the activity's paging calls. This class and its adapter share one list.
 * addListViewDatas appends pages to it, and clearData empties it together with the per-position
 * row cache. A touch listener keeps the direction of the last drag, and a scroll listener reads
 * it. Stopping on the last row calls loadNextPageData, and a downward pull while the first row is
 * visible calls reload, which resets the activity to page 0.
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

public class MyWalletRechargeDetailListView {
	/**
	 * The constructor gives this same list object to the adapter, so changes made here show in
	 * getCount and getView. Calling setitemList after construction would point this field
	 * elsewhere while the adapter keeps the original.
	 */
	private List<Map<String, Object>> itemList = new ArrayList<Map<String,Object>>();
	private LayoutInflater inflater;
	private ListView itemListView;
	private MyWalletRechargeDetailActivity contentView;
	private ListViewAdapter listViewAdapter;
	/**
	 * One built row per position. getView ignores convertView and serves rows from here, so any
	 * change to existing positions needs this cache cleared.
	 */
	private Map<Integer,View> rowViews = new HashMap<Integer, View>();
	/**
	 * Last drag direction, passed from the touch listener to the scroll listener.
	 */
	private int touchTo = 0;
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
	
	public MyWalletRechargeDetailListView(MyWalletRechargeDetailActivity contentView,LayoutInflater inflater){
		this.contentView = contentView;
		this.inflater = inflater;
		createListView(itemList);
	}
	
	/**
	 * A null page only triggers a redraw. Appending keeps earlier positions and their cached rows
	 * valid.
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
		itemListView = (ListView)contentView.findViewById(R.id.my_wallet_recharge_detail_List_view);
		listViewAdapter = new ListViewAdapter(itemList);
		itemListView.setAdapter(listViewAdapter);
		//listView布局拉取事件
        itemListView.setOnTouchListener(new View.OnTouchListener(){
        	int mPosY;
        	int mCurrentPosY;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mPosY = (int) event.getY();
					mCurrentPosY = mPosY;
				} else if(MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP ==  event.getAction()) {
					mCurrentPosY = (int) event.getY();
				}
				// Y grows downward, so a positive difference is a downward pull: 300 minus 250
				// gives 50, which means TOUCH_DOWN. No movement counts as TOUCH_UP.
				if(mCurrentPosY-mPosY>0) {
					touchTo = TOUCH_DOWN;
				}else {
					touchTo = TOUCH_UP;
				}
				// Not consuming the event lets the ListView handle the scroll itself.
				return false;
			}
    	});
		itemListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The activity's loadNextPageData stops at totalPageCount, so repeated stops at
				// the bottom of the last page send no request.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount()-1){
					moveToBottom();
				}
				// reload sets pageNo to 0, and the activity's callback then clears this list
				// before adding the new first page.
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
		// Clearing the cache too makes refilled positions get fresh rows rather than views bound
		// to old items.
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
    		// Each position's row is filled once; later calls return the cached row unchanged.
    		View rowView = rowViews.get(position);
    		if(null == rowView){
    			rowView = inflater.inflate(R.layout.activity_my_wallet_recharge_detail_item, null);
                Map<String,Object> msgItemMap = null;
                if(itemList != null){
                	msgItemMap = itemList.get(position);
                }else{
                	msgItemMap = new HashMap<String,Object>();
                }
                //充值标题
                TextView titleTextView = (TextView)rowView.findViewById(R.id.my_wallet_recharge_detail_item_title);
                String type = msgItemMap != null ? (String)msgItemMap.get("type"):"";
                String result = msgItemMap != null ? (String)msgItemMap.get("result"):"";
                // The title is type and result joined by a dash.
                titleTextView.setText(type+"-"+result);
                //充值金额
                TextView contentTextView = (TextView)rowView.findViewById(R.id.my_wallet_recharge_detail_item_amount);
                // The amount is the gold value read as a Double.
                contentTextView.setText(msgItemMap !=null ?""+(Double)msgItemMap.get("gold") : "");
                //充值时间
                TextView dateTextView = (TextView)rowView.findViewById(R.id.my_wallet_recharge_detail_item_time);
                dateTextView.setText(msgItemMap !=null ?(String)msgItemMap.get("operateTime") : "");
                rowViews.put(position, rowView);
            }
            return rowView;    		
    	}
    }
    
}
