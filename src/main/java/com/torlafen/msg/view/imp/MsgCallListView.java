/*
 * Runs a ListView of call records whose adapter reads the same itemList that addListViewDatas
 * appends to, so new pages show after notifyDataSetChanged. A touch listener records whether the
 * last drag moved the finger down. A scroll listener combines that with the visible range to ask
 * MsgFragment either to reload or to load the next page. Rows are built once per position and
 * cached in rowViews until clearData. A tap opens the other user's anchor detail page or, for a
 * master user, a JMessage chat with them.
 */
package com.torlafen.msg.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.jgchat.utils.JgCommonUtil;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.activity.ChatActivity;

public class MsgCallListView implements AdapterView.OnItemClickListener {

    /**
     * Values stored in touchTo for the direction of the latest drag; touchTo starts at 0x00, which
     * is neither, so no reload at the top can happen before a first touch.
     */
    public final static int TOUCH_UP = 0x01;
    public final static int TOUCH_DOWN = 0x02;
    private ListViewAdapter listViewAdapter;
    private View contentView;
    private LayoutInflater inflater;
    private Activity activity;
    private MsgFragment msgFragment;
    private ListView itemListView;
    /**
     * Shared by reference with the adapter, because createListView hands this very list to
     * ListViewAdapter, so addAll and clear here change what the adapter shows.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Row cache keyed by list position; it must be emptied whenever positions get different data,
     * as clearData does, or old rows would be shown again.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    private int touchTo = 0x00;

    public MsgCallListView(View contentView, LayoutInflater inflater, Activity activity, MsgFragment msgFragment) {
        this.contentView = contentView;
        this.inflater = inflater;
        this.activity = activity;
        this.msgFragment = msgFragment;
        this.createListView(this.itemList);

        Glide.with(activity);
    }

    /**
     * A null page is treated as empty, so nothing is added but the adapter is still notified.
     */
    public void addListViewDatas(List<Map<String, Object>> itemList) {
        if (itemList == null)
            itemList = new ArrayList<>();
        this.itemList.addAll(itemList);
        this.listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String, Object>> itemList) {
        this.setitemList(itemList);
        this.itemListView = contentView.findViewById(R.id.msg_call_list_view);
        this.listViewAdapter = new ListViewAdapter(itemList);
        this.itemListView.setAdapter(listViewAdapter);
        this.itemListView.setOnItemClickListener(this);

        this.itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mCurrentPosY;
            int mPosY;

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // The finger's Y at press is the reference point, and the current Y is reset to
                // it, so a bare press gives a difference of 0 and falls to TOUCH_UP below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }

                if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                }
                // Screen Y grows downward, so a positive difference means the finger moved down;
                // pressed at 100 and now at 160 gives 60 and TOUCH_DOWN, while an equal or smaller
                // Y gives TOUCH_UP.
                if (mCurrentPosY - mPosY > 0) {
                    //"向下滑动"
                    touchTo = TOUCH_DOWN;
                } else {
                    //"向上滑动";
                    touchTo = TOUCH_UP;
                }

