/*
 * Fills a ListView found inside a given row view with comment rows, each showing a user's nickname
 * and comment text from a map. The adapter builds each row once and caches it by position in
 * rowViews, ignoring convertView. The ListView's height is set to the sum of all row heights so
 * every comment shows without the list scrolling. A touch listener records the last vertical
 * direction in touchTo.
 */
package com.torlafen.friendCircle.view.imp;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleDetailCommentsListView implements AdapterView.OnItemClickListener {
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DOWN = 2;

    private List<Map<String, Object>> commentList = new ArrayList<>();
    private ListView itemListView;
    private ListViewAdapter listViewAdapter;
    private LayoutInflater inflater;
    private AppCompatActivity activity;
    private View rowView;
    /**
     * Row cache keyed by position. getView returns a cached row without looking at the data again,
     * so clearData must empty it for changed data to show.
     */
    private Map<Integer, View> rowViews = new HashMap<>();
	private int touchTo = 0;
	private Boolean isManage = false;

    public FriendCircleDetailCommentsListView(LayoutInflater inflater, AppCompatActivity activity, View rowView) {
        this.inflater = inflater;
        this.activity = activity;
        this.rowView = rowView;

        if (activity != null) {
            Glide.with(activity);
        }
    }

    /**
     * Must run before clearData, which notifies the adapter created here. The adapter keeps this
     * same list object, so later changes to commentList also reach it.
     */
    public void createListView(List<Map<String, Object>> commentList) {
        setPrivateHouseItemList(commentList);

        itemListView = (ListView) rowView.findViewById(R.id.friend_circle_detail_comments_list_view);
        listViewAdapter = new ListViewAdapter(commentList);
        itemListView.setAdapter(listViewAdapter);
        itemListView.setOnItemClickListener(this);
        itemListView.setOnTouchListener(new View.OnTouchListener() {
            int mPosY;
            int mCurrentPosY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mPosY = (int) event.getY();
                }
                // Both fields then hold the same Y, and touchTo ends as TOUCH_UP.
                if(MotionEvent.ACTION_UP == event.getAction()){
                    mCurrentPosY = (int) event.getY();
                    mPosY = (int) event.getY();

                }
                if(mCurrentPosY - mPosY > 0){
					touchTo = TOUCH_DOWN;
                }else{
					touchTo = TOUCH_UP;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // reports item clicks.
                return false;
            }
        });

        // Height is computed only after the adapter is set, because it measures the adapter's
        // rows.
        setListViewHeightBasedOnChildren(itemListView, listViewAdapter);
    }

	public Boolean isNoData() {
		return commentList.size() <= 0 ? true : false;
	}

    public void clearData() {
        commentList.clear();
        rowViews.clear();

        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Measures each row with unspecified width and height constraints and adds the dividers
     * between rows: three 80-pixel rows with a 2-pixel divider give 240 + 2 × 2 = 244. Because
     * getView caches, the rows built here are the same views the ListView later shows. The list's
     * layout params must be margin params for the cast below.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ListViewAdapter listAdapter) {
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 计算子项view 的宽高
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    /**
     * Only swaps this class's reference; an adapter built earlier keeps the list it was given.
     */
    public void setPrivateHouseItemList(List<Map<String, Object>> commentList) {
        this.commentList = commentList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

	public class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> commentList;

		public ListViewAdapter(List<Map<String, Object>> commentList) {
			this.commentList = commentList;
		}

		public int getCount() {
			return (null != commentList) ? commentList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (parent.getChildCount() == position) {
			}

			// A cached row is returned as is, whatever convertView was passed.
			View rowView = rowViews.get(position);

			if (rowView == null) {
				rowView = inflater.inflate(R.layout.list_view_friend_circle_detail_comments_item, null);

				Map<String, Object> commentMap;
				if (commentList != null) {
					commentMap = commentList.get(position);
				} else {
					commentMap = new HashMap<>();
				}

				Map<String, Object> userMap = null;
				if (commentMap != null) {
					// Each comment map may hold a "user" map; without it the nickname view keeps
					// its layout text.
					userMap = (Map<String, Object>) commentMap.get("user");
				}

				if (userMap != null) {
					TextView list_view_nickname_tv = (TextView) rowView.findViewById(R.id.list_view_nickname_tv);
					// The nickname is followed by a colon, so a nickname "x" shows as "x:".
					list_view_nickname_tv.setText((commentMap != null? (String) userMap.get("nickname"): "") + ":");
				}

				TextView list_view_comments_tv = (TextView) rowView.findViewById(R.id.list_view_comments_tv);
				list_view_comments_tv.setText(commentMap != null? (String) commentMap.get("comment"): "");

				rowViews.put(position, rowView);
			}

			return rowView;
		}
	}
}
