/*
 * Shows a full-screen viewer for one picture or for a set of pictures passed in the launching
 * intent, and closes when any shown image is tapped. onCreate wires both the single image view and
 * the paging banner, then reads the "url" and "urls" extras and passes them to showView and
 * loadPics in that order. Each of those methods switches visibility between the two views only
 * when its string is non-empty. If both extras are given, loadPics runs last, so the banner ends
 * up visible.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.convenientbanner.ConvenientBanner;
import com.torlafen.common.widget.convenientbanner.holder.CBViewHolderCreator;
import com.torlafen.common.widget.convenientbanner.listener.OnItemClickListener;
import com.torlafen.common.widget.convenientbanner.model.Banner;
import com.torlafen.common.widget.convenientbanner.view.NetworkImageHolderView;
import com.torlafen.common.widget.imageView.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends Activity {
    private PhotoView photo_iv;
    private ConvenientBanner photo_view_convenientBanner;
    private RelativeLayout photo_view_rl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        photo_view_rl = (RelativeLayout) findViewById(R.id.photo_view_rl);
        photo_iv = (PhotoView) findViewById(R.id.photo_iv);
        // Tapping the single image closes the viewer.
        photo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PhotoViewActivity.this.finish();
            }
        });


        photo_view_convenientBanner = (ConvenientBanner) findViewById(R.id.photo_view_convenientBanner);
        // Supplies the two drawables the banner uses for its page indicator.
        photo_view_convenientBanner.setPageIndicator(new int[]{R.mipmap.icon_point,
                R.mipmap.icon_point_pre});
        // Tapping any banner page also closes the viewer, so both display modes close the same
        // way.
        photo_view_convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PhotoViewActivity.this.finish();
            }
        });


        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        showView(url);
        // A non-empty "urls" is handled after "url", so its banner and visibility settings win
        // over those from showView.
        String urls = bundle.getString("urls");
        loadPics(urls);

    }

    private void showView(String url) {
        // With an empty or missing url nothing changes, and both views keep their layout
        // visibility.
        if (!StringUtils.isEmpty(url)) {
            GlideUtils.loadImgToImageView(PhotoViewActivity.this, url, photo_iv);
            photo_iv.setVisibility(View.VISIBLE);
            photo_view_convenientBanner.setVisibility(View.GONE);
        }


    }

    private void loadPics(String urls) {
        if (!StringUtils.isEmpty(urls)) {

            photo_view_convenientBanner.setVisibility(View.VISIBLE);
            photo_iv.setVisibility(View.GONE);

            // The list is split on semicolons, and empty pieces are skipped. For example,
            // "a.jpg;;b.jpg;" splits into "a.jpg", "" and "b.jpg" (Java drops the trailing empty
            // piece), and the check below leaves two pages.
            String[] split = urls.split(";");
            List<Banner> mBennerList = new ArrayList<Banner>();
            for (String url : split) {
                if (!StringUtils.isEmpty(url)) {
                    Banner b = new Banner();
                    b.setImageUrl(url);
                    mBennerList.add(b);
                }
            }
            // The creator builds a new NetworkImageHolderView for each page, and the banner list
            // and this activity are handed to the banner along with it.
            photo_view_convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, mBennerList, this);

            photo_view_convenientBanner.setIsPicView(true);
        }
    }
}
