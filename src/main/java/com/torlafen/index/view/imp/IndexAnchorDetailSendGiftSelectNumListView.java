/*
 * Fills the picker's list with quantity rows and reports a tapped row back to the picker dialog.
 * createListView must run before any tap: it stores the row list, finds the list view in the
 * supplied layout, and attaches both the adapter and this object as the item-click listener. The
 * adapter inflates one row per position, shows its "name" string and caches the view. The click
 * handler reads the "value" entry from the same list by position.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexAnchorDetailSendGiftSelectNumListView implements AdapterView.OnItemClickListener{

    private Activity activity;

    private View contentView;

    private IndexAnchorDetailSendGiftSelectNumDialog indexAnchorDetailSendGiftSelectNumDialog;

    private List<Map<String,Object>> itemList;

    /**
     * Row views keyed by position; each position is inflated once and then returned from this map,
     * so later changes to a row's data are not redrawn while this instance lives.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    private ListView itemListView;

    public IndexAnchorDetailSendGiftSelectNumListView(Activity activity, View view, IndexAnchorDetailSendGiftSelectNumDialog indexAnchorDetailSendGiftSelectNumDialog) {
        this.activity = activity;
        this.contentView = view;
        this.indexAnchorDetailSendGiftSelectNumDialog = indexAnchorDetailSendGiftSelectNumDialog;
    }

    public void createListView(List<Map<String,Object>> itemListTmp){
        setItemList(itemListTmp);
        itemListView = (ListView) contentView.findViewById(R.id.index_anchor_detail_send_gift_select_num_list_view);
        itemListView.setAdapter(new ListViewAdapter(itemListTmp));
        itemListView.setOnItemClickListener(this);
    }

    public void setItemList(List<Map<String, Object>> itemList) {
        this.itemList = itemList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's "value" must be an Integer; for example, position 0 gives 1, which is passed
        // to afterSelected and closes the picker.
        Integer value = (Integer) this.itemList.get(position).get("value");
        indexAnchorDetailSendGiftSelectNumDialog.afterSelected(value);
    }

    public class ListViewAdapter extends BaseAdapter{

        private List<Map<String,Object>> itemList;

        public  ListViewAdapter(List<Map<String,Object>> list){
            itemList = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never asked for one.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The convertView offered by the list is ignored; cached rows come from rowViews
            // instead.
            View v = rowViews.get(position);
            if (v == null){

                v = activity.getLayoutInflater().inflate(R.layout.list_view_index_anchor_detail_send_gift_item,null);

                Map<String, Object> itemMap = new HashMap<String, Object>();
                if (itemList != null) {
                    itemMap = itemList.get(position);
                }

                TextView nameTextView = (TextView) v.findViewById(R.id.list_view_index_anchor_detail_send_gift_item_name);
                // A null row map shows an empty name.
                nameTextView.setText(itemMap!=null ? (String) itemMap.get("name") : "");

                rowViews.put(position,v);
            }

            return v;
        }
    }

}