                //返回true会捕捉所有的事件响应。
                return false;
            }
        });

        this.itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Checks run only when the scroll state changes; both can fire together, for example
            // when every row fits on screen and the last drag was downward, so the fragment is
            // asked for the next page and for a reload.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //在滑动的状态改变的时候
                //如果到达底部，则执行加载
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    moveToBottom();
                }

                // Having the top row in view is not enough: the touch listener must also have
                // recorded a downward drag.
                if (view.getFirstVisiblePosition() == 0 && touchTo == TOUCH_DOWN) {
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * True only when no records are held, including right after clearData.
     */
    public Boolean isNoData() {
        if (this.itemList.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The row cache is cleared along with the data because cached rows are keyed by position and
     * would otherwise keep showing the old records.
     */
    public void clearData() {
        this.itemList.clear();
        this.rowViews.clear();
        this.listViewAdapter.notifyDataSetChanged();
    }

    private void moveToTop() {
        this.msgFragment.reloadCall();
    }

    private void moveToBottom() {
        this.msgFragment.loadCallNextPageData();
    }

    /**
     * getView reads each row straight from its list by position, while getItem and getItemId
     * return fixed values.
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> itemList;

        public ListViewAdapter(List<Map<String, Object>> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Uses the rowViews cache instead of the recycled view argument, so each position is
            // inflated and filled only once until the cache is cleared.
            View rowView = rowViews.get(i);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_msg_call_item, null);

                Map<String, Object> msgItemMap;
                if (itemList != null) {
                    msgItemMap = itemList.get(i);
                } else {
                    msgItemMap = new HashMap<String, Object>();
                }
                Map<String, Object> toUserMap = null;
                if (msgItemMap != null) {
                    // Each record nests the other party under toUser, which supplies nickname,
                    // avatorImg, vipName, masterStat and uid.
                    toUserMap = (Map<String, Object>) msgItemMap.get("toUser");
                }


                TextView titleTextView = rowView.findViewById(R.id.list_view_msg_call_item_nickname);
                String nickname = "";
                if (toUserMap != null) {
                    nickname = (String) toUserMap.get("nickname");
                }
                titleTextView.setText(UserInfo.getNickname3(nickname));

                Map<String, Object> avatorImgMap = null;
                if (toUserMap != null) {
                    avatorImgMap = (Map<String, Object>) toUserMap.get("avatorImg");
                }
                String filepath = "";
                if (avatorImgMap != null) {
                    filepath = (String) avatorImgMap.get("url");
                }
                // The avatar is loaded only for a non-empty url; a url without http in it is
                // treated as relative and given the fixed server prefix first.
                if (!StringUtils.isEmpty(filepath)) {
                    ImageView headImageView = rowView.findViewById(R.id.msg_zb_head_img_iv);
                    if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }
                    GlideUtils.loadImgToImageView(activity,filepath,headImageView);
                }

                TextView list_view_msg_call_item_intimacy = rowView.findViewById(R.id.list_view_msg_call_item_intimacy);
                list_view_msg_call_item_intimacy.setText("0");

                TextView list_view_msg_call_item_date = rowView.findViewById(R.id.list_view_msg_call_item_date);

                String applyTime = "";
                if (msgItemMap != null) {
                    applyTime = (String) msgItemMap.get("applyTime");
                }
                String applyTimeFlag = StringUtils.transformTime3(applyTime);
                list_view_msg_call_item_date.setText(applyTimeFlag);

                TextView list_view_msg_call_item_timelong = rowView.findViewById(R.id.list_view_msg_call_item_timelong);
                // Numeric fields arrive as Double and are cut down by intValue: 2.7 minutes shows
                // 通话时长2分钟, while 0.4 or a missing value gives 0 and shows 未接通.
                Double minuteDb = null;
                if (msgItemMap != null) {
                    minuteDb = (Double) msgItemMap.get("minute");
                }
                Integer minuteInt = 0;
                if (minuteDb != null)
                    minuteInt = minuteDb.intValue();
                if (minuteInt == 0) {
                    list_view_msg_call_item_timelong.setText("未接通");
                } else {
                    String timelongMsg = "通话时长" + minuteInt + "分钟";
                    list_view_msg_call_item_timelong.setText(timelongMsg);
                }
                TextView hydj_tv = rowView.findViewById(R.id.hydj_tv);
                // With no toUser the label reads only 会员等级: with nothing after it.
                String vipName = toUserMap != null ? (String) toUserMap.get("vipName") : "";
                hydj_tv.setText("会员等级:" + vipName);


                // Stored only after every field is filled, so later getView calls for this
                // position return the finished row unchanged.
                rowViews.put(i, rowView);
            }

            return rowView;
        }
    }

    /**
     * Replaces the field's list without telling the adapter, which keeps the list it was built
     * with.
     */
    public void setitemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads from the field's list at the tapped position; a record without toUser is ignored.
        Map<String, Object> dto = this.itemList.get(i);
        Map<String, Object> record = null;
        if (dto != null) {
            record = (Map<String, Object>) dto.get("toUser");
        }
        if (record == null) {
            return;
        }

        UserInfo userInfo = UserInfo.getInstance();
        // A user who is not a master opens the detail page only for a toUser whose masterStat
        // equals UserInfo.masterStat_success, and other taps do nothing; a master goes straight to
        // a chat.
        Boolean masterFlag = userInfo.getMasterFlag(this.activity);
        if (!masterFlag) {
            Double masterStatDb = (Double) record.get("masterStat");
            Integer masterStat = 0;
            if (masterStatDb != null) {
                masterStat = masterStatDb.intValue();
            }
            if (masterStat == UserInfo.masterStat_success) {
                Double uidDb = (Double) record.get("uid");
                // A missing uid becomes -1 and is still passed on.
                Integer uid = -1;
                if (uidDb != null) {
                    uid = uidDb.intValue();
                }
                Intent intent = new Intent(this.activity, IndexAnchorDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("uid", uid);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else {
            Double uidDb = (Double) record.get("uid");
            Integer uid = -1;
            if (uidDb != null) {
                uid = uidDb.intValue();
            }
            this.toChat(uid);
        }
    }

    /**
     * Looks the user up in JMessage by the name JgCommonUtil derives from the uid, then opens
     * ChatActivity from the asynchronous result.
     */
    private void toChat(Integer uid) {
        String userName = JgCommonUtil.getUserId(uid);

        JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int i, final String s, final cn.jpush.im.android.api.model.UserInfo userInfo) {
                // Result code 0 is taken as success; any other code starts a JMessage login
                // through JgCommonUtil and shows the 请求失败,稍后重试 toast, so the user can tap again.
                if (i == 0) {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    // The title falls back from note name to nickname to user name, taking the
                    // first one that is not empty.
                    String title = userInfo.getNotename();
                    if (TextUtils.isEmpty(title)) {
                        title = userInfo.getNickname();
                        if (TextUtils.isEmpty(title)) {
                            title = userInfo.getUserName();
                        }
                    }
                    intent.putExtra("conv_title", title);

                    // ChatActivity gets the target's JMessage user name and app key to find the
                    // conversation.
                    intent.putExtra("targetId", userInfo.getUserName());
                    intent.putExtra("targetAppKey", userInfo.getAppKey());
                    activity.startActivity(intent);

                } else {
                    JgCommonUtil.loginToJg(activity);
                    CommToastUtil.show(activity, "请求失败,稍后重试");
                }

            }
        });
    }
}
