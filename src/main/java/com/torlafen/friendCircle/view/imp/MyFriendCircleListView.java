/*
 * Shows a paged list of the user's own friend-circle posts in the host activity's ListView and
 * turns taps and scrolls into calls back on that activity. The constructor wires the ListView, a
 * ListViewAdapter that shares this class's item list, and one comment dialog whose results come
 * back through callback. addListViewDatas appends pages and clearData empties the list and the row
 * cache. Each row is built once per position by getView and kept in rowViews. A touch listener
 * records the last drag direction in touchTo, which the scroll listener reads to choose between
 * reloading at the top and loading the next page at the bottom.
 */
package com.torlafen.friendCircle.view.imp;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyGridView;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.shortVideo.view.imp.ShortVideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the comment dialog's callback target as well as the list's item-click listener.
 */
public class MyFriendCircleListView implements OnItemClickListener, BaseCallback {

    /**
     * Direction flags stored in touchTo: TOUCH_DOWN means the finger last moved down the screen;
     * TOUCH_UP covers upward, no movement and finger release.
     */
    public static final int TOUCH_UP = 0x01;
    public static final int TOUCH_DOWN = 0X02;

    /**
     * Each map is one post with keys such as user, subject, attachType, attachs, comments,
     * allLikeUsers and id. The adapter holds this same instance, so appending here is what the
     * adapter displays.
     */
    private List<Map<String, Object>> friendCircleItemList = new ArrayList<Map<String, Object>>();

    private LayoutInflater inflater;

    private ListView itemListView;
    private ListViewAdapter listViewAdapter;

    private MyFriendCircleActivity myFriendCircleActivity;

    /**
     * Row cache keyed by adapter position; a row is inflated and bound once and then returned
     * as-is, so later data changes at an already-built position are not redrawn until clearData
     * empties the cache.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    private FriendCircleCommentDialog friendCircleCommentDialog;

    /**
     * Written by the touch listener and read by the scroll listener; starts at 0, which matches
     * neither flag, so no reload happens before the first touch.
     */
    private int touchTo = 0;

    public MyFriendCircleListView(LayoutInflater inflater,
                                  MyFriendCircleActivity myFriendCircleActivity) {
        this.inflater = inflater;
        this.myFriendCircleActivity = myFriendCircleActivity;
        // Must run before anything calls addListViewDatas or clearData, because it creates
        // listViewAdapter, which both of them notify.
        this.createListView(friendCircleItemList);

        // Commenting on any row goes through this single dialog; tagging it with OPERATOR_0 lets
        // callback recognise its results.
        friendCircleCommentDialog = new FriendCircleCommentDialog(myFriendCircleActivity, this, ResultVo.OPERATOR_0);

        Glide.with(myFriendCircleActivity);
    }

    /**
     * 加载下一页数据
     */
    public void addListViewDatas(List<Map<String, Object>> list) {

        // A null page is treated as empty so the adapter is still notified.
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
        }

