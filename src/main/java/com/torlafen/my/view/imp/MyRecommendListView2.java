/*
 * Shows a ranking of members by the number of people they invited, each row with rank, invite
 * count, nickname, ID and avatar, in a ListView that the activity already holds, and asks the
 * activity to reload or page on scroll. A touch listener stores the last drag direction in
 * touchTo, which the scroll listener uses to decide between reload_2 at the top and
 * loadNextPageData_2 at the bottom. The adapter shares itemList with this class and caches each
 * built row by position in rowViews, so clearData must empty both before new data is shown.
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
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRecommendListView2 {

    /**
     * Supplies the ListView, the Glide context and the reload_2 and loadNextPageData_2 callbacks.
     */
    private MyRecommendActivity contentView;
    private LayoutInflater inflater;
    private List<Map<String,Object>> itemList = new ArrayList<>();
    private ListViewAdapter listViewAdapter;
    private ListView itemListView;
    /**
     * Row cache keyed by list position; a cached row is returned as is, so stale entries must be
     * cleared along with the data.
     */
    private Map<Integer,View> rowViews = new HashMap<Integer,View>();

    /**
     * Direction of the most recent drag, set by the touch listener and read by the scroll
     * listener; 0 before any touch.
     */
    private int touchTo = 0;
    public static final int TOUCH_UP=1; //上拉
    public static final int TOUCH_DOWN=2; //下拉

    public MyRecommendListView2(MyRecommendActivity contentView, LayoutInflater inflater){
        this.contentView = contentView;
        this.inflater = inflater;
        // The adapter receives this same list object, so later addAll and clear calls on the field
        // are what it displays.
        createListView(itemList);

        if(contentView != null){
            Glide.with(contentView);
        }
    }

    //添加新的数据
    public void addListViewDatas(List<Map<String,Object>> itemList){
        // A null batch is turned into an empty list so addAll does not throw.
        if(itemList == null){
            itemList = new ArrayList<>();
        }
        // Rows already cached for existing positions are reused; only the new tail positions are
        // built.
        this.itemList.addAll(itemList);
        this.listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String,Object>> itemList){
        this.setitemList(itemList);
        itemListView = (ListView)contentView.findViewById(R.id.my_recommend_list_view2);

        listViewAdapter = new ListViewAdapter(itemList);
        itemListView.setAdapter(listViewAdapter);

        //监听ListView的touch事件
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    mPosY  = (int)event.getY();
                    mCurrentPosY = mPosY;
                }
                if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int)event.getY();
                }
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = MyRecommendListView2.TOUCH_DOWN;
                }else {
                    touchTo = MyRecommendListView2.TOUCH_UP;
                }
                // Not consuming the event lets the ListView keep handling scrolling.
                return false;
            }
        });

        itemListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(view.getLastVisiblePosition() == view.getCount() - 1){  //滚动到底部
                    moveToBottom();
                }
                // A reload needs both the first row in view and a downward drag as the last
                // recorded touch.
                if(view.getFirstVisiblePosition() == 0 && touchTo == MyRecommendListView2.TOUCH_DOWN){  //滚动到顶部
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Checks the shared list that the adapter also reads.
     */
    public Boolean isNoData(){
        if(this.itemList.size() > 0){
            return false;
        }

        return true;
    }

    public void clearData(){
        this.itemList.clear();   //清空ListView展示数据集合
        // Clearing the cache stops rows built for the old data from being shown again at the same
        // positions.
        this.rowViews.clear();  //清空ListView的itemView
        this.listViewAdapter.notifyDataSetChanged();  //刷新ListView
    }

    //滚动到顶部
    private void moveToTop(){
        contentView.reload_2();
    }

    //滚动到底部
    private void moveToBottom(){
        contentView.loadNextPageData_2();
    }

    /**
     * Replaces only this class's field; the adapter keeps the list it was built with.
     */
    public void setitemList(List<Map<String,Object>> itemList){
        this.itemList=itemList;
    }

    //显示ListView
    public void show(){
        itemListView.setVisibility(itemListView.VISIBLE);
    }

    //隐藏ListView
    public void hide(){
        itemListView.setVisibility(itemListView.GONE);
    }

    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String,Object>> itemList;

        public ListViewAdapter(List<Map<String,Object>> itemList){
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return (itemList != null) ? itemList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; rows are built once per position and then taken from
            // rowViews.
            View rowView = rowViews.get(position);
            if (rowView == null){
                rowView = inflater.inflate(R.layout.list_view_my_recommend_item2, null);
                Map<String,Object> itemMap = null;

                if(itemList != null){
                    itemMap = itemList.get(position);
                }else{
                    itemMap = new HashMap<>();
                }

                // A stored value that is not an Integer makes the cast throw; a missing rank
                // becomes 0 and is shown as plain text.
                Integer rankingNum = (itemMap != null)?((Integer)itemMap.get("rankingNum")):0;
                rankingNum = (rankingNum != null)?rankingNum:0;

                // Invite totals are read as a Double and truncated, so 12.7 shows as 12; absent
                // means 0.
                Double totalInviteNumsDb = (itemMap != null)?((Double) itemMap.get("totalInviteNums")):null;
                Integer totalInviteNums = (totalInviteNumsDb != null)?totalInviteNumsDb.intValue():0;


                String avatarImgUrl =  (itemMap != null)?((String)itemMap.get("avatarImgUrl")):null;

                ImageView list_view_my_recommend_item_avatar_img_iv = null;
                RelativeLayout list_view_my_recommend_item_rl1 = (RelativeLayout) rowView.findViewById(R.id.list_view_my_recommend_item_rl1);
                RelativeLayout list_view_my_recommend_item_rl2 = (RelativeLayout)rowView.findViewById(R.id.list_view_my_recommend_item_rl2);

                String nickname = (itemMap != null)?((String)itemMap.get("nickName")):"";
                String zbId = (itemMap != null)?((String)itemMap.get("zbId")):"";
                // A missing zbId yields "ID:null" through string concatenation.
                zbId = "ID:"+zbId;
                // Ranks 1 to 3 show a medal in rl1; every other value, including 0, shows the
                // number in rl2.
                if(rankingNum != null && rankingNum < 4 && rankingNum > 0){ //前三名
                    Integer imgId = null;
                    if(rankingNum == 1){
                        imgId = R.mipmap.my_recommend_golden_icon;
                    }else if(rankingNum == 2){
                        imgId = R.mipmap.my_recommend_silver_icon;
                    }else if(rankingNum == 3){
                        imgId = R.mipmap.my_recommend_copper_icon;
                    }

                    ImageView list_view_my_recommend_item_ranking_nums_iv = (ImageView) rowView.findViewById(R.id.list_view_my_recommend_item_ranking_nums_iv);
                    // The medal resource is set directly on the view, without the circular
                    // transform Glide would apply.
                    list_view_my_recommend_item_ranking_nums_iv.setImageResource(imgId);

                    list_view_my_recommend_item_rl1.setVisibility(View.VISIBLE);
                    list_view_my_recommend_item_rl2.setVisibility(View.GONE);

                    //设置排名的累计邀请人数
                    TextView list_view_my_recommend_item_total_invite_nums_tv = (TextView)rowView.findViewById(R.id.list_view_my_recommend_item_total_invite_nums_tv);
                    list_view_my_recommend_item_total_invite_nums_tv.setText(totalInviteNums+"");

                    list_view_my_recommend_item_avatar_img_iv = (ImageView) rowView.findViewById(R.id.list_view_my_recommend_item_avatar_img_iv);

                    TextView nick_name_tv = (TextView) rowView.findViewById(R.id.nick_name_tv);
                    nick_name_tv.setText(nickname);

                    TextView id_tv = (TextView)rowView.findViewById(R.id.id_tv);
                    id_tv.setText(zbId);

                }else{
                    TextView list_view_my_recommend_item_ranking_nums_tv1 = (TextView)rowView.findViewById(R.id.list_view_my_recommend_item_ranking_nums_tv1);
                    list_view_my_recommend_item_ranking_nums_tv1.setText(rankingNum+"");

                    TextView list_view_my_recommend_item_total_invite_nums_tv1 = (TextView)rowView.findViewById(R.id.list_view_my_recommend_item_total_invite_nums_tv1);
                    list_view_my_recommend_item_total_invite_nums_tv1.setText(totalInviteNums+"");

                    list_view_my_recommend_item_avatar_img_iv = (ImageView) rowView.findViewById(R.id.list_view_my_recommend_item_avatar_img_iv1);

                    TextView nick_name_tv = (TextView) rowView.findViewById(R.id.nick_name_tv1);
                    nick_name_tv.setText(nickname);

                    TextView id_tv = (TextView)rowView.findViewById(R.id.id_tv1);
                    id_tv.setText(zbId);

                    list_view_my_recommend_item_rl1.setVisibility(View.GONE);
                    list_view_my_recommend_item_rl2.setVisibility(View.VISIBLE);
                }

                // The avatar loads only when a URL exists; otherwise the layout's default image
                // stays.
                if((!StringUtils.isEmpty(avatarImgUrl)) &&
                        list_view_my_recommend_item_avatar_img_iv != null){
                    if(!StringUtils.isEmpty(avatarImgUrl)){
                        GlideUtils.loadImgToImageViewCircular(contentView,avatarImgUrl,list_view_my_recommend_item_avatar_img_iv);
                    }
                }

                // The row is cached only after it is filled, so later requests for this position
                // skip every step above.
                rowViews.put(position,rowView);
            }
            return rowView;
        }
    }
}
