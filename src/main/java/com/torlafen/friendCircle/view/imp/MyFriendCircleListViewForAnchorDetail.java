/*
 * Shows a scrolling feed of posts on the anchor detail screen, where each post is a map holding
 * its author, text, a video or images, time, comments and likers. A list of these maps is shared
 * between this class and its inner adapter, so pages appended through addListViewDatas appear
 * after the adapter is told to refresh. Each row is built once per position and cached. Reaching
 * the top or bottom while scrolling asks the activity to reload or fetch the next page. Like and
 * comment taps also go back to the activity, and comment text arrives through the dialog's
 * callback.
 */
package com.torlafen.friendCircle.view.imp;

import android.content.Intent;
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
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyGridView;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the row-click listener for the list and as the result callback for the comment dialog
 * created in the constructor.
 */
public class MyFriendCircleListViewForAnchorDetail implements AdapterView.OnItemClickListener, BaseCallback{
	
	/**
	 * This same instance is handed to the adapter in createListView, so adding to or clearing it
	 * changes what the adapter counts and renders.
	 */
	private List<Map<String, Object>> friendCircleItemList = new ArrayList<Map<String, Object>>();
	private ListView itemListView;
	private LayoutInflater inflater;
	private ListViewAdapter listViewAdapter;
	/**
	 * Caches each inflated row by list position, so a position is built only once until clearData
	 * empties the cache.
	 */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	private IndexAnchorDetailActivity activity;
	private FriendCircleCommentDialog friendCircleCommentDialog;
	
	public static  final int TOUCH_UP = 1;
	public static  final int TOUCH_DOWN = 2;
	/**
	 * Last drag direction seen by the touch listener; stays 0 until the first touch and is read by
	 * the scroll listener to decide on a reload.
	 */
	private int touchTo = 0;
	
	/**
	 * The activity must be stored before createListView runs, because that method looks up the
	 * ListView through the activity.
	 */
	public MyFriendCircleListViewForAnchorDetail(LayoutInflater inflater, IndexAnchorDetailActivity activity) {
		this.inflater = inflater;
		this.activity = activity;
		createListView(friendCircleItemList);
		friendCircleCommentDialog = new FriendCircleCommentDialog(activity, this, ResultVo.OPERATOR_0);
		Glide.with(activity);
	}
	
	/**
	 * A null page is treated as empty, so nothing is appended, but the adapter is still notified.
	 */
	public void addListViewDatas(List<Map<String, Object>> friendCircleItemList) {
		if(friendCircleItemList==null){
			friendCircleItemList = new ArrayList<Map<String, Object>>();
		}
		this.friendCircleItemList.addAll(friendCircleItemList);
		listViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Passes the field's own list to setFriendCircleItemList and then to the adapter, which makes
	 * the two share one list object.
	 */
	private void createListView(List<Map<String, Object>> friendCircleItemList) {
		setFriendCircleItemList(friendCircleItemList);
        itemListView = (ListView)activity.findViewById(R.id.friend_circle_list_view);
        listViewAdapter = new ListViewAdapter(friendCircleItemList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);
        // Records where a gesture starts and where it is now, so the scroll listener can tell
        // whether the user pulled down.
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosY = (int)event.getY();
                    mCurrentPosY = mPosY;
                }
				if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
				    mCurrentPosY = (int)event.getY();
                }

