package com.torlafen.friendCircle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.utils.MD5;
import com.torlafen.index.view.imp.IndexActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

/** Set-up helpers of the post tests: other users' posts made straight on the server, a picked image, list rows. */
public abstract class PostCase extends AppCase {

    /** Logs phone in on the server (set-up only) and returns its token. */
    protected String token(String phone) throws IOException {
        account(phone);
        call("/api/user/login", "mobile", phone, "password", MD5.getMD5ofStr(PASSWORD));
        return server.user(phone).token;
    }

    /** A post by phone with n pictures (multipart "files"), as the app's add-forum sends it. */
    protected void forum(String phone, int type, int permission, String subject, int n) throws IOException {
        String b = "xBOUNDARYx";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] kv = {"_token", token(phone), "subject", subject, "location", "", "type", "" + type,
                "permission", "" + permission, "attachType", "0"};
        for (int i = 0; i < kv.length; i += 2) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i < n; i++) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"p" + i + ".png\"\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(png());
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/forum/purview/add-forum")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        c.getInputStream().close();
    }

    /** Signs phone in and taps the My tab's entry id; returns the intent it starts. */
    protected Intent fromMy(String phone, int id) throws Exception {
        IndexActivity index = signIn(phone);
        index.findViewById(R.id.index_my_rb).performClick();
        await(() -> index.findViewById(id) != null);
        index.findViewById(id).performClick();
        return awaitStarted();
    }

    /** A tiny PNG. */
    protected static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Writes a tiny PNG (or any bytes) to file, as a picker, camera or cropper would. */
    protected static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** The row of list (ListView id listId under screen) whose texts hold text, once it shows (scrolling the list to find it). */
    protected static View row(Activity screen, int listId, String text) {
        View[] found = new View[1];
        int[] turn = new int[1];
        await(() -> {
            ListView list = screen.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list != null && list.getCount() > 0) {
                list.setSelection(turn[0]++ % list.getCount());
            }
            return false;
        });
        return found[0];
    }

    /** The text of the TextView id under view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view id in the dialog shown last. */
    protected static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The first child of a grid (or other group) once it is laid out. */
    protected static View child(View group, int index) {
        await(() -> ((ViewGroup) group).getChildCount() > index);
        return ((ViewGroup) group).getChildAt(index);
    }

    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
