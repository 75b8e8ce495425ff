/*
 * Two payment flows run end to end with PaidPayTask shadowing PayTask, so tapping pay makes the
 * server credit the order. The recharge test then checks the gold on the server, in the device's
 * UserInfo and on the wallet and recharge-detail screens. The VIP test checks the server's plan
 * name, the rights cached on the device, and that an anchor's chat row now opens the chat screen.
 */
package com.torlafen.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.my.view.imp.MyMemberActivity;
import com.torlafen.my.view.imp.MyWalletActivity;
import com.torlafen.my.view.imp.MyWalletRechargeActivity;
import com.torlafen.my.view.imp.MyWalletRechargeDetailActivity;

import jiguang.chat.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** N2 and O2 paid: Alipay (the test's PaidPayTask) pays and notifies; the server credits; the app reloads get-info. */
@Config(shadows = PaidPayTask.class)
public class PaidTest extends AppCase {
    /**
     * Both tests use this one account.
     */
    static final String ME = "13900000602";

    @Test
    public void paidRechargeCreditsGold() throws Exception {
        signIn(ME);
        // With isJump true, a successful payment starts the next screen, which the test then
        // launches as the wallet.
        MyWalletRechargeActivity a = launch(MyWalletRechargeActivity.class, new Intent().putExtra("isJump", true));
        GridView grid = a.findViewById(R.id.my_wallet_recharge_gv);
        // The four recharge packages load asynchronously; index 1 is the one the following
        // assertions show to be worth 300.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        shadowOf(grid).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_wallet_recharge_submit_btn).performClick();
        Intent next = awaitStarted();
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(300, server.gold(ME));
        assertEquals(300f, UserInfo.getInstance().getOverage(a), 0);
        MyWalletActivity w = launch(MyWalletActivity.class, next);
        // The wallet fills its totals after loading, so the test polls for 300麦子.
        await(() -> WalletTest.text(w, R.id.my_wallet_total_gold_tv).equals("300麦子"));
        assertEquals("本月充值300麦子", WalletTest.text(w, R.id.my_wallet_currentMonthRechargeTotalGold_tv));
        w.findViewById(R.id.my_wallet_recharge_detail_rl).performClick();
        MyWalletRechargeDetailActivity d = launch(MyWalletRechargeDetailActivity.class, awaitStarted());
        ListView rows = d.findViewById(R.id.my_wallet_recharge_detail_List_view);
        // The single recharge gives one detail row and a total of 300.
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("300", WalletTest.text(d, R.id.my_wallet_recharge_total_tv));
    }

    @Test
    public void paidVipOpensRights() throws Exception {
        signIn(ME);
        MyMemberActivity m = launch(MyMemberActivity.class);
        ListView list = m.findViewById(R.id.my_member_list_view);
        // Row 0 of the three plans is the one saved as 月度会员.
        await(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_view_my_member_item_price_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_recharge_vip_submit_btn).performClick();
        await(m::isFinishing);
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("月度会员", server.user(ME).vipName);
        // Both rights are read from the device's UserInfo, which the app refreshed after the
        // payment.
        assertTrue(UserInfo.getInstance().getCanPrivateLetter(m) && UserInfo.getInstance().getCanPrivatePhoto(m));
        assertEquals("月度会员", UserInfo.getInstance().getVipName(m));
        // The chat row on A1's detail screen now opens ChatActivity.
        IndexAnchorDetailActivity anchor = launch(IndexAnchorDetailActivity.class, new Intent().putExtra("uid", server.user("13800000001").uid));
        anchor.findViewById(R.id.index_anchor_detail_chat_rl).performClick();
        assertEquals(ChatActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
