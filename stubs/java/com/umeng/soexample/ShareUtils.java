// Stand-in for the Umeng share demo helper (com.umeng.soexample.ShareUtils): shares nowhere, keeps the last share it was asked for.
package com.umeng.soexample;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareUtils {
    /** The last share: platform, link, title, text, and the thumbnail URL (shareWeb) or image (shareImage). */
    public static SHARE_MEDIA platform;
    public static String url;
    public static String title;
    public static String text;
    public static String imageUrl;
    public static Bitmap image;

    public static void shareWeb(Activity activity, String webUrl, String title, String description, String imageUrl, int imageID, SHARE_MEDIA platform) {
        keep(platform, webUrl, title, description, imageUrl, null);
    }

    public static void shareImage(Activity activity, String url, String title, String text, Bitmap image, SHARE_MEDIA platform) {
        keep(platform, url, title, text, null, image);
    }

    private static void keep(SHARE_MEDIA platform, String url, String title, String text, String imageUrl, Bitmap image) {
        ShareUtils.platform = platform;
        ShareUtils.url = url;
        ShareUtils.title = title;
        ShareUtils.text = text;
        ShareUtils.imageUrl = imageUrl;
        ShareUtils.image = image;
    }
}