                // For example, a press at y=100 moved to y=160 gives 60 > 0, so the direction is
                // TOUCH_DOWN; no movement or an upward move gives TOUCH_UP.
                if (mCurrentPosY - mPosY > 0) {
                	touchTo = TOUCH_DOWN;
                } else {
                	touchTo = TOUCH_UP;
                }
				// Returning false leaves the event to the ListView, so normal scrolling still
				// happens.
				return false;
            }

        });
        // Both checks run on every scroll-state change, so a list short enough to fit on screen
        // can trigger a next-page load and a reload at the same time.
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                	moveToBottom();
                }
                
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
	 * True while no posts are held, including right after clearData.
	 */
	public Boolean isNoData() {
		return friendCircleItemList.size() <= 0;
	}
	
	/**
	 * The row cache must be cleared along with the data; otherwise stale rows would be returned
	 * for positions that get new posts.
	 */
	public void clearData() {
		friendCircleItemList.clear();
		rowViews.clear();
		listViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds one row per post map; getItem and getItemId return fixed values, so clicks cannot
	 * look up a post through them.
	 */
	public class ListViewAdapter extends BaseAdapter{
		private List<Map<String, Object>> friendCircleItemList;
		
		public ListViewAdapter(List<Map<String, Object>> friendCircleItemList) {
		    this.friendCircleItemList = friendCircleItemList;
        }
		
		@Override
		public int getCount() {
			// A null list is counted as zero rows.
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
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(parent.getChildCount()==position){
				
			}
			final View rowView;
			// A cached row is returned as is, so later changes to that position's map are not
			// shown until the cache is cleared.
			View rowView_ = rowViews.get(position);
			if(rowView_!=null){
				rowView = rowView_;
			}
			else{
				// Inflated without a parent, so the row layout's root layout params are not
				// applied from the list.
				rowView = inflater.inflate(R.layout.list_view_friend_circle_item1, null);//取得页面
				
				// A null list gives an empty map, so the sections below find no values and stay
				// hidden or blank.
				Map<String, Object> friendCircleItemMap = null;
				if (friendCircleItemList != null) {
					friendCircleItemMap =  friendCircleItemList.get(position);
				} else {
				    friendCircleItemMap = new HashMap<String, Object>();
				}

				Map<String, Object> userMap = null;
				if (friendCircleItemMap != null) {
				    userMap = (Map<String, Object>)friendCircleItemMap.get("user");
				}
				
				// The avatar, nickname, gender, age and tags are filled in only when the post has
				// a user map.
				if (userMap != null) {
					Map<String, Object> avatorImgMap = null;
					if (userMap != null) {
					    avatorImgMap = (Map<String, Object>)userMap.get("avatorImg");
					}
					String filepath = avatorImgMap != null ? (String)avatorImgMap.get("url") : "";
					ImageView list_view_friend_circle_item_head_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_item_head_iv);
					// A non-empty path without "http" is treated as relative and prefixed with the
					// fixed server base; full URLs and empty paths pass through unchanged.
					if (!StringUtils.isEmpty(filepath) && !filepath.contains("http")) {
		            	filepath = "http://203.0.113.10:8888/" + filepath;
		            }
					GlideUtils.loadImgToImageView(activity, filepath, list_view_friend_circle_item_head_iv);
	            	
	                TextView list_view_friend_circle_nickname_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_nickname_tv);
	                String nickname = "";
	                if(friendCircleItemMap!=null){
	                	nickname = (String)userMap.get("nickname");
	                }
	                list_view_friend_circle_nickname_tv.setText(UserInfo.getNickname3(nickname));
	                
	                ImageView list_view_friend_circle_sex_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_sex_iv);
	                String gender = "";
	                if(friendCircleItemMap!=null){
	                	gender = (String)userMap.get("gender");
	                }
	                // Only "M" loads a gender icon; any other value leaves the image view as the
	                // layout defines it.
	                if("M".equals(gender)){
	                	Glide.with(activity).load(R.mipmap.list_view_friend_circle_sex_m_icon).into(list_view_friend_circle_sex_iv);
	                }
	                TextView list_view_friend_circle_age_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_age_tv);
	                String birthday = "";
	                if(userMap!=null){
	                	birthday = (String)userMap.get("birthday");
	                }
	                // The age comes from TimeUtils applied to the birthday string, with the "岁"
	                // suffix added here.
	                list_view_friend_circle_age_tv.setText(TimeUtils.getAgeByBirthdayStr(birthday)+"岁");
	                
	                TextView tags_tv = (TextView) rowView.findViewById(R.id.tags_tv);
	                String tags = "";
	                if(userMap!=null){
	                	tags = (String)userMap.get("tags");
	                }
	                // The tags view is hidden when the tags are empty; otherwise it shows the raw
	                // tags string.
	                if(StringUtils.isEmpty(tags)){
	                	tags_tv.setVisibility(View.GONE);
	                }
	                else{
	                	tags_tv.setText(tags);
	                }
				}
                
                //发布内容
				final TextView list_view_friend_circle_content_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_content_tv);
                // The short form from getString100 is shown first; the full text is kept for the
                // expand toggle below.
                String content = "";
                if(friendCircleItemMap!=null){
                	content = (String)friendCircleItemMap.get("subject");
                }
                list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));
                int countContent = StringUtils.countStringLength(content);
                // The expand and collapse links are set up only when countStringLength gives more
                // than 100. Expanding puts the full text in and shows the collapse link, and
                // collapsing restores the short form and shows the expand link again.
                if(countContent>100){
                	final TextView list_view_friend_circle_all_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_all_tv);
                	final TextView list_view_friend_circle_shouqi_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_shouqi_tv);
                	list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
                			final String s = content;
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
                
                //上传的图片
                Double attachTypeDbl = friendCircleItemMap!=null? (Double)friendCircleItemMap.get("attachType"):Double.valueOf(0);
                // The type is read as a Double and truncated with intValue, so a value of 1.0
                // becomes 1 and selects the video branch; a missing value counts as 0.
                Integer attachType = attachTypeDbl!=null ? attachTypeDbl.intValue() : 0;
                List<Map<String,Object>> attachsList = null;
                if(friendCircleItemMap!=null){
                	attachsList = (List<Map<String, Object>>)friendCircleItemMap.get("attachs");
                }
                else{
                	attachsList = new ArrayList<Map<String,Object>>(0);
                }
                // attachType 1 means the post carries a video
                if(attachType==1){
                	// The video frame is shown only when a cover URL exists. Tapping the cover
                	// starts PlayVideoActivity with the post's videoUrl.
                	String videoCoverUrl = "";
                	if(friendCircleItemMap!=null){
                		videoCoverUrl = (String)friendCircleItemMap.get("videoCoverUrl");
                	}
                	FrameLayout list_view_friend_circle_video_fl = (FrameLayout)rowView.findViewById(R.id.list_view_friend_circle_video_fl);
                	ImageView list_view_friend_circle_video_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_video_iv);
                	if(!StringUtils.isEmpty(videoCoverUrl)){
            			if(!StringUtils.isEmpty(videoCoverUrl) && !videoCoverUrl.contains("http")){
            				videoCoverUrl = "http://203.0.113.10:8888/" + videoCoverUrl;
            			}
            			GlideUtils.loadImgToImageView(activity, videoCoverUrl, list_view_friend_circle_video_iv);
            			list_view_friend_circle_video_fl.setVisibility(View.VISIBLE);
            			// Captured as final so the click listener can pass it on later; it may be
            			// null if the post has no videoUrl.
            			final String videoUrl = friendCircleItemMap!=null ? (String)friendCircleItemMap.get("videoUrl") : "";
            			list_view_friend_circle_video_iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, PlayVideoActivity.class);
	            				intent.putExtra("videoUrl",videoUrl);
	            		    	activity.startActivity(intent);
							}
						});
            		}
            		else{
                		list_view_friend_circle_video_fl.setVisibility(View.GONE);
                	}
                }
                else{
                	// Two or more attachments go into a grid built by FriendCirclePicGridView; a
                	// single one uses the dedicated image view; none or null shows neither.
                	if(attachsList!=null && attachsList.size()>1){
                		LinearLayout list_view_friend_circle_item_pic_ll = (LinearLayout)rowView.findViewById(R.id.list_view_friend_circle_item_pic_ll);
                		list_view_friend_circle_item_pic_ll.setVisibility(View.VISIBLE);
                		MyGridView gridView = (MyGridView)rowView.findViewById(R.id.list_view_friend_circle_item_pic_gv);
                    	FriendCirclePicGridView friendCirclePicGridView = new FriendCirclePicGridView(activity, inflater, gridView);
                    	if(attachsList!=null){
                    		friendCirclePicGridView.createListView(attachsList);
                    	}
                	}
                	else if(attachsList!=null && attachsList.size() == 1){
                		ImageView list_view_friend_circle_attachs_one_iv = (ImageView)rowView.findViewById(R.id.list_view_friend_circle_attachs_one_iv);
                		String friend_circle_attachs_one_url = "";
                		Map<String, Object> attachsOneMap = attachsList.get(0);
                		if(attachsOneMap!=null){
                			friend_circle_attachs_one_url = (String)attachsOneMap.get("url");
                		}
                		if(!StringUtils.isEmpty(friend_circle_attachs_one_url)){
                			if(!StringUtils.isEmpty(friend_circle_attachs_one_url) && !friend_circle_attachs_one_url.contains("http")){
                				friend_circle_attachs_one_url = "http://203.0.113.10:8888/" + friend_circle_attachs_one_url;
                			}
                			list_view_friend_circle_attachs_one_iv.setVisibility(View.VISIBLE);
                			GlideUtils.loadImgToImageView(activity, friend_circle_attachs_one_url, list_view_friend_circle_attachs_one_iv);
                			final String url = friend_circle_attachs_one_url;
                			list_view_friend_circle_attachs_one_iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, PhotoViewActivity.class);
		        		    		intent.putExtra("url", url);
		        		    		activity.startActivity(intent);
								}
							});
                		}
                		else{
                			list_view_friend_circle_attachs_one_iv.setVisibility(View.GONE);
                		}
                	}
                }
                
                //发布时间
                TextView list_view_friend_circle_time_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_time_tv);
                // The publish time is shown exactly as the server string gives it.
                String publishTime = "";
                if(friendCircleItemMap!=null){
                	publishTime = (String)friendCircleItemMap.get("publishTime");
                }
                list_view_friend_circle_time_tv.setText(publishTime);
                
                //点赞
                RelativeLayout list_view_friend_circle_like_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_like_rl);
                // The like and comment listeners share this reference to read the post id when
                // tapped.
                final Map<String, Object> map = friendCircleItemMap;
                list_view_friend_circle_like_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	Double idDbl = 0.0;
                        if (map != null) {
                            idDbl = (Double) map.get("id");
                        }
                    	// A post map without an id leaves idDbl null, so intValue would throw
                    	// here; a null map sends id 0.
                    	activity.doLike(idDbl.intValue());
                    }
                });
                
                // Counts how many of the two lower sections are shown: the comments list and the
                // likers line.
                int isShowLineFlag = 0;
                LinearLayout comment_content_ll =  (LinearLayout)rowView.findViewById(R.id.comment_content_ll);//整个评论相关
                RelativeLayout comment_line_rl =  (RelativeLayout)rowView.findViewById(R.id.comment_line_rl);//上下线
                //评论图标和具体内容
                List<Map<String,Object>> commentsList = null;
                if(friendCircleItemMap!=null){
                	commentsList = (List<Map<String, Object>>)friendCircleItemMap.get("comments");
                }
                else{
                	commentsList = new ArrayList<Map<String,Object>>(0);
                }
                // Comments are rendered into this row by a MyPrivateHouseCommentsListView, and the
                // comment area becomes visible.
                if(commentsList!=null && commentsList.size()>0){
                	MyPrivateHouseCommentsListView myPrivateHouseCommentsListView = new MyPrivateHouseCommentsListView(inflater, activity, rowView);
                	myPrivateHouseCommentsListView.createListView(commentsList);
                	comment_content_ll.setVisibility(View.VISIBLE);
                	isShowLineFlag++;
                }
                
                //评论
                RelativeLayout list_view_friend_circle_comment_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_comment_rl);
                // Opens the comment dialog with the post id and this row's position; the entered
                // text comes back through callback.
                list_view_friend_circle_comment_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	Double idDbl = 0.0;
                        if (map != null) {
                            idDbl = (Double) map.get("id");
                        }
                    	friendCircleCommentDialog.show(idDbl.intValue(), position);
                    }
                });
                
                //点赞人的信息
                String s = "";
                // The likers line is shown only for a non-empty string, and it also makes the
                // comment area visible.
                if(friendCircleItemMap!=null){
                	s = (String)friendCircleItemMap.get("allLikeUsers");
                }
                if(!StringUtils.isEmpty(s)){
                	RelativeLayout like_user_msg_rl =  (RelativeLayout)rowView.findViewById(R.id.like_user_msg_rl);//整个点赞相关
                	TextView list_view_friend_circle_like_user_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_like_user_tv);
                	list_view_friend_circle_like_user_tv.setText(s);
                	comment_content_ll.setVisibility(View.VISIBLE);
                	like_user_msg_rl.setVisibility(View.VISIBLE);
                	isShowLineFlag++;
                }
                
                // The divider between comments and likers is shown only when both sections are
                // visible, that is, when the count reached 2.
                if(isShowLineFlag==2){
                	comment_line_rl.setVisibility(View.VISIBLE);
                }

				// Stored only after the row is fully built, so the next getView for this position
				// returns it unchanged.
				rowViews.put(position, rowView);
			}
			return rowView;
		}
	}

	/**
	 * Row taps need no handling here; each row wires its own click listeners in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Reacts only to a successful result tagged OPERATOR_0, the code given to the comment dialog.
	 * The id and content from its data map are passed to the activity to post the comment.
	 */
	@Override
	public void callback(ResultVo resultVo) {
		Integer operatorCode = resultVo.getOperatorCode();
		Integer code = resultVo.getCode();
		if(operatorCode==ResultVo.OPERATOR_0 && ResultVo.SUCCESS==code){
			Map<String, Object> dataMap = resultVo.getData();
			Integer id = (Integer)dataMap.get("id");
			String content = (String)dataMap.get("content");
			//执行图圈评论
			activity.doComment(id, content);
		}
	} 
	
	/**
	 * Left empty; results delivered through this method are ignored.
	 */
	@Override
	public void callbackForBase(ResultVo resultVo) {
		
	}
	
	/**
	 * Called when the first row is visible after a downward drag; the activity reloads the feed.
	 */
	private void moveToTop() {
		activity.reloadFriendCircle();
	}
	
	/**
	 * Called when the last row is visible; the activity fetches the next page, which arrives
	 * through addListViewDatas.
	 */
	private void moveToBottom() {
		activity.loadFriendCircleNextPageData();
	}

	/**
	 * The adapter keeps the list it was constructed with, so replacing the field after
	 * createListView would stop the adapter from seeing later additions.
	 */
	public void setFriendCircleItemList(List<Map<String, Object>> friendCircleItemList) {
		this.friendCircleItemList = friendCircleItemList;
	}
}
