/*
 * Tests for the wallet: balance and monthly totals, pay, income and cash details, received gifts,
 * withdrawal rules, Alipay binding and an unpaid recharge. Gold is seeded by writing fields on the
 * server's user records, and gifts and bindings are made by calling the server API directly with a
 * user's token. The activities are then launched and their views checked against those server-side
 * numbers. text and list are package-visible helpers that the other test classes in this package
 * reuse.
 */
package com.torlafen.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.utils.MD5;
import com.torlafen.my.view.imp.MyGiftActivity;
import com.torlafen.my.view.imp.MyWalletActivity;
import com.torlafen.my.view.imp.MyWalletCashActivity;
import com.torlafen.my.view.imp.MyWalletCashBindingZfbActivity;
import com.torlafen.my.view.imp.MyWalletCashDetailActivity;
import com.torlafen.my.view.imp.MyWalletIncomeDetailActivity;
import com.torlafen.my.view.imp.MyWalletPayDetailActivity;
import com.torlafen.my.view.imp.MyWalletRechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet jobs N1-N9: balance, recharge (unpaid), withdraw, Alipay binding, details, gifts. */
public class WalletTest extends AppCase {
    static final String ME = "13900000601";

    /**
     * Reads a view's text as a String; the view must be a TextView or the cast throws.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view with the given id, typed by the caller's target; a non-ListView result
     * fails with ClassCastException at the call.
     */
    static ListView list(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void walletTotalsDetailsAndGifts() throws Exception {
        // A second account is created, given 100 recharge gold and logged in through the API so it
        // gets the token it needs to send a gift.
        account("13900000605");
        server.user("13900000605").rechargeGold = 100;
        call("/api/user/login", "mobile", "13900000605", "password", MD5.getMD5ofStr(PASSWORD));
        signIn(ME);
        server.user(ME).rechargeGold = 500;
        // 0605 gives ME one gift 3, and ME then gives two of the same gift to another account.
        call("/api/master/purview/give-gift", "_token", server.user("13900000605").token, "toUid", "" + server.user(ME).uid, "giftId", "3", "nums", "1");
        call("/api/master/purview/give-gift", "_token", server.user(ME).token, "toUid", "" + server.user("13800000001").uid, "giftId", "3", "nums", "2");
        MyWalletActivity w = launch(MyWalletActivity.class);
        // Gift 3 is worth 50 here: ME starts with 500, receives 1 × 50 and spends 2 × 50, so 500 +
        // 50 − 100 = 450, matching the monthly income of 50 and spending of 100.
        await(() -> text(w, R.id.my_wallet_total_gold_tv).equals("450麦子"));
        assertEquals("本月收入50麦子", text(w, R.id.my_wallet_currentMonthIncomeTotalGold_tv));
        assertEquals("本月支出100麦子", text(w, R.id.my_wallet_currentMonthOutcomeTotalGold_tv));

        w.findViewById(R.id.my_wallet_pay_detail_rl).performClick();
        // The detail screen is launched with the intent the wallet click started, so it gets
        // whatever extras the wallet passes.
        MyWalletPayDetailActivity pay = launch(MyWalletPayDetailActivity.class, awaitStarted());
        ListView payRows = list(pay, R.id.my_wallet_pay_detail_List_view);
        await(() -> payRows.getAdapter().getCount() == 1);
        assertEquals("100", text(pay, R.id.my_wallet_pay_total_tv));
        // The row's first text joins the record type with a description naming the receiver, gift
        // and count.
        assertEquals("spend-赠送小雨 棒棒糖x2", texts(payRows.getAdapter().getView(0, null, payRows)).get(0));

        MyWalletIncomeDetailActivity in = launch(MyWalletIncomeDetailActivity.class);
        ListView inRows = list(in, R.id.my_wallet_income_detail_List_view);
        await(() -> inRows.getAdapter().getCount() == 1);
        assertEquals("50", text(in, R.id.my_wallet_income_total_tv));
        in.findViewById(R.id.my_wallet_income_date_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.my_date_picker)).updateDate(2020, 2, 1);
        // DatePicker months start at 0, so month 2 is March; the label becomes 2020年03月, and since
        // that month has no income the list empties and the total drops to 0.
        picker.findViewById(R.id.my_date_picker_ok_tv).performClick();
        await(() -> inRows.getAdapter().getCount() == 0);
        assertEquals("2020年03月", text(in, R.id.my_wallet_income_date_tv));
        assertEquals("0", text(in, R.id.my_wallet_income_total_tv));
        assertEquals(View.VISIBLE, in.findViewById(R.id.list_no_data_msg_rl).getVisibility());

        MyGiftActivity g = launch(MyGiftActivity.class);
        GridView gifts = g.findViewById(R.id.my_gift_grid_view);
        // Only gifts received are listed: the single 棒棒糖 from 0605, shown with its count.
        await(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 1);
        assertEquals("[棒棒糖, X1]", texts(gifts.getAdapter().getView(0, null, gifts)).toString());
    }

