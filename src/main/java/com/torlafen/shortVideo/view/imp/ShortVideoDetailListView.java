/*
 * Runs the short-video list in ShortVideoDetailActivity. The constructor binds an adapter to an
 * initially empty list, addListViewDatas appends pages of video maps and refreshes, and clearData
 * empties the list and the row cache. Each row is built once per position from one video map:
 * avatar, nickname, gender icon, age, tags, subject text that can expand past 100, a cover that
 * opens PlayVideoActivity, publish time, likes, and a nested ShortVideoDetailCommentsListView for
 * its comments. Like taps call the activity's doLike. Comment taps open a ShortVideoCommentDialog
 * that reports back through callback, which passes a successful result to doComment.
 */
package com.torlafen.shortVideo.view.imp;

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
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.friendCircle.view.imp.PlayVideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短视频详情列表操作类
 */
public class ShortVideoDetailListView implements AdapterView.OnItemClickListener, BaseCallback {
    private ShortVideoDetailActivity shortVideoDetailActivity;
    /**
     * The constructor hands this list to createListView, so the field and the adapter share one
     * object. addListViewDatas appends to it in place, which is why notifyDataSetChanged alone is
     * enough to show new rows.
     */
    private List<Map<String, Object>> shortVideoItemList = new ArrayList<>();
    private ListView itemListView;
    private ListViewAdapter listViewAdapter;//列表适配器
    private LayoutInflater inflater;
    /**
     * Row cache keyed by position. Appending only adds positions, so built rows are reused
     * unchanged. A row whose data changed is rebuilt only after clearData empties this cache.
     */
    private Map<Integer, View> rowViews = new HashMap<>();
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;
    /**
     * Set by the touch listener to TOUCH_DOWN when mCurrentPosY - mPosY is positive, otherwise to
     * TOUCH_UP.
     */
    private int touchTo = 0;
    //内部评论弹层
    private ShortVideoCommentDialog shortVideoCommentDialog;

    private Boolean isManage = false;

    /**
     * The activity must already have a content view containing short_video_list_view, because
     * createListView looks it up there at once. The dialog gets this object as its callback and
     * OPERATOR_0 as its operator code, which callback checks for.
     */
    public ShortVideoDetailListView(LayoutInflater inflater, ShortVideoDetailActivity shortVideoDetailActivity) {
        this.inflater = inflater;
        this.shortVideoDetailActivity = shortVideoDetailActivity;
        this.createListView(shortVideoItemList);//初始化列表
        shortVideoCommentDialog = new ShortVideoCommentDialog(shortVideoDetailActivity, this, ResultVo.OPERATOR_0);
        if(shortVideoDetailActivity != null){
            Glide.with(shortVideoDetailActivity);
        }
    }

    /**
     * A null page is treated as empty, so the refresh still runs and nothing is added.
     */
    public void addListViewDatas(List<Map<String, Object>> privateHouseItemList){
        if(privateHouseItemList == null){
            privateHouseItemList = new ArrayList<>();
        }
        shortVideoItemList.addAll(privateHouseItemList);
        listViewAdapter.notifyDataSetChanged();
    }

    public void setIsManage(Boolean isManage) {
        // A null argument is stored as false, so the field never holds null through this setter.
        this.isManage = isManage != null ? isManage : false;
    }

