/*
 * Shows a paged feed of posts in a ListView and forwards likes, comments, refreshes and page loads
 * to the owning FriendCircleFragment. Each post is a map whose JSON-style numbers are read as
 * Double, and the adapter inflates and fills a row per position once, then keeps it in rowViews.
 * When a like is tapped, the fragment gets the post id and position, and this object remembers
 * that row's like count, like-user grid and comment count widgets so changeOneRecord can refresh
 * them later. Scroll and touch listeners share the touchTo field to tell a pull at the top, which
 * reloads, from reaching the bottom, which loads the next page. A comment dialog reports back
 * through callback, which passes the comment to the fragment.
 */
package com.torlafen.friendCircle.view.imp;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyGridView;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.shortVideo.view.imp.ShortVideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleListView implements AdapterView.OnItemClickListener, BaseCallback{

    private View contentView;

    private LayoutInflater inflater;

    private Activity activity;

    private ListView itemListView;

    private MyGridView gridView;

    private ListViewAdapter listViewAdapter;

    /**
     * Post maps in display order. The constructor passes this same list object to the adapter, so
     * appending or clearing here changes what the adapter counts and reads.
     */
    private List<Map<String, Object>> friendCircleItemList = new ArrayList<>();

    /**
     * Row views cached by adapter position. An entry stays until clearData or updateSingleRow
     * drops it, so a cached row otherwise keeps the data it was first built with.
     */
    private Map<Integer, View> rowViews = new HashMap<>();

    private FriendCircleCommentDialog friendCircleCommentDialog;

    /**
     * The like count, like-user grid and comment count widgets of the row whose like button was
     * tapped last. They stay null until a like is tapped, and changeOneRecord skips any that are
     * null.
     */
    private TextView list_view_friend_circle_like_tv;

    //存储点赞用户区域
    FriendCircleLikeUserHeadGridView friendCircleLikeUserHeadGridView;

    //存储评论数
    private TextView list_view_friend_circle_comment_tv;

    public void setList_view_friend_circle_like_tv(TextView list_view_friend_circle_like_tv){
        this.list_view_friend_circle_like_tv = list_view_friend_circle_like_tv;
    }

    public void setFriendCircleLikeUserHeadGridView(FriendCircleLikeUserHeadGridView friendCircleLikeUserHeadGridView){
        this.friendCircleLikeUserHeadGridView = friendCircleLikeUserHeadGridView;
    }

    public void setList_view_friend_circle_comment_tv(TextView list_view_friend_circle_comment_tv){
        this.list_view_friend_circle_comment_tv = list_view_friend_circle_comment_tv;
    }

    public void setMyGridView(MyGridView gridView){
        this.gridView = gridView;
    }

    private FriendCircleFragment friendCircleFragment;

    /**
     * A null batch is treated as empty, so only notifyDataSetChanged runs. Rows for new positions
     * are built on demand, but positions already in rowViews keep their existing rows.
     */
    public void addListViewDatas(List<Map<String,Object>> friendCircleItemList){
        if(friendCircleItemList == null){
            friendCircleItemList = new ArrayList<>();
        }
        this.friendCircleItemList.addAll(friendCircleItemList);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 改变某一条数据
     * @param position
     * @param friendCircleItemMap
     */
    public void changeOneRecord(Integer position, Map<String,Object> friendCircleItemMap){
        // Refreshes only the widgets remembered from the last like tap, whichever row that was,
        // and ignores position. A null map changes nothing.
        if(friendCircleItemMap != null) {

            //刷新点赞数
            if(list_view_friend_circle_like_tv != null){
                // Counts arrive as Double and are truncated for display, so a likeNums of 3.0 is
                // shown as "3".
                Double likeNums = friendCircleItemMap != null ? (Double)friendCircleItemMap.get("likeNums") : 0;
                list_view_friend_circle_like_tv.setText("" + likeNums.intValue());
            }

            //刷新点赞用户区域
            if(friendCircleLikeUserHeadGridView != null){

                List<Map<String,Object>> thumbUsers = friendCircleItemMap != null ?
                        (List<Map<String,Object>>)friendCircleItemMap.get("thumbUsers")
                        : new ArrayList<Map<String, Object>>(0);

                if(thumbUsers != null && thumbUsers.size() > 0){
                    String x = "";
                    for(Map<String,Object> map : thumbUsers) {
                        String nickname = (String)map.get("nickname");
                        x += nickname;
                    }
                    // The grid is rebuilt only when at least one user is listed. An empty or
                    // missing list leaves the previous avatars in place.
                    friendCircleLikeUserHeadGridView.createListView(thumbUsers);
                }
            }

            //刷新评论数
            if(list_view_friend_circle_comment_tv != null){

                List<Map<String,Object>> comments = friendCircleItemMap != null ?
                        (List<Map<String,Object>>)friendCircleItemMap.get("comments")
                        : new ArrayList<Map<String, Object>>(0);

                // The comment count is the size of the comments list, so two entries display "2".
                list_view_friend_circle_comment_tv.setText("" + comments.size());

            }

        }
    }

    /**
     * 更新作为一行的数据
     * @param position
     * @param friendCircleItemMap
     */
    public void updateSingleRow(Integer position, Map<String,Object> friendCircleItemMap){

        // Replaces the post at position; List.set throws IndexOutOfBoundsException if position is
        // outside the list.
        friendCircleItemList.set(position, friendCircleItemMap);

        if(itemListView != null) {
            int start = itemListView.getFirstVisiblePosition();
            // getChildAt is relative to the first visible row, so for position 7 with row 5 at the
            // top this asks for child 2, and it gets null when the row is off screen.
            View view = itemListView.getChildAt(position-start);
            // The cached row for this position is dropped so getView builds it again from the new
            // data, and the list is then redrawn to show it.
            rowViews.remove(position);
            // getView ignores the passed view and, because the cache entry was just removed,
            // inflates a fresh row and caches it. notifyDataSetChanged then makes the ListView ask
            // again and receive that cached row.
            listViewAdapter.getView(position, view, itemListView);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Last drag direction, written by the touch listener and read when the scroll state changes.
     * It starts at 0, which is neither constant, so no top reload happens before the first touch.
     */
    private int touchTo = 0; // 记录拖动的方向
    public static final int TOUCH_UP = 1; // 上
    public static final int TOUCH_DOWN = 2;  // 下

    /**
     * contentView and inflater must be assigned before createListView, because it looks the
     * ListView up in contentView and the adapter inflates rows with inflater.
     */
    public FriendCircleListView(final View contentView, LayoutInflater inflater, Activity activity, FriendCircleFragment friendCircleFragment){
        this.contentView = contentView;
        this.inflater = inflater;
        this.activity = activity;
        this.friendCircleFragment = friendCircleFragment;
        //1.创建ListView
        createListView(friendCircleItemList);

        // The dialog reports to this object's callback, tagged with OPERATOR_0, which is the code
        // callback checks for.
        friendCircleCommentDialog = new FriendCircleCommentDialog(activity, this, ResultVo.OPERATOR_0);

        //Glide初始化
        if(activity != null){
            // Obtains Glide's request manager for the activity; the result is not kept, and later
            // loads call Glide.with or GlideUtils again.
            Glide.with(activity);
        }
    }

    /**
     * Wires the ListView from the layout to an adapter over the given list and installs the touch
     * and scroll listeners.
     */
    private void createListView(List<Map<String,Object>> friendCircleItemList) {

        // The field and the adapter end up holding the same list object, which addListViewDatas
        // and clearData rely on.
        this.setFriendCircleItemList(friendCircleItemList);

        //1.--------------------------【获取ListView】-----------------------------
        itemListView = (ListView) (contentView
                .findViewById(R.id.friend_circle_list_view));

        //2.--------------------------【设置适配器】---------------------------
        listViewAdapter = new ListViewAdapter(friendCircleItemList);
        itemListView.setAdapter(listViewAdapter);

        //3.--------------------------【设置监听】---------------------------
        itemListView.setOnItemClickListener(this);
        // Tracks finger movement to set touchTo. A finger moving down the screen, for example from
        // y=100 to y=160, gives 60 > 0 and TOUCH_DOWN.
        itemListView.setOnTouchListener(new View.OnTouchListener() {

            private int mPosY;
            private int mCurrentPosY;

            // 触屏监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                    mCurrentPosY = mPosY;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mCurrentPosY = (int) event.getY();
                }
                // On release both positions are set to the same y, so the difference becomes 0 and
                // touchTo falls back to TOUCH_UP.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                    mPosY = (int) event.getY();
                }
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
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check runs on each change of scroll state, not only when scrolling stops.
                // With 20 rows, it triggers a next-page load whenever row 19 is the last one
                // visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 最后可视的条目等于adapter的最后一条时，加载下一页
                    moveToBottom();
                }
                // A reload needs the list to be at its top and the last recorded drag to be
                // downward, pulling the content down.
                if (view.getFirstVisiblePosition() == 0) { // 判断是否为第一部分
                    if (touchTo == TOUCH_DOWN) {// 判断拉动方向
                        //已经滑到了顶部
                        moveToTop();
                    }
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

    }


    /**
     * True for an empty list; the field is never null unless setFriendCircleItemList is given
     * null.
     */
    public Boolean isNoData(){
        return friendCircleItemList.size() <= 0;
    }

    /**
     * Clearing the row cache along with the data is needed because cached rows are keyed by
     * position. Without it, a reloaded list would show the old rows at the same positions.
     */
    public void clearData(){
        friendCircleItemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }


    /**
     * Builds each post row from its map and keeps it in rowViews, so a position is inflated once
     * and reused until its cache entry is removed.
     */
    public class ListViewAdapter extends BaseAdapter {

        /**
         * The list handed over at construction; setFriendCircleItemList on the outer class does
         * not change this reference.
         */
        private List<Map<String, Object>> friendCircleItemList;

        public ListViewAdapter(List<Map<String,Object>> friendCircleItemList){
            this.friendCircleItemList = friendCircleItemList;
        }

        @Override
        public int getCount() {

            // 1.返回listview的长度
            return friendCircleItemList != null ? friendCircleItemList.size() : 0;
        }

        /**
         * Rows are looked up by position through rowViews, not through getItem, which returns null
         * for every position.
         */
        @Override
        public Object getItem(int position) {

            //1.直接返回空
            return null;
        }

        @Override
        public long getItemId(int position) {

            //1.返回0
            return 0;
        }

        /**
         * convertView is not used. The row comes from rowViews if present; otherwise a new row is
         * inflated, filled from the post map, wired with click listeners and cached.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            //1.--------------------------【判断是否已经缓存】---------------------------
            //是否已经缓存
            View rowView = rowViews.get(position);
            // The whole build runs only on a cache miss, so a cached row keeps the values and
            // listeners it was created with.
            if(rowView == null){
                //2.--------------------------【创建行】---------------------------
                rowView = inflater.inflate(
                        R.layout.list_view_friend_circle_item, null);

                //3.--------------------------【获取Map】---------------------------
                Map<String,Object> friendCircleItemMap = friendCircleItemList != null ?
                        friendCircleItemList.get(position) : new HashMap<String, Object>();


                //4.--------------------------【赋值】---------------------------

                //4.1.【用户】
                Map<String,Object> userMap = friendCircleItemMap != null ?
                        (Map<String,Object>)friendCircleItemMap.get("user") : null;
                if(userMap != null) {
                    //获得用户的uid
                    Double uidDb = userMap != null ? (Double) userMap.get("uid") : null;
                    // A missing uid becomes 0, and that value is what the avatar click sends to
                    // the detail screen.
                    final Integer uid = uidDb != null ? uidDb.intValue() : 0;
                    Boolean masterFlagB = userMap != null ? (Boolean) userMap.get("masterFlag") : null;
                    final Boolean masterFlag = masterFlagB != null ? masterFlagB.booleanValue() : false;
                    Map<String, Object> avatorImgMap = userMap != null ? (Map<String, Object>) userMap.get("avatorImg") : null;
                    String filepath = avatorImgMap != null ? (String) avatorImgMap.get("url") : null;
                    // A click handler is attached to the avatar only when masterFlag is true, so
                    // other users' avatars open nothing.
                    ImageView list_view_friend_circle_item_head_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_item_head_iv);
                    //设置点击头像
                    if(masterFlag)
                    list_view_friend_circle_item_head_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进入个人详情
                            Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("uid", uid);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                    // Relative paths get a fixed server prefix; any value containing "http" is
                    // used as is. An empty or null path skips this and goes straight to the
                    // loader.
                    if(!StringUtils.isEmpty(filepath)){
                        if(!filepath.contains("http")){
                            filepath = "http://203.0.113.1:8888/" + filepath;
                        }
                    }
                    GlideUtils.loadImgToImageView(activity,
                            filepath,
                            list_view_friend_circle_item_head_iv);


                    //昵称
                    TextView list_view_friend_circle_nickname_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_nickname_tv);
                    String nickname = friendCircleItemMap != null ? (String) userMap.get("nickname") : "";

                    // The nickname goes through UserInfo.getNickname3 before display.
                    String nickname3 = UserInfo.getNickname3(nickname);

                    list_view_friend_circle_nickname_tv.setText(nickname3);

                    //性别
                    ImageView list_view_friend_circle_sex_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_sex_iv);
                    String gender = friendCircleItemMap != null ? (String) userMap.get("gender") : "";
                    // Only "M" sets an icon; any other gender leaves the layout's default image.
                    if ("M".equals(gender)) {
                        Glide.with(activity).load(R.mipmap.list_view_friend_circle_sex_m_icon).into(list_view_friend_circle_sex_iv);

                    }

                    //年龄
                    TextView list_view_friend_circle_age_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_age_tv);
                    String birthday = userMap != null ? (String) userMap.get("birthday") : "";

                    String ageByBirthdayStr = TimeUtils.getAgeByBirthdayStr(birthday);

                    // The age text comes from TimeUtils with the "岁" suffix appended, so an age
                    // string of "25" shows as "25岁".
                    list_view_friend_circle_age_tv.setText(ageByBirthdayStr + "岁");

                    //标签
                    TextView tags_tv = (TextView) rowView.findViewById(R.id.tags_tv);
                    String tags = userMap != null ? (String) userMap.get("tags") : "";
                    // The tags view is hidden when there are no tags; otherwise it shows the tags
                    // string unchanged.
                    if(StringUtils.isEmpty(tags)){
                        tags_tv.setVisibility(View.GONE);
                    } else {
                        tags_tv.setText(tags);
                    }
                }


                //4.2.【内容】
                final TextView list_view_friend_circle_content_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_content_tv);
                final String content = friendCircleItemMap != null ? (String) friendCircleItemMap.get("subject") : "";
                //如果大于100个字，则显示一部分内容
                list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));

                // StringUtils.countStringLength decides whether the toggle appears. For a 150-unit
                // subject, the row starts with the getString100 text and the expand view visible.
                int countContent = StringUtils.countStringLength(content);
                if(countContent > 100){ //如果大于100个字
                    final TextView list_view_friend_circle_all_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_all_tv);
                    final TextView list_view_friend_circle_shouqi_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_shouqi_tv);
                    list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                    // Expand shows the full subject and swaps the expand view for the collapse
                    // view.
                    list_view_friend_circle_all_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list_view_friend_circle_content_tv.setText(content);
                            list_view_friend_circle_shouqi_tv.setVisibility(View.VISIBLE);
                            list_view_friend_circle_all_tv.setVisibility(View.GONE);
                        }
                    });
                    // Collapse restores the getString100 text and swaps the views back, so the two
                    // handlers toggle each other.
                    list_view_friend_circle_shouqi_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));
                            list_view_friend_circle_shouqi_tv.setVisibility(View.GONE);
                            list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                        }
                    });
                }


                //4.3.【图片或视频】

                Double attachTypeDbl = friendCircleItemMap != null ? (Double)friendCircleItemMap.get("attachType") : null;
                // A missing attachType becomes 0, which selects the image branches below.
                Integer attachType = attachTypeDbl != null ? attachTypeDbl.intValue() : 0;

                List<Map<String,Object>> attachsList = friendCircleItemMap != null ?
                        (List<Map<String,Object>>)friendCircleItemMap.get("attachs") :
                        new ArrayList<Map<String, Object>>(0);

                //attachType等于1，表示视频
                if(attachType.intValue() == 1) {

                    // Type 1 takes this branch regardless of attachs, so a video post never shows
                    // its image list. Without a cover URL the video area is hidden.
                    String videoCoverUrl = friendCircleItemMap != null ? (String)friendCircleItemMap.get("videoCoverUrl") : "";
                    FrameLayout list_view_friend_circle_video_fl = (FrameLayout) rowView.findViewById(R.id.list_view_friend_circle_video_fl);
                    ImageView list_view_friend_circle_video_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_video_iv);
                    //判断是否为空
                    if(!StringUtils.isEmpty(videoCoverUrl)) {
                        //路径不含http时补全服务器地址

                        if(!StringUtils.isEmpty(videoCoverUrl)){
                            if(!videoCoverUrl.contains("http")){
                                videoCoverUrl = "http://203.0.113.1:8888/" + videoCoverUrl;
                            }
                        }


                        //显示区域
                        list_view_friend_circle_video_fl.setVisibility(View.VISIBLE);
                        // The prefixed cover URL is both loaded here and sent to the player as
                        // imageUrl.
                        GlideUtils.loadImgToImageView(activity, videoCoverUrl, list_view_friend_circle_video_iv);
                        final String imageUrl = videoCoverUrl;

                        // The video URL is passed to the player as stored, with no server prefix
                        // added.
                        final String videoUrl = friendCircleItemMap != null ? (String) friendCircleItemMap.get("videoUrl") : "";
                        list_view_friend_circle_video_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, ShortVideoPlayActivity.class);
                                intent.putExtra("imageUrl", imageUrl);
                                intent.putExtra("videoUrl", videoUrl);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        //不显示区域
                        list_view_friend_circle_video_fl.setVisibility(View.GONE);
                    }
                }
                else if (attachsList != null && attachsList.size() > 1) {
                    //大于1，需要GridView形式
                    //4.3.1.【创建】

                    LinearLayout list_view_friend_circle_item_pic_ll = (LinearLayout) rowView.findViewById(R.id.list_view_friend_circle_item_pic_ll);
                    // Two or more attachments show the picture area, and FriendCirclePicGridView
                    // fills the row's grid from the list.
                    list_view_friend_circle_item_pic_ll.setVisibility(View.VISIBLE);

                    MyGridView gridView = (MyGridView) rowView.findViewById(R.id.list_view_friend_circle_item_pic_gv);
                    FriendCirclePicGridView friendCirclePicGridView = new FriendCirclePicGridView(activity, inflater, gridView);
                    //4.3.2.【赋值】
                    if (attachsList != null) {
                        friendCirclePicGridView.createListView(attachsList);
                    }
                } else if(attachsList != null && attachsList.size() == 1) {
                    //只有一张
                    ImageView list_view_friend_circle_attachs_one_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_attachs_one_iv);

                    // Exactly one attachment uses the single image view, with the same prefix rule
                    // as the avatar.
                    Map<String, Object> attachsOneMap = attachsList.get(0);
                    String friend_circle_attachs_one_url = attachsOneMap != null ? (String) attachsOneMap.get("url") : "";
                    if(!StringUtils.isEmpty(friend_circle_attachs_one_url)){

                        if(!StringUtils.isEmpty(friend_circle_attachs_one_url)){
                            if(!friend_circle_attachs_one_url.contains("http")){
                                friend_circle_attachs_one_url = "http://203.0.113.1:8888/" + friend_circle_attachs_one_url;
                            }
                        }

                        list_view_friend_circle_attachs_one_iv.setVisibility(View.VISIBLE);
                        GlideUtils.loadImgToImageView(activity, friend_circle_attachs_one_url,
                                list_view_friend_circle_attachs_one_iv);
                        final String url = friend_circle_attachs_one_url;
                        // Tapping the single image opens PhotoViewActivity with the prefixed URL
                        // in the "url" extra.
                        list_view_friend_circle_attachs_one_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, PhotoViewActivity.class);
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        list_view_friend_circle_attachs_one_iv.setVisibility(View.GONE);
                    }
                }

                //4.4.【时间】
                String publishTime = friendCircleItemMap != null ? (String) friendCircleItemMap.get("publishTime"): "";
                TextView list_view_friend_circle_time_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_time_tv);
                // publishTime is shown as received, with no formatting.
                list_view_friend_circle_time_tv.setText(publishTime);

                //4.5.【点赞】
                //获取点赞布局
                RelativeLayout list_view_friend_circle_like_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_like_rl);
                //获取点赞数值
                TextView list_view_friend_circle_like_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_like_tv);

                //获得点赞数
                Double likeNums = friendCircleItemMap != null ? (Double)friendCircleItemMap.get("likeNums") : 0;

                // Same truncation as in changeOneRecord: 12.0 becomes "12".
                list_view_friend_circle_like_tv.setText("" + likeNums.intValue());


                LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.comment_content_ll);

                RelativeLayout comment_line_rl = (RelativeLayout) rowView.findViewById(R.id.comment_line_rl);

                int isShowLineFlag = 0;

                //4.6.【评论内容】
                List<Map<String,Object>> commentsList = friendCircleItemMap != null ?
                        (List<Map<String,Object>>)friendCircleItemMap.get("comments") :
                        new ArrayList<Map<String, Object>>(0);

                //4.7.【评论数】
                TextView list_view_friend_circle_comment_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_comment_tv);
                // A null comments list shows "0".
                list_view_friend_circle_comment_tv.setText(""+(commentsList != null ? commentsList.size() : 0));

                //评论布局
                RelativeLayout list_view_friend_circle_comment_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_comment_rl);

                //4.8.【点赞的用户头像区域】
                List<Map<String,Object>> thumbUsers = friendCircleItemMap != null ?
                        (List<Map<String,Object>>)friendCircleItemMap.get("thumbUsers")
                        : new ArrayList<Map<String, Object>>(0);


                MyGridView gridView = (MyGridView) rowView.findViewById(R.id.list_view_friend_circle_item_like_user_gv);
                FriendCircleLikeUserHeadGridView friendCircleLikeUserHeadGridView =
                        new FriendCircleLikeUserHeadGridView(activity, inflater, gridView);

                //有点赞用户时显示头像区域
                if(thumbUsers != null && thumbUsers.size() > 0){
                    // The like-user area is made visible only when someone has liked the post;
                    // with no likes it stays as the layout defines it.
                    LinearLayout list_view_friend_circle_item_like_user_ll = (LinearLayout) rowView.findViewById(R.id.list_view_friend_circle_item_like_user_ll);
                    list_view_friend_circle_item_like_user_ll.setVisibility(View.VISIBLE);
                    friendCircleLikeUserHeadGridView.createListView(thumbUsers);

                    isShowLineFlag++;
                }

                //4.9.【分割线】
                if(isShowLineFlag == 2){
                    comment_line_rl.setVisibility(View.VISIBLE);
                }

                //4.10.点击【点赞】
                final Map<String,Object> map = friendCircleItemMap;

                // These captures let the like handler hand this row's own widgets to the outer
                // class.
                final TextView finalList_view_friend_circle_comment_tv = list_view_friend_circle_comment_tv;
                final FriendCircleLikeUserHeadGridView finalFriendCircleLikeUserHeadGridView = friendCircleLikeUserHeadGridView;


                // The like tap sends the post id and adapter position to the fragment first, then
                // remembers this row's widgets. A like result that reaches changeOneRecord before
                // the setters run would refresh the previously tapped row instead.
                list_view_friend_circle_like_rl.setOnClickListener(
                        new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                //获取朋友圈ID
                                Double idDbl = map != null ? (Double)map.get("id") : 0;

                                //调用点赞，传递id
                                friendCircleFragment.doLike(idDbl.intValue(), position);

                                //记住该行的控件，供点赞结果刷新使用
                                FriendCircleListView.this.setList_view_friend_circle_like_tv(list_view_friend_circle_like_tv);

                                FriendCircleListView.this.setFriendCircleLikeUserHeadGridView(finalFriendCircleLikeUserHeadGridView);

                                FriendCircleListView.this.setList_view_friend_circle_comment_tv(finalList_view_friend_circle_comment_tv);

                            }
                        }

                );

                //点击评论，进入详情
                list_view_friend_circle_comment_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the comment area opens the post detail screen with the post id
                        // as an int "id" extra.
                        Intent intent = new Intent(activity, FriendCircleDetailActivity.class);
                        Double idDb = map != null ? (Double) map.get("id"): 0;
                        Integer id = idDb.intValue();
                        intent.putExtra("id", id);

                        activity.startActivity(intent);
                    }
                });



                //5.--------------------------【缓存】---------------------------
                rowViews.put(position, rowView);

            }

            //6.--------------------------【返回视图】---------------------------
            return rowView;

        }

    }

    /**
     * Row taps do nothing; every interaction goes through the listeners set on widgets inside the
     * row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {


    }

    /**
     * Only successful OPERATOR_0 results are acted on; other codes and failures are dropped.
     */
    @Override
    public void callback(ResultVo resultVo) {
        Integer operatorCode = resultVo.getOperatorCode();

        Integer code = resultVo.getCode();
        //评论或回复回调
        if(operatorCode == ResultVo.OPERATOR_0){
            if(ResultVo.SUCCESS == code){
                Map<String,Object> dataMap = resultVo.getData();

                // The data map must hold id and position as Integer and content as String. The
                // values go to doComment in the order id, content, position.
                Integer id = (Integer)dataMap.get("id");
                Integer position = (Integer)dataMap.get("position");
                String content = (String)dataMap.get("content");

                //提交评论
                friendCircleFragment.doComment(id, content, position);
            }
        }


    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    //滑动到顶部
    private void moveToTop(){
        // Called when the list is at its top after a downward drag; the fragment reloads the feed.
        friendCircleFragment.reloadFriendCircle();

    }

    //滑动到底部
    private void moveToBottom(){
        // Called when the last row is visible; the fragment fetches the next page, which is
        // expected to come back through addListViewDatas.
        friendCircleFragment.loadFriendCircleNextPageData();

    }


    /**
     * Changes only the outer field. The adapter keeps the list it was built with, so passing a
     * different list separates what addListViewDatas appends from what the adapter shows.
     */
    public void setFriendCircleItemList(List<Map<String, Object>> friendCircleItemList) {
        this.friendCircleItemList = friendCircleItemList;
    }
}
