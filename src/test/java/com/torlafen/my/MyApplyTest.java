/*
 * Drives the apply-for-review flow and its checklist screens against the in-process server, each
 * test signing in its own phone number so server-side user records never overlap. Tests click
 * views by id, answer started screens and pickers through the MyCase helpers (album, camera, city,
 * pick), then assert on both the UI (texts, toasts, visibility, the activity that opened) and the
 * server's user record. Where a test edits server.user(...) directly, it signs in again before
 * relaunching a screen, so the screen loads the edited record.
 */
package com.torlafen.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlafen.R;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.my.view.imp.MyApplymaimaiAbilityActivity;
import com.torlafen.my.view.imp.MyApplymaimaiActivity;
import com.torlafen.my.view.imp.MyApplymaimaiAuditActivity;
import com.torlafen.my.view.imp.MyApplymaimaiSelfieAuthActivity;
import com.torlafen.my.view.imp.MyApplymaimaiWsPersonalDataActivity;
import com.torlafen.my.view.imp.MyEditUserInfoProfessionActivity;
import com.torlafen.my.view.imp.MyRealLifeAuthActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State.User;

public class MyApplyTest extends MyCase {

    /**
     * Compares by fully qualified name against the component of the intent awaitStarted returns,
     * so it fails if a different screen opened.
     */
    static void assertOpens(Class<?> type) {
        assertEquals(type.getName(), awaitStarted().getComponent().getClassName());
    }

