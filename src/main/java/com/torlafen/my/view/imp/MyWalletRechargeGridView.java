/*
 * Fills a grid with recharge packages and opens the shared MyWalletRechargeDialog when one is
 * tapped. createListView stores the list and sets a ListViewAdapter over it. The adapter renders
 * each row's gold and money, and onItemClick reads the same list to pass the package id and those
 * two values to the dialog. setIsJump forwards its flag to the dialog.
 */
package com.torlafen.my.view.imp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class MyWalletRechargeGridView implements AdapterView.OnItemClickListener {

    private MyGridView itemListView;
    private ListViewAdapter listViewAdapter;
    private MyWalletRechargeActivity contentView;
    private LayoutInflater inflater;
    private List<Map<String,Object>> dataItemList;

    /**
     * Holds inflated rows keyed by position; getView returns the cached row and ignores
     * convertView, so each position is inflated and filled only once.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();
    private MyWalletRechargeDialog myWalletRechargeDialog;
    private Boolean isJump = true;

    public MyWalletRechargeGridView(MyWalletRechargeActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;
        itemListView=(MyGridView) contentView.findViewById(R.id.my_wallet_recharge_gv);
        itemListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        itemListView.setOnItemClickListener(this);


        // One dialog is shared by all taps and is built here.
        myWalletRechargeDialog = new MyWalletRechargeDialog(contentView);
    }

    public void setIsJump(Boolean isJump) {
        this.isJump = isJump;
        myWalletRechargeDialog.setIsJump(this.isJump);
    }

    public void createListView(List<Map<String,Object>> dataItemList){
        this.setDataItemList(dataItemList);
        listViewAdapter=new ListViewAdapter(dataItemList);
        itemListView.setAdapter(listViewAdapter);
    }

    /**
     * Only onItemClick reads this field; the adapter keeps its own reference, passed in by
     * createListView.
     */
    public void setDataItemList(List<Map<String,Object>> dataItemList) {
        this.dataItemList = dataItemList;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String,Object> itemDataMap;
        if(dataItemList!=null){
            itemDataMap = dataItemList.get(position);
        }else{
            itemDataMap = new HashMap<>();
        }
        // Numbers in the maps are read as Double. The id is truncated to an int, so 12.0 gives 12,
        // and a missing id gives a null packageId.
        Double packageIdDb = (Double)itemDataMap.get("id");
        Integer packageId = packageIdDb!=null?Integer.valueOf(packageIdDb.intValue()):null;

        Double gold = (Double)itemDataMap.get("gold");
        Double money = (Double)itemDataMap.get("money");

        // Values are shown as Double text: gold 100.0 and money 6.0 give "100.0" and "￥6.0", and a
        // missing value appears as "null".
        myWalletRechargeDialog.show(packageId, "" + gold, "￥" + money);
    }

    /**
     * 充值套餐网格适配器
     * */
    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String,Object>> dataItemList;

        public ListViewAdapter(List<Map<String,Object>> dataItemList){
            this.dataItemList= dataItemList;
        }


        @Override
        public int getCount() {
            // A null list gives an empty grid.
            return dataItemList!=null?dataItemList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // These two methods return fixed values; onItemClick reads the list directly instead
            // of going through them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cache is looked up by position only, so a row keeps the data from the list that
            // was current when it was first drawn.
            View rowView=rowViews.get(position);
            if(rowView==null){
                rowView=inflater.inflate(R.layout.grid_view_my_wallet_recharge_package_item,null);
                Map<String,Object> itemDataMap;
                if(dataItemList!=null){
                    itemDataMap = dataItemList.get(position);
                }else{
                    itemDataMap = new HashMap<>();
                }

                TextView my_wallet_recharge_maizi_tv = (TextView)rowView.findViewById(R.id.my_wallet_recharge_maizi_tv);
                // For gold 60.0 and money 6.0 the labels read "60.0麦子" and "￥6.0".
                my_wallet_recharge_maizi_tv.setText(itemDataMap!=null?((Double)itemDataMap.get("gold")) + "麦子":"");
                TextView my_wallet_recharge_amount_tv = (TextView)rowView.findViewById(R.id.my_wallet_recharge_amount_tv);
                my_wallet_recharge_amount_tv.setText(itemDataMap!=null?"￥" + (Double)itemDataMap.get("money"):"");

                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }
}
