/*
 * Shows the posts of a friend-circle detail screen in a ListView, taking each post as a loosely
 * typed map of fields. The activity passes in its inflater and its own instance; batches of posts
 * are then appended with addListViewDatas and dropped with clearData. The inner adapter builds
 * each row once, filling in the author, text, media, likes and comments. Like and comment taps are
 * passed back to the activity. A comment dialog reports through callback, which forwards the new
 * comment to the activity's doComment.
 */
package com.torlafen.friendCircle.view.imp;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyGridView;
import com.torlafen.shortVideo.view.imp.ShortVideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleDetailListView implements AdapterView.OnItemClickListener, BaseCallback {

    /**
     * Found in the activity's layout by createListView, so the activity must already have that
     * list view in its content.
     */
    private ListView itemListView;
    /**
     * The same list object is handed to the adapter at construction, so entries appended here
     * appear in the adapter without giving it a new list.
     */
    private List<Map<String, Object>> friendCircleItemList = new ArrayList<Map<String, Object>>();
    private ListViewAdapter listViewAdapter;
    // 行
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    private LayoutInflater inflater;
    private FriendCircleDetailActivity friendCircleDetailActivity;
    private FriendCircleCommentDialog friendCircleCommentDialog;
    /**
     * Holds TOUCH_UP or TOUCH_DOWN and is written on every touch event the list receives; nothing
     * in this class reads it.
     */
    private int touchTo = 0;
    public static final int TOUCH_UP = 0x01;
    public static final int TOUCH_DOWN = 0x02;
    /**
     * When true, members-only media opens without the membership check and without the blur
     * overlay.
     */
    private Boolean isManage = false;

    public FriendCircleDetailListView(LayoutInflater inflater, FriendCircleDetailActivity friendCircleDetailActivity) {
        this.inflater = inflater;
        this.friendCircleDetailActivity = friendCircleDetailActivity;
        // Must run before any data is added: addListViewDatas and clearData call
        // notifyDataSetChanged on the adapter that this step creates.
        this.createListView(friendCircleItemList);

        // The dialog is given OPERATOR_0, and callback only acts on results that carry this
        // operator code.
        friendCircleCommentDialog = new FriendCircleCommentDialog(friendCircleDetailActivity, this, ResultVo.OPERATOR_0);

        // Glide上下文
        if (null != friendCircleDetailActivity) {
            Glide.with(friendCircleDetailActivity);
        }
    }

    /**
     * Appends a page of posts to the end of the current list instead of replacing it; a null page
     * adds nothing but still refreshes. Rows already built for earlier positions stay cached and
     * are not rebuilt.
     */
    public void addListViewDatas(List<Map<String, Object>> friendCircleItemList) {
        if (friendCircleItemList == null) {
            friendCircleItemList = new ArrayList<Map<String, Object>>();
        }
        this.friendCircleItemList.addAll(friendCircleItemList);

        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * A null argument counts as false. The flag is read while rows are built and inside their
     * click handlers, so cached rows keep the overlay state they had when built.
     */
    public void setIsManage(Boolean isManage) {
        this.isManage = isManage == null ? false : isManage;
    }

    /**
     * 创建LIST
     */
    private void createListView(List<Map<String, Object>> friendCircleItemList) {
        // Stores the list in the field before the adapter is built, so the field and the adapter
        // point to the same list object.
        this.setFriendCircleItemList(friendCircleItemList);

        itemListView = (ListView) friendCircleDetailActivity.findViewById(R.id.friend_circle_detail_list_view);
        listViewAdapter = new ListViewAdapter(friendCircleItemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);
        // 监听TouchEvent并获取到触点位置
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            //滑动距离及坐标
            private int mPosY, mCurrentPosY;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // ACTION_DOWN records the starting Y; ACTION_UP records the Y where the finger
                // left the screen.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int) ev.getY();
                }
                if (MotionEvent.ACTION_UP == ev.getAction()) {
                    mCurrentPosY = (int) ev.getY();
                    mPosY = (int) ev.getY();
                }

                // A positive difference sets TOUCH_DOWN; a zero or negative one sets TOUCH_UP.
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = TOUCH_DOWN;
                } else {
                    touchTo = TOUCH_UP;
                }

                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // handles item taps.
                return false;
            }
        });
    }

    /**
     * Turns each post map into a row view, reading the nested maps "user", "attachs" and
     * "comments" with unchecked casts.
     */
    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> friendCircleItemList;

        public ListViewAdapter(List<Map<String, Object>> friendCircleItemList) {
            this.friendCircleItemList = friendCircleItemList;
        }

        @Override
        public int getCount() {
            // Reads the list this adapter was given, not the outer field, so a list set later with
            // setFriendCircleItemList is not seen here.
            return friendCircleItemList != null ? friendCircleItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; rows read the post maps straight from the
            // list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (parent.getChildCount() == position) {
            }
            View rowView = rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(
                        R.layout.list_view_friend_circle_detail_item, null);

                UserInfo userInfo = UserInfo.getInstance();
                // The caller's private-photo right is read once per row and captured by that row's
                // media click handlers.
                Boolean canPrivatePhotoTmp = userInfo.getCanPrivatePhoto(friendCircleDetailActivity);
                final Boolean canPrivatePhoto = canPrivatePhotoTmp;

                final Map<String, Object> itemMap;
                if(friendCircleItemList != null) {
                    itemMap = friendCircleItemList.get(position);
                } else {
                    itemMap = new HashMap<String, Object>();
                }

                // 0=公开, 1=会员可见
                Double permissionDbl = itemMap != null ? (Double)itemMap.get("permission") : Double.valueOf(0);
                Integer permissionTmp = permissionDbl != null ? permissionDbl.intValue() : 0;
                final Integer permission = permissionTmp;

                Map<String, Object> user = null;
                if (itemMap != null) {
                    user = (Map<String, Object>)itemMap.get("user");
                }
                if (user != null) {
                    Map<String, Object> avatorImg = null;
                    if (user != null) {
                        avatorImg = (Map<String, Object>)user.get("avatorImg");
                    }
                    // Without an avatorImg map the path is empty, and the empty path is passed to
                    // the image loader as is.
                    String filepath = avatorImg != null ? (String)avatorImg.get("url") : "";
                    ImageView list_view_friend_circle_item_head_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_item_head_iv);
                    // 加载头像
                    if(!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }
                    GlideUtils.loadImgToImageView(friendCircleDetailActivity, filepath, list_view_friend_circle_item_head_iv);

                    TextView list_view_friend_circle_nickname_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_nickname_tv);
                    String nickname = itemMap != null ? (String) user.get("nickname") : "";
                    list_view_friend_circle_nickname_tv.setText(UserInfo.getNickname3(nickname));

                    ImageView list_view_friend_circle_sex_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_sex_iv);
                    String gender = itemMap != null ? (String) user.get("gender") : "";
                    // Only "M" gets an icon. Any other gender leaves the image view as the layout
                    // defines it.
                    if("M".equals(gender)) {
                        Glide.with(friendCircleDetailActivity)
                                .load(R.mipmap.list_view_friend_circle_sex_m_icon)
                                .asBitmap()
                                .placeholder(R.mipmap.default_error).dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(list_view_friend_circle_sex_iv);
                    }

                    TextView list_view_friend_circle_age_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_age_tv);
                    String birthday = user != null ? (String) user.get("birthday") : "";
                    // The age comes from the birthday string and is shown with the 岁 suffix.
                    list_view_friend_circle_age_tv.setText(TimeUtils.getAgeByBirthdayStr(birthday) + "岁");

                    final TextView tags_tv = (TextView) rowView.findViewById(R.id.tags_tv);
                    String tags = user != null ? (String) user.get("tags") : "";
                    // With no tags, the tag view is hidden so that it takes no space.
                    if (StringUtils.isEmpty(tags)) {
                        tags_tv.setVisibility(View.GONE);
                    } else {
                        tags_tv.setText(tags);
                    }
                }

                TextView list_view_friend_circle_content_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_content_tv);
                final String content = itemMap != null ? (String) itemMap.get("subject") : "";
                // The row starts with the shortened text. The expand and collapse links are set up
                // only when the counted length is over 100.
                list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));
                int countContent = StringUtils.countStringLength(content);
                if(countContent > 100) {
                    final TextView list_view_friend_circle_all_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_all_tv);
                    final TextView list_view_friend_circle_shouqi_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_shouqi_tv);
                    list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                    // Expand shows the full subject text, hides this link and shows the collapse
                    // link. Collapse does the reverse, so only one of the two is visible at a
                    // time.
                    list_view_friend_circle_all_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list_view_friend_circle_content_tv.setText(content);
                            list_view_friend_circle_shouqi_tv.setVisibility(View.VISIBLE);
                            list_view_friend_circle_all_tv.setVisibility(View.GONE);
                        }
                    });
                    list_view_friend_circle_shouqi_tv.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    list_view_friend_circle_content_tv.setText(StringUtils.getString100(
                                            content));
                                    list_view_friend_circle_shouqi_tv.setVisibility(View.GONE);
                                    list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                                }
                            });
                }

                // attachType 1 marks a video post. Any other value, including a missing one (read
                // as 0), is handled as images taken from the "attachs" list.
                Double attachTypeDbl = itemMap != null ? (Double) itemMap.get("attachType") : Double.valueOf(0);
                Integer attachType = attachTypeDbl != null ? attachTypeDbl.intValue() : 0;
                List<Map<String, Object>> attachsList = itemMap != null ?
                        (List<Map<String, Object>>) itemMap.get("attachs"):
                        new ArrayList<Map<String, Object>>(0);
                if(attachType == 1) {
                    // 视频
                    // 封面URL 如果没有封面,不显示
                    String videoCoverUrl = itemMap != null ? (String) itemMap.get("videoCoverUrl") : "";
                    FrameLayout list_view_friend_circle_video_fl = (FrameLayout)rowView.findViewById(R.id.list_view_friend_circle_video_fl);
                    // 填充封面背景
                    final ImageView list_view_friend_circle_video_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_video_iv);
                    // A video with no cover URL is not shown at all; its frame is set to GONE.
                    if(!StringUtils.isEmpty(videoCoverUrl)) {
                        if(!StringUtils.isEmpty(videoCoverUrl) && !videoCoverUrl.contains("http")) {
                            videoCoverUrl = "http://203.0.113.10:8888/" + videoCoverUrl;
                        }

                        list_view_friend_circle_video_fl.setVisibility(View.VISIBLE);
                        GlideUtils.loadImgToImageView(friendCircleDetailActivity, videoCoverUrl, list_view_friend_circle_video_iv);
                        final String imageUrl = videoCoverUrl;

                        final String videoUrl = itemMap != null ? (String) itemMap.get("videoUrl") : "";
                        list_view_friend_circle_video_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Playback is refused with a toast only when all three hold: the
                                // post is members-only (1), management mode is off, and the user
                                // lacks the private-photo right.
                                if(permissionTmp == 1 && isManage !=true && !canPrivatePhoto) {
                                    CommToastUtil.show(friendCircleDetailActivity, "请升级会员才能查看!");
                                    return;
                                }
                                // The player activity gets the full cover URL and the raw videoUrl
                                // from the map as extras.
                                Intent intent = new Intent(friendCircleDetailActivity, ShortVideoPlayActivity.class);
                                intent.putExtra("imageUrl", imageUrl);
                                intent.putExtra("videoUrl", videoUrl);

                                friendCircleDetailActivity.startActivity(intent);
                            }
                        });

                        ImageView video_vague_bg_iv = (ImageView)rowView.findViewById(R.id.video_vague_bg_iv);
                        // The blur layer depends only on permission and management mode, so it
                        // also covers members-only videos for users who are allowed to play them.
                        if(permission == 1 && isManage != true) {
                            video_vague_bg_iv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        list_view_friend_circle_video_fl.setVisibility(View.GONE);
                    }
                } else {
                    // With two or more attachments, a grid view is built with the row's permission
                    // and management flags. It is not used for a single image.
                    if(attachsList != null && attachsList.size() > 1) {
                        LinearLayout list_view_friend_circle_item_pic_ll = (LinearLayout)rowView.findViewById(R.id.list_view_friend_circle_item_pic_ll);
                        list_view_friend_circle_item_pic_ll.setVisibility(View.VISIBLE);
                        MyGridView gridView = (MyGridView) rowView.findViewById(R.id.list_view_friend_circle_item_pic_gv);
                        // The grid helper receives permission and isManage before createListView,
                        // so it has both flags when it builds its cells.
                        FriendCirclePicGridView friendCirclePicGridView = new FriendCirclePicGridView(
                                friendCircleDetailActivity, inflater, gridView);
                        friendCirclePicGridView.setPermission(permission);
                        friendCirclePicGridView.setIsManage(isManage);

                        if(attachsList != null) {
                            friendCirclePicGridView.createListView(attachsList);
                        }
                    } else if(attachsList != null && attachsList.size() == 1){
                        FrameLayout list_view_friend_circle_attachs_one_fl = (FrameLayout)rowView.findViewById(R.id.list_view_friend_circle_attachs_one_fl);
                        final ImageView list_view_friend_circle_attachs_one_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_attachs_one_iv);
                        Map<String, Object> attachsOneMap = attachsList.get(0);
                        String friend_circle_attachs_one_url = attachsOneMap != null ? (String)attachsOneMap.get("url") : "";
                        if(!StringUtils.isEmpty(friend_circle_attachs_one_url)) {
                            if(!StringUtils.isEmpty(friend_circle_attachs_one_url) && !friend_circle_attachs_one_url.contains("http")) {
                                friend_circle_attachs_one_url = "http://203.0.113.10:8888/" + friend_circle_attachs_one_url;
                            }
                            list_view_friend_circle_attachs_one_fl.setVisibility(View.VISIBLE);
                            GlideUtils.loadImgToImageView(friendCircleDetailActivity, friend_circle_attachs_one_url,
                                    list_view_friend_circle_attachs_one_iv);
                            final String url = friend_circle_attachs_one_url;
                            list_view_friend_circle_attachs_one_iv.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Applies the same three-part membership check as
                                            // video playback before opening the full-screen photo
                                            // viewer.
                                            if (permissionTmp == 1 && isManage != true && !canPrivatePhoto) {
                                                CommToastUtil.show(friendCircleDetailActivity, "请升级会员才能查看!");
                                                return;
                                            }
                                            Intent intent = new Intent(friendCircleDetailActivity,
                                                    PhotoViewActivity.class);
                                            // The viewer receives the prefixed absolute URL under
                                            // the "url" extra.
                                            intent.putExtra("url", url);
                                            friendCircleDetailActivity.startActivity(intent);
                                        }
                                    });

                            ImageView vague_bg_iv = (ImageView)rowView.findViewById(R.id.vague_bg_iv);
                            if(permission == 1 && isManage != true) {
                                vague_bg_iv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty URL hides only the image; the frame around it keeps the
                            // visibility set by the layout.
                            list_view_friend_circle_attachs_one_iv.setVisibility(View.GONE);
                        }
                    }
                }

                TextView list_view_friend_circle_time_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_time_tv);
                // publishTime is read as a Double and cut to long milliseconds or seconds as
                // delivered; a missing value passes 0 to the formatter.
                Long publishTimeL = (Double)itemMap.get("publishTime") != null ? ((Double)itemMap.get("publishTime")).longValue() : 0;
                list_view_friend_circle_time_tv.setText(TimeUtils.formatPhotoDate(publishTimeL));

                RelativeLayout list_view_friend_circle_like_rl = (RelativeLayout)rowView.findViewById(R.id.list_view_friend_circle_like_rl);
                // The like tap sends the post id to the activity, which performs the like; this
                // row does not change.
                list_view_friend_circle_like_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Double idDbl = itemMap != null ? (Double) itemMap.get("id") : 0;
                        friendCircleDetailActivity.doLike(idDbl.intValue());
                    }
                });

                // Counts the visible sections under the post: one for comments and one for the
                // like summary.
                int isShowLineFlag = 0;
                LinearLayout comment_content_ll = (LinearLayout) rowView.findViewById(R.id.comment_content_ll);
                RelativeLayout comment_line_rl = (RelativeLayout)rowView.findViewById(R.id.comment_line_rl);
                // 如果有回复加载回复列表
                List<Map<String, Object>> commentsList = itemMap != null ?
                        (List<Map<String, Object>>) itemMap.get("comments"):
                        new ArrayList<Map<String, Object>>(0);
                if(commentsList != null && commentsList.size() > 0) {
                    // The nested comment list binds into views inside this row, so it has to be
                    // created with rowView rather than the parent list.
                    FriendCircleDetailCommentsListView friendCircleDetailCommentsListView = new FriendCircleDetailCommentsListView(inflater, friendCircleDetailActivity, rowView);
                    friendCircleDetailCommentsListView.createListView(commentsList);
                    comment_content_ll.setVisibility(View.VISIBLE);
                    isShowLineFlag++;
                }

                RelativeLayout list_view_friend_circle_comment_rl = (RelativeLayout)rowView.findViewById(R.id.list_view_friend_circle_comment_rl);
                // The comment dialog gets the post id and the row position. Its result comes back
                // through callback.
                list_view_friend_circle_comment_rl.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Double idDbl = itemMap != null ? (Double) itemMap.get("id") : 0;
                                friendCircleCommentDialog.show(idDbl.intValue(), position);
                            }
                        });

                // 点赞汇总
                String allLikeUsers = itemMap != null ? (String) itemMap.get("allLikeUsers") : "";
                // allLikeUsers arrives as one ready-made string. When it is empty, the like
                // summary stays hidden.
                if(! StringUtils.isEmpty(allLikeUsers)) {
                    RelativeLayout like_user_msg_rl = (RelativeLayout)rowView.findViewById(R.id.like_user_msg_rl);
                    TextView list_view_friend_circle_like_user_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_like_user_tv);
                    list_view_friend_circle_like_user_tv.setText(allLikeUsers);
                    comment_content_ll.setVisibility(View.VISIBLE);
                    like_user_msg_rl.setVisibility(View.VISIBLE);
                    isShowLineFlag++;
                }

                // The divider appears only when both sections are present. For example, 2 comments
                // plus a like string give 2 and show the line, while likes alone give 1 and do
                // not.
                if(isShowLineFlag == 2) {
                    comment_line_rl.setVisibility(View.VISIBLE);
                }

                // The finished row is cached under its position; the next getView for that
                // position returns it without rebinding.
                rowViews.put(position, rowView);
            }

            return rowView;
        }
    }

    /**
     * Clearing the row cache as well as the data makes positions reused by a new list be inflated
     * and bound again instead of showing old rows.
     */
    public void clearData() {
        friendCircleItemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    }

    /**
     * 评论对话框回调, 提交评论
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        // Only results from this list's comment dialog (OPERATOR_0) that report SUCCESS are acted
        // on; all others are ignored.
        Integer operatorCode = resultVo.getOperatorCode();
        Integer code = resultVo.getCode();
        if (operatorCode == ResultVo.OPERATOR_0 && ResultVo.SUCCESS == code) {
            Map<String, Object> dataMap = resultVo.getData();
            // The dialog's data map has to hold "id" as an Integer and "content" as a String, or
            // the casts fail.
            Integer id = (Integer) dataMap.get("id");
            String content = (String) dataMap.get("content");
            friendCircleDetailActivity.doComment(id, content);
        }
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }

    /**
     * Replaces only the outer field. The adapter keeps the list it received at construction, and
     * later additions go to the new list.
     */
    public void setFriendCircleItemList(List<Map<String, Object>> friendCircleItemList) {
        this.friendCircleItemList = friendCircleItemList;
    }


    /**
     * True when no posts are held, for example after clearData or before the first page is added.
     */
    public Boolean isNoData() {
        return friendCircleItemList.size() <= 0;
    }
}
