/*
 * Drives the photo grid on MyEditUserInfoActivity. The data list holds one map per photo, with
 * "url" and optionally "id", plus one map whose "type" is "add" that renders the add tile.
 * createListView binds that list to the grid. addNewPics and removePic change the same list, clear
 * the row cache and then notify the adapter. The add tile refuses to open the image source dialog
 * once 9 photos are shown. Each photo's close icon refuses deletion at 5 photos or fewer;
 * otherwise it reports the photo id to the activity and removes the entry.
 */
package com.torlafen.my.view.imp;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEditUserInfoPicGridView implements AdapterView.OnItemClickListener {

    /**
     * The host activity: it supplies the grid, the context for toasts and Glide, and the callbacks
     * for adding and removing photos.
     */
    private MyEditUserInfoActivity contentView;

    private LayoutInflater inflater;

    private MyGridView itemListView;

    /**
     * Built rows are cached by position and returned as they are. A new list or adding or
     * removing a photo clears it, since rows then change.
     */
    private Map<Integer, View> rowViews = new HashMap<Integer, View>();

    private ListViewAdapter listViewAdapter;

    private List<Map<String, Object>> dataItemList;

    public MyEditUserInfoPicGridView(MyEditUserInfoActivity contentView, LayoutInflater inflater) {
        this.contentView = contentView;
        this.inflater = inflater;

        // The grid is looked up during construction, so the activity's content view must already
        // be set.
        itemListView = (MyGridView) contentView.findViewById(R.id.my_edit_user_info_pic_item_gv);
        itemListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        itemListView.setOnItemClickListener(this);
        if(contentView != null){
            Glide.with(contentView);
        }
    }

    /**
     * 创建列表
     * @param dataItemList
     */
    public void createListView(List<Map<String, Object>> dataItemList) {
        this.setDataItemList(dataItemList);
        // The adapter keeps this same list instance, so removePic and addNewPics show their
        // changes through notifyDataSetChanged once the row cache is cleared.
        listViewAdapter = new ListViewAdapter(dataItemList);
        // Without this, rows cached for the previous list would be returned for the new one.
        rowViews.clear();
        itemListView.setAdapter(listViewAdapter);
    }

    public void setDataItemList(List<Map<String, Object>> dataItemList) {
        this.dataItemList = dataItemList;
    }

    /**
     * 删除照片
     * @param position
     */
    public void removePic(int position){
        // position is the one captured when the row was built. Clearing the cache makes every row
        // rebuild, so each row's listener gets its new position.
        dataItemList.remove(position);
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 添加新的图片
     * @param urlList
     */
    public void addNewPics(List<String> urlList){
        // Takes the add entry out, appends the new photos, then appends a fresh add entry so the
        // add tile stays last. For example, [a, b, add] plus [c] becomes [a, b, c, add].
        this.removeAddPic();
        Map<String, Object> tmpMap = null;
        for(String picPath : urlList){
            tmpMap = new HashMap<String, Object>();
            tmpMap.put("url", picPath);
            dataItemList.add(tmpMap);
        }
        tmpMap = new HashMap<String, Object>();
        tmpMap.put("type", "add");
        dataItemList.add(tmpMap);
        rowViews.clear();
        listViewAdapter.notifyDataSetChanged();
    }

    private void removeAddPic(){
        String type = "";
        // Only the first add entry is removed. The break is required, because continuing a
        // for-each loop after remove would throw ConcurrentModificationException.
        for(Map<String, Object> dataItem : dataItemList){
            type = (String)dataItem.get("type");
            if(!StringUtils.isEmpty(type) && "add".equals(type)){
                dataItemList.remove(dataItem);
                break;
            }
        }
    }

    /**
     * Counts every entry, including the add entry. For example, 5 photos plus the add entry gives
     * 9 - 6 = 3.
     */
    private Integer getMaxTotal(){
        Integer tmpCount = dataItemList != null ? dataItemList.size() : 0;
        return 9 - tmpCount;
    }

    /**
     * 确认图片是否超过4张
     * @return
     */
    public Boolean checkIsOverImgUpload(){
        // Counts the add entry as well, so 4 photos plus the add entry make a size of 5, and the
        // method returns true.
        Integer size = dataItemList != null ? dataItemList.size() : 0;
        return size > 4 ? true : false;
    }

    /**
     * Grid item clicks do nothing; the add tile and the close icons carry their own click
     * listeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 适配器
     */
    public class ListViewAdapter extends BaseAdapter {

        /**
         * The same list instance held by the outer class, so changes made there appear after
         * notifyDataSetChanged.
         */
        private List<Map<String, Object>> dataItemList;

        public ListViewAdapter(List<Map<String, Object>> dataItemList) {
            this.dataItemList = dataItemList;
        }

        @Override
        public int getCount() {
            return dataItemList != null ? dataItemList.size() : 0;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A cached row is returned as it is and convertView is ignored, so its listeners keep
            // the position and map they were built with.
            View rowView = rowViews.get(position);
            if (rowView != null)
                return rowView;

            Map<String, Object> tmpObj = null;

            if(dataItemList != null){
                tmpObj = dataItemList.get(position);
            }

            if (tmpObj != null) {
                String type = (String)tmpObj.get("type");
                // An entry whose "type" is "add" gets the add tile; any other entry is shown as a
                // photo from its "url".
                if(type != null && type.equals("add")){
                    rowView = inflater.inflate(R.layout.grid_view_my_user_info_pic_item_add, null);
                    RelativeLayout my_edit_user_info_photo_add_rl = (RelativeLayout)rowView.findViewById(R.id.my_edit_user_info_photo_add_rl);
                    my_edit_user_info_photo_add_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The add entry is not counted, so 9 photos reach the limit of 9.
                            int dataItemListSize = dataItemList != null ? dataItemList.size() - 1 : 0;

                            // For example, 9 photos plus the add entry gives a size of 10, so the
                            // count is 9, which is >= 9, and a toast is shown instead of the
                            // dialog.
                            if(dataItemListSize >= 9){
                                CommToastUtil.show(contentView,"照片最多只能9张!");
                                return;
                            }
                            // The activity's image operation flag is set to imgOprFlagPersonPic
                            // before its image source dialog is opened.
                            contentView.setImgOprFlag(MyEditUserInfoActivity.imgOprFlagPersonPic);
                            contentView.showImageResourceDialog();
                        }
                    });
                }else{
                    rowView = inflater.inflate(R.layout.grid_view_my_user_info_pic_item, null);
                    ImageView my_edit_user_info_pic_iv = (ImageView)rowView.findViewById(R.id.my_edit_user_info_pic_iv);
                    String filepath = (String)tmpObj.get("url");
                    GlideUtils.loadImgToImageView(contentView, filepath, my_edit_user_info_pic_iv);
                    final Map<String, Object> USER_PHOTO_MAP = tmpObj;
                    ImageView my_edit_user_info_photo_close_iv = (ImageView)rowView.findViewById(R.id.my_edit_user_info_photo_close_iv);
                    my_edit_user_info_photo_close_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The add entry is not counted: deletion is allowed only above 5
                            // photos, so at least 5 remain afterwards.
                            int dataItemListSize = dataItemList != null ? dataItemList.size() - 1 : 0;

                            // For example, 6 photos plus the add entry gives 7 - 1 = 6, so
                            // deletion goes ahead; with 5 photos the toast is shown.
                            if(dataItemListSize <= 5){
                                CommToastUtil.show(contentView, "照片不能少于5张!");
                                return;
                            }
                            Integer imgId = null;
                            // "id" must be absent or stored as a Double, otherwise the cast
                            // throws. An absent id is passed on as 0.
                            Double idDbl = (Double)USER_PHOTO_MAP.get("id");
                            imgId = idDbl != null ? idDbl.intValue() : 0;
                            // The activity receives the id before the entry leaves the grid list.
                            contentView.removePersonPicImgs(imgId);
                            removePic(position);
                        }
                    });
                }
            }
            return rowView;
        }
    }
}
