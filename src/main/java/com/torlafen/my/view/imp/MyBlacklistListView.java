/*
 * Shows the user's blacklist as a paged ListView, one row per map with an avatar, a nickname and a
 * cancel button whose tap calls the activity's cancelBlack with the row's uid. The constructor
 * binds the adapter at once to the shared itemList, and addListViewDatas and clearData change that
 * same list before redrawing. A touch listener records the drag direction in touchTo, and the
 * scroll listener reads it. Scrolling to the end asks the activity for the next page, and a
 * downward drag at the top asks it to reload.
 */
package com.torlafen.my.view.imp;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBlacklistListView {
    private MyBlacklistActivity contentView;
    private ListView itemListView;
    /**
     * Rows shown on screen. createListView hands this same list object to the adapter, so the
     * addAll in addListViewDatas and the clear in clearData both reach the screen after
     * notifyDataSetChanged. Pointing the field at another list through setitemList does not change
     * what the adapter reads.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private LayoutInflater inflater;
    /**
     * Built row views keyed by position. getView returns the cached view and ignores convertView,
     * so each position is inflated and bound once until clearData empties the cache.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    private ListViewAdapter listViewAdapter;
    /**
     * Direction of the last gesture, written by the touch listener and read by the scroll
     * listener. It starts at 0, which matches neither constant until the first touch.
     */
    private int touchTo = 0;

    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;

    /**
     * The activity's layout must already contain my_blacklist_List_view, because createListView
     * looks it up during construction.
     */
    public MyBlacklistListView(MyBlacklistActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;
        createListView(itemList);
        if(contentView != null) {
            Glide.with(contentView);
        }
    }

    /**
     * Appends one page of rows. A null page counts as empty, so only a redraw happens. Cached rows
     * stay valid because appended rows take positions after the existing ones.
     */
    public void addListViewDatas(List<Map<String, Object>> itemList){
        if(itemList == null){
            itemList = new ArrayList<Map<String, Object>>();
        }
        this.itemList.addAll(itemList);
        listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String, Object>> itemList) {
        setitemList(itemList);
        itemListView = (ListView) contentView.findViewById(R.id.my_blacklist_List_view);
        listViewAdapter = new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            // Tracks vertical finger travel from the press point. For example, a press at y=100
            // and a move to y=160 gives 60 > 0, so TOUCH_DOWN. Zero or negative travel gives
            // TOUCH_UP.
            int mPosY,mCurrentPosY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(MotionEvent.ACTION_DOWN == event.getAction()){
                    mPosY = (int)event.getY();
                    mCurrentPosY = mPosY;
                }

                if(MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()){
                    mCurrentPosY = (int)event.getY();
                }

                if(mCurrentPosY-mPosY > 0){
                    touchTo = TOUCH_DOWN;
                }else{
                    touchTo = TOUCH_UP;
                }
                // Returning false passes the event on to the ListView, so normal scrolling still
                // happens.
                return false;
            }
        });
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling settles with the last row visible, the next page is requested
                // from the activity.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount()-1){
                    MyBlacklistListView.this.moveToBottom();
                }

                // Reaching the first row after a downward drag asks the activity to reload. This
                // check runs on every scroll state change and is independent of the one above, so
                // a short list that shows both ends can trigger both.
                if(view.getFirstVisiblePosition() == 0){
                    if(TOUCH_DOWN == touchTo) {
                        MyBlacklistListView.this.moveToTop();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Returns true when no rows are held.
     */
    public Boolean isNoData(){
        if(this.itemList.size() > 0){
            return false;
        }
        return true;
    }

    /**
     * The row cache must be cleared together with the data, or reloaded rows at reused positions
     * would show the old views.
     */
    public void clearData(){
        itemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }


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

        /**
         * A row is built only when its position is not yet cached.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.activity_my_blacklist_item, null);

                Map<String, Object> msgItemMap = null;
                if (itemList != null) {
                    msgItemMap = itemList.get(position);
                } else {
                    msgItemMap = new HashMap<String, Object>();
                }

                /*
                    头像
                 */
                Double uidDb = null;
                if (msgItemMap != null) {
                    // uid is read as a Double, so numeric values in the row map must already be
                    // Doubles. For example, 42.0 becomes 42, and a missing uid becomes -1.
                    uidDb = (Double) msgItemMap.get("uid");
                }
                final Integer uid = uidDb != null ? uidDb.intValue() : -1;
                Map<String, Object> masterImgMap = null;
                if (msgItemMap != null) {
                    masterImgMap = (Map<String, Object>) msgItemMap.get("masterImg");
                }
                if(masterImgMap != null){
                    ImageView my_blacklist_item_head_iv = (ImageView) rowView.findViewById(R.id.my_blacklist_item_head_iv);
                    String filepath = (String) masterImgMap.get("url");
                    // Paths that do not contain "http" are treated as relative and prefixed with a
                    // fixed server base. Empty or null paths go to Glide unchanged.
                    if(!StringUtils.isEmpty(filepath) && !filepath.contains("http")){
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }
                    Glide.with(contentView).load(filepath).into(my_blacklist_item_head_iv);
                }


                /*
                    昵称
                 */
                TextView nameTextView = (TextView) rowView.findViewById(R.id.my_blacklist_item_nickname_tv);
                String nickname = msgItemMap!=null?(String) msgItemMap.get("nickname"):"";
                nickname = UserInfo.getNickname3(nickname);
                nameTextView.setText(nickname);


                /*
                   点击事件
                 */
                RelativeLayout my_blacklist_item_cancel_rl = (RelativeLayout) rowView.findViewById(R.id.my_blacklist_item_cancel_rl);
                my_blacklist_item_cancel_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // uid is captured when the row is built, so each cancel button refers to
                        // its own row's user.
                        contentView.cancelBlack(uid);
                    }
                });



                rowViews.put(position, rowView);
            }
            return rowView;
        }

    }

    /**
     * Both scroll triggers hand reloading and paging over to the activity.
     */
    private void moveToTop(){
        contentView.reload();
    }

    private void moveToBottom(){
        contentView.loadNextPageData();
    }

    public void setitemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }

}