        // Appending to the shared list and then notifying makes the adapter ask for the new
        // positions; positions already in rowViews are returned from cache unchanged.
        this.friendCircleItemList.addAll(list);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is given the same list object that becomes the field, so the two stay in step
     * only while that instance is kept; passing a different list to setFriendCircleItemList
     * afterwards leaves the adapter on the old one.
     */
    @SuppressWarnings("deprecation")
    private void createListView(List<Map<String, Object>> list) {
        this.setFriendCircleItemList(list);

        itemListView = (ListView) myFriendCircleActivity.findViewById(R.id.friend_circle_list_view);
        listViewAdapter = new ListViewAdapter(list);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);
        // Tracks only vertical drag direction. It returns false so the ListView still receives and
        // handles every touch event for scrolling and clicks.
        itemListView.setOnTouchListener(new OnTouchListener() {
            int mPosY;
            int mCurrentPosY;

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // The start Y of a gesture is taken on press; e.g. press at y=200, move to y=350
                // gives 350-200=150 > 0, so touchTo becomes TOUCH_DOWN.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mCurrentPosY = (int) event.getY();
                }

                // On release both values are set to the same Y, so the difference is 0 and touchTo
                // falls back to TOUCH_UP.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                    mPosY = (int) event.getY();
                }

                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }
                return false;
            }
        });

        // Paging is decided when the scroll state changes, not on every onScroll frame, which is
        // left empty.
        itemListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When the last adapter item is visible the activity is asked for the next page.
                // If every row fits on screen, this and the top check below can both fire in one
                // state change.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    moveToBottom();
                }

                // Reaching the top alone is not enough; the last drag must have been downward, so
                // a pull-down at the top reloads from the first page while an upward fling that
                // lands at the top does not.
                if (view.getFirstVisiblePosition() == 0) {
                    if (touchTo == TOUCH_DOWN) {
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
     * True when no posts are held.
     */
    public Boolean isNoData() {
        return friendCircleItemList.size() <= 0;
    }

    /**
     * The row cache is cleared with the data so that positions refilled later are inflated and
     * bound again instead of showing old posts.
     */
    public void clearData() {
        friendCircleItemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Receives results from the comment dialog; only a successful result tagged OPERATOR_0 is
     * acted on, others are ignored.
     */
    @Override
    public void callback(ResultVo resultVo) {

        Integer operatorCode = resultVo.getOperatorCode();
        Integer code = resultVo.getCode();

        if (operatorCode == ResultVo.OPERATOR_0 &&
                ResultVo.SUCCESS == code) {

            Map<String, Object> dataMap = resultVo.getData();
            // The dialog returns the post id as an Integer together with the typed text, which are
            // passed on to the activity to send the comment.
            Integer id = (Integer) dataMap.get("id");
            String content = (String) dataMap.get("content");
            myFriendCircleActivity.doComment(id, content);
        }
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    /**
     * Builds one row per post, ignoring convertView and relying on rowViews for reuse, so every
     * built row stays in memory until clearData.
     */
    public class ListViewAdapter extends BaseAdapter {

        /**
         * The list this adapter was constructed with; getCount returns 0 when it is null.
         */
        private List<Map<String, Object>> friendCircleItemList;

        public ListViewAdapter(List<Map<String, Object>> friendCircleItemList) {
            this.friendCircleItemList = friendCircleItemList;
        }

        @Override
        public int getCount() {
            return friendCircleItemList != null ? friendCircleItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binding order per row: author header, text with expand toggle, video or images, time,
         * like button, comments, like users, divider, delete button. Values missing from the post
         * leave the layout's default visibility and text.
         */
        @SuppressWarnings({"unchecked", "deprecation", "unused"})
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            if (parent.getChildCount() == position) {

            }

            // A cached row is returned before any binding, so each position is bound exactly once.
            View rowView = rowViews.get(position);
            if (rowView == null) {

                rowView = inflater.inflate(
                        R.layout.list_view_friend_circle_item1, null);

                // With no list, an empty map is used so the reads below get null values instead of
                // failing on the list lookup.
                Map<String, Object> map;
                if (friendCircleItemList != null) {
                    map = friendCircleItemList.get(position);
                } else {
                    map = new HashMap<String, Object>();
                }
                final Map<String, Object> map1 = map;

                // The author header is filled only when the post has a user map; otherwise the
                // layout's defaults stay.
                Map<String, Object> user = map != null ? (Map<String, Object>) map.get("user") : null;


                if (user != null) {

                    Map<String, Object> avatorImg = user != null ? (Map<String, Object>) user.get("avatorImg") : null;
                    String filepath = avatorImg != null ? (String) avatorImg.get("url") : null;

                    /** 个人头像 */
                    ImageView list_view_friend_circle_item_head_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_item_head_iv);
                    // Relative avatar paths, those without "http", are prefixed with the fixed
                    // server base before loading; full URLs are used as given.
                    if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.1:8888/" + filepath;
                    }

                    GlideUtils.loadImgToImageView(myFriendCircleActivity, filepath, list_view_friend_circle_item_head_iv);

                    /** 昵称 */
                    TextView list_view_friend_circle_nickname_tv = (TextView) rowView
                            .findViewById(R.id.list_view_friend_circle_nickname_tv);
                    String nickname = map != null ? (String) user.get("nickname") : "";
                    list_view_friend_circle_nickname_tv.setText(UserInfo.getNickname3(nickname));

                    /** 性别 */
                    ImageView list_view_friend_circle_sex_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_sex_iv);
                    String sex = map != null ? (String) user.get("gender") : "";
                    // Only "M" loads an icon here; any other value leaves the ImageView as the
                    // layout defines it.
                    if ("M".equals(sex)) {
                        Glide.with(myFriendCircleActivity).load(R.mipmap.list_view_friend_circle_sex_m_icon).into(list_view_friend_circle_sex_iv);
                    }

                    /** 年龄 */
                    TextView list_view_friend_circle_age_tv = (TextView) rowView
                            .findViewById(R.id.list_view_friend_circle_age_tv);
                    String birthday = user != null ? (String) user.get("birthday") : "";
                    // Age in years is derived from the birthday string by TimeUtils and shown with
                    // the 岁 suffix.
                    list_view_friend_circle_age_tv.setText(TimeUtils.getAgeByBirthdayStr(birthday) + "岁");

                    /** 标签 */
                    TextView tags_tv = (TextView) rowView.findViewById(R.id.tags_tv);
                    String tags = user != null ? (String) user.get("tags") : "";

                    // Empty tags hide the label so no blank line takes space.
                    if (StringUtils.isEmpty(tags)) {
                        tags_tv.setVisibility(View.GONE);
                    } else {
                        tags_tv.setText(tags);
                    }

                }

                /** 列表内容  */
                final TextView list_view_friend_circle_content_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_content_tv);
                // The subject is first shown cut by StringUtils.getString100; the expand and
                // collapse views appear only when its counted length exceeds 100.
                final String content = map != null ? (String) map.get("subject") : "";
                list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));

                int countContent = StringUtils.countStringLength(content);
                if (countContent > 100) {

                    final TextView list_view_friend_circle_all_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_all_tv);
                    final TextView list_view_friend_circle_shouqi_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_shouqi_tv);

                    list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);

                    // Expanding shows the full subject and swaps the all view for the shouqi view;
                    // the listener below does the reverse, so exactly one of the two is visible
                    // after either tap.
                    list_view_friend_circle_all_tv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            list_view_friend_circle_content_tv.setText(content);
                            list_view_friend_circle_shouqi_tv.setVisibility(View.VISIBLE);
                            list_view_friend_circle_all_tv.setVisibility(View.GONE);
                        }
                    });

                    list_view_friend_circle_shouqi_tv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));
                            list_view_friend_circle_shouqi_tv.setVisibility(View.GONE);
                            list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                        }
                    });

                }

                /** 附件类型 1: 视频 */
                Double attachTypeDbl = map != null ? ((Double) map.get("attachType")).doubleValue() : 0;
                // Numeric fields in the post map are read as Double and turned into int;
                // attachType 1 selects the video branch, every other value the image branch.
                Integer attachType = attachTypeDbl != null ? attachTypeDbl.intValue() : 0;
                // A post without an attachment list is given an empty one so the size checks below
                // can run.
                List<Map<String, Object>> attachs = map != null ? (List<Map<String, Object>>) map.get("attachs") : new ArrayList<Map<String, Object>>(0);
                if (attachs == null) {
                    attachs = new ArrayList<Map<String, Object>>(0);
                }

                if (attachType == 1) {

                    String videoCoverUrl = map != null ? (String) map.get("videoCoverUrl") : "";
                    FrameLayout list_view_friend_circle_video_fl = (FrameLayout) rowView.findViewById(R.id.list_view_friend_circle_video_fl);
                    ImageView list_view_friend_circle_video_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_video_iv);
                    // The video frame is shown only when a cover URL exists; without one it is
                    // hidden and no play action is set.
                    if (!StringUtils.isEmpty(videoCoverUrl)) {

                        if (!StringUtils.isEmpty(videoCoverUrl) && !videoCoverUrl.contains("http")) {
                            videoCoverUrl = "http://203.0.113.1:8888/" + videoCoverUrl;
                        }

                        GlideUtils.loadImgToImageView(myFriendCircleActivity, videoCoverUrl, list_view_friend_circle_video_iv);

                        list_view_friend_circle_video_fl.setVisibility(View.VISIBLE);

                        final String imageUrl = videoCoverUrl;
                        final String videoUrl = map != null ? (String) map.get("videoUrl") : "";

                        // Tapping the cover opens ShortVideoPlayActivity, passing the prefixed
                        // cover URL as imageUrl and the raw videoUrl.
                        list_view_friend_circle_video_iv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        myFriendCircleActivity,
                                        ShortVideoPlayActivity.class);
                                intent.putExtra("imageUrl", imageUrl);
                                intent.putExtra("videoUrl", videoUrl);
                                myFriendCircleActivity
                                        .startActivity(intent);


                            }
                        });

                    } else {
                        list_view_friend_circle_video_fl.setVisibility(View.GONE);
                    }

                } else {


                    /** 图片个数大于1个显示gridview定义的九宫格 */
                    if (attachs.size() > 1) {

                        /** 显示图片 */
                        LinearLayout list_view_friend_circle_item_pic_ll = (LinearLayout) rowView
                                .findViewById(R.id.list_view_friend_circle_item_pic_ll);
                        // Two or more attachments show the grid container; a new
                        // FriendCirclePicGridView is made for this row's MyGridView and given the
                        // attachment list.
                        list_view_friend_circle_item_pic_ll.setVisibility(View.VISIBLE);

                        MyGridView gridView = (MyGridView) rowView
                                .findViewById(R.id.list_view_friend_circle_item_pic_gv);

                        FriendCirclePicGridView friendCirclePicGridView = new FriendCirclePicGridView(
                                myFriendCircleActivity, inflater, gridView);
                        if (attachs != null) {
                            friendCirclePicGridView.createListView(attachs);
                        }

                        /**只有一个图片显示ImageView*/
                    } else if (attachs.size() == 1) {

                        // With exactly one attachment its url is shown in a single ImageView; zero
                        // attachments show neither the grid nor this view.
                        ImageView list_view_friend_circle_attachs_one_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_attachs_one_iv);

                        Map<String, Object> attachsOneMap = attachs.get(0);
                        String friend_circle_attachs_one_url = attachsOneMap != null ? (String) attachsOneMap.get("url") : "";
                        if (!StringUtils.isEmpty(friend_circle_attachs_one_url)) {

                            if (!StringUtils.isEmpty(friend_circle_attachs_one_url) && !friend_circle_attachs_one_url.contains("http")) {
                                friend_circle_attachs_one_url = "http://203.0.113.1:8888/" + friend_circle_attachs_one_url;
                            }

                            list_view_friend_circle_attachs_one_iv.setVisibility(View.VISIBLE);
                            GlideUtils.loadImgToImageView(myFriendCircleActivity, friend_circle_attachs_one_url, list_view_friend_circle_attachs_one_iv);

                            final String url = friend_circle_attachs_one_url;
                            // Tapping the single image opens PhotoViewActivity with the prefixed
                            // URL under the key url.
                            list_view_friend_circle_attachs_one_iv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(myFriendCircleActivity, PhotoViewActivity.class);
                                    intent.putExtra("url", url);
                                    myFriendCircleActivity.startActivity(intent);
                                }
                            });

                        } else {
                            list_view_friend_circle_attachs_one_iv.setVisibility(View.GONE);
                        }
                    }
                }


                /** 时间 */
                TextView list_view_friend_circle_time_tv = (TextView) rowView
                        .findViewById(R.id.list_view_friend_circle_time_tv);
                // publishTime is shown exactly as it arrives, with no formatting.
                String publishTime = map != null ? (String) map
                        .get("publishTime") : "";
                list_view_friend_circle_time_tv.setText(publishTime);

                /** 点赞 */
                RelativeLayout list_view_friend_circle_like_rl = (RelativeLayout) rowView
                        .findViewById(R.id.list_view_friend_circle_like_rl);
                // The like button reads the post id as a Double at tap time and passes its int
                // value to the activity, which does the liking.
                list_view_friend_circle_like_rl
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Double idDbl = map1 != null ? ((Double) map1.get("id")).doubleValue() : 0;
                                myFriendCircleActivity.doLike(idDbl.intValue());
                            }
                        });

                /** 评论内容 */
                LinearLayout comment_content_ll = (LinearLayout) rowView
                        .findViewById(R.id.comment_content_ll);

                /** 横线1 */
                RelativeLayout comment_line_rl = (RelativeLayout) rowView
                        .findViewById(R.id.comment_line_rl);

                // Counts how many of the two sections below are shown, the comment list and the
                // like-user line.
                int isShowLine = 0;

                /** 评论内容 */
                List<Map<String, Object>> comments = map != null ? (List<Map<String, Object>>) map
                        .get("comments") : new ArrayList<Map<String, Object>>(
                        0);
                // A post with at least one comment gets a MyPrivateHouseCommentsListView built
                // inside this row, and the shared comment area is made visible.
                if (comments != null && comments.size() > 0) {

                    /** 显示评论列表 */
                    MyPrivateHouseCommentsListView myPrivateHouseCommentsListView = new MyPrivateHouseCommentsListView(
                            inflater, myFriendCircleActivity, rowView);

                    myPrivateHouseCommentsListView.createListView(comments);

                    comment_content_ll.setVisibility(View.VISIBLE);
                    isShowLine++;
                }

                /** 评论 */
                RelativeLayout list_view_friend_circle_comment_rl = (RelativeLayout) rowView
                        .findViewById(R.id.list_view_friend_circle_comment_rl);
                // Opening the comment dialog passes the post id and the row position; the typed
                // text comes back through callback.
                list_view_friend_circle_comment_rl
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {


                                Double idDbl = map1 != null ? ((Double) map1.get("id")).doubleValue() : 0;
                                friendCircleCommentDialog.show(idDbl.intValue(), position);

                            }
                        });

                /** 点赞的人 */
                String allLikeUsers = map != null ? (String) map
                        .get("allLikeUsers") : "";
                // A non-empty liker string is shown as given, and it alone is enough to make the
                // comment area visible.
                if (!StringUtils.isEmpty(allLikeUsers)) {

                    RelativeLayout like_user_msg_rl = (RelativeLayout) rowView
                            .findViewById(R.id.like_user_msg_rl);

                    TextView list_view_friend_circle_like_user_tv = (TextView) rowView
                            .findViewById(R.id.list_view_friend_circle_like_user_tv);
                    list_view_friend_circle_like_user_tv
                            .setText(allLikeUsers);
                    comment_content_ll.setVisibility(View.VISIBLE);

                    like_user_msg_rl.setVisibility(View.VISIBLE);

                    isShowLine++;
                }

                // The divider between comments and likers appears only when both are shown: e.g. 3
                // comments and a liker string give isShowLine 2, while comments without likers
                // give 1 and keep the divider hidden.
                if (isShowLine == 2) {
                    comment_line_rl.setVisibility(View.VISIBLE);
                }


                /** 删除*/

                ImageView list_view_friend_circle_delete_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_delete_iv);
                // The delete button is made visible on every row.
                list_view_friend_circle_delete_iv.setVisibility(View.VISIBLE);

                // Deleting asks for confirmation first; only the confirm button starts the delete,
                // and both buttons close the dialog.
                list_view_friend_circle_delete_iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BdDialogUtil.showTextDialog(myFriendCircleActivity, "温馨提示", "您确定要删除吗?", "确定删除",
                                "取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The progress dialog is shown before the activity's
                                        // delete request is started.
                                        ProgressDialogUtil.show(myFriendCircleActivity);

                                        Double idDbl = map1 != null ?
                                                ((Double) map1.get("id")).doubleValue() : 0;
                                        myFriendCircleActivity.doDelete(idDbl.intValue());

                                        BdDialogUtil.cancel();
                                    }
                                }, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        BdDialogUtil.cancel();
                                    }
                                });

                    }
                });


                // The built row is cached by its position, so rows at the same position after an
                // append are reused.
                rowViews.put(position, rowView);
            }

            return rowView;
        }
    }

    /**
     * Row taps do nothing; actions are bound to the views inside each row.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    /**
     * Asks the activity to load the posts again from the start; reached from the scroll listener
     * on a downward pull at the top.
     */
    private void moveToTop() {

        myFriendCircleActivity.reloadFriendCircle();
    }

    /**
     * Asks the activity for the next page, which it is expected to hand back through
     * addListViewDatas.
     */
    private void moveToBottom() {

        myFriendCircleActivity.loadFriendCircleNextPageData();
    }

    /**
     * Replaces only this class's list reference; the adapter keeps the list it was built with.
     */
    public void setFriendCircleItemList(List<Map<String, Object>> list) {
        this.friendCircleItemList = list;
    }
}
