/*
 * Builds and drives the list of fan rows for IndexAnchorForFansActivity. The constructor hands one
 * item list to both this helper and its ListViewAdapter. Because of that, addListViewDatas and
 * clearData change what the adapter shows, then call notifyDataSetChanged to redraw. A touch
 * listener records whether the last drag moved downward. The scroll listener uses that and the
 * visible positions to call the activity's reload at the top or loadNextPageData at the bottom.
 * Rows are inflated and filled once per position and kept in rowViews until clearData empties it.
 */
package com.torlafen.index.view.imp;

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

public class IndexAnchorForFansListView implements AdapterView.OnItemClickListener {
    /**
     * The same instance the adapter reads from; addListViewDatas and clearData change its contents
     * rather than replacing it.
     */
    private List<Map<String, Object>> indexAnchorItemList=new ArrayList<>();
    /**
     * Built rows keyed by list position; a cached row is returned as it is and never refilled with
     * new data.
     */
    private Map<Integer,View> rowViews=new HashMap<>();
    private IndexAnchorForFansActivity activity;
    private LayoutInflater inflater;
    private ListView itemListView;
    private ListViewAdapter listViewAdapter;
    public static final int TOUCH_UP=1;
    public static final int TOUCH_DOWN=2;
    /**
     * Stays 0 until the first touch, so the top-of-list reload cannot fire before any drag has
     * been seen.
     */
    private int touchTo=0;

    public IndexAnchorForFansListView(IndexAnchorForFansActivity activity, LayoutInflater inflater, ListView itemListView) {
        this.activity=activity;
        this.inflater=inflater;
        this.itemListView=itemListView;
        createListView(indexAnchorItemList);
        if(null!=activity){
            Glide.with(this.activity);
        }
    }

    /**
     * True when no rows are held, which the activity uses to tell an empty first page from simply
     * running out of pages.
     */
    public Boolean isNoData() {
        return indexAnchorItemList.size() <= 0 ;
    }

    /**
     * 添加数据到列表中
     * @param indexAnchorItemList
     */
    public void addListViewDatas(List<Map<String,Object>> indexAnchorItemList){
        // A null page is treated as empty, so addAll does not fail and the adapter is still
        // notified.
        indexAnchorItemList=(null==indexAnchorItemList?new ArrayList<Map<String,Object>>():indexAnchorItemList);
        this.indexAnchorItemList.addAll(indexAnchorItemList);
        listViewAdapter.notifyDataSetChanged();
    }

