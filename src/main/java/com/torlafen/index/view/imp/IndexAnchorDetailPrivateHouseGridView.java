/*
 * Shows an anchor's private-house entries as one horizontal row of image tiles in the detail
 * activity's grid. createListView stores the list, installs the inner adapter and sizes the grid
 * so each entry gets its own column. The adapter's getView builds each tile once and caches it by
 * position in the outer rowViews map. Each tile picks a cover image, blurs it when the entry is
 * restricted for the current user, and on tap opens either a recharge prompt or the private-house
 * page for the entry's uid.
 */
package com.torlafen.index.view.imp;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;
import com.torlafen.friendCircle.view.imp.MyPrivateHouseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexAnchorDetailPrivateHouseGridView implements AdapterView.OnItemClickListener {
	/**
	 * Tiles already built, keyed by adapter position; getView returns a cached tile instead of
	 * inflating again, so a tile's content is fixed when it is first built.
	 */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	private List<Map<String, Object>> dataItemList;
	private LayoutInflater inflater;
	private MyGridView itemListView;
	private IndexAnchorDetailActivity contentView;

	@SuppressWarnings("static-access")
	public IndexAnchorDetailPrivateHouseGridView(IndexAnchorDetailActivity contentView, LayoutInflater inflater) {
		this.contentView = contentView;
		this.inflater = inflater;
		this.itemListView = (MyGridView) contentView
				.findViewById(R.id.private_house_gv);
		// 点击后颜色透明
		itemListView.setSelector(new ColorDrawable(0));
		itemListView.setOnItemClickListener(this);

		if (contentView != null) {
			// Glide.with ties a request manager to the activity's lifecycle; the manager is not
			// kept, and images are loaded later through GlideUtils.
			Glide.with(contentView);
		}
	}

	/**
	 * Call once data arrives: it replaces the adapter and recomputes the grid's size from the new
	 * list, so an empty list gives a zero-width grid.
	 */
	public void createListView(List<Map<String, Object>> dataItemList) {
		setdataItemList(dataItemList);
		ListViewAdapter listViewAdapter = new ListViewAdapter(dataItemList);
		itemListView.setAdapter(listViewAdapter);
		// 点击事件
		itemListView.setOnItemClickListener(this);
		int count = dataItemList.size();

		float columnWidth = 88;
		float columnSpace = 9;

		DisplayMetrics dm = new DisplayMetrics();
		contentView.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width is count times column plus spacing in dp, scaled by density; e.g. 3 entries at
		// density 2.0 give 3 * 97 * 2 = 582 px, and each column is 88 * 2 = 176 px.
		int gridviewWidth = (int) (count * (columnWidth + columnSpace) * density);
		int itemWidth = (int) (columnWidth * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		itemListView.setLayoutParams(params);
		itemListView.setColumnWidth(itemWidth);
		itemListView.setHorizontalSpacing(10);
		// With no stretching and one column per entry, all tiles sit in a single row and the grid
		// grows wider rather than taller.
		itemListView.setStretchMode(GridView.NO_STRETCH);
		itemListView.setNumColumns(count);
	}

	public void setdataItemList(List<Map<String, Object>> dataItemList) {
		this.dataItemList = dataItemList;
	}

	/**
	 * Row taps do nothing here; navigation is attached to each tile's image in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
	}

	public class ListViewAdapter extends BaseAdapter {

		private List<Map<String, Object>> dataItemList;

		public ListViewAdapter(List<Map<String, Object>> dataItemList) {
			this.dataItemList = dataItemList;
		}

		@Override
		public int getCount() {
			return dataItemList != null ? dataItemList.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = (View) rowViews.get(position);

			if (rowView == null) {
				rowView = inflater.inflate(R.layout.grid_view_index_anchor_detail_private_house_item, null);

				UserInfo userInfo = UserInfo.getInstance();
				// Whether the logged-in user may view restricted photos; combined below with each
				// entry's own permission.
				final Boolean canPrivatePhoto = userInfo.getCanPrivatePhoto(contentView);

				Map<String, Object> dataItemMap;
				if (dataItemList != null) {
					dataItemMap = dataItemList.get(position);
				} else {
					dataItemMap = new HashMap<String, Object>();
				}

				// Numeric fields are read as Double and truncated to int, with a missing key
				// giving 0; e.g. permission 1.0 becomes 1.
				Double permissionDbl = (dataItemMap != null) ? (Double) dataItemMap.get("permission") : 0.0;
				final Integer permission = (permissionDbl != null) ? permissionDbl.intValue() : 0;

				Double uidDbl = (dataItemMap != null) ? (Double) dataItemMap.get("uid") : 0.0;
				final Integer uid = (uidDbl != null) ? uidDbl.intValue() : 0;

				final Boolean canPrivatePhotoTmp = canPrivatePhoto;

				String picUrl = "";

				ImageView pic_bg_iv = (ImageView) rowView.findViewById(R.id.pic_bg_iv);
				pic_bg_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Restricted entries (permission 1) tapped by a user without the right go
						// to the recharge reminder with an upgrade title; any other tap opens the
						// private-house page for this uid with isManage false.
						if (permission == 1 && !canPrivatePhotoTmp) {
							Intent intent = new Intent(contentView, IndexRechargeRemaindActivity.class);
							intent.putExtra("title", "请升级会员才能查看!");
							contentView.startActivity(intent);
						} else {
							Intent intent = new Intent(contentView, MyPrivateHouseActivity.class);
							intent.putExtra("isManage", false);
							intent.putExtra("uid", uid);
							contentView.startActivity(intent);
						}
					}
				});

				Double attachTypeDbl = (dataItemMap != null) ? (Double) dataItemMap.get("attachType") : 0.0;
				Integer attachType = (attachTypeDbl != null) ? attachTypeDbl.intValue() : 0;

				List<Map<String, Object>> attachsList;
				if (dataItemMap != null) {
					attachsList = (List<Map<String, Object>>) dataItemMap.get("attachs");
				} else {
					attachsList = new ArrayList<Map<String, Object>>(0);
				}

				// attachType 1 uses the entry's video cover URL; other types use the first
				// attachment's url, and with no attachments picUrl stays empty so no image loads.
				if (attachType == 1) {
					picUrl = (dataItemMap != null) ? (String) dataItemMap.get("videoCoverUrl") : "";
				} else {
					if (attachsList.size() > 0) {
						Map<String, Object> attachsOneMap = attachsList.get(0);
						picUrl = (attachsOneMap != null) ? (String) attachsOneMap.get("url") : "";
					}
				}

				// Paths without http are treated as relative and get the fixed server base
				// prepended; full URLs pass through unchanged.
				if (!StringUtils.isEmpty(picUrl) && !picUrl.contains("http")) {
					picUrl = "http://203.0.113.10:8888/" + picUrl;
				}

				if (!StringUtils.isEmpty(picUrl)) {
					GlideUtils.loadImgToImageView(contentView, picUrl, pic_bg_iv);

					// The blur overlay appears only when there is an image to cover and the entry
					// is restricted for this user.
					if (permission == 1 && !canPrivatePhotoTmp) {
						ImageView vague_bg_iv = (ImageView) rowView.findViewById(R.id.vague_bg_iv);
						vague_bg_iv.setVisibility(rowView.VISIBLE);
					}
				}
			}

			return rowView;
		}

	}

}
