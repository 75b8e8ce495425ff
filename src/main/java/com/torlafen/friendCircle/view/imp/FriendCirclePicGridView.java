/*
 * Shows a post's pictures in a three-column grid whose width is computed from the picture count,
 * and opens a picture viewer when a picture is tapped. createListView stores the list, attaches a
 * ListViewAdapter and sizes the grid, and the adapter builds one cell per position and caches it
 * in rowViews. permission and isManage, set through their setters, work with the user's
 * private-photo right to decide what a tap does: either open PhotoViewActivity with all URLs, or
 * show an upgrade toast and a blur overlay. They should therefore be set before the grid first
 * builds its cells.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCirclePicGridView {

    /**
     * Inflated cells keyed by adapter position; getView returns the cached cell instead of
     * rebuilding it, so a cell keeps the image, listener and overlay state it got when first
     * built.
     */
    private Map<Integer,View> rowViews = new HashMap<Integer,View>();

    private Activity activity;
    private LayoutInflater inflater;

    private MyGridView itemListView;
    private List<Map<String,Object>> friendCircleItemList;

    public FriendCirclePicGridView(Activity activity, LayoutInflater inflater, MyGridView itemListView) {
        this.activity = activity;
        this.inflater = inflater;
        this.itemListView = itemListView;
        Glide.with(activity);
    }

    public void createListView(List<Map<String, Object>> friendCircleItemList) {
        setfriendCircleItemList(friendCircleItemList);
        itemListView.setAdapter(new ListViewAdapter(friendCircleItemList));
        int size = friendCircleItemList.size();
        int itemWidthDp = 88;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;
        // Each picture takes an 88 dp cell plus 9 dp of gap, converted to pixels: 3 pictures at
        // density 2.0 give 3 × 97 × 2 = 582 px, with each column 88 × 2 = 176 px wide.
        int gridviewWidth = (int) (size * (itemWidthDp+9) * density);
        int itemWidth = (int) (itemWidthDp * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        itemListView.setLayoutParams(params);
        itemListView.setColumnWidth(itemWidth);
        itemListView.setHorizontalSpacing(1);
        // No stretching, so columns keep the computed pixel width instead of spreading to fill the
        // row.
        itemListView.setStretchMode(GridView.NO_STRETCH);
        itemListView.setNumColumns(3);
    }

    /**
     * Read when a cell is built; a value of 1 restricts pictures for users without the
     * private-photo right.
     */
    private Integer permission = 0;
    /**
     * Read both when a cell is built and when it is tapped; when true, the restriction from
     * permission does not apply.
     */
    private Boolean isManage = false;

    public void setPermission(Integer permission) {
        this.permission = permission;
    }

    public void setIsManage(Boolean isManage) {
        this.isManage = isManage;
    }

    public void setfriendCircleItemList(List<Map<String, Object>> friendCircleItemList) {
        this.friendCircleItemList = friendCircleItemList;
    }

    public class ListViewAdapter extends BaseAdapter {

        private List<Map<String, Object>> friendCircleItemList;

        public ListViewAdapter(List<Map<String, Object>> friendCircleItemList) {
            this.friendCircleItemList = friendCircleItemList;
        }

        @Override
        public int getCount() {
            // A null list yields zero cells, so the list is never indexed in getView.
            return friendCircleItemList!=null?friendCircleItemList.size():0;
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

            // Cells are looked up by position in rowViews, and convertView is not used.
            View rowView = rowViews.get(position);
            if (rowView == null) {
                Map<String, Object> friendCircleItemMap = null;
                if (friendCircleItemList != null) {
                    friendCircleItemMap = friendCircleItemList.get(position);
                }

                rowView = inflater.inflate(R.layout.grid_view_friend_circle_img_item, null);

                UserInfo userInfo = UserInfo.getInstance();
                Boolean canPrivatePhoto = userInfo.getCanPrivatePhoto(activity);
                // A null answer counts as having no private-photo right.
                canPrivatePhoto = canPrivatePhoto!=null?canPrivatePhoto.booleanValue():false;
                final Boolean canPrivatePhotoTmp = canPrivatePhoto;

                String s = null;
                if (friendCircleItemMap != null) {
                    s = (String)friendCircleItemMap.get("url");
                }

                // A cell without a URL stays as the bare inflated layout, with no image, click
                // handling or overlay.
                if (!StringUtils.isEmpty(s)) {
                    final ImageView friend_circle_pic_bg_iv = (ImageView)rowView.findViewById(R.id.friend_circle_pic_bg_iv);
                    // Values without "http" are treated as server-relative paths and get a fixed
                    // host prefix; full URLs pass through unchanged.
                    final String imageUrl = !StringUtils.isEmpty(s)&&!s.contains("http")?("http://203.0.113.10:8888/" + s):s;
                    GlideUtils.loadImgToImageView(activity, imageUrl, friend_circle_pic_bg_iv);

                    // permission is captured here, so a later setPermission call does not change
                    // this cell, while isManage is read from the field at tap time.
                    final Integer permissionTmp = permission;
                    friend_circle_pic_bg_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //非管理员且是vip权限且普通用户，弹窗提示
                            if (permissionTmp==1 && !isManage && !canPrivatePhotoTmp) {
                                //弹窗提示
                                CommToastUtil.show(activity, "请升级会员才能查看!");
                            } else {
                                // The viewer gets the tapped position as curIndex and the
                                // semicolon-joined list built by getUrls.
                                Intent intent = new Intent(activity, PhotoViewActivity.class);
                                intent.putExtra("url", "");
                                intent.putExtra("curIndex", position);
                                intent.putExtra("urls", getUrls());
                                activity.startActivity(intent);
                            }
                        }
                    });
                    //非管理员且是vip权限且普通用户，加上模糊
                    if (permissionTmp==1 && !isManage && !canPrivatePhotoTmp) {
                        // Restricted pictures get a visible overlay on top of the loaded image.
                        ImageView vague_bg_iv = (ImageView)rowView.findViewById(R.id.vague_bg_iv);
                        vague_bg_iv.setVisibility(View.VISIBLE);
                    }
                }

                rowViews.put(position, rowView);
            }
            return rowView;
        }
    }

    /**
     * Walks the outer list stored by setfriendCircleItemList and appends each non-empty url
     * followed by a semicolon, so "a.jpg", a null entry and "b.jpg" give "a.jpg;b.jpg;". The
     * values are taken as stored, without the host prefix added for loading.
     */
    private String getUrls() {
        StringBuilder sb = new StringBuilder();
        String url = null;
        for (Map<String, Object> friendCircleItemMap : friendCircleItemList) {
            if (friendCircleItemMap != null) {
                url = (String)friendCircleItemMap.get("url");
            } else {
                url = "";
            }
            if (!StringUtils.isEmpty(url)) {
                sb.append(url);
                sb.append(";");
            }
        }
        return sb.toString();
    }

}
