/*
 * Tests for the membership screens: the plan list and current VIP level, the explanation pages a
 * plan opens, an unpaid purchase attempt, and the recharge-reminder screen's two buttons. Each
 * test signs in as a fixed account, launches the activity and clicks through it, waiting with
 * await for server replies and toasts. The unpaid test checks afterwards that the server record
 * gained no VIP name or private-letter right.
 */
package com.torlafen.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.index.view.imp.IndexRechargeRemaindActivity;
import com.torlafen.my.view.imp.MyMemberActivity;
import com.torlafen.my.view.imp.MyMemberSmActivity;
import com.torlafen.my.view.imp.MyMemberSmOneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VIP jobs O1-O4 (the paid purchase is in PaidTest). */
public class VipTest extends AppCase {

    /**
     * Waits until the plan list holds its three plans and returns it.
     */
    private static ListView plans(MyMemberActivity m) {
        ListView list = m.findViewById(R.id.my_member_list_view);
        await(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void plansMyVipAndExplanations() throws Exception {
        // This account already has lifelong VIP on the server, so the header shows 终身会员 with no
        // expiry.
        signIn("13800000002");
        MyMemberActivity m = launch(MyMemberActivity.class);
        ListView list = plans(m);
        assertEquals("终身会员", WalletTest.text(m, R.id.my_member_vipname_tv));
        assertEquals("永久有效", WalletTest.text(m, R.id.time_flag_tv));
        // A plan row's texts are, in order, the name, the validity period and the price.
        assertEquals("[月度会员, 有效期:30天, ￥30.0]", texts(list.getAdapter().getView(0, null, list)).toString());
        assertEquals("[终身会员, 有效期:永久, ￥398.0]", texts(list.getAdapter().getView(2, null, list)).toString());

        m.findViewById(R.id.my_vip_sm_rl).performClick();
        assertEquals(MyMemberSmActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Clicking the second row (position 1) opens the explanation page with indexFlag 2, which
        // is one more than the position.
        list.getAdapter().getView(1, null, list).findViewById(R.id.member_item_rl1).performClick();
        Intent one = awaitStarted();
        assertEquals(2, one.getIntExtra("indexFlag", 0));
        // The explanation screen is launched with the captured intent so it receives indexFlag and
        // loads the matching background image.
        MyMemberSmOneActivity sm = launch(MyMemberSmOneActivity.class, one);
        await(() -> ((ImageView) sm.findViewById(R.id.my_member_sm_bg_one)).getDrawable() != null);
    }

    @Test
    public void unpaidVipGivesNoRights() throws Exception {
        // An account without VIP, used to show that failed payments grant nothing.
        signIn("13900000603");
        MyMemberActivity m = launch(MyMemberActivity.class);
        ListView list = plans(m);
        View price = list.getAdapter().getView(0, null, list).findViewById(R.id.list_view_my_member_item_price_tv);
        // The first submit uses the dialog's default payment method and fails in the test
        // environment.
        price.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_recharge_vip_submit_btn).performClick();
        await(() -> ShadowToast.showedToast("支付失败!"));
        price.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Clicking the unchecked WeChat icon selects WeChat; that submit is given time to run.
        d.findViewById(R.id.my_recharge_vip_dialog_wechat_un_check_iv).performClick();
        d.findViewById(R.id.my_recharge_vip_submit_btn).performClick();
        settle(1500);
        // Clicking the checked icon deselects WeChat, leaving no method, so the next submit is
        // refused at once with a toast and no request.
        d.findViewById(R.id.my_recharge_vip_dialog_wechat_check_iv).performClick();
        d.findViewById(R.id.my_recharge_vip_submit_btn).performClick();
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
        // After both attempts the server record still has no VIP name and no private-letter right.
        assertEquals("", server.user("13900000603").vipName);
        assertTrue(!server.user("13900000603").canPrivateLetter);
    }

    @Test
    public void rechargeRemindOkOpensMembersCancelCloses() throws Exception {
        signIn("13900000603");
        // The title extra becomes the text shown on the reminder.
        IndexRechargeRemaindActivity r = launch(IndexRechargeRemaindActivity.class, new Intent().putExtra("title", "请升级会员才能进行私信!"));
        assertEquals("请升级会员才能进行私信!", WalletTest.text(r, R.id.index_receive_video_chat_connect_iv1));
        r.findViewById(R.id.index_recharge_remaind_ok_btn).performClick();
        assertEquals(MyMemberActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // OK both opens the member screen and finishes the reminder; cancel only finishes it, even
        // when the title is empty.
        assertTrue(r.isFinishing());
        IndexRechargeRemaindActivity c = launch(IndexRechargeRemaindActivity.class, new Intent().putExtra("title", ""));
        c.findViewById(R.id.index_recharge_remaind_canel_btn).performClick();
        assertTrue(c.isFinishing());
    }
}
