package com.torlafen.my;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.utils.MD5;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.my.view.imp.MyEditUserInfoCityActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/** Helpers of the My-area tests: set-up uploads, and the album, camera and crop answers a device would give. */
abstract class MyCase extends AppCase {

    /** Logs phone in directly (set-up) and returns its token. */
    String token(String phone) throws IOException {
        account(phone);
        call("/api/user/login", "mobile", phone, "password", MD5.getMD5ofStr(PASSWORD));
        return server.user(phone).token;
    }

    /** Set-up: n multipart uploads of a small image to path under field, as phone. */
    void upload(String phone, String path, String field, int n) throws IOException {
        String token = token(phone);
        for (int i = 0; i < n; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path + "?_token=" + token).openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--B\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"p.png\"\r\n\r\nPNG\r\n--B--\r\n").getBytes("UTF-8"));
            }
            c.getInputStream().close();
        }
    }

    static void png(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the album entry of the open image dialog, then answers the pick and the crop. */
    static void album(Activity a) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_imagesource_photostoreTv).performClick();
        Intent pick = awaitStarted();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        png(picked.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(a);
    }

    /** Grants the camera, taps view, then answers the camera and the crop. */
    static void camera(Activity a, View view) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view.performClick();
        Intent shot = awaitStarted();
        png(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        crop(a);
    }

    private static void crop(Activity a) throws IOException {
        Intent crop = awaitStarted();
        png(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** The row view an AdapterView shows at position (the adapters keep one view per position). */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row at position as a user would. */
    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, 0);
    }

    static IndexActivity myTab(IndexActivity index) {
        index.findViewById(R.id.index_my_rb).performClick();
        settle(200);
        return index;
    }

    /** Launches the list screen `start` opens, taps the row at position once loaded, and answers its result to `to`. */
    static Intent pick(Activity to, Intent start, Class<? extends Activity> type, int list, int position) {
        Activity a = launch(type, start);
        await(() -> ((AdapterView<?>) a.findViewById(list)).getAdapter() != null);
        tapRow(a.findViewById(list), position);
        await(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        shadowOf(to).receiveResult(start, Activity.RESULT_OK, result);
        return result;
    }

    /** On the city screen `to` has just opened, taps city `index` of province `row`, and answers its result to `to`. */
    static void city(Activity to, int row, int index) {
        Intent start = awaitStarted();
        MyEditUserInfoCityActivity a = launch(MyEditUserInfoCityActivity.class, start);
        AdapterView<?> provinces = a.findViewById(R.id.my_edit_user_info_city_list_view);
        await(() -> provinces.getAdapter() != null);
        tapRow(row(provinces, row).findViewById(R.id.list_view_my_edit_user_info_city_item_gv), index);
        await(a::isFinishing);
        shadowOf(to).receiveResult(start, Activity.RESULT_OK, shadowOf(a).getResultIntent());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
