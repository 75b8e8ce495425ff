/*
 * Shows the gender options that MyEditUserInfoGenderActivity loads, one row per map with its
 * "name" as the label, and hands the whole tapped map back to the activity's afterSelected. The
 * activity calls createListView after a successful load. The adapter and the click handler read
 * the same list by position.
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

public class MyEditUserInfoGenderListView implements AdapterView.OnItemClickListener {
    private MyEditUserInfoGenderActivity contentView;
    private ListView itemListView;
    private List<Map<String, Object>> myEditUserInfoGenderItemList;
    private LayoutInflater inflater;
    /**
     * Rows are cached by position and built once. getView ignores convertView.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    public MyEditUserInfoGenderListView(MyEditUserInfoGenderActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;
    }

    public void createListView(List<Map<String, Object>> myEditUserInfoGenderItemList) {
        setMyEditUserInfoGenderItemList(myEditUserInfoGenderItemList);
        // The ListView is looked up in the activity layout, so this must run after setContentView.
        itemListView = (ListView) contentView.findViewById(R.id.my_edit_user_info_gender_list_view);
        itemListView.setAdapter(new ListViewAdapter(myEditUserInfoGenderItemList));
        itemListView.setOnItemClickListener(this);
    }


    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> myEditUserInfoGenderItemList;

        public ListViewAdapter(List<Map<String, Object>> myEditUserInfoGenderItemList) {
            this.myEditUserInfoGenderItemList = myEditUserInfoGenderItemList;
        }

        public int getCount() {
            return myEditUserInfoGenderItemList != null ? myEditUserInfoGenderItemList.size() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = rowViews.get(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_view_my_user_info_gender_item, null);

                Map<String, Object> myEditUserInfoGenderItemMap = null;
                if (myEditUserInfoGenderItemList != null) {
                    myEditUserInfoGenderItemMap = myEditUserInfoGenderItemList.get(position);
                } else {
                    // A null list would give an empty map and a blank label, but getCount is 0
                    // then.
                    myEditUserInfoGenderItemMap = new HashMap<String, Object>();
                }

                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_my_edit_user_info_gender_item_name);
                String myEditUserInfoGenderItemName = myEditUserInfoGenderItemMap != null ? (String) myEditUserInfoGenderItemMap.get("name") : "";
                nameTextView.setText(myEditUserInfoGenderItemName);



                rowViews.put(position, rowView);
            }
            return rowView;
        }

    }

    public void setMyEditUserInfoGenderItemList(List<Map<String, Object>> myEditUserInfoGenderItemList) {
        this.myEditUserInfoGenderItemList = myEditUserInfoGenderItemList;
    }

    /**
     * The whole row map is passed on so the activity can read both "value" and "name" from it.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> dto = myEditUserInfoGenderItemList.get(position);

        contentView.afterSelected(dto);
    }
}
