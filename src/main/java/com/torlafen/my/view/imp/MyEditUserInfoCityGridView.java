/*
 * Shows one group's city names as cells of a MyGridView and forwards a tapped cell's name to the
 * city activity's afterSelected. The owning list row creates one instance per row, hands it that
 * row's grid and calls createListView with that row's names. The adapter and the click handler
 * read the same list by position.
 */
package com.torlafen.my.view.imp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.widget.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEditUserInfoCityGridView implements AdapterView.OnItemClickListener {
    private MyEditUserInfoCityActivity contentView;
    private MyGridView itemListView;
    private List<String> cityNameItemList;
    private LayoutInflater inflater;
    /**
     * Cells are cached per position for this grid only. getView ignores convertView, so each cell
     * is bound once.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    public MyEditUserInfoCityGridView(MyEditUserInfoCityActivity contentView, LayoutInflater inflater, MyGridView itemListView) {
        this.contentView = contentView;
        this.inflater = inflater;
        this.itemListView = itemListView;
    }

    public void createListView(List<String> cityNameItemList) {
        setcityNameItemList(cityNameItemList);
        itemListView.setAdapter(new ListViewAdapter(cityNameItemList));
        // This object handles cell taps itself. getItem returns null, so the name is looked up by
        // position in cityNameItemList rather than taken from the adapter.
        itemListView.setOnItemClickListener(this);
    }




    public class ListViewAdapter extends BaseAdapter {
        private List<String> cityNameItemList;

        public ListViewAdapter(List<String> cityNameItemList) {
            this.cityNameItemList = cityNameItemList;
        }

        public int getCount() {
            return cityNameItemList != null ? cityNameItemList.size() : 0;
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
                rowView = inflater.inflate(R.layout.list_view_my_user_info_city_grid_view_item, null);

               // A null list would leave the cell text empty, but getCount is 0 then, so no cells
               // are requested.
               String cityName = "";
                if (cityNameItemList != null) {
                    cityName = cityNameItemList.get(position);
                }

                TextView nameTextView = (TextView) rowView.findViewById(R.id.list_view_my_edit_user_info_city_view_item_name_tv);
                nameTextView.setText(cityName);



                rowViews.put(position, rowView);
            }
            return rowView;
        }

    }

    public void setcityNameItemList(List<String> cityNameItemList) {
        this.cityNameItemList = cityNameItemList;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cityName = cityNameItemList.get(position);
        // The chosen name goes straight to the activity, which either returns it or submits it
        // depending on isNoSave.
        contentView.afterSelected(cityName);
    }
}
