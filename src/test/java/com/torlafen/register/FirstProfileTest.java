/*
 * Tests the one-time profile a new account must fill in after its first login: birthday, nickname,
 * city, gender and a head photo from the album or the camera. A fresh account is registered
 * through the API, and logging in starts MySetUserInfoActivity. Each field opens either a dialog
 * or a sub-screen started for a result; sub plays that sub-screen and hands its result back, and
 * image answers album, camera and crop requests with a small real PNG. The submit button is
 * pressed between steps to check each missing-field message in turn. At the end the test checks
 * the server record and that a second login skips the screen.
 */
package com.torlafen.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.utils.MD5;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.view.imp.MyEditUserInfoCityActivity;
import com.torlafen.my.view.imp.MyEditUserInfoGenderActivity;
import com.torlafen.my.view.imp.MyEditUserInfoNicknameActivity;
import com.torlafen.my.view.imp.MySetUserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SmsStandIn;

/** D1 the first profile after login: head photo, nickname, birthday, city and gender, then complete-info. */
public class FirstProfileTest extends AppCase {

    /**
     * Fills in and submits the login form without waiting; callers use awaitStarted to see where
     * login leads.
     */
    private static void login(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_edit_text)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_edit_text)).setText(PASSWORD);
        login.findViewById(R.id.login_submit_btn).performClick();
    }

    /**
     * A one-element array lets the lambda store the polled value, because Java lambdas cannot
     * assign local variables; each call takes the next queued start-for-result request.
     */
    private static IntentForResult started(Activity a) {
        IntentForResult[] next = new IntentForResult[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Launches the sub-screen a started for a result, lets act pick in it, and hands its result back to a. */
    private static <T extends Activity> void sub(Activity a, Class<T> type, java.util.function.Consumer<T> act) {
        // The sub-screen is launched with the very intent the profile screen sent, so it sees the
        // same extras.
        IntentForResult request = started(a);
        T screen = launch(type, request.intent);
        act.accept(screen);
        // Waiting for finish ensures the sub-screen has set its result code and data before they
        // are read.
        await(screen::isFinishing);
        // receiveResult is given the original request intent so the shadow can match it to its
        // request code and call onActivityResult.
        shadowOf(a).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Answers the image request (album, camera or crop) a started, as the phone would: the image file and the result. */
    private static void image(Activity a, int requestCode, Intent data) throws Exception {
        IntentForResult request = started(a);
        // Fails fast if the screen asked for a different step than expected (1000 album, 1001
        // camera, 1002 crop, as used below).
        assertEquals(requestCode, request.requestCode);
        // A camera request names its output file in EXTRA_OUTPUT and expects the picture there;
        // album and crop requests get a temporary file instead.
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = out != null ? new File(out.getPath()) : File.createTempFile("picked", ".png");
        try (FileOutputStream o = new FileOutputStream(file)) {
            // Writes an 8 × 8 PNG so the screen finds a decodable image at the location it reads.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // A null data argument returns no data intent, as the camera step needs; otherwise the
        // given intent is filled with the file's URI, changing the caller's Intent object.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data == null ? null : data.setData(Uri.fromFile(file)));
    }

    /**
     * A private copy of WalletTest.text for this package.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clearing toasts first keeps an earlier identical toast from satisfying the wait; the check
     * is made through the submit button.
     */
    private static void toast(Activity a, String text) {
        ShadowToast.reset();
        a.findViewById(R.id.my_set_user_info_submit_btn).performClick();
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstProfileIsCompletedOnce() throws Exception {
        call("/api/user/obtain-captcha", "mobile", "13900000501");
        call("/api/user/register", "mobile", "13900000501", "captcha", SmsStandIn.lastCode("13900000501"), "password", MD5.getMD5ofStr(PASSWORD));
        login("13900000501");
        // Logging in a new account starts the profile screen, and that intent is used to launch
        // it.
        MySetUserInfoActivity info = launch(MySetUserInfoActivity.class, awaitStarted());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();       // the welcome tip

        info.findViewById(R.id.my_set_user_info_birthday_rl).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May because months start at 0, which the screen later shows as 1999-5-20.
        date.updateDate(1999, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With only a birthday set, the first missing field reported is the nickname.
        toast(info, "昵称不能为空!");

        info.findViewById(R.id.my_set_user_info_nickname_rl).performClick();
        sub(info, MyEditUserInfoNicknameActivity.class, s -> {
            ((EditText) s.findViewById(R.id.my_edit_user_info_nickname_text)).setText("小新");
            s.findViewById(R.id.my_edit_user_info_nickname_submit_btn).performClick();
        });
        info.findViewById(R.id.my_set_user_info_city_rl).performClick();
        sub(info, MyEditUserInfoCityActivity.class, s -> {
            ListView provinces = s.findViewById(R.id.my_edit_user_info_city_list_view);
            await(() -> provinces.getAdapter() != null);
            // Province row 1 and its first city give 上海, which the combined assertion below
            // checks.
            View row = provinces.getAdapter().getView(1, null, provinces);
            GridView cities = row.findViewById(R.id.list_view_my_edit_user_info_city_item_gv);
            cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        });
        info.findViewById(R.id.my_set_user_info_gender_rl).performClick();
        sub(info, MyEditUserInfoGenderActivity.class, s -> {
            ListView genders = s.findViewById(R.id.my_edit_user_info_gender_list_view);
            await(() -> genders.getAdapter() != null);
            // Position 1 is 女, which the server later stores as F.
            genders.performItemClick(genders.getAdapter().getView(1, null, genders), 1, 0);
        });
        String city = text(info, R.id.my_set_user_info_city_tv);
        assertEquals("小新 1999-5-20 上海 女", text(info, R.id.my_set_user_info_nickname_tv) + " " + text(info, R.id.my_set_user_info_birthday_tv)
                + " " + city + " " + text(info, R.id.my_set_user_info_gender_tv));
        // With every text field filled, only the head photo is still missing.
        toast(info, "请选择图片!");

        info.findViewById(R.id.my_set_user_info_head_rl).performClick();               // album, then crop
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_imagesource_photostoreTv).performClick();
        // Album choice: the pick (1000) is followed by a crop request (1002), and each returns a
        // data intent carrying the file.
        image(info, 1000, new Intent());
        image(info, 1002, new Intent());
        // Granting the camera permission lets the camera option start its request without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.my_set_user_info_head_rl).performClick();               // camera, then crop
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_imagesource_takephotoTv).performClick();
        // The camera result has no data intent; the picture is read from the EXTRA_OUTPUT file.
        image(info, 1001, null);
        image(info, 1002, new Intent());

        // Drops the start requests queued during the image steps before submitting.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        info.findViewById(R.id.my_set_user_info_submit_btn).performClick();
        assertEquals(IndexActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // A completed profile moves the account to stat 2; a fresh registration is stat 1.
        assertEquals(2, server.user("13900000501").stat);
        assertEquals("小新 F 1999-5-20 " + city, server.user("13900000501").nickname + " " + server.user("13900000501").gender
                + " " + server.user("13900000501").birthday + " " + server.user("13900000501").city);
        assertNotNull(server.user("13900000501").avatorImg);

        // With stat 2, logging in goes straight to the index screen.
        login("13900000501");                                                           // later logins skip this screen
        assertEquals(IndexActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
