/*
 * Shows message entries, each a map of strings, in a ListView, and asks the owning MsgFragment to
 * reload or fetch the next page based on how the user drags and scrolls. The outer class and its
 * adapter share one list object, so adding to or clearing it here changes what the adapter shows
 * once it is notified. Row views are built once per position and cached in a map. A touch listener
 * records the last drag direction in a field. The scroll listener reads that field when scrolling
 * starts or stops.
 */
package com.torlafen.msg.view.imp;

import android.app.Activity;
import android.content.Intent;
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
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgMsgListView {

    private LayoutInflater inflater;
    private ListView itemListView;
    /**
     * This is the same list object handed to the adapter, so appends and clears here are what the
     * adapter counts and renders.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private ListViewAdapter listViewAdapter;
    /**
     * Row views are cached by position and reused instead of the recycled convertView, so a row's
     * contents are fixed once it is built until clearData empties the cache.
     */
    private Map<Integer, View> rowViews = new HashMap<>();
    private Activity activity;
    private View contentView;
    private MsgFragment msgFragment;

    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;

    /**
     * Holds the last drag direction, TOUCH_UP or TOUCH_DOWN, written by the touch listener and
     * read by the scroll listener. It stays 0 until the first touch.
     */
    private int touchTo = 0;

    /**
     * Builds and wires the list at once, so contentView must already contain the msg_msg_list_view
     * ListView.
     */
    public MsgMsgListView(View contentView, LayoutInflater inflater, Activity activity, MsgFragment msgFragment) {
        this.contentView = contentView;
        this.inflater = inflater;
        this.activity = activity;
        this.msgFragment = msgFragment;

        // 调用方法创建ListView
        createListView(itemList);
        Glide.with(activity);
    }

    //添加数据
    public void addListViewDatas(List<Map<String, Object>> itemList){
        // A null page counts as empty. Items are appended with no de-duplication, then the adapter
        // is notified so new positions get rows.
        if(itemList == null){//为空 创建一个空集合
            itemList = new ArrayList<Map<String, Object>>();
        }
        this.itemList.addAll(itemList);//集合追加元素
        listViewAdapter.notifyDataSetChanged();//刷新数据
    }

    // 创建ListView创建方法
    private void createListView(List<Map<String, Object>> itemList) {

        // 设置数据集合
        this.setitemList(itemList);
        // 给ListView赋值
        itemListView = (ListView) contentView.findViewById(R.id.msg_msg_list_view);
        // The adapter gets the field's list by reference, not a copy, which is what lets
        // addListViewDatas and clearData take effect.
        listViewAdapter = new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);

        // Tracks the vertical drag. Y is recorded on ACTION_DOWN and refreshed on MOVE and UP. For
        // example, a press at y=100 dragged to y=160 gives a difference of 60, which sets
        // TOUCH_DOWN. A bare press gives 0, which sets TOUCH_UP.
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY,mCurrentPosY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //手指按下时记录当前位置
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }
                //手指抬起时
                if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                    //获得抬起时当前的位置
                    mCurrentPosY = (int) event.getY();
                }
                //往下滑
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls
                // normally.
                return false;
            }
        });

        //为listview添加滚动监听事件
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滚动状态的改变
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on each scroll-state change. If the last item is visible, the next page is
                // requested. On a short list both this check and the top check can pass, so both
                // requests fire.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    //加载更多
                    moveToBottom();
                }
                //当滚动到最顶部，并且是往下滑动
                if (view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                    // Only a downward drag while the first item is visible reloads the first page,
                    // so scrolling back up to the top by flinging upward does not trigger it.
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> itemList;

        /**
         * Keeps the caller's list reference, so its count follows changes made through the outer
         * class.
         */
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
         * Builds the row only when its position is not cached yet. It reads the keys imgUrl,
         * title, content and createTime, each cast to String. It then binds the views and click
         * handler and stores the row under its position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = (View) rowViews.get(position);
            if (rowView == null) {
                // 获取Layout，这样可以动态生成组件
                rowView = inflater.inflate(R.layout.list_view_msg_msg_item, null);
                Map<String, Object> msgItemMap;

                // If the adapter was given no list, an empty map is used instead, so every key
                // reads as null.
                if (itemList != null){
                    msgItemMap = itemList.get(position);
                }else {
                    msgItemMap = new HashMap<>();
                }

                String filepath = "";
                if (msgItemMap != null) {
                    filepath = (String) msgItemMap.get("imgUrl");
                }if(!StringUtils.isEmpty(filepath)){
                    ImageView list_view_msg_iv = (ImageView) rowView.findViewById(R.id.list_view_msg_iv);
                    // A path without "http" in it is treated as relative and prefixed with a fixed
                    // server base. For example, "img/a.png" becomes that base followed by
                    // "img/a.png".
                    if(!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/"+filepath;
                    }
                    GlideUtils.loadImgToImageView(activity,filepath,list_view_msg_iv);
                }

                // 获取消息标题
                TextView titleTextView = (TextView) rowView.findViewById(R.id.list_view_msg_msg_item_title);
                String title = "";
                if (msgItemMap != null) {
                    title = (String) msgItemMap.get("title");
                }

                // The title shown passes through StringUtils.getString12, while the detail screen
                // receives the untransformed title.
                titleTextView.setText(StringUtils.getString12(title));

                // 获取 消息 内容
                TextView contentTextView = (TextView) rowView.findViewById(R.id.list_view_msg_msg_item_content);
                String content = "";
                if (msgItemMap != null) {
                    content = (String) msgItemMap.get("content");
                }
                contentTextView.setText(content);

                // 获取 消息 创建时间
                TextView dateTextView = (TextView) rowView.findViewById(R.id.list_view_msg_msg_item_date);
                String createTime = "";
                String startTimeFlag = "";
                if (msgItemMap != null) {
                    createTime = (String) msgItemMap.get("createTime");
                }

                // createTime is formatted by StringUtils.transformTime3 before display, and the
                // call is made even when no map value was found.
                startTimeFlag = StringUtils.transformTime3(createTime);
                dateTextView.setText(startTimeFlag);

                // Final copies let the click listener below capture the raw title and content.
                final String msgTitle = title;
                final String msgContent = content;

                // 信息条 监听 跳转到详情页面
                RelativeLayout msg_rl = (RelativeLayout) rowView.findViewById(R.id.msg_rl);
                // Tapping the row opens MsgDetailActivity with the title and content as "title"
                // and "content" extras.
                msg_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,MsgDetailActivity.class);
                        intent.putExtra("title",msgTitle);
                        intent.putExtra("content",msgContent);
                        activity.startActivity(intent);
                    }
                });
                // 将生成的组件添加到缓存
                rowViews.put(position, rowView);
            }
            return rowView;
        }


    }

    /**
     * True when no items have been loaded.
     */
    public Boolean isNoData() {
        return itemList.size() <= 0;
    }

    public void clearData(){
        itemList.clear();
        // The cached rows must be dropped along with the data. Otherwise positions refilled later
        // would keep showing the old rows.
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }


    //加载第一页数据
    private void moveToTop() {
        // Asks the fragment to load the first page again.
        msgFragment.reloadMsg();
    }
    //滑动到底部取下一页数据
    private void moveToBottom() {
        // Asks the fragment for the next page. The results are expected to come back through
        // addListViewDatas.
        msgFragment.loadMsgNextPageData();
    }

    /**
     * Only replaces the outer field. The adapter keeps the list it was constructed with.
     */
    public void setitemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }

}