    /**
     * Unlike the nested comment list, this list's height is not fixed to its rows; it keeps the
     * height set in the activity layout.
     */
    private void createListView(List<Map<String, Object>> privateHouseItemList) {
        //初始化列表
        setShortVideoItemList(privateHouseItemList);
        //初始化列表——内容装载
        itemListView = (ListView) shortVideoDetailActivity.findViewById(R.id.short_video_list_view);
        listViewAdapter = new ListViewAdapter(privateHouseItemList);
        itemListView.setAdapter(listViewAdapter);
        //绑定事件
        itemListView.setOnItemClickListener(this);
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // mPosY is recorded on press, and both fields are set to the release Y on release.
                // The comparison below runs on every event, including moves.
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    mPosY = (int) event.getY();
                }
                if (android.view.MotionEvent.ACTION_UP == event.getAction()) {
                    mCurrentPosY = (int) event.getY();
                    mPosY = (int) event.getY();
                }
                if (mCurrentPosY - mPosY > 0) {
                    touchTo = ShortVideoDetailListView.TOUCH_DOWN;
                } else {
                    touchTo = ShortVideoDetailListView.TOUCH_UP;
                }
                // Returning false leaves scrolling and item clicks to the ListView itself.
                return false;
            }
        });
    }

    public Boolean isNoData(){
        return shortVideoItemList.size() <= 0;
    }

    public void clearData(){
        shortVideoItemList.clear();
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void callback(ResultVo resultVo) {
        Integer operatorCode = resultVo.getOperatorCode();
        Integer code = resultVo.getCode();
        // Only a successful result with the operator code given to the dialog in the constructor
        // is handled. Its data map must hold an Integer "id" and a String "content", which are
        // forwarded to the activity's doComment.
        if(operatorCode == ResultVo.OPERATOR_0 && ResultVo.SUCCESS == code){
            //评论
            Map<String, Object> dataMap = resultVo.getData();
            Integer id = (Integer) dataMap.get("id");
            String content = (String) dataMap.get("content");
            shortVideoDetailActivity.doComment(id, content);
        }
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> shortVideoItemList;
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return shortVideoItemList != null ? shortVideoItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public ListViewAdapter(List<Map<String, Object>> shortVideoItemList) {
            this.shortVideoItemList = shortVideoItemList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean flag = false;
            if (parent.getChildCount() == position) {
                flag = false;
            } else {
                flag = true;
            }
            // On a cache hit the stored row is returned as it is, with any expand or collapse
            // state the user left on it.
            View rowView = rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_short_video_item, null);

                UserInfo userInfo = UserInfo.getInstance();
                userInfo.getCanPrivatePhoto(shortVideoDetailActivity);
                Map<String, Object> shortVideoItemMap;
                if (shortVideoItemList != null) {
                    // A null list falls back to an empty map for this row.
                    shortVideoItemMap = shortVideoItemList.get(position);
                } else {
                    shortVideoItemMap = new HashMap<>();
                }

                Map<String, Object> userMap = null;
                if(shortVideoItemMap != null){
                    userMap = (Map<String, Object>) shortVideoItemMap.get("user");
                }

                // The avatar, nickname, gender, age and tags are filled only when the video map
                // has a "user" map. Otherwise these views keep their layout defaults.
                if (userMap != null) {

                    //头像
                    Map<String, Object> avatorImgMap = null;
                    if(userMap != null){
                        avatorImgMap = (Map<String, Object>) userMap.get("avatorImg");
                    }
                    // Each user map must carry an "avatorImg" map here, because its "url" is read
                    // without a null check.
                    String filepath = (String) avatorImgMap.get("url");

                    ImageView list_view_friend_circle_item_head_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_item_head_iv);
                    // A non-empty path that has no "http" in it is treated as relative and gets
                    // the fixed server base prepended. Full URLs and empty paths pass through
                    // unchanged.
                    if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
                        filepath = "http://203.0.113.10:8888/" + filepath;
                    }
                    GlideUtils.loadImgToImageView(shortVideoDetailActivity, filepath, list_view_friend_circle_item_head_iv);

                    //用户昵称
                    TextView list_view_friend_circle_nickname_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_nickname_tv);

                    list_view_friend_circle_nickname_tv.setText(UserInfo.getNickname3(shortVideoItemMap != null ? (String) userMap.get("nickname") : ""));

                    //性别icon
                    ImageView list_view_friend_circle_sex_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_sex_iv);
                    String gender = shortVideoItemMap != null ? (String) userMap.get("gender") : "";
                    // Only "M" loads the male icon. Any other value, or none, leaves the ImageView
                    // as the layout defines it.
                    if ("M".equals(gender)) {
                        //男
                        Glide.with(shortVideoDetailActivity)
                                .load(R.mipmap.list_view_friend_circle_sex_m_icon)
                                .asBitmap()
                                .placeholder(R.mipmap.default_error)
                                .dontAnimate()// 去掉加载的淡入淡出效果
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(list_view_friend_circle_sex_iv);//显示图片
                    }
                    //年龄
                    TextView list_view_friend_circle_age_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_age_tv);
                    String birthday = userMap != null ? (String) userMap.get("birthday") : "";
                    // The age comes from the "birthday" string, followed by the 岁 suffix.
                    list_view_friend_circle_age_tv.setText(TimeUtils.getAgeByBirthdayStr(birthday) + "岁");

                    //标签
                    TextView tags_tv = (TextView) rowView.findViewById(R.id.tags_tv);

                    //校验tags
                    String tags = userMap != null ? (String) userMap.get("tags") : "";
                    // An empty or missing "tags" value hides the view entirely, so it takes no
                    // space in the row.
                    if(StringUtils.isEmpty(tags)) {
                        //不存在，不显示
                        tags_tv.setVisibility(View.GONE);
                    } else {
                        tags_tv.setText(tags);
                    }
                }

                //文字
                final TextView list_view_friend_circle_content_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_content_tv);
                final String s = shortVideoItemMap != null ? (String) shortVideoItemMap.get("subject") : "";
                // The row first shows the text in the form StringUtils.getString100 gives. The
                // toggle controls below appear only when countStringLength reports more than 100.
                list_view_friend_circle_content_tv.setText(StringUtils.getString100(s));
                int countContent = StringUtils.countStringLength(s);
                // "All" shows the full subject and swaps to the collapse control. Collapse
                // restores the shortened text and swaps back. The two views switch visibility so
                // only one is shown at a time.
                if(countContent > 100){
                    final TextView list_view_friend_circle_all_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_all_tv);
                    final TextView list_view_friend_circle_shouqi_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_shouqi_tv);
                    list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                    list_view_friend_circle_all_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list_view_friend_circle_content_tv.setText(s);
                            list_view_friend_circle_shouqi_tv.setVisibility(View.VISIBLE);
                            list_view_friend_circle_all_tv.setVisibility(View.GONE);
                        }
                    });
                    list_view_friend_circle_shouqi_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list_view_friend_circle_content_tv.setText(StringUtils.getString100(s));
                            list_view_friend_circle_shouqi_tv.setVisibility(View.GONE);
                            list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                        }
                    });
                }

                //封面
                String videoCoverUrl = shortVideoItemMap != null ? (String) shortVideoItemMap.get("videoCoverUrl") : "";
                FrameLayout list_view_friend_circle_video_fl = (FrameLayout) rowView.findViewById(R.id.list_view_friend_circle_video_fl);
                final ImageView list_view_friend_circle_video_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_video_iv);
                // The cover frame is shown only when "videoCoverUrl" is non-empty; otherwise the
                // whole video area is hidden. The cover URL gets the same server-base prefix rule
                // as the avatar.
                if(!StringUtils.isEmpty(videoCoverUrl)){
                    if (!StringUtils.isEmpty(videoCoverUrl) && !videoCoverUrl.contains("http")) {
                        videoCoverUrl = "http://203.0.113.10:8888/" + videoCoverUrl;
                    }
                    list_view_friend_circle_video_fl.setVisibility(View.VISIBLE);
                    //加载封面
                    GlideUtils.loadImgToImageView(shortVideoDetailActivity, videoCoverUrl, list_view_friend_circle_video_iv);

                    // The "videoUrl" string is read when the row is built and passed unchanged to
                    // PlayVideoActivity as the "videoUrl" extra.
                    String videoUrl = (shortVideoItemMap != null ? (String) shortVideoItemMap.get("videoUrl") : "");
                    list_view_friend_circle_video_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(shortVideoDetailActivity, PlayVideoActivity.class);
                            intent.putExtra("videoUrl", videoUrl);
                            shortVideoDetailActivity.startActivity(intent);
                        }
                    });
                } else {
                    //视频不显示
                    list_view_friend_circle_video_fl.setVisibility(View.GONE);
                }

                //时间
                TextView list_view_friend_circle_time_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_time_tv);
                // Numbers in these maps are read as Double. A missing "publishTime" becomes 0.0,
                // and longValue drops any fraction before formatting.
                Double time = (shortVideoItemMap.get("publishTime") != null ? (Double) shortVideoItemMap.get("publishTime") : 0.0);
                Long publishTimeL = time != null ? time.longValue() : 0L;
                list_view_friend_circle_time_tv.setText(TimeUtils.formatPhotoDate(publishTimeL));

                //赞和评论的标识
                int isShowLineFlag = 0;

                //赞
                final Map<String, Object> map = shortVideoItemMap;
                RelativeLayout list_view_friend_circle_like_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_like_rl);
                list_view_friend_circle_like_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The numeric "id" is a Double, so it is truncated to int: 42.0 becomes
                        // 42. A null map sends 0.
                        Double idDbl = map != null ? (Double) map.get("id") : 0.0;
                        shortVideoDetailActivity.doLike(idDbl.intValue());
                    }
                });

                LinearLayout comment_content_ll = (LinearLayout) rowView.findViewById(R.id.comment_content_ll);
                RelativeLayout comment_line_rl = (RelativeLayout) rowView.findViewById(R.id.comment_line_rl);

                //评论列表
                List<Map<String, Object>> commentsList;
                if(shortVideoItemMap != null){
                    commentsList = (List<Map<String, Object>>) shortVideoItemMap.get("comments");
                } else {
                    commentsList = new ArrayList<>(0);
                }
                // Each row build creates its own comment list bound to this row's view, and that
                // list sizes its ListView to fit all comments. An empty or missing "comments" list
                // leaves the comment area in its layout state.
                if(commentsList != null && commentsList.size() > 0){
                    ShortVideoDetailCommentsListView shortVideoDetailCommentsListView = new ShortVideoDetailCommentsListView(inflater, shortVideoDetailActivity, rowView);
                    shortVideoDetailCommentsListView.createListView(commentsList);
                    comment_content_ll.setVisibility(View.VISIBLE);
                    ++isShowLineFlag;
                }

                //评论
                RelativeLayout list_view_friend_circle_comment_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_comment_rl);
                list_view_friend_circle_comment_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Double idDbl = map != null ? (Double) map.get("id") : 0.0;
                        // The dialog gets both the video id and this row's position. Its result
                        // comes back through callback.
                        shortVideoCommentDialog.show(idDbl.intValue(), position);
                    }
                });

                //喜欢的人
                String s1 = shortVideoItemMap != null ? (String) shortVideoItemMap.get("allLikeUsers") : "";
                if(!StringUtils.isEmpty(s1)){

                    RelativeLayout like_user_msg_rl = (RelativeLayout) rowView.findViewById(R.id.like_user_msg_rl);
                    TextView list_view_friend_circle_like_user_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_like_user_tv);
                    list_view_friend_circle_like_user_tv.setText(s1);

                    comment_content_ll.setVisibility(View.VISIBLE);
                    like_user_msg_rl.setVisibility(View.VISIBLE);

                    //如果2个都有，显示line
                    ++isShowLineFlag;
                }

                //评论和喜欢都存在，显示线
                if(isShowLineFlag == 2){

                    // Both the comment list and the like-user row are present, so the separator
                    // between them is shown.
                    comment_line_rl.setVisibility(View.VISIBLE);

                }

                //添加view进map对象
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

    }

    /**
     * This replaces only the outer field that addListViewDatas, isNoData and clearData use. The
     * adapter keeps the list it was given in createListView, so a later call separates the two.
     */
    public void setShortVideoItemList(List<Map<String, Object>> shortVideoItemList) {
        this.shortVideoItemList = shortVideoItemList;
    }

}
