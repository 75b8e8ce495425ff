/*
 * Drives the list of posts on the private house screen. It binds a ListView found in the owning
 * activity to an inner adapter that builds one row per post map: author details, text with expand
 * and collapse, a video cover or pictures, likes, comments and, in manage mode, a delete button. A
 * touch listener records the drag direction, and a scroll listener reads it. Reaching the top
 * after a downward drag asks the activity to reload, and reaching the bottom asks it for the next
 * page. Like, comment and delete taps go back to the activity by post id, and the comment dialog
 * reports back through callback. Built rows are cached by position until clearData empties the
 * cache.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.torlafen.index.view.imp.IndexRechargeRemaindActivity;
import com.torlafen.shortVideo.view.imp.ShortVideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPrivateHouseListView implements  AdapterView.OnItemClickListener ,BaseCallback {
	/**
	 * Post maps in display order. The same list object is handed to the adapter at construction,
	 * so entries appended here show up after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> friendCircleItemList = new ArrayList<Map<String, Object>>();
	private ListView itemListView;
	private LayoutInflater inflater;
	private ListViewAdapter listViewAdapter;
	private MyPrivateHouseActivity myPrivateHouseActivity;
	private FriendCircleCommentDialog friendCircleCommentDialog;
    /**
     * Finished row views keyed by list position. getView returns a cached row as it is, without
     * rebinding, so the row reflects the data and manage flag from when it was first built.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    public static final int TOUCH_UP = 1;	
    public static final int TOUCH_DOWN = 2;
    /**
     * Direction of the latest gesture, TOUCH_UP or TOUCH_DOWN, written by the touch listener and
     * read when the scroll state changes; it stays 0 until the first touch.
     */
    private int touchTo = 0;
    /**
     * Manage mode shows delete buttons and lifts the lock on media whose permission is 1. It only
     * affects rows built after it is set.
     */
    private Boolean isManage = false;
    
	/**
	 * Needs an activity whose layout already contains the private house list view, because
	 * createListView looks it up right away. The comment dialog is tagged with OPERATOR_0 so that
	 * its results are recognised in callback.
	 */
	public MyPrivateHouseListView(LayoutInflater inflater, MyPrivateHouseActivity myPrivateHouseActivity) {
		this.inflater = inflater;
		this.myPrivateHouseActivity = myPrivateHouseActivity;  
		createListView(friendCircleItemList);
		friendCircleCommentDialog = new FriendCircleCommentDialog(myPrivateHouseActivity, this, ResultVo.OPERATOR_0);
        if(myPrivateHouseActivity!=null){
        	Glide.with(myPrivateHouseActivity);
        }
	}	
	
    /**
     * Appends a page of posts. A null page adds nothing but still refreshes the adapter. Rows
     * already built keep their cached views, and entries at new positions get fresh rows.
     */
    public void addListViewDatas(List<Map<String, Object>> friendCircleItemList) {
    	if(friendCircleItemList == null){
    		friendCircleItemList = new ArrayList<Map<String, Object>>();
    	}
        this.friendCircleItemList.addAll(friendCircleItemList);
        listViewAdapter.notifyDataSetChanged();
    }
    
    public void setIsManage(Boolean isManage){
    	// Null is treated as false.
    	this.isManage = isManage!=null?isManage:false;
    }
    
	/**
	 * The parameter is the list from the constructor; it is stored in the field and shared with
	 * the adapter, so both see the same entries.
	 */
	private void createListView(List<Map<String, Object>> friendCircleItemList) {
		setFriendCircleItemList(friendCircleItemList);
		itemListView = (ListView) myPrivateHouseActivity.findViewById(R.id.private_house_list_view);
		listViewAdapter = new ListViewAdapter(friendCircleItemList);
		itemListView.setAdapter(listViewAdapter);
		itemListView.setOnItemClickListener(this);
		// Returns false, so the ListView still handles its own scrolling and item clicks.
		itemListView.setOnTouchListener(new View.OnTouchListener() {
			int mCurrentPosY;// 全局触摸点的坐标
			int mPosY;// 手指第一次触摸点点的坐标
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The press position becomes both the start and the current point, so a press
				// alone gives a difference of 0.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mPosY = (int) event.getY();
					mCurrentPosY = mPosY;
				}
				if (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
					mCurrentPosY = (int) event.getY();
				}
				// A positive difference means the finger moved down the screen. Pressed at y 200
				// and moved to 260 gives 60, which is TOUCH_DOWN. Zero or negative, including a
				// plain press, counts as TOUCH_UP.
				if ((mCurrentPosY - mPosY) > 0) {
					touchTo = TOUCH_DOWN;
				} else {
					touchTo = TOUCH_UP;
				}
				return false;
			}
		});
		itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on every scroll state change while the last item is visible. With 10
				// posts, a last visible position of 9 equals 10 minus 1, so the next page is
				// requested.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					moveToBottom();
				}
				// A reload is only requested at the top after a downward drag, that is, a pull on
				// the first row. An upward gesture that ends at the top does nothing.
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
		if (friendCircleItemList.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Clearing rowViews as well as the data is needed because rows are cached by position; without
	 * it, new data at old positions would show the old rows.
	 */
	public void clearData() {
		friendCircleItemList.clear();
		rowViews.clear();
		listViewAdapter.notifyDataSetChanged();
	}
	
	private void moveToTop() {
		myPrivateHouseActivity.reloadPrivateHouseData();
	}

	private void moveToBottom() {
		myPrivateHouseActivity.loadFriendCircleNextPageData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	/**
	 * Only a successful result tagged OPERATOR_0, the code given to the comment dialog, is
	 * handled. Its data map must carry an Integer id and the comment text, and both are passed to
	 * the activity's doComment.
	 */
	@Override
	public void callback(ResultVo resultVo) {
		Integer operatorCode = resultVo.getOperatorCode();
		Integer code = resultVo.getCode();
		if(operatorCode == ResultVo.OPERATOR_0 && ResultVo.SUCCESS == code){
			Map<String, Object> dataMap = resultVo.getData();
			Integer id = (Integer)dataMap.get("id");
			String content = (String)dataMap.get("content");
			myPrivateHouseActivity.doComment(id, content);
		}
	}
	
	@Override
	public void callbackForBase(ResultVo resultVo) {

	}
	
	/**
	 * Holds the list reference given at construction, so calling setFriendCircleItemList on the
	 * outer class with a new list does not change what the adapter shows.
	 */
	public class ListViewAdapter extends BaseAdapter {  
        private List<Map<String, Object>> friendCircleItemList ;
        public ListViewAdapter(List<Map<String, Object>> friendCircleItemList){
        	this.friendCircleItemList = friendCircleItemList;
        }
        
        @Override  
        public int getCount() {  
            // A null list counts as empty.
            return friendCircleItemList!=null?friendCircleItemList.size():0;  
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
        	final Integer permissionTmp;
        	final Boolean canPrivatePhotoTmp;
        	if(parent.getChildCount() == position) {  
        		  
            }
            // A row is built only once per position; later calls for that position return the
            // cached view.
            View rowView = rowViews.get(position);
            if (rowView == null) {
	    		rowView = inflater.inflate(R.layout.list_view_private_house_item, null);
	    		UserInfo userInfo = UserInfo.getInstance();
	    		Boolean canPrivatePhoto =userInfo.getCanPrivatePhoto(myPrivateHouseActivity);
                // Final copies such as this one and permissionTmp let the click listeners below
                // read these values at tap time.
                canPrivatePhotoTmp = canPrivatePhoto;
	    		final Map<String, Object> friendCircleItemMap = friendCircleItemList!=null?friendCircleItemList.get(position):new HashMap<String, Object> ();
	    		// Numeric fields arrive as Double and are cut to int; a missing value becomes 0.
	    		// For example, 1.0 becomes permission 1.
	    		Double permissionDbl = friendCircleItemMap!=null?(Double)friendCircleItemMap.get("permission"):0.0;
	    		Integer permission = permissionDbl!=null?permissionDbl.intValue():0;
	    		permissionTmp = permission;
	    		@SuppressWarnings("unchecked")
				Map<String, Object> userMap = friendCircleItemMap!=null?(Map<String, Object>) friendCircleItemMap.get("user"):null;
	            if(userMap != null){
	            	
	            	@SuppressWarnings("unchecked")
					Map<String, Object> avatorImgMap = userMap!=null?(Map<String, Object>) userMap.get("avatorImg"):null;
	            	
	            	String filepath = avatorImgMap!=null?(String) avatorImgMap.get("url"):"";
	            	
	            	ImageView list_view_friend_circle_item_head_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_item_head_iv);
	                // A non-empty path that does not contain http is treated as relative and gets
	                // the server base address prefixed. An empty path is passed on unchanged.
	                if(!StringUtils.isEmpty(filepath) && !filepath.contains("http")){
	    				filepath = "http://203.0.113.10:8888/"+filepath;
	    			}
	            	GlideUtils.loadImgToImageView(myPrivateHouseActivity, filepath, list_view_friend_circle_item_head_iv);
	            	
	            	TextView list_view_friend_circle_nickname_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_nickname_tv);
	            	String nickname = friendCircleItemMap!=null?(String) userMap.get("nickname"):"";
	            	list_view_friend_circle_nickname_tv.setText(UserInfo.getNickname3(nickname));
	            	
	            	ImageView list_view_friend_circle_sex_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_sex_iv);
	            	
	            	String gender = friendCircleItemMap!=null?(String) userMap.get("gender"):"";
	            	// Only M loads a sex icon; any other value leaves the image view as the layout
	            	// defines it.
	            	if("M".equals(gender)){
	            		Glide.with(myPrivateHouseActivity).load(R.mipmap.list_view_friend_circle_sex_m_icon).asBitmap().placeholder(R.mipmap.default_error).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(list_view_friend_circle_sex_iv);
	            	}
	            	
	            	TextView list_view_friend_circle_age_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_age_tv);
	                String birthday = userMap!=null?(String)userMap.get("birthday"):"";
	            	// The age is worked out from the birthday text by TimeUtils and shown with the
	            	// years suffix.
	            	list_view_friend_circle_age_tv.setText(TimeUtils.getAgeByBirthdayStr(birthday)+"岁");
	            	
	            	TextView tags_tv = (TextView) rowView.findViewById(R.id.tags_tv);
	            	String tags = userMap!=null?(String)userMap.get("tags"):"";
	            	// The tags view is hidden when the tags text is empty.
	            	if(StringUtils.isEmpty(tags)){
	            		tags_tv.setVisibility(View.GONE);
	            	}else{
	            		tags_tv.setText(tags);
	            	}
	        	}
	            
	        	final String content = friendCircleItemMap!=null?(String) friendCircleItemMap.get("subject"):"";
	        	final TextView list_view_friend_circle_content_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_content_tv);
	        	// The text is first shown in the form returned by getString100.
	        	list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));
	        	
		       	int countContent = StringUtils.countStringLength(content);
		        // Only text longer than 100 by countStringLength gets the expand and collapse
		        // links. Each swaps between the full text and the getString100 form and toggles
		        // the other link's visibility.
		        if(countContent > 100){
		           	final TextView list_view_friend_circle_all_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_all_tv);
		           	final TextView list_view_friend_circle_shouqi_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_shouqi_tv);
		           	list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
		           	list_view_friend_circle_all_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							list_view_friend_circle_content_tv.setText(content);
							list_view_friend_circle_shouqi_tv.setVisibility(View.VISIBLE);
							list_view_friend_circle_all_tv.setVisibility(View.GONE);
						}
					});
		           	
		           	list_view_friend_circle_shouqi_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							list_view_friend_circle_content_tv.setText(StringUtils.getString100(content));
							list_view_friend_circle_shouqi_tv.setVisibility(View.GONE);
							list_view_friend_circle_all_tv.setVisibility(View.VISIBLE);
						}
					});
		        }
		        
		        // attachType and attachs are read the same way as permission: a missing type
		        // becomes 0, and a missing list stays null and skips the picture branches.
		        Double attachTypeDbl = friendCircleItemMap!=null?(Double) friendCircleItemMap.get("attachType"):0.0;
		    	Integer attachType = attachTypeDbl!=null?attachTypeDbl.intValue():0;
		    	@SuppressWarnings("unchecked")
				List<Map<String, Object>> attachsList = friendCircleItemMap!=null?(List<Map<String, Object>>) friendCircleItemMap.get("attachs"):new ArrayList<Map<String, Object>> (0);
	        	
		    	// attachType 1 means video. Any other value falls to the picture branch, which
		    	// uses a grid for two or more attachments, a single image for one, and nothing for
		    	// none.
		    	if(attachType == 1){
		    		String videoCoverUrl =  friendCircleItemMap!=null?(String) friendCircleItemMap.get("videoCoverUrl"):"";
	            	FrameLayout list_view_friend_circle_video_fl = (FrameLayout) rowView.findViewById(R.id.list_view_friend_circle_video_fl);
	            	ImageView list_view_friend_circle_video_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_video_iv);
	            	// Without a cover URL, the video frame is hidden and no player link is set.
	            	if(!StringUtils.isEmpty(videoCoverUrl)){
		            	if(!StringUtils.isEmpty(videoCoverUrl) && !videoCoverUrl.contains("http")){
		            		videoCoverUrl = "http://203.0.113.10:8888/"+videoCoverUrl;
		            	}
		            	list_view_friend_circle_video_fl.setVisibility(View.VISIBLE);
		            	GlideUtils.loadImgToImageView(myPrivateHouseActivity, videoCoverUrl, list_view_friend_circle_video_iv);
	            	
			           	final String imageUrl = videoCoverUrl;
			           	// The player receives the prefixed cover URL and the video URL, both read
			           	// when the row is built.
			           	final String videoUrl = friendCircleItemMap!=null?(String) friendCircleItemMap.get("videoUrl"):"";
			           	list_view_friend_circle_video_iv.setOnClickListener(new View.OnClickListener() {
			           		@Override
			           		public void onClick(View v) {
								// Locked case: the post has permission 1, manage mode is off and
								// the user may not see private photos, so
								// IndexRechargeRemaindActivity opens instead of the player.
								if(permissionTmp == 1 && !isManage && !canPrivatePhotoTmp){
				            		Intent intent = new Intent(myPrivateHouseActivity, IndexRechargeRemaindActivity.class);
									intent.putExtra("title", "请升级会员才能查看!");
									myPrivateHouseActivity.startActivity(intent);
									return;
				            	}
								
			           			Intent intent = new Intent(myPrivateHouseActivity, ShortVideoPlayActivity.class);
			           			intent.putExtra("imageUrl", imageUrl);
			           			intent.putExtra("videoUrl", videoUrl);
			           			myPrivateHouseActivity.startActivity(intent);
			           		}
			           	});
			           	ImageView video_vague_bg_iv = (ImageView) rowView.findViewById(R.id.video_vague_bg_iv);
			           	// Same lock test as the tap handler; when it holds, a blur overlay covers
			           	// the video cover.
			           	if(permission==1 && !isManage && !canPrivatePhotoTmp){
			           		video_vague_bg_iv.setVisibility(View.VISIBLE);
			           	}
		            }else{
			            list_view_friend_circle_video_fl.setVisibility(View.GONE);
		            }
	        	} else {
	        		if (attachsList != null && attachsList.size() > 1) {
		        		LinearLayout list_view_friend_circle_item_pic_ll = (LinearLayout)rowView.findViewById(R.id.list_view_friend_circle_item_pic_ll);
		        		list_view_friend_circle_item_pic_ll.setVisibility(View.VISIBLE);
		        		MyGridView gridView = (MyGridView)rowView.findViewById(R.id.list_view_friend_circle_item_pic_gv);
		        		// A new grid helper is made for this row and given the post's permission
		        		// and the manage flag, so it can apply the same lock to its pictures.
		        		FriendCirclePicGridView friendCirclePicGridView = new FriendCirclePicGridView(myPrivateHouseActivity , inflater, gridView);
		        		friendCirclePicGridView.setPermission(permission);
		        		friendCirclePicGridView.setIsManage(isManage);
		        		if(attachsList != null){
		        			friendCirclePicGridView.createListView(attachsList);
		        		}
		        	} else if (attachsList != null && attachsList.size() == 1) {
		        		FrameLayout list_view_friend_circle_attachs_one_fl = (FrameLayout) rowView.findViewById(R.id.list_view_friend_circle_attachs_one_fl);
		        		ImageView list_view_friend_circle_attachs_one_iv =  (ImageView) rowView.findViewById(R.id.list_view_friend_circle_attachs_one_iv);
		        		Map<String, Object> attachsOneMap = attachsList.get(0);
						String friend_circle_attachs_one_url = attachsOneMap !=null?(String) attachsOneMap.get("url"):"";
						if(!StringUtils.isEmpty(friend_circle_attachs_one_url)){
							if(!StringUtils.isEmpty(friend_circle_attachs_one_url) && !friend_circle_attachs_one_url.contains("http")){
								friend_circle_attachs_one_url = "http://203.0.113.10:8888/"+friend_circle_attachs_one_url;
							}
		                	list_view_friend_circle_attachs_one_fl.setVisibility(View.VISIBLE);
		                	GlideUtils.loadImgToImageView(myPrivateHouseActivity,friend_circle_attachs_one_url, list_view_friend_circle_attachs_one_iv);
		                	final String url = friend_circle_attachs_one_url;
		                	list_view_friend_circle_attachs_one_iv.setOnClickListener(new View.OnClickListener() {
			                	@Override
			                	public void onClick(View v) {
			                		// Same lock as for video: locked posts open
			                		// IndexRechargeRemaindActivity, and others open
			                		// PhotoViewActivity with this URL.
			                		if(permissionTmp == 1 && !isManage && !canPrivatePhotoTmp){
					            		Intent intent = new Intent(myPrivateHouseActivity, IndexRechargeRemaindActivity.class);
										intent.putExtra("title", "请升级会员才能查看!");
										myPrivateHouseActivity.startActivity(intent);
										return;
					            	}
			                		
			                		Intent intent = new Intent(myPrivateHouseActivity,PhotoViewActivity.class);
			                		intent.putExtra("url", url);
			                		myPrivateHouseActivity.startActivity(intent);
			                	}
			                });
		                	ImageView vague_bg_iv = (ImageView) rowView.findViewById(R.id.vague_bg_iv);
		                	if(permissionTmp==1 && !isManage && !canPrivatePhotoTmp){
		                		vague_bg_iv.setVisibility(View.VISIBLE);
		                	}
		                }else{
			            	list_view_friend_circle_attachs_one_iv.setVisibility(View.GONE);
			            }
					}
				}
		        
		        // The publish time is shown as given, without formatting.
		        String publishTime = friendCircleItemMap!=null?(String) friendCircleItemMap.get("publishTime"):"";
		        TextView list_view_friend_circle_time_tv = (TextView) rowView.findViewById(R.id.list_view_friend_circle_time_tv);
		       	list_view_friend_circle_time_tv.setText(publishTime);
		      	
		       	RelativeLayout list_view_friend_circle_like_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_like_rl);
		       	list_view_friend_circle_like_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The post id is read as a double and cut to int before the like goes to
						// the activity; for example, 12.0 becomes 12.
						double idDbl = friendCircleItemMap!=null?(double) friendCircleItemMap.get("id"):0;
						Integer id = Double.valueOf(idDbl).intValue();
						myPrivateHouseActivity.doLike(id);
					}
				});
		       	
		       	//评论相关
		       	LinearLayout comment_content_ll = (LinearLayout) rowView.findViewById(R.id.comment_content_ll);
		        RelativeLayout comment_line_rl = (RelativeLayout) rowView.findViewById(R.id.comment_line_rl);
		        // Counts how many of the two sections, comments and liked-by users, have content.
		        int isShowLineFlag = 0;
	       		@SuppressWarnings("unchecked")
				List<Map<String, Object>> commentsList = friendCircleItemMap!=null?(List<Map<String, Object>>) friendCircleItemMap.get("comments"):new ArrayList<Map<String, Object>> (0);
		       	// Comment rows are built into this row's view by their own list helper, and the
		       	// shared comment area is shown.
		       	if(commentsList != null && commentsList.size()>0){
		    		MyPrivateHouseCommentsListView myPrivateHouseCommentsListView = new MyPrivateHouseCommentsListView(inflater, myPrivateHouseActivity, rowView);
		       		myPrivateHouseCommentsListView.createListView(commentsList);
		       		comment_content_ll.setVisibility(View.VISIBLE);
		       		isShowLineFlag +=1;
		    	}
		       	
		       	RelativeLayout list_view_friend_circle_comment_rl = (RelativeLayout) rowView.findViewById(R.id.list_view_friend_circle_comment_rl);
		    	list_view_friend_circle_comment_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						double idDbl = friendCircleItemMap!=null?(double) friendCircleItemMap.get("id"):0;
						Integer id = Double.valueOf(idDbl).intValue();
						// Opens the comment dialog for this post and row position; the dialog's
						// result comes back through callback.
						friendCircleCommentDialog.show(id, position);
					}
				});
		       	
		    	// A non-empty liked-by text fills the like section and shows it along with the
		    	// shared comment area.
		    	String allLikeUsers = friendCircleItemMap!=null?(String) friendCircleItemMap.get("allLikeUsers"):"";
		       	if(!StringUtils.isEmpty(allLikeUsers)){
		       		RelativeLayout like_user_msg_rl = (RelativeLayout)rowView.findViewById(R.id.like_user_msg_rl);
		        	TextView list_view_friend_circle_like_user_tv = (TextView)rowView.findViewById(R.id.list_view_friend_circle_like_user_tv);
		        	list_view_friend_circle_like_user_tv.setText(allLikeUsers);
		        	comment_content_ll.setVisibility(View.VISIBLE);
		        	like_user_msg_rl.setVisibility(View.VISIBLE);
		        	isShowLineFlag +=1;
		       	}
		       	
		       	// The divider is shown only when both sections are visible, since it separates
		       	// them; a single section gives 1 and no line.
		       	if(isShowLineFlag == 2){
		       		comment_line_rl.setVisibility(View.VISIBLE);
		       	}
		       	
		       	// The delete button appears only if manage mode was on when the row was built.
		       	if(isManage){
		       		ImageView list_view_friend_circle_delete_iv = (ImageView) rowView.findViewById(R.id.list_view_friend_circle_delete_iv);
		       		list_view_friend_circle_delete_iv.setVisibility(View.VISIBLE);
		       		list_view_friend_circle_delete_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BdDialogUtil.showTextDialog(myPrivateHouseActivity, "温馨提示", "您确定要删除吗?", "确定删除", "取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// On confirm, a progress indicator is shown, the activity is
									// asked to delete the post by its int id, and the confirm
									// dialog is closed. Cancel only closes the dialog.
									ProgressDialogUtil.show(myPrivateHouseActivity);
									double idDbl = friendCircleItemMap!=null?(double) friendCircleItemMap.get("id"):0;
									Integer id = Double.valueOf(idDbl).intValue();
									myPrivateHouseActivity.doDelete(id);
									BdDialogUtil.cancel();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									BdDialogUtil.cancel();
								}
							});
						}
					});
		       	}
        	    // Cached here, so scrolling back reuses this row with its images and listeners
        	    // instead of building it again.
        	    rowViews.put(position, rowView);
            }
            return rowView;  
        }
	}

	/**
	 * Replaces only the outer reference; the adapter keeps the list it was given at construction.
	 */
	public void setFriendCircleItemList(List<Map<String, Object>> friendCircleItemList) {
		this.friendCircleItemList = friendCircleItemList;
	}
}
