/*
 * Drives the picture grid of the post screen. A list of maps backs a GridView adapter: an entry
 * holding "type" = "add" draws the add cell, and an entry holding "url" draws a picture with a
 * close icon. This class and ListViewAdapter hold the same list object, so addNewPics and
 * removePic edit it in place and call notifyDataSetChanged to redraw. Tapping the add cell calls
 * MyFriendCirclePicAddActivity to open the image source dialog, and getPicUrlList gives the
 * activity the picture paths at submit time.
 */
package com.torlafen.friendCircle.view.imp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendCirclePicGridView implements AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private MyGridView itemListView;
    /**
     * Caches each built row by position. getView returns the cached row for a position instead of
     * using convertView.
     */
    private Map<Integer,View> rowViews = new HashMap<Integer, View>();
    /**
     * Shared with the adapter and null until createListView runs, so addNewPics, removePic and
     * getPicUrlList need that call first.
     */
    private List<Map<String, Object>> dataItemList;

    private ListViewAdapter listViewAdapter;

    private MyFriendCirclePicAddActivity activity;


    public MyFriendCirclePicGridView(MyFriendCirclePicAddActivity activity, LayoutInflater inflater) {

        this.activity = activity;

        this.inflater = inflater;

        itemListView = (MyGridView)activity.findViewById(R.id.my_friend_circle_pic_item_gv);
        // A transparent selector, so tapping a cell draws no highlight.
        itemListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        itemListView.setOnItemClickListener(MyFriendCirclePicGridView.this);

        // 创建一个RequestManager
        Glide.with(activity);

    }



    /**
     * Stores the list and builds the adapter over the same object, which is why later in-place
     * edits reach the grid.
     */
    public void createListView(List<Map<String, Object>> dataItemListTmp){
        setDataItemList(dataItemListTmp);

        listViewAdapter = new ListViewAdapter(dataItemListTmp);

        itemListView.setAdapter(listViewAdapter);
    }

    public void setDataItemList(List<Map<String, Object>> dataItemList) {
        this.dataItemList = dataItemList;
    }

    /**
     * Removes by index from the shared list; the index is the position captured when the row was
     * built.
     */
    public void removePic(int position){
        dataItemList.remove(position);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the add cell, appends one "url" entry per path, then appends a fresh add cell so it
     * stays last. For example, [add] plus one path p becomes [url p, add].
     */
    public void addNewPics(List<String> urlList){
        removeAddPic();
        for(String picPath : urlList){
            Map<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("url",picPath);
            dataItemList.add(tmpMap);
        }
        Map<String, Object> tmpMap = new HashMap<String, Object>();
        tmpMap.put("type","add");
        dataItemList.add(tmpMap);
        listViewAdapter.notifyDataSetChanged();
    }
    /**
     * Removes only the first "add" entry. The break leaves the loop right after the removal,
     * before the iterator would move over the changed list. Entries without "type" (the pictures)
     * are skipped.
     */
    private void removeAddPic(){
        for(Map<String, Object> dataItem : dataItemList){

            String type = (String)dataItem.get("type");
            if(StringUtils.isEmpty(type)){
                continue;
            }

            if("add".equals(type)){
                dataItemList.remove(dataItem);
                break;
            }
        }
    }

    private Integer getMaxTotal(){
        Integer tmpCount = dataItemList != null ? dataItemList.size() : 0;
        return 9 - tmpCount;
    }

    /**
     * Reads its count and rows straight from the list it was given; getItem and getItemId return
     * no data.
     */
    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> dataItemList;
        public ListViewAdapter(List<Map<String, Object>> dataItemList) {

            this.dataItemList = dataItemList;
        }

        @Override
        public int getCount() {

            return dataItemList != null ? dataItemList.size() :0;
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


            // A cached row is reused as it is, so a position's layout is fixed the first time that
            // position is drawn.
            View rowView = rowViews.get(position);
            if (rowView == null) {

                Map<String, Object> tmpObj = dataItemList != null ? dataItemList.get(position) : null;

                if(tmpObj != null){


                    String type = (String)tmpObj.get("type");



                    // An entry whose "type" is "add" gets the add layout; any other entry is
                    // treated as a picture and its "url" is loaded.
                    if(type != null && type.equals("add")){
                        rowView = inflater.inflate(R.layout.grid_view_my_friend_circle_pic_item_add, null);

                        RelativeLayout my_friend_circle_photo_add_rl = (RelativeLayout)rowView.findViewById(R.id.my_friend_circle_photo_add_rl);
                        my_friend_circle_photo_add_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The size includes the add cell, so 10 entries means nine
                                // pictures. From then on, a tap only shows the limit toast.
                                Integer count = dataItemList != null ? dataItemList.size() : 0;
                                if(count >= 10){
                                    CommToastUtil.show(MyFriendCirclePicGridView.this.activity,"照片最多只能9张!");
                                    return;

                                }

                                MyFriendCirclePicGridView.this.activity.showImageResourceDialog();

                            }
                        });

                    }else {
                        rowView = inflater.inflate(R.layout.grid_view_my_friend_circle_pic_item,null);

                        ImageView my_friend_circle_pic_iv = (ImageView)rowView.findViewById(R.id.my_friend_circle_pic_iv);
                        String filepath = (String)tmpObj.get("url");

                        GlideUtils.loadImgToImageView(activity, filepath, my_friend_circle_pic_iv);

                        ImageView my_friend_circle_photo_close_iv = (ImageView)rowView.findViewById(R.id.my_friend_circle_photo_close_iv);
                        my_friend_circle_photo_close_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // position is final and captured here, so the close icon removes
                                // the entry at the index this row had when it was built.
                                removePic(position);

                            }
                        });
                    }
                }
            }
            return rowView;
        }
    }

    /**
     * Left empty because taps are handled by the listeners set on each cell in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Entries with an empty "url" (the add cell) are skipped, so the result holds only picture
     * paths, in grid order.
     */
    public List<String> getPicUrlList(){
        List<String> urlList = new ArrayList<String>();
        for(Map<String, Object> map :dataItemList){

            String url = (String)map.get("url");
            if(StringUtils.isEmpty(url)){
                continue;
            }

            urlList.add(url);

        }
        return urlList;

    }


}
