/*
 * Fills the send-gift dialog's grid with gift tiles and tracks which gift is selected.
 * createListView installs an adapter whose getView builds each tile once, caching it both by
 * position and by gift id. A tap reads the tapped entry, passes its id, name and url to the
 * dialog's changeGift, then reShow walks the id-keyed tiles to show the check mark on the chosen
 * gift alone.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexAnchorDetailSendGiftGridView implements AdapterView.OnItemClickListener {
	private Activity activity;
	private ListViewAdapter listViewAdapter;
	private MyGridView itemListView;
	private String selectedYColor = "#33C5CB";
	private String selectedNColor = "#000000";
	/**
	 * Starts empty so isNoData can answer before any list is loaded.
	 */
	private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
	/**
	 * Tiles keyed by adapter position, used by getView to avoid rebuilding; it belongs to this
	 * object, so it outlives any adapter createListView replaces.
	 */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	private IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog;
	/**
	 * The same tiles keyed by gift id, which reShow uses to find the chosen gift's tile.
	 */
	Map<Integer, View> rowViewMap = new HashMap<>();

	//选中的礼物id
	private Integer giftId0 = -1;

	public IndexAnchorDetailSendGiftGridView(Activity activity, View contentView, IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog) {
		this.activity = activity;
		this.indexAnchorDetailSendGiftDialog = indexAnchorDetailSendGiftDialog;

		this.itemListView = (MyGridView) contentView.findViewById(R.id.index_anchor_detail_send_gift_grid_view);

		//点击后颜色透明
		itemListView.setSelector(new ColorDrawable(0));
		itemListView.setOnItemClickListener(this);

		if (activity != null) {
			Glide.with(activity);
		}
	}

	public void createListView(List<Map<String, Object>> itemList) {
		setitemList(itemList);
		listViewAdapter = new ListViewAdapter(itemList);
		itemListView.setAdapter(listViewAdapter);
		//点击事件
		itemListView.setOnItemClickListener(this);
	}

	public void setitemList(List<Map<String, Object>> itemList) {
		this.itemList = itemList;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// position indexes the list stored by createListView, the same list the adapter draws
		// from.
		Map<String, Object> itemMap = itemList.get(position);
		if (itemMap != null) {
			// The id is read as Double and truncated, with a missing id giving 0; e.g. 7.0 becomes
			// 7.
			Double idDb = (itemMap != null) ? (Double) itemMap.get("id") : 0.0;
			Integer giftId = (idDb != null) ? idDb.intValue() : 0;
			giftId0 = giftId;
			String giftName = (itemMap != null) ? (String) itemMap.get("giftName") : "";
			String url = (itemMap != null) ? (String) itemMap.get("url") : "";

			indexAnchorDetailSendGiftDialog.changeGift(giftId, giftName, url);

			// Runs after changeGift so the check marks follow the newly chosen gift.
			reShow();
		}
	}

	public Boolean isNoData() {
		return itemList.size() > 0 ? false : true;
	}

	private void reShow() {
		// e.g. with tiles for ids 3, 5 and 8 and giftId0 = 5, only the tile for 5 shows its mark
		// and the others are hidden.
		for (Integer oneId : rowViewMap.keySet()) {
			ImageView list_view_my_gift_item_checked_iv = (ImageView) rowViewMap.get(oneId).findViewById(R.id.list_view_my_gift_item_checked_iv);

			if (giftId0.intValue() == oneId.intValue()) {
				//显示选中标记
				list_view_my_gift_item_checked_iv.setVisibility(View.VISIBLE);
			} else {
				//隐藏未选中项的标记
				list_view_my_gift_item_checked_iv.setVisibility(View.GONE);
			}
		}
	}

	public class ListViewAdapter extends BaseAdapter {

		private List<Map<String, Object>> itemList;

		public ListViewAdapter(List<Map<String, Object>> itemList) {
			this.itemList = itemList;
		}

		@Override
		public int getCount() {
			return itemList != null ? itemList.size() : 0;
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
			// A tile is built only on the first request for its position; later calls return the
			// cached view unchanged.
			if ((rowView == null)) {
				rowView = activity.getLayoutInflater().inflate(R.layout.index_anchor_detail_send_gift_grid_view_item, null);
				Map<String, Object> itemMap;
				if (itemList != null) {
					itemMap = itemList.get(position);
				} else {
					itemMap = null;
				}

				// The initial check mark comes from the entry's isSelected flag, which counts as
				// false when absent.
				Boolean isSelected = itemMap != null ? (Boolean) itemMap.get("isSelected") : false;
				isSelected = isSelected != null ? isSelected : false;

				Double idDb = (itemMap != null) ? (Double) itemMap.get("id") : 0.0;
				Integer giftId = (idDb != null) ? idDb.intValue() : 0;

				String giftName = (itemMap != null) ? (String) itemMap.get("giftName") : "";
				String url = (itemMap != null) ? (String) itemMap.get("url") : "";
				Double priceDb = (itemMap != null) ? (Double) itemMap.get("price") : 0.0;
				Integer price = (priceDb != null) ? priceDb.intValue() : 0;

				if (!StringUtils.isEmpty(url)) {
					ImageView list_view_my_gift_item_iv = (ImageView) rowView.findViewById(R.id.list_view_my_gift_item_iv);

					// Relative image paths get the fixed server base prepended; URLs containing
					// http are used as they are.
					if (!StringUtils.isEmpty(url) && !url.contains("http")) {
						url = "http://203.0.113.10:8888/" + url;
					}
					GlideUtils.loadImgToImageView(activity, url, list_view_my_gift_item_iv);
				}

				TextView list_view_my_gift_item_name_tv = (TextView) rowView.findViewById(R.id.list_view_my_gift_item_name_tv);
				list_view_my_gift_item_name_tv.setText(giftName);

				TextView list_view_my_gift_item_price_tv = (TextView) rowView.findViewById(R.id.list_view_my_gift_item_price_tv);
				// The price is truncated to an int before the unit is added, e.g. 12.0 shows as
				// 12.
				list_view_my_gift_item_price_tv.setText(price + "麦子");

				ImageView list_view_my_gift_item_checked_iv = (ImageView) rowView.findViewById(R.id.list_view_my_gift_item_checked_iv);
				if (isSelected) {
					list_view_my_gift_item_checked_iv.setVisibility(View.VISIBLE);
				} else {
					list_view_my_gift_item_checked_iv.setVisibility(View.GONE);
				}


				rowViews.put(position, rowView);

				// Tiles with the same gift id overwrite one another here, so reShow updates only
				// the last one built.
				rowViewMap.put(giftId, rowView);
			}

			return rowView;
		}

	}

}