    @Test
    public void withdrawChecksMinimumBindingAndBalance() throws Exception {
        signIn(ME);
        // Withdrawable income is shown at one tenth of the gold: 2000 gold reads as 200.00.
        server.user(ME).incomeGold = 2000;
        MyWalletCashActivity c = launch(MyWalletCashActivity.class);
        await(() -> text(c, R.id.my_wallet_cash_can_withdraw_tv).equals("200.00"));
        EditText amount = c.findViewById(R.id.my_wallet_cash_withdraw_money_et);
        // 99 is under the minimum of 100.0, so the click is refused locally with a toast and no
        // request, which is why no await is needed.
        amount.setText("99");
        c.findViewById(R.id.my_wallet_cash_zfb_rl).performClick();
        assertEquals("提款余额没有打到最低提款额：100.0", ShadowToast.getTextOfLatestToast());
        // 150 passes the minimum, but with no Alipay account bound the click opens the binding
        // screen instead of withdrawing.
        amount.setText("150");
        c.findViewById(R.id.my_wallet_cash_zfb_rl).performClick();
        assertEquals(MyWalletCashBindingZfbActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // The binding is made through the API, so the same cash screen can be reused without
        // visiting the binding screen.
        call("/api/user/purview/bind-alipay", "_token", server.user(ME).token, "alipayAccount", "me@alipay.test", "alipayUname", "张三");
        // 300 is above the 200.00 available; the refusal comes back from the server, hence the
        // await.
        amount.setText("300");
        c.findViewById(R.id.my_wallet_cash_zfb_rl).performClick();
        await(() -> ShadowToast.showedToast("可提现余额不足"));
        amount.setText("150");
        c.findViewById(R.id.my_wallet_cash_zfb_rl).performClick();
        assertEquals(MyWalletActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // A 150 withdrawal costs 1500 gold at the ten-to-one rate: 2000 − 1500 = 500.
        assertEquals(500, server.user(ME).incomeGold);

        MyWalletCashDetailActivity d = launch(MyWalletCashDetailActivity.class);
        ListView rows = list(d, R.id.my_wallet_cash_detail_List_view);
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("150", text(d, R.id.my_wallet_cash_total_tv));
        // The third text of a cash row is the withdrawn amount.
        assertEquals("150.0", texts(rows.getAdapter().getView(0, null, rows)).get(2));
    }

    @Test
    public void bindAlipayNeedsAccount() throws Exception {
        signIn(ME);
        MyWalletCashBindingZfbActivity b = launch(MyWalletCashBindingZfbActivity.class);
        // Lets the binding screen finish its first load before submitting with empty fields.
        settle(1500);
        b.findViewById(R.id.my_wallet_cash_binding_zfb_submit_btn).performClick();
        await(() -> ShadowToast.showedToast("支付宝账号不能为空!"));
        ((EditText) b.findViewById(R.id.my_wallet_cash_binding_zfb_account_et)).setText("me@alipay.test");
        ((EditText) b.findViewById(R.id.my_wallet_cash_binding_zfb_name_et)).setText("张三");
        b.findViewById(R.id.my_wallet_cash_binding_zfb_submit_btn).performClick();
        // A successful bind closes the screen.
        await(b::isFinishing);
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("me@alipay.test", server.user(ME).alipayAccount);
        // A fresh binding screen loads the stored binding: the button switches to 重新提交 and the
        // name field is filled in.
        MyWalletCashBindingZfbActivity again = launch(MyWalletCashBindingZfbActivity.class);
        await(() -> text(again, R.id.my_wallet_cash_binding_zfb_submit_btn).equals("重新提交"));
        assertEquals("张三", text(again, R.id.my_wallet_cash_binding_zfb_name_et));
    }

    @Test
    public void rechargeUnpaidCreditsNothing() throws Exception {
        signIn(ME);
        // Launched with isJump set to true.
        MyWalletRechargeActivity a = launch(MyWalletRechargeActivity.class, new Intent().putExtra("isJump", true));
        GridView grid = a.findViewById(R.id.my_wallet_recharge_gv);
        // Four recharge packages; item 1 costs ￥30.0 in the confirmation dialog.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        shadowOf(grid).performItemClick(1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("￥30.0", ((TextView) d.findViewById(R.id.my_wallet_recharge_amount_tv)).getText().toString());
        // The default payment method fails, and the server balance stays at 0.
        d.findViewById(R.id.my_wallet_recharge_submit_btn).performClick();
        await(() -> ShadowToast.showedToast("支付失败!"));
        assertEquals(0, server.gold(ME));

        shadowOf(grid).performItemClick(1);
        Dialog w = ShadowDialog.getLatestDialog();
        // Same selection toggle as the VIP dialog: first select WeChat and submit, then deselect
        // it so the next submit is refused for having no method.
        w.findViewById(R.id.my_wallet_recharge_dialog_wechat_un_check_iv).performClick();
        w.findViewById(R.id.my_wallet_recharge_submit_btn).performClick();
        settle(1500);
        assertEquals(0, server.gold(ME));
        w.findViewById(R.id.my_wallet_recharge_dialog_wechat_check_iv).performClick();
        w.findViewById(R.id.my_wallet_recharge_submit_btn).performClick();
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
    }
}
