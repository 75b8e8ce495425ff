/*
 * Exercises the My tab and the profile editors against the in-process server, using the helpers of
 * MyCase. One test checks the tab's summary, counts and the screen each entry row starts, for an
 * ordinary member and for the anchor account A2. Further tests cover the head photo and nickname,
 * birthday, city and profession (saved as soon as chosen), and the gender code. The last two check
 * the album grid's limits of five to nine photos and the applicant checks for a cover and at least
 * four album photos. Results between screens the test launched itself are forwarded by hand with
 * receiveResult.
 */
package com.torlafen.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.my.view.imp.MyApplymaimaiAuditActivity;
import com.torlafen.my.view.imp.MyEditUserInfoActivity;
import com.torlafen.my.view.imp.MyEditUserInfoGenderActivity;
import com.torlafen.my.view.imp.MyEditUserInfoNicknameActivity;
import com.torlafen.my.view.imp.MyEditUserInfoProfessionActivity;
import com.torlafen.my.view.imp.MySetUserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MyProfileTest extends MyCase {
    /**
     * A1 is used as a follow partner, A2 as the anchor account and A3 for the five-photo floor;
     * other tests sign in fresh phone numbers.
     */
    static final String A1 = "13800000001", A2 = "13800000002", A3 = "13800000003";

    /**
     * The two follow calls make me and A1 follow each other, so the follow, fan and friend counts
     * each read 1.
     */
    @Test
    public void myPageShowsProfileAndOpensEntries() throws Exception {
        String me = "13900000001";
        call("/api/master/purview/follow", "_token", token(me), "uid", "" + server.user(A1).uid);
        call("/api/master/purview/follow", "_token", token(A1), "uid", "" + server.user(me).uid);
        IndexActivity index = myTab(signIn(me));
        // containsAll checks that these strings appear anywhere among the tab's texts, in any
        // order. The default nickname 用户0001 matches the last four digits of the phone, as 用户0002
        // does in the nickname test.
        assertTrue(texts(index.findViewById(R.id.index_content)).containsAll(Arrays.asList(
                "用户0001", "ID:" + server.user(me).zbId, "普通会员", "未申请")));
        for (int id : new int[]{R.id.my_followNum_tv, R.id.my_beFollowNum_tv, R.id.my_friendNum_tv}) {
            assertEquals("1", text(index, id));
        }
        // The gift row is hidden for an ordinary member and is shown for the anchor below.
        assertEquals(View.GONE, index.findViewById(R.id.my_gift_rl).getVisibility());
        // ids and opens are parallel arrays. The check uses a class-name suffix, so the packages
        // of the target screens do not matter.
        int[] ids = {R.id.index_my_set_iv, R.id.my_wallet_rl, R.id.my_edit_user_info_tv, R.id.my_real_life_auth_rl, R.id.my_follow_rl,
                R.id.my_fans_rl, R.id.my_friends_rl, R.id.my_recommend_rl, R.id.my_member_rl, R.id.my_short_video_rl,
                R.id.my_friend_circle_rl, R.id.my_applymaimai_rl};
        String[] opens = {"MySetActivity", "MyWalletActivity", "MyEditUserInfoActivity", "MyRealLifeAuthActivity",
                "IndexAnchorForFollowActivity", "IndexAnchorForFansActivity", "IndexAnchorForFriendsActivity", "MyRecommendActivity",
                "MyMemberActivity", "MyShortVideoActivity", "MyFriendCircleActivity", "MyApplymaimaiActivity"};
        for (int i = 0; i < ids.length; i++) {
            index.findViewById(ids[i]).performClick();
            assertTrue(opens[i], awaitStarted().getComponent().getClassName().endsWith("." + opens[i]));
        }

        index = myTab(signIn(A2));   // an anchor: lifetime VIP, online, with the anchor's rows
        assertTrue(texts(index.findViewById(R.id.index_content)).containsAll(Arrays.asList("阿杰", "终身会员")));
        // For the anchor, the one-key toggle is on and the apply row is hidden.
        assertTrue(((ToggleButton) index.findViewById(R.id.my_one_key_line_tb)).isChecked());
        assertEquals(View.GONE, index.findViewById(R.id.my_applymaimai_rl).getVisibility());
        index.findViewById(R.id.my_gift_rl).performClick();
        assertTrue(awaitStarted().getComponent().getClassName().endsWith(".MyGiftActivity"));
        index.findViewById(R.id.my_private_house_rl).performClick();
        // The private-room screen is started in manage mode with the anchor's own uid.
        Intent house = awaitStarted();
        assertTrue(house.getBooleanExtra("isManage", false));
        assertEquals(server.user(A2).uid, house.getIntExtra("uid", 0));
    }

    /**
     * A head photo picked from the album is uploaded, and the device's UserInfo is awaited until
     * it holds the server's URL. An empty nickname is refused. The new nickname then flows back
     * through two results: nickname screen to editor, then editor to the My tab.
     */
    @Test
    public void headPhotoAndNicknameShowOnMy() throws Exception {
        IndexActivity index = myTab(signIn("13900000002"));
        index.findViewById(R.id.my_edit_user_info_tv).performClick();
        Intent start = awaitStarted();
        MyEditUserInfoActivity edit = launch(MyEditUserInfoActivity.class, start);

        edit.findViewById(R.id.my_edit_user_info_head_rl).performClick();
        album(edit);
        await(() -> server.user("13900000002").avatorImg != null);
        await(() -> UserInfo.getInstance().getAvatorImg(edit).equals(server.user("13900000002").avatorImg.url));

        edit.findViewById(R.id.my_edit_user_info_nickname_rl).performClick();
        Intent nick = awaitStarted();
        MyEditUserInfoNicknameActivity nickname = launch(MyEditUserInfoNicknameActivity.class, nick);
        EditText field = nickname.findViewById(R.id.my_edit_user_info_nickname_text);
        assertEquals("用户0002", field.getText().toString());
        field.setText("");
        nickname.findViewById(R.id.my_edit_user_info_nickname_submit_btn).performClick();
        toast("昵称不能为空!");
        field.setText("小鱼");
        nickname.findViewById(R.id.my_edit_user_info_nickname_submit_btn).performClick();
        await(nickname::isFinishing);
        assertEquals("小鱼", server.user("13900000002").nickname);
        // The nickname screen was launched by the test, so its result is delivered to the editor
        // by hand.
        shadowOf(edit).receiveResult(nick, Activity.RESULT_OK, shadowOf(nickname).getResultIntent());
        assertEquals("小鱼", text(edit, R.id.my_edit_user_info_nickname_tv));

        // The return row sets the editor's result, carrying a local .jpg path for the new avatar.
        // Forwarding it to the tab updates the nickname shown there.
        edit.findViewById(R.id.my_edit_user_info_return_rl).performClick();
        Intent back = shadowOf(edit).getResultIntent();
        assertTrue(back.getStringExtra("avatorImgPath").endsWith(".jpg"));
        shadowOf(index).receiveResult(start, Activity.RESULT_OK, back);
        assertEquals("小鱼", text(index, R.id.my_user_info_nickname_tv));
    }

    /**
     * Unlike the personal-data screen, this editor saves each choice to the server at once. The
     * test awaits or asserts the server value right after each pick.
     */
    @Test
    public void birthdayCityAndProfession() throws Exception {
        signIn("13900000003");
        MyEditUserInfoActivity edit = launch(MyEditUserInfoActivity.class);

        edit.findViewById(R.id.my_edit_user_info_birthday_rl).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 6 is July because DatePicker months are zero-based, giving "1995-7-3".
        date.updateDate(1995, 6, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1995-7-3".equals(server.user("13900000003").birthday));
        assertEquals("1995-7-3", text(edit, R.id.my_edit_user_info_birthday_tv));

        edit.findViewById(R.id.my_edit_user_info_city_rl).performClick();
        city(edit, 4, 1);   // 广东 深圳
        assertEquals("深圳", server.user("13900000003").city);
        assertEquals("深圳", text(edit, R.id.my_edit_user_info_city_tv));

        edit.findViewById(R.id.my_edit_user_info_profession_rl).performClick();
        // Row 2 of the profession list gives 白领.
        pick(edit, awaitStarted(), MyEditUserInfoProfessionActivity.class, R.id.my_edit_user_info_profession_list_view, 2);
        assertEquals("白领", server.user("13900000003").occupation);
        assertEquals("白领", text(edit, R.id.my_edit_user_info_profession_tv));
    }

    /**
     * No sign-in is needed here. Row 1 of the gender list returns the code "F", and the screen
     * shows it as 女.
     */
    @Test
    public void genderOnTheFirstProfileReturnsTheChoice() {
        MySetUserInfoActivity set = launch(MySetUserInfoActivity.class);
        set.findViewById(R.id.my_set_user_info_gender_rl).performClick();
        Intent result = pick(set, awaitStarted(), MyEditUserInfoGenderActivity.class, R.id.my_edit_user_info_gender_list_view, 1);
        assertEquals("F", result.getStringExtra("value"));
        assertEquals("女", text(set, R.id.my_set_user_info_gender_tv));
    }

    /** Album grid rows: photos, then the add tile. */
    static AdapterView<?> grid(MyEditUserInfoActivity edit, int count) {
        AdapterView<?> grid = edit.findViewById(R.id.my_edit_user_info_pic_item_gv);
        // The grid holds one row per photo plus the add tile, so callers pass photos + 1; for
        // example, nine photos give 10 rows, with the add tile at row 9.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    /**
     * Nine photos is the ceiling (the add tile refuses) and five the floor (delete refuses).
     * Deleting row 0 removes that exact photo from the server, and an album upload adds one back.
     */
    @Test
    public void albumAddsAndRemovesBetweenFiveAndNine() throws Exception {
        String me = "13900000004";
        upload(me, "/api/user/purview/upload-personal-img", "file", 9);
        signIn(me);
        MyEditUserInfoActivity edit = launch(MyEditUserInfoActivity.class);
        AdapterView<?> grid = grid(edit, 10);
        row(grid, 9).findViewById(R.id.my_edit_user_info_photo_add_rl).performClick();
        assertEquals("照片最多只能9张!", ShadowToast.getTextOfLatestToast());
        // The first photo's id is kept so the test can check that the deleted photo is the one at
        // row 0.
        int first = server.user(me).applyImgs.get(0).id;
        row(grid, 0).findViewById(R.id.my_edit_user_info_photo_close_iv).performClick();
        await(() -> server.user(me).applyImgs.size() == 8);
        assertTrue(server.user(me).applyImgs.stream().noneMatch(i -> i.id == first));
        // Eight photos plus the add tile, which has moved to row 8.
        assertEquals(9, grid.getAdapter().getCount());
        row(grid, 8).findViewById(R.id.my_edit_user_info_photo_add_rl).performClick();
        album(edit);
        await(() -> server.user(me).applyImgs.size() == 9);
        // Back to nine photos, so the add tile is at row 9 again.
        assertNotNull(row(grid, 9).findViewById(R.id.my_edit_user_info_photo_add_rl));
        settle(1000);   // the profile reload after the upload
        row(grid, 8).findViewById(R.id.my_edit_user_info_photo_close_iv).performClick();   // the photo just added
        await(() -> server.user(me).applyImgs.size() == 8);

        upload(A3, "/api/user/purview/upload-personal-img", "file", 1);   // five photos: none may go
        signIn(A3);
        edit = launch(MyEditUserInfoActivity.class);
        row(grid(edit, 6), 0).findViewById(R.id.my_edit_user_info_photo_close_iv).performClick();
        assertEquals("照片不能少于5张!", ShadowToast.getTextOfLatestToast());
        // The wait gives a refused delete time to reach the server before checking that all five
        // photos remain.
        settle(300);
        assertEquals(5, server.user(A3).applyImgs.size());
    }

    /**
     * The opr_flag extra makes submit run the applicant checks in order: cover first, then at
     * least four album photos. Once both pass, submit opens the checklist and finishes the editor.
     */
    @Test
    public void coverThenApplicantSubmitChecks() throws Exception {
        String me = "13900000005";
        upload(me, "/api/user/purview/upload-personal-img", "file", 3);
        signIn(me);
        MyEditUserInfoActivity edit = launch(MyEditUserInfoActivity.class,
                new Intent().putExtra("opr_flag", "MyApplymaimaiAuditActivity"));
        AdapterView<?> grid = grid(edit, 4);
        View submit = edit.findViewById(R.id.my_edit_user_info_submit_btn);
        submit.performClick();
        toast("请上传封面！");

        // The cover frame stays hidden until a cover exists.
        assertEquals(View.GONE, edit.findViewById(R.id.my_edit_user_info_pic_fl).getVisibility());
        edit.findViewById(R.id.my_edit_user_info_photo_fm_rl).performClick();
        album(edit);
        await(() -> edit.findViewById(R.id.my_edit_user_info_pic_fl).getVisibility() == View.VISIBLE);
        assertNotNull(server.user(me).masterImg);
        // The test waits for the device's cached cover as well as the server's before submitting
        // again.
        await(() -> !UserInfo.getInstance().getMasterImg(edit).isEmpty());
        submit.performClick();
        // Three album photos fail the at-least-four check.
        toast("您上传的相册图片不够，至少上传4张！");

        // With three photos, the add tile is row 3.
        row(grid, 3).findViewById(R.id.my_edit_user_info_photo_add_rl).performClick();
        album(edit);
        await(() -> server.user(me).applyImgs.size() == 4);
        // Both the server's list and the device's cached list must reach four before the submit
        // can pass.
        await(() -> UserInfo.getInstance().getApplyImgsMapList(edit).size() == 4);
        submit.performClick();
        assertEquals(MyApplymaimaiAuditActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }
}
