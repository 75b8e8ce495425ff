package com.torlafen.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.my.view.imp.MyWalletActivity;
import com.torlafen.my.view.imp.MyWalletRechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet jobs N1-N9: balance, recharge (unpaid), withdraw, Alipay binding, details, gifts. */
public class WalletTest extends AppCase {
    static final String ME = "13900000601";

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceAndMonthTotals() throws Exception {
        signIn(ME);
        server.user(ME).rechargeGold = 500;
        call("/api/master/purview/give-gift", "_token", server.user(ME).token, "toUid", "" + server.user("13800000001").uid, "giftId", "3", "nums", "2");
        MyWalletActivity w = launch(MyWalletActivity.class);
        await(() -> text(w, R.id.my_wallet_total_gold_tv).equals("400麦子"));
        assertEquals("本月支出100麦子", text(w, R.id.my_wallet_currentMonthOutcomeTotalGold_tv));
        assertEquals("本月充值0麦子", text(w, R.id.my_wallet_currentMonthRechargeTotalGold_tv));
    }

    @Test
    public void rechargeUnpaidCreditsNothing() throws Exception {
        signIn(ME);
        MyWalletRechargeActivity a = launch(MyWalletRechargeActivity.class, new Intent().putExtra("isJump", true));
        GridView grid = a.findViewById(R.id.my_wallet_recharge_gv);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        shadowOf(grid).performItemClick(1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("￥30.0", ((TextView) d.findViewById(R.id.my_wallet_recharge_amount_tv)).getText().toString());
        d.findViewById(R.id.my_wallet_recharge_submit_btn).performClick();
        await(() -> "支付失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.gold(ME));

        shadowOf(grid).performItemClick(1);
        Dialog w = ShadowDialog.getLatestDialog();
        w.findViewById(R.id.my_wallet_recharge_dialog_wechat_un_check_iv).performClick();
        w.findViewById(R.id.my_wallet_recharge_submit_btn).performClick();
        settle(1500);
        assertEquals(0, server.gold(ME));
        w.findViewById(R.id.my_wallet_recharge_dialog_wechat_check_iv).performClick();
        w.findViewById(R.id.my_wallet_recharge_submit_btn).performClick();
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
    }
}