    private void createListView(List<Map<String, Object>> indexAnchorItemList) {
        setIndexAnchorItemList(indexAnchorItemList);
        listViewAdapter=new ListViewAdapter(indexAnchorItemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);
        // Example: a finger down at y 200 and moved to 260 gives a difference of 60, so touchTo
        // becomes TOUCH_DOWN; a move to 150 or no movement gives TOUCH_UP.
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mCurrentPosY;
            int mPosY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    mPosY=(int)event.getY();
                    mCurrentPosY=mPosY;
                }
                if(MotionEvent.ACTION_MOVE==event.getAction()||MotionEvent.ACTION_UP==event.getAction()){
                    mCurrentPosY=(int)event.getY();
                }
                if(mCurrentPosY-mPosY>0){
                    touchTo=TOUCH_DOWN;
                }else{
                    touchTo=TOUCH_UP;
                }
                // Returning false leaves the event to the ListView, so it still scrolls.
                return false;
            }
        });
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked on every scroll-state change; reaching the last row asks the activity
                // for the next page, and its isLoadingData guard drops repeat requests.
                if(view.getLastVisiblePosition()==view.getCount()-1){
                    moveToBottom();
                }
                // A reload needs both the first row in view and a last drag that moved the finger
                // downward.
                if(view.getFirstVisiblePosition()==0 && touchTo==TOUCH_DOWN){
                    moveToTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * 清除数据
     */
    public void clearData() {
        indexAnchorItemList.clear();
        // Cached rows are dropped with the data; otherwise positions filled again after a reload
        // would show the old rows.
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 移动到最顶部
     */
    private void moveToTop(){
        activity.reload();
    }

    /**
     * 移动到最底部
     */
    private void moveToBottom(){
        activity.loadNextPageData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setIndexAnchorItemList(List<Map<String, Object>> indexAnchorItemList) {
        this.indexAnchorItemList = indexAnchorItemList;
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String,Object>> indexAnchorItemList;

        public ListViewAdapter(List<Map<String, Object>> indexAnchorItemList) {
            this.indexAnchorItemList = indexAnchorItemList;
        }

        @Override
        public int getCount() {
            return null!=indexAnchorItemList?indexAnchorItemList.size():0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not used; each position is inflated once and then served from
            // rowViews.
            View rowView=rowViews.get(position);
            Map<String,Object> row=null!=indexAnchorItemList?indexAnchorItemList.get(position):new HashMap<String,Object>();
            if(null==rowView){
                rowView=inflater.inflate(R.layout.list_view_index_anchor_for_fans_item,null);
                Map<String,Object> index_anchor_for_fansItemMap=null!=indexAnchorItemList?indexAnchorItemList.get(position):new HashMap<String,Object>();

                TextView nameTextView=(TextView)rowView.findViewById(R.id.list_view_index_anchor_for_fans_item_name);
                String nickname=null!=index_anchor_for_fansItemMap?(String)index_anchor_for_fansItemMap.get("nickname"):"";
                nameTextView.setText(UserInfo.getNickname3(nickname));

                TextView idTextView=(TextView)rowView.findViewById(R.id.list_view_index_anchor_for_fans_item_id);
                idTextView.setText(null!=index_anchor_for_fansItemMap?(String)index_anchor_for_fansItemMap.get("zbId"):"");

                TextView ageTextView=(TextView)rowView.findViewById(R.id.list_view_index_anchor_for_fans_item_age);
                String birthday=null!=index_anchor_for_fansItemMap?(String)index_anchor_for_fansItemMap.get("birthday"):"";
                // The age comes from TimeUtils applied to the birthday string, with 岁 appended.
                ageTextView.setText(TimeUtils.getAgeByBirthdayStr(birthday)+"岁");

                TextView cityTextView=(TextView)rowView.findViewById(R.id.list_view_index_anchor_for_fans_item_city);
                // The 未知 fallback applies only when the item map itself is null.
                cityTextView.setText(null!=index_anchor_for_fansItemMap?(String)index_anchor_for_fansItemMap.get("city"):"未知");

                TextView isAuthTextView=(TextView)rowView.findViewById(R.id.list_view_index_anchor_for_fans_item_is_auth);
                isAuthTextView.setText("认证");

                TextView list_view_index_anchor_for_fans_item_tags_tv=(TextView)rowView.findViewById(R.id.list_view_index_anchor_for_fans_item_tags_tv);
                list_view_index_anchor_for_fans_item_tags_tv.setText(null!=index_anchor_for_fansItemMap?(String)index_anchor_for_fansItemMap.get("tags"):"");

                Map<String,Object> masterImgMap=null!=index_anchor_for_fansItemMap?(Map<String,Object>) index_anchor_for_fansItemMap.get("masterImg"):null;
                // The masterImg url is preferred; when it is empty or missing, the avatorImg url
                // is used instead.
                String filepath=(null!=masterImgMap?(String) masterImgMap.get("url"):"");

                if(StringUtils.isEmpty(filepath)){
                    Map<String,Object> avatorImgMap=null!=index_anchor_for_fansItemMap?(Map<String,Object>) index_anchor_for_fansItemMap.get("avatorImg"):null;
                    filepath=(null!=avatorImgMap?(String) avatorImgMap.get("url"):"");
                }

                // With no url from either map, no image is loaded and the ImageView keeps what the
                // layout gives it.
                if(!StringUtils.isEmpty(filepath)){
                    ImageView list_view_index_anchor_for_fans_item_iv=(ImageView)rowView.findViewById(R.id.list_view_index_anchor_for_fans_item_iv);
                    // A path without http is treated as relative and prefixed with the server base
                    // below; full urls pass through unchanged.
                    if(!StringUtils.isEmpty(filepath)&&!filepath.contains("http")){
                        String imgBasePath="http://203.0.113.10:8888/";
                        filepath=imgBasePath+filepath;
                    }
                    GlideUtils.loadImgToImageView(activity,filepath,list_view_index_anchor_for_fans_item_iv);
                }
                // Cached only after filling, so the data for this position is bound once until
                // clearData.
                rowViews.put(position,rowView);
            }
            return rowView;
        }
    }



}
