/*
 * Wraps the ListView of MyWalletCashDetailActivity and does not extend View itself. It holds the
 * rows as maps and a cache of inflated row views, and turns scrolling into paging calls on the
 * activity. itemList is the same list object the adapter reads, so rows must be added or cleared
 * in place for the adapter to see them. Scrolling that stops with the last row visible requests
 * the next page. A scroll state change with the first row visible after a downward drag reloads
 * from page 0. touchTo, set by the touch listener, carries the drag direction to the scroll
 * listener.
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

public class MyWalletCashDetailListView {

    /**
     * Values stored in touchTo to record the direction of the last drag.
     */
    public static final int TOUCH_DOWN = 2;
    public static final int TOUCH_UP = 1;

    private MyWalletCashDetailActivity contentView;
    private LayoutInflater inflater;
    private List<Map<String,Object>> itemList=new ArrayList<Map<String,Object>>();
    private ListView itemListView;
    private ListViewAdapter listViewAdapter;
    /**
     * Inflated rows keyed by position; appended rows get new positions, so cached rows stay valid
     * until clearData empties the cache.
     */
    private Map<Integer,View> rowViews=new HashMap<Integer,View>();

    /**
     * Starts at 0, meaning neither direction, until the first touch.
     */
    private int touchTo=0;

    public MyWalletCashDetailListView(MyWalletCashDetailActivity contentView, LayoutInflater inflater){
        this.contentView=contentView;
        this.inflater=inflater;
        // The field list itself is passed, so the adapter and this wrapper share one list object.
        createListView(this.itemList);
    }

    public void addListViewDatas(List<Map<String,Object>> itemList){
        // A null page is treated as empty, but the adapter is still notified.
        if(itemList==null){itemList=new ArrayList<Map<String,Object>>();}
        this.itemList.addAll(itemList);
        listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String,Object>> itemList){
        setitemList(itemList);
        itemListView=(ListView)contentView.findViewById(R.id.my_wallet_cash_detail_List_view);
        listViewAdapter=new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);

        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Direction compares the Y of the latest press with the current Y of the same
                // gesture, so a downward drag yields TOUCH_DOWN. Returning false
                // leaves normal scrolling to the list.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }
                if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                }

                // A touch without movement leaves the difference at 0 and counts as TOUCH_UP.
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo=TOUCH_UP;
                }

                return false;
            }

        });

        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //滚动到底部(停止后)
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Fires each time scrolling stops with the last row visible; the activity
                        // itself stops requesting once pageNo reaches totalPageCount.
                        MyWalletCashDetailListView.this.moveToBottom();
                    }
                    //滚动到顶部(停止后)
                    if (view.getFirstVisiblePosition() == 0 && touchTo==TOUCH_DOWN) {
                        // Unlike the bottom check, this one does not require the idle state, so
                        // any scroll state change at the top after a downward drag reloads page 0.
                        MyWalletCashDetailListView.this.moveToTop();
                    }
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                }
            });
    }

    public Boolean isNoData(){
        return itemList.size()<=0;
    }

    public void clearData(){
        // Clears in place so the adapter's shared reference stays valid; the row cache is also
        // emptied, otherwise the old rows would be shown for new data.
        itemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    private void moveToTop(){
        contentView.reload();
    }

    private void moveToBottom(){
        contentView.loadNextPageData();
    }

    /**
     * The adapter keeps the list it was built with, so a list set here after construction is not
     * shown.
     */
    public void setitemList(List<Map<String,Object>> itemList) {
        this.itemList = itemList;
    }

    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String,Object>> itemList;

        public ListViewAdapter(List<Map<String,Object>> itemList){
            this.itemList=itemList;
        }

        @Override
        public int getCount() {
            return itemList!=null?itemList.size():0;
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
            // convertView is ignored; each position is inflated once and then served from rowViews
            // until clearData runs.
            final View rowView=rowViews.get(position);
            if(rowView==null) {
                View newRowView = inflater.inflate(R.layout.activity_my_wallet_cash_detail_item, null);

                //获取消息item数据
                Map<String, Object> msgItemMap = itemList!=null?itemList.get(position):new HashMap<String,Object>();

                final TextView titleTextView = (TextView) newRowView.findViewById(R.id.my_wallet_cash_detail_item_title);
                String type=(msgItemMap!=null)?(String)msgItemMap.get("type"):"";
                String result=(msgItemMap!=null)?(String)msgItemMap.get("result"):"";
                // Title is type and result joined by a dash, e.g. "A" and "B" give "A-B"; a
                // missing value is printed as "null".
                titleTextView.setText(type+"-"+result);

                final TextView contentTextView = (TextView) newRowView.findViewById(R.id.my_wallet_cash_detail_item_amount);
                // money is cast to Double and shown by string concatenation, e.g. 50.0 is shown as
                // "50.0".
                contentTextView.setText(msgItemMap!=null?""+(Double)msgItemMap.get("money"):"");

                final TextView dateTextView = (TextView) newRowView.findViewById(R.id.my_wallet_cash_detail_item_time);
                dateTextView.setText(msgItemMap!=null?(String) msgItemMap.get("operateTime"):"");

                rowViews.put(position, newRowView);
                return newRowView;
            }else{
                return rowView;
            }


        }
    }
}
