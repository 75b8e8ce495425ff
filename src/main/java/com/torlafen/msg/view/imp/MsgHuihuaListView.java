/*
 * Shows a list of huihua entries inside a given content view. Each item map supplies a toUser map
 * for the nickname, avatar URL, master state and uid, plus applyTime and minute fields for the
 * date and call length. Rows are built once per position and cached in rowViews, so clearData
 * empties that cache together with the data. A touch listener records the last drag direction, and
 * the scroll listener uses it when the list reaches its first row; clicking a row opens the anchor
 * detail screen only for users in the successful master state.
 */
package com.torlafen.msg.view.imp;

import android.app.Activity;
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
import com.torlafen.common.utils.StringUtils;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgHuihuaListView implements AdapterView.OnItemClickListener
{
    public static final int TOUCH_UP = 0x01;
    public static final int TOUCH_DOWN = 0x02;

    private View contentView;
    private LayoutInflater inflater;
    private Activity activity;
    private ListView itemListView;
    private ListViewAdapter listViewAdapter;
    /**
     * The adapter is built with this same list object, so rows added here appear after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Maps a list position to its built row; a cached row is returned as is, without rebinding.
     */
    private Map<Integer, View> rowViews =  new HashMap<Integer, View>();
    /**
     * Last drag direction, TOUCH_UP or TOUCH_DOWN; 0 before any touch.
     */
    private int touchTo = 0;

    private MsgFragment msgFragment;

    public MsgHuihuaListView(View contentView, LayoutInflater inflater, Activity activity,MsgFragment msgFragment)
    {
        this.contentView = contentView;
        this.inflater = inflater;
        this.activity = activity;
        this.msgFragment = msgFragment;

        // Passes the field's own list, so the field and the adapter share one list from the start.
        createListView(itemList);
        Glide.with(activity);
    }

    public void addListViewDatas(List<Map<String, Object>> itemList)
    {
        // A null argument is treated as an empty page; items are appended, never replaced.
        itemList = itemList == null ? new ArrayList<Map<String, Object>>() : itemList;
        this.itemList.addAll(itemList);
        listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String, Object>> itemList)
    {
        setitemList(itemList);

        itemListView = (ListView) contentView.findViewById(R.id.msg_huihua_list_view);

        listViewAdapter = new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);


        itemListView.setOnTouchListener(new View.OnTouchListener()
        {
            int mPosY;
            int mCurrentPosY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // DOWN records the start y and MOVE or UP updates the current y. For example, down
                // at 100 and move to 160 gives 60 > 0, which is TOUCH_DOWN; no movement or upward
                // movement gives TOUCH_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }
                if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction())
                {
                    mCurrentPosY = (int) event.getY();
                }
                if (mCurrentPosY - mPosY > 0)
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


        itemListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {
                // Checked on each scroll state change: reaching the last row calls moveToBottom,
                // and being at the first row after a downward drag calls moveToTop.
                if(absListView.getLastVisiblePosition() == absListView.getCount() - 1)
                {
                    moveToBottom();
                }
                if (absListView.getFirstVisiblePosition() == 0)
                {
                    if (touchTo == TOUCH_DOWN)
                    {
                        moveToTop();
                    }

                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2)
            {
            }
        });

    }

    public Boolean isNoData()
    {
        return itemList.size() <= 0;
    }

    public void clearData()
    {
        itemList.clear();
        // The row cache is cleared as well; otherwise the cached rows would still show the old
        // data at the same positions.
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    private void moveToTop()
    {

    }

    private void moveToBottom()
    {

    }

    public void setitemList(List<Map<String, Object>> itemList)
    {
        // Replaces only the field; the adapter keeps the list it was created with.
        this.itemList = itemList;
    }

    public class ListViewAdapter extends BaseAdapter
    {
        private List<Map<String, Object>> itemList;

        public ListViewAdapter(List<Map<String, Object>> itemList)
        {
            this.itemList = itemList;
        }

        @Override
        public int getCount()
        {
            return null != itemList ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = null;
            Map<String, Object> msgItemMap = null;
            Map<String, Object> toUserMap = null;
            // 行视图按位置缓存，只在首次显示时创建
            rowView = rowViews.get(position);
            if(rowView == null)
            {
                rowView = inflater.inflate(R.layout.list_view_msg_huihua_item, null);

                // A missing toUser map leaves the nickname empty and skips the avatar.
                msgItemMap = itemList!=null?itemList.get(position):new HashMap<String, Object>();
                toUserMap = msgItemMap!=null?(Map<String, Object>)msgItemMap.get("toUser"):null;

                TextView titleTextView = (TextView) rowView.findViewById(R.id.list_view_msg_huihua_item_nickname);
                String nickname = toUserMap!=null?(String) toUserMap.get("nickname"):"";
                titleTextView.setText(nickname);

                Map<String, Object> avatorImgMap = toUserMap!=null?(Map<String, Object>) toUserMap.get("avatorImg"):null;
                String filepath = avatorImgMap != null ? (String) avatorImgMap.get("url") : "";

                if (!StringUtils.isEmpty(filepath))
                {
                    ImageView headImageView = (ImageView) rowView.findViewById(R.id.msg_zb_head_img_iv);
                    // A path without http is treated as relative and given a fixed server prefix;
                    // a full URL is used as is. An empty path loads nothing.
                    filepath = !StringUtils.isEmpty(filepath) && !filepath.contains("http") ? "http://203.0.113.10:8888/" + filepath : filepath;
                    Glide.with(activity).load(filepath).into(headImageView);
                }

                TextView list_view_msg_huihua_item_intimacy = (TextView) rowView.findViewById(R.id.list_view_msg_huihua_item_intimacy);
                list_view_msg_huihua_item_intimacy.setText("0");

                TextView list_view_msg_huihua_item_date = (TextView) rowView.findViewById(R.id.list_view_msg_huihua_item_date);
                String applyTimeFlag = StringUtils.transformTime3(msgItemMap!=null?(String)msgItemMap.get("applyTime"):"");

                list_view_msg_huihua_item_date.setText(applyTimeFlag);


                TextView list_view_msg_huihua_item_timelong = (TextView) rowView.findViewById(R.id.list_view_msg_huihua_item_timelong);
                // minute arrives as a Double and is truncated: a missing value or 0 shows 未接通, and
                // 12.0 shows 通话时长12分钟.
                Double minuteDb = msgItemMap!=null?(Double)msgItemMap.get("minute"):null;
                Integer minuteInt = minuteDb!=null?minuteDb.intValue():0;
                if(minuteInt == 0)
                {
                    list_view_msg_huihua_item_timelong.setText("未接通");
                }
                else
                {
                    String timelongMsg = "通话时长"+minuteInt+"分钟";
                    list_view_msg_huihua_item_timelong.setText(timelongMsg);
                }

                rowViews.put(position, rowView);

            }
            return rowView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Map<String, Object> dto = itemList.get(position);
        Map<String, Object> toUserMap = dto!=null?(Map<String, Object>)dto.get("toUser"):null;
        Double masterStatDb = toUserMap!=null?(Double)toUserMap.get("masterStat"):null;
        // A missing toUser or masterStat becomes 0, and such a row does nothing on click.
        Integer masterStat = masterStatDb!=null?masterStatDb.intValue():0;
        if(masterStat == UserInfo.masterStat_success)
        {
            Double uidDb = toUserMap != null ? (Double) toUserMap.get("uid") : null;
            // A missing uid is passed as -1 in the bundle.
            Integer uid = uidDb != null ? uidDb.intValue() : -1;
            Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

    }

}