    /**
     * First half runs with a fresh account, whose masterStat the checklist test shows is 0, so
     * submit moves on to the checklist; the second half sets masterStat to 1, and submit then only
     * toasts.
     */
    @Test
    public void applyOpensTheAuditUnlessUnderReview() throws Exception {
        String me = "13900000011";
        IndexActivity index = myTab(signIn(me));
        click(index, R.id.my_applymaimai_rl);
        // Launching with the intent the row click started gives the screen the same extras the app
        // passed.
        MyApplymaimaiActivity apply = launch(MyApplymaimaiActivity.class, awaitStarted());
        click(apply, R.id.my_edit_user_info_applymaimai_submit_btn);
        assertOpens(MyApplymaimaiAuditActivity.class);

        // The server record is edited directly, and the sign-in on the next line reloads it, so
        // the My tab shows the under-review label.
        server.user(me).masterStat = 1;
        index = myTab(signIn(me));
        assertEquals("审核中", text(index, R.id.my_edit_apply_state_tv));
        apply = launch(MyApplymaimaiActivity.class);
        click(apply, R.id.my_edit_user_info_applymaimai_submit_btn);
        // The toast text ends in a full-width exclamation mark, unlike the tab label checked
        // above.
        assertEquals("审核中！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A fresh account's checklist reads 1 of 5 done, so submitting is refused and masterStat stays
     * 0. After set-up uploads and field edits make every step complete, submitting sets masterStat
     * to 1.
     */
    @Test
    public void auditChecklistShowsStepsAndSubmits() throws Exception {
        String me = "13900000012";
        signIn(me);
        MyApplymaimaiAuditActivity audit = launch(MyApplymaimaiAuditActivity.class);
        // The title is filled in after the profile loads, so the test polls rather than asserting
        // at once.
        await(() -> text(audit, R.id.my_applymaimai_ws_personal_data_title_tv).equals("完善个人资料(1/5)"));
        for (int id : new int[]{R.id.my_applymaimai_upload_imgs_to_finished_iv, R.id.my_applymaimai_ability_to_finished_iv,
                R.id.my_applymaimai_selfie_auth_to_finished_iv, R.id.my_applymaimai_real_life_auth_to_finished_iv}) {
            assertEquals(View.VISIBLE, audit.findViewById(id).getVisibility());
        }
        click(audit, R.id.my_applymaimai_audit_submit_btn);
        toast("您还有考核材料未提交！");
        assertEquals(0, server.user(me).masterStat);
        // rows and opens are parallel arrays: rows[i] must start opens[i]. The album row opens the
        // general profile editor, which is written fully qualified because it is not imported.
        int[] rows = {R.id.my_applymaimai_ws_personal_data_rl, R.id.my_applymaimai_upload_imgs_rl, R.id.my_applymaimai_ability_rl,
                R.id.my_applymaimai_selfie_auth_rl, R.id.my_applymaimai_real_life_auth_rl};
        Class<?>[] opens = {MyApplymaimaiWsPersonalDataActivity.class, com.torlafen.my.view.imp.MyEditUserInfoActivity.class,
                MyApplymaimaiAbilityActivity.class, MyApplymaimaiSelfieAuthActivity.class, MyRealLifeAuthActivity.class};
        // Each click is checked before the next one, so every assertOpens reads the intent of its
        // own row.
        for (int i = 0; i < rows.length; i++) {
            click(audit, rows[i]);
            assertOpens(opens[i]);
        }

        // Set-up goes straight to the server with MyCase.upload rather than the UI. Four personal
        // images meets the at-least-four check that the profile editor applies to applicants.
        upload(me, "/api/user/purview/edit-info", "file", 1);
        upload(me, "/api/user/purview/upload-cover-img", "coverAvatarFile", 1);
        upload(me, "/api/user/purview/upload-personal-img", "file", 4);
        upload(me, "/api/user/purview/upload-personal-authentication-img", "file", 1);
        User u = server.user(me);
        // certificationStatus 1 stands for the real-life check having been submitted. The other
        // fields complete the personal-data step.
        u.birthday = "1999-9-9"; u.city = "北京"; u.occupation = "学生"; u.tags = "唱歌"; u.certificationStatus = 1;
        signIn(me);
        MyApplymaimaiAuditActivity full = launch(MyApplymaimaiAuditActivity.class);
        await(() -> text(full, R.id.my_applymaimai_ws_personal_data_title_tv).equals("完善个人资料(5/5)"));
        // With every step done, each of the five rows shows its finished marker instead of its
        // to-finish one.
        for (int id : new int[]{R.id.my_applymaimai_ws_personal_data_finished_iv, R.id.my_applymaimai_upload_imgs_finished_iv,
                R.id.my_applymaimai_ability_finished_iv, R.id.my_applymaimai_selfie_auth_finished_iv, R.id.my_applymaimai_real_life_auth_finished_iv}) {
            assertEquals(View.VISIBLE, full.findViewById(id).getVisibility());
        }
        click(full, R.id.my_applymaimai_audit_submit_btn);
        await(full::isFinishing);
        assertEquals(1, server.user(me).masterStat);
        assertEquals("审核中", text(myTab(signIn(me)), R.id.my_edit_apply_state_tv));
    }

    /**
     * On this screen, choices stay on the device until submit: after the city is picked, the
     * server's city is still empty. Submit is refused until a profession is chosen, and then
     * birthday, city, profession and head photo all reach the server.
     */
    @Test
    public void personalDataNeedsAProfession() throws Exception {
        String me = "13900000013";
        signIn(me);
        MyApplymaimaiWsPersonalDataActivity data = launch(MyApplymaimaiWsPersonalDataActivity.class);
        click(data, R.id.my_set_user_info_head_rl);
        album(data);
        click(data, R.id.my_set_user_info_birthday_rl);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2000, 0, 8) is 8 January, which is stored unpadded
        // as "2000-1-8".
        date.updateDate(2000, 0, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(data, R.id.my_set_user_info_city_rl);
        // Row 0 of the provinces and city 0 within it give 北京.
        city(data, 0, 0);
        assertEquals("北京", text(data, R.id.my_set_user_info_city_tv));
        assertEquals("", server.user(me).city);

        click(data, R.id.my_applymaimai_ws_personal_data_submit_btn);
        toast("职业不能为空!");

        click(data, R.id.my_edit_user_info_profession_rl);
        // Row 0 of the profession list gives 学生.
        pick(data, awaitStarted(), MyEditUserInfoProfessionActivity.class, R.id.my_edit_user_info_profession_list_view, 0);
        assertEquals("学生", text(data, R.id.my_edit_user_info_profession_tv));
        click(data, R.id.my_applymaimai_ws_personal_data_submit_btn);
        assertOpens(MyApplymaimaiAuditActivity.class);
        User u = server.user(me);
        // Joining the three fields lets one assertion check all of them, for example
        // "2000-1-8|北京|学生".
        assertEquals("2000-1-8|北京|学生", u.birthday + "|" + u.city + "|" + u.occupation);
        assertTrue(u.avatorImg != null);
    }

    /**
     * With isEditUserInfo false, the screen runs as part of the application, so a successful
     * submit returns to the checklist.
     */
    @Test
    public void abilityTakesExactlyOneTag() throws Exception {
        signIn("13900000014");
        MyApplymaimaiAbilityActivity ability = launch(MyApplymaimaiAbilityActivity.class,
                new Intent().putExtra("isEditUserInfo", false));
        AdapterView<?> grid = ability.findViewById(R.id.my_applymaimai_ability_gv);
        // The tag grid fills after a load, so taps wait for its adapter.
        await(() -> grid.getAdapter() != null);
        click(ability, R.id.my_applymaimai_ability_submit_btn);
        toast("请选择聊天能力!");
        // The second tap is refused with the one-tag toast, so only row 0 stays selected. That is
        // why the saved tag is row 0's 唱歌.
        tapRow(grid, 0);
        tapRow(grid, 2);
        assertEquals("最多只能选择1个聊天技能！", ShadowToast.getTextOfLatestToast());
        click(ability, R.id.my_applymaimai_ability_submit_btn);
        assertOpens(MyApplymaimaiAuditActivity.class);
        assertEquals("唱歌", server.user("13900000014").tags);
    }

    @Test
    public void selfieFromTheCamera() throws Exception {
        signIn("13900000015");
        MyApplymaimaiSelfieAuthActivity selfie = launch(MyApplymaimaiSelfieAuthActivity.class);
        camera(selfie, selfie.findViewById(R.id.my_applymaimai_selfie_auth_btn));
        assertOpens(MyApplymaimaiAuditActivity.class);
        assertTrue(server.user("13900000015").authenticationImg != null);
    }

    @Test
    public void realLifeAuthNeedsThreePhotos() throws Exception {
        String me = "13900000016";
        IndexActivity index = myTab(signIn(me));
        click(index, R.id.my_real_life_auth_rl);
        MyRealLifeAuthActivity auth = launch(MyRealLifeAuthActivity.class, awaitStarted());
        click(auth, R.id.my_real_life_auth_front_rl);
        album(auth);
        click(auth, R.id.my_real_life_auth_back_rl);
        album(auth);
        click(auth, R.id.my_real_life_auth_submit_btn1);
        assertEquals("您还未完成图片上传!", ShadowToast.getTextOfLatestToast());
        click(auth, R.id.my_real_life_auth_people_card_rl);
        album(auth);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.my_real_life_auth_submit_btn2).getVisibility());
        click(auth, R.id.my_real_life_auth_submit_btn2);
        await(auth::isFinishing);
        assertEquals(3, server.user(me).certifiedImgs.size());
        assertEquals(1, server.user(me).certificationStatus);

        // With certification under review, the My tab's real-life row only toasts instead of
        // opening the screen.
        index = myTab(signIn(me));
        click(index, R.id.my_real_life_auth_rl);
        assertEquals("审核中！", ShadowToast.getTextOfLatestToast());
    }
}
