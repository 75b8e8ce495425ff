/*
 * Shows the wallet summary and links to the recharge, withdrawal and detail screens. onCreate
 * binds the views and sets every entry to open its screen and close this one. It creates the
 * presenter and the handler, then schedules a delayed load behind a progress dialog. The presenter
 * replies through callback, which goes through the handler again, and a successful OPERATOR_0
 * result fills the amount fields in showMsg. initShow picks one of two button rows from the stored
 * user type.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyWalletImpP;
import com.torlafen.my.view.MyWalletView;

import java.util.Map;

public class MyWalletActivity extends BaseActivity implements MyWalletView {

    /**
     * Top return row; tapping it only finishes this screen.
     */
    private RelativeLayout my_wallet_return_rl;

    //充值
    private TextView my_wallet_recharge_tv;

    /**
     * Second recharge entry with the same click behavior as my_wallet_recharge_tv; initShow
     * decides which of the two button rows is visible.
     */
    private TextView my_wallet_recharge_tv1;

    //提现
    private TextView my_wallet_cash_tv;

    //收入明细
    private RelativeLayout my_wallet_income_detail_rl;

    //支出明细
    private RelativeLayout my_wallet_pay_detail_rl;

    //充值明细
    private RelativeLayout my_wallet_recharge_detail_rl;

    //提现明细
    private RelativeLayout my_wallet_cash_detail_rl;

    //累计账户金额
    private TextView my_wallet_total_gold_tv;

    //未出账金额
    private TextView my_wallet_out_of_account_tv;

    //本月收入
    private TextView my_wallet_currentMonthIncomeTotalGold_tv;

    //本月支出
    private TextView my_wallet_currentMonthOutcomeTotalGold_tv;

    //本月充值
    private TextView my_wallet_currentMonthRechargeTotalGold_tv;

    //本月提现
    private TextView my_wallet_currentMonthWithdrawTotalGold_tv;

    /**
     * Created in onCreate, so it posts to the main thread; both the load request and the result
     * handling run through it after a 500 ms delay.
     */
    private Handler handler;

    /**
     * Presenter built with this activity as its view; it reports results back through callback.
     */
    private MyWalletImpP myWalletImpP;

    /**
     * Button row shown when the user type is non-zero; initShow keeps exactly one of this and
     * my_wallet_btn_rl1 visible.
     */
    private RelativeLayout my_wallet_btn_rl;

    private RelativeLayout my_wallet_btn_rl1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        my_wallet_return_rl = (RelativeLayout)this.findViewById(R.id.my_wallet_return_rl);
        my_wallet_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Kept as a final local because inside the anonymous listeners "this" is the listener, not
        // the activity.
        final BaseActivity activity = this;

        my_wallet_recharge_tv = (TextView)this.findViewById(R.id.my_wallet_recharge_tv);
        my_wallet_recharge_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyWalletRechargeActivity.class);
                Bundle bundle = new Bundle();
                // The recharge screen is opened with isJump set to true in its extras; both
                // recharge entries send the same flag.
                bundle.putBoolean("isJump", true);
                intent.putExtras(bundle);
                startActivity(intent);
                // This screen closes whenever it opens another one, so screens that lead back
                // here, such as the withdrawal screen, start a new instance instead of returning.
                finish();
            }
        });

        my_wallet_recharge_tv1 = (TextView)this.findViewById(R.id.my_wallet_recharge_tv1);
        my_wallet_recharge_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyWalletRechargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isJump", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        my_wallet_cash_tv = (TextView)this.findViewById(R.id.my_wallet_cash_tv);
        my_wallet_cash_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyWalletCashActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_wallet_income_detail_rl = (RelativeLayout)this.findViewById(R.id.my_wallet_income_detail_rl);
        my_wallet_income_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyWalletIncomeDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_wallet_pay_detail_rl = (RelativeLayout)this.findViewById(R.id.my_wallet_pay_detail_rl);
        my_wallet_pay_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyWalletPayDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_wallet_recharge_detail_rl = (RelativeLayout)this.findViewById(R.id.my_wallet_recharge_detail_rl);
        my_wallet_recharge_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyWalletRechargeDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_wallet_cash_detail_rl = (RelativeLayout)this.findViewById(R.id.my_wallet_cash_detail_rl);
        my_wallet_cash_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyWalletCashDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_wallet_total_gold_tv = (TextView)this.findViewById(R.id.my_wallet_total_gold_tv);

        my_wallet_out_of_account_tv = (TextView)this.findViewById(R.id.my_wallet_out_of_account_tv);

        my_wallet_currentMonthIncomeTotalGold_tv = (TextView)this.findViewById(R.id.my_wallet_currentMonthIncomeTotalGold_tv);

        my_wallet_currentMonthOutcomeTotalGold_tv = (TextView)this.findViewById(R.id.my_wallet_currentMonthOutcomeTotalGold_tv);

        my_wallet_currentMonthRechargeTotalGold_tv = (TextView)this.findViewById(R.id.my_wallet_currentMonthRechargeTotalGold_tv);

        my_wallet_currentMonthWithdrawTotalGold_tv = (TextView)this.findViewById(R.id.my_wallet_currentMonthWithdrawTotalGold_tv);

        my_wallet_btn_rl = (RelativeLayout)this.findViewById(R.id.my_wallet_btn_rl);

        my_wallet_btn_rl1 = (RelativeLayout)this.findViewById(R.id.my_wallet_btn_rl1);

        // The presenter must exist before initData runs, because the delayed runnable calls it.
        myWalletImpP = new MyWalletImpP(this);

        // The handler must be created before initData, which posts to it at once; in the other
        // order, postDelayed would be called on null.
        handler = new Handler();
        initData();

        // Runs right away, while the data load is still waiting out its delay.
        initShow();

    }

    /**
     * Chooses the button row from the user type, with a missing type counted as 0: type 0 (or
     * null) shows my_wallet_btn_rl1, and any other value, e.g. 2, shows my_wallet_btn_rl.
     */
    private void initShow() {
        UserInfo userInfo = UserInfo.getInstance();
        Integer type = userInfo.getType(this);
        type = type == null?0:type;

        if (type == 0) {
            my_wallet_btn_rl.setVisibility(View.GONE);
            my_wallet_btn_rl1.setVisibility(View.VISIBLE);
        } else {
            my_wallet_btn_rl.setVisibility(View.VISIBLE);
            my_wallet_btn_rl1.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 500 ms, then shows the progress dialog and asks the presenter for wallet data; the
     * reply arrives in callback, which closes the dialog.
     */
    private void initData() {
        final BaseActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myWalletImpP.initData(activity.getBaseContext());
            }
        }, 500);

    }
    /**
     * Receives the presenter's result and handles it 500 ms later on the handler's thread.
     */
    @Override
    public void callback(final ResultVo resultVo) {
        final MyWalletActivity activity = this;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The dialog is dismissed before any checks, so it closes for failures and ignored
                // operator codes too.
                ProgressDialogUtil.dismiss();

                Integer operatorCode = resultVo.getOperatorCode();

                Integer code = resultVo.getCode();
                // Nothing below runs unless checkIsLoginByOther from the base activity returns
                // true for this code.
                boolean isOk = checkIsLoginByOther(code);
                if (isOk) {
                    // This screen only sends the OPERATOR_0 request, so results with any other
                    // operator code are dropped.
                    if (operatorCode == ResultVo.OPERATOR_0) {
                        if (ResultVo.SUCCESS == code) {
                            showMsg(resultVo.getData());
                        } else {
                            // A failure shows the server message as a toast and leaves the fields
                            // as they were.
                            CommToastUtil.show(activity, resultVo != null?resultVo.getMsg():"");
                        }
                    }
                }


            }
        }, 500);
    }

    /**
     * Each amount is expected as a Double or absent; absent keys show 0, and intValue drops the
     * fraction, so 1234.9 is shown as "1234麦子". A value of another type would fail the cast.
     */
    private void showMsg(Map<String, Object> map) {
        Double totalGoldDb = (Double) map.get("totalGold");
        Integer totalGold = totalGoldDb!=null?totalGoldDb.intValue():0;

        my_wallet_total_gold_tv.setText(totalGold +"麦子");

        Double canNotWithdrawGoldDb = (Double) map.get("canNotWithdrawGold");
        Integer canNotWithdrawGold = canNotWithdrawGoldDb!=null?canNotWithdrawGoldDb.intValue():0;

        Double canWithdrawGoldDb = (Double) map.get("canWithdrawGold");
        Integer canWithdrawGold = canWithdrawGoldDb!=null?canWithdrawGoldDb.intValue():0;

        Double outOfAccountDb = (Double) map.get("outOfAccount");
        Integer outOfAccount = outOfAccountDb!=null?outOfAccountDb.intValue():0;
        // The int is joined with an empty string so the String overload of setText is used;
        // setText(int) would treat the number as a resource id.
        my_wallet_out_of_account_tv.setText(outOfAccount+"");

        Double currentMonthIncomeTotalGoldDb = (Double) map.get("currentMonthIncomeTotalGold");
        Integer currentMonthIncomeTotalGold = currentMonthIncomeTotalGoldDb!=null?currentMonthIncomeTotalGoldDb.intValue():0;
        // The monthly fields carry their label and unit in the text, e.g. a monthly income of 0
        // gives "本月收入0麦子".
        my_wallet_currentMonthIncomeTotalGold_tv.setText("本月收入"+currentMonthIncomeTotalGold+"麦子");

        Double currentMonthOutcomeTotalGoldDb = (Double) map.get("currentMonthOutcomeTotalGold");
        Integer currentMonthOutcomeTotalGold = currentMonthOutcomeTotalGoldDb!=null?currentMonthOutcomeTotalGoldDb.intValue():0;
        my_wallet_currentMonthOutcomeTotalGold_tv.setText("本月支出"+currentMonthOutcomeTotalGold+"麦子");

        Double currentMonthRechargeTotalGoldDb = (Double) map.get("currentMonthRechargeTotalGold");
        Integer currentMonthRechargeTotalGold = currentMonthRechargeTotalGoldDb!=null?currentMonthRechargeTotalGoldDb.intValue():0;
        my_wallet_currentMonthRechargeTotalGold_tv.setText("本月充值"+currentMonthRechargeTotalGold+"麦子");

        Double currentMonthWithdrawTotalGoldDb = (Double) map.get("currentMonthWithdrawTotalGold");
        Integer currentMonthWithdrawTotalGold = currentMonthWithdrawTotalGoldDb!=null?currentMonthWithdrawTotalGoldDb.intValue():0;
        my_wallet_currentMonthWithdrawTotalGold_tv.setText("本月提现"+currentMonthWithdrawTotalGold+"麦子");

    }
}
