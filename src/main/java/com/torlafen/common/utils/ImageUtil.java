/*
 * Image helpers: builds a new timestamped JPEG path in the shared Pictures directory, launches the
 * system crop screen for a square 600x600 JPEG written to a given path, and renders the current
 * window into a bitmap.
 */
package com.torlafen.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

public class ImageUtil {

    /**
     * 新的图片文件路径（相册目录下，以时间命名）
     */
    public static String createFilePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns without change when the directory already exists.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * 裁剪图片，结果写到 outPath，完成后以 requestCode 1002 返回
     */
    public static void startPhotoZoom(Activity activity, Uri uri, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        // With return-data false the cropped image is not put in the result Intent; the caller
        // reads it from outPath instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * 截取当前页面
     */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
