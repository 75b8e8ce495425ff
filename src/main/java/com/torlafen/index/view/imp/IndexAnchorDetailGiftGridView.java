/*
 * Shows an anchor's gifts on the detail screen as a single horizontal row of image cells.
 * createListView binds the gift maps to an adapter and sizes the grid to one column per gift. The
 * adapter inflates a cell per position and, when the gift's "url" entry is non-empty, loads that
 * image into it through GlideUtils. Item clicks reach this class but do nothing.
 */
package com.torlafen.index.view.imp;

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
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页主播信息内容
 */
public class IndexAnchorDetailGiftGridView implements AdapterView.OnItemClickListener {
    private IndexAnchorDetailActivity contentView;
    private LayoutInflater inflater;
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    private MyGridView itemListView;
    private List<Map<String, Object>> giftItemList;

    public IndexAnchorDetailGiftGridView(IndexAnchorDetailActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;
        // The grid must exist in the activity's current layout, so the activity has to set its
        // content view before building this.
        this.itemListView = (MyGridView) contentView.findViewById(R.id.index_anchor_detail_gift_gv);
        this.itemListView.setSelector(new ColorDrawable(0));
        this.itemListView.setOnItemClickListener(this);
        if (contentView != null) {
            Glide.with(contentView);
        }
    }

    public void createListView(List<Map<String, Object>> giftItemList) {
        setgiftItemList(giftItemList);

        itemListView.setAdapter(new ListViewAdapter(giftItemList));
        itemListView.setOnItemClickListener(this);// 响应点击事件

        // The list must be non-null here because its size is read directly; an empty list yields a
        // zero-width grid with no columns.
        int imageCount = giftItemList.size();

        DisplayMetrics dm = new DisplayMetrics();
        contentView.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int itemWidth = 32;
        // Each gift takes 32 dp plus 9 dp of room, scaled to pixels; 5 gifts at density 3 give a
        // grid 5 * 41 * 3 = 615 px wide with 96 px columns.
        int gridviewWidth = (int) (imageCount * (itemWidth + 9) * density);
        itemWidth = (int) (itemWidth * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        itemListView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        itemListView.setColumnWidth(itemWidth); // 设置列表项宽
        // Spacing is raw pixels, not scaled by density.
        itemListView.setHorizontalSpacing(5); // 设置列表项水平间距
        itemListView.setStretchMode(GridView.NO_STRETCH);
        // One column per gift keeps them all on one row.
        itemListView.setNumColumns(imageCount); // 设置列数量=列表集合数

    }

    public void setgiftItemList(List<Map<String, Object>> giftItemList) {
        this.giftItemList = giftItemList;
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> giftItemList;

        public ListViewAdapter(List<Map<String, Object>> giftItemList) {
            this.giftItemList = giftItemList;
        }

        @Override
        public int getCount() {
            return giftItemList != null ? giftItemList.size() : 0;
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
            View rowView = rowViews.get(position);
            if (null == rowView) {
                rowView = inflater.inflate(R.layout.list_view_index_anchor_detail_gift_grid_view_item, null);

                Map<String, Object> giftMap = null;
                if (giftItemList != null) {
                    giftMap = giftItemList.get(position);
                }
                String url = "";
                if (giftMap != null) {
                    url = (String) giftMap.get("url");
                }
                // Cells whose gift has no url are returned without any image load.
                if(!StringUtils.isEmpty(url)){
                    ImageView list_view_my_gift_item_iv = (ImageView) rowView.findViewById(R.id.list_view_my_gift_item_iv);
                    String imageUrl = url;
                    // A url without "http" in it is treated as a relative path and prefixed with a
                    // fixed server base, so "gift/a.png" becomes that base followed by
                    // "gift/a.png"; http and https urls pass through unchanged.
                    if(!StringUtils.isEmpty(imageUrl) && !imageUrl.contains("http")){
                        imageUrl = "http://203.0.113.10:8888/" + imageUrl;
                    }
                    GlideUtils.loadImgToImageView(contentView,imageUrl,list_view_my_gift_item_iv);
                }
            }
            return rowView;
        }
    }

    /**
     * Registered as the grid's click listener; taps on gift cells have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
