/*
 * Builds the city screen's list from server rows, each a map with a "name" and an optional
 * "cityNameList". Each row shows the name and a nested MyGridView of its cities through a new
 * MyEditUserInfoCityGridView. Tapping the row sends the row name and tapping a grid cell sends the
 * city name, and both go to the activity's afterSelected. createListView must run after the
 * activity layout is set, since it looks up the ListView there.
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
import com.torlafen.common.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEditUserInfoCityListView implements AdapterView.OnItemClickListener {
    private MyEditUserInfoCityActivity contentView;
    private ListView itemListView;
    private List<Map<String, Object>> myEditUserInfoCityItemList;
    private LayoutInflater inflater;
    /**
     * Row views cached by position. Each row, with its nested grid and grid adapter, is built once
     * and reused, and convertView is ignored.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    public MyEditUserInfoCityListView(MyEditUserInfoCityActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;
    }

    /**
     * The activity calls this when a load succeeds. The adapter keeps the same list that
     * onItemClick reads.
     */
    public void createListView(List<Map<String, Object>> myEditUserInfoCityItemList) {
        setMyEditUserInfoCityItemList(myEditUserInfoCityItemList);
        itemListView = (ListView) contentView.findViewById(R.id.my_edit_user_info_city_list_view);
        itemListView.setAdapter(new ListViewAdapter(myEditUserInfoCityItemList));
        itemListView.setOnItemClickListener(this);
    }


    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> myEditUserInfoCityItemList;

        public ListViewAdapter(List<Map<String, Object>> myEditUserInfoCityItemList) {
            this.myEditUserInfoCityItemList = myEditUserInfoCityItemList;
        }

        public int getCount() {
            return myEditUserInfoCityItemList != null ? myEditUserInfoCityItemList.size() : 0;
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
                rowView = inflater.inflate(R.layout.list_view_my_user_info_city_item, null);

               // A null list gives an empty map, so the row would show no name and an empty grid.
               Map<String, Object> myEditUserInfoCityItemMap = null;
                if (myEditUserInfoCityItemList != null) {
                    myEditUserInfoCityItemMap = myEditUserInfoCityItemList.get(position);
                } else {
                    myEditUserInfoCityItemMap = new HashMap<String, Object>();
                }

                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_my_edit_user_info_city_item_name);
                String myEditUserInfoCityItemName = myEditUserInfoCityItemMap!=null?(String) myEditUserInfoCityItemMap.get("name"):"";
                nameTextView.setText(myEditUserInfoCityItemName);


                MyGridView gridView = (MyGridView) rowView.findViewById(R.id.list_view_my_edit_user_info_city_item_gv);
                MyEditUserInfoCityGridView myEditUserInfoCityGridView = new MyEditUserInfoCityGridView(contentView, inflater,gridView);
                // A missing cityNameList yields an empty grid instead of a null list. When
                // present, the value must be a List of Strings.
                List<String> cityName = myEditUserInfoCityItemMap.get("cityNameList")!=null?(List<String>) myEditUserInfoCityItemMap.get("cityNameList"):new ArrayList<String>();
                myEditUserInfoCityGridView.createListView(cityName);


                rowViews.put(position, rowView);
            }
            return rowView;
        }

    }

    public void setMyEditUserInfoCityItemList(List<Map<String, Object>> myEditUserInfoCityItemList) {
        this.myEditUserInfoCityItemList = myEditUserInfoCityItemList;
    }

    /**
     * A row tap selects the group's own name. For a row {name: A, cityNameList: [B, C]}, tapping
     * the row sends A, while tapping cell C in its grid sends C.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> dto = myEditUserInfoCityItemList.get(position);
        String name = (String)dto.get("name");
        contentView.afterSelected(name);
    }
}
