/*
 * Builds the profession ListView for MyEditUserInfoProfessionActivity and forwards taps to it.
 * createListView keeps the list, finds the ListView, attaches an adapter over that same list and
 * registers this object for item clicks. A tap reads the "name" string of the tapped map and
 * passes it to afterSelected. Each position's row is inflated once and then served from rowViews.
 */
package com.torlafen.my.view.imp;

import android.view.LayoutInflater;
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

public class MyEditUserInfoProfessionListView implements AdapterView.OnItemClickListener {
    /**
     * The host activity: it holds the ListView and receives the chosen name.
     */
    private MyEditUserInfoProfessionActivity contentView;

    // ListView 中用到的 View, key 为它的 position
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    /**
     * rowViews is not cleared in createListView, so rows already built for a position are returned
     * again if a new list is set.
     */
    private ListView itemListView;

    private LayoutInflater inflater;

    private List<Map<String, Object>> myEditUserInfoProfessionItemList;

    public MyEditUserInfoProfessionListView(MyEditUserInfoProfessionActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;
    }

    /**
     * 创建列表
     * @param dataItemList
     */
    public void createListView(List<Map<String, Object>> dataItemList) {
        this.setMyEditUserInfoProfessionItemList(dataItemList);
        // The ListView is looked up on each call, after the data has arrived, so the activity's
        // layout must already be set.
        itemListView = (ListView) contentView.findViewById(R.id.my_edit_user_info_profession_list_view);
        itemListView.setAdapter(new ListViewAdapter(dataItemList));
        itemListView.setOnItemClickListener(this);
    }

    public void setMyEditUserInfoProfessionItemList(List<Map<String, Object>> myEditUserInfoProfessionItemList) {
        this.myEditUserInfoProfessionItemList = myEditUserInfoProfessionItemList;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the stored list directly. Each map's "name" must be a String, otherwise
        // the cast throws.
        String name = (String)myEditUserInfoProfessionItemList.get(position).get("name");
        contentView.afterSelected(name);
    }

    /**
     * 适配器
     */
    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> myEditUserInfoProfessionItemList;

        public ListViewAdapter(List<Map<String, Object>> dataItemList) {
            this.myEditUserInfoProfessionItemList = dataItemList;
        }

        @Override
        public int getCount() {
            return myEditUserInfoProfessionItemList != null ? myEditUserInfoProfessionItemList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cached rows are returned regardless of convertView, so every row view stays in
            // memory for the life of this helper.
            View rowView = (View) rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_my_user_info_profession_item, null);

                Map<String, Object> myEditUserInfoProfessionItemMap = null;

                if(myEditUserInfoProfessionItemList != null){
                    myEditUserInfoProfessionItemMap = myEditUserInfoProfessionItemList.get(position);
                }else{
                    myEditUserInfoProfessionItemMap = new HashMap<String, Object>();
                }

                TextView nameTextView = (TextView)rowView.findViewById(R.id.list_view_my_edit_user_info_profession_item_name);
                // Each row shows only the map's "name" value.
                nameTextView.setText(myEditUserInfoProfessionItemMap != null ? (String)myEditUserInfoProfessionItemMap.get("name") : "");

                // 将 View 存到 Map 中
                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

}
