/*
 * Withdrawal screen that shows balances, checks the amount and submits it through the chosen
 * channel. After a delayed load, the summary (OPERATOR_0) fills the balances and then triggers a
 * parameter request (OPERATOR_8) that replaces the minimum amount. The Alipay tap checks the
 * amount and asks whether Alipay is bound (OPERATOR_1). If it is, the withdrawal is submitted
 * (OPERATOR_2) and a success goes back to the wallet screen; if not, the binding screen opens. All
 * results come through one callback, which dispatches on the operator code after a 500 ms delay.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyWalletCashBindingZfbImpP;
import com.torlafen.my.presenter.imp.MyWalletCashImpP;
import com.torlafen.my.presenter.imp.MyWalletImpP;
import com.torlafen.my.view.MyWalletCashBindingZfbView;
import com.torlafen.my.view.MyWalletCashView;
import com.torlafen.my.view.MyWalletView;

import java.util.Map;

/**
 * Implements three view interfaces so that all three presenters can report to the same callback.
 */
public class MyWalletCashActivity extends BaseActivity implements MyWalletCashView, MyWalletCashBindingZfbView, MyWalletView {

  private MyWalletCashImpP myWalletCashImpP;

  private MyWalletImpP myWalletImpP;

  private MyWalletCashBindingZfbImpP myWalletCashBindingZfbImpP;

  /**
   * Holds the chosen channel, "ali" or "weixin", and stays empty until a channel row is tapped;
   * sumbit sends it with the amount.
   */
  private String withdrawType = "";


  //返回
  private RelativeLayout my_wallet_cash_return_rl;

  //支付宝
  private RelativeLayout my_wallet_cash_zfb_rl;

  private final String withdrawTypeZfb = "ali";

  //微信
  private RelativeLayout my_wallet_cash_wx_rl;

  private final String withdrawTypeWx = "weixin";

  //提现金额
  private EditText my_wallet_cash_withdraw_money_et;

  //账户余额
  private TextView my_wallet_cash_total_tv;

  //可提现金额
  private TextView my_wallet_cash_can_withdraw_tv;


  //最小提现金额
  private Double minMoney = 100.0d;

  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Created first because initData, called at the end of onCreate, posts to it at once.
    handler = new Handler();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_wallet_cash);

    myWalletCashBindingZfbImpP = new MyWalletCashBindingZfbImpP(this);
    myWalletCashImpP = new MyWalletCashImpP(this);
    myWalletImpP = new MyWalletImpP(this);

    my_wallet_cash_return_rl = (RelativeLayout) this.findViewById(R.id.my_wallet_cash_return_rl);
    final BaseActivity activity = this;
    my_wallet_cash_return_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The wallet screen finished itself when it opened this one, so going back starts a new
        // instance.
        Intent intent = new Intent(activity, MyWalletActivity.class);
        startActivity(intent);
        finish();
      }
    });

    my_wallet_cash_zfb_rl = (RelativeLayout) this.findViewById(R.id.my_wallet_cash_zfb_rl);
    my_wallet_cash_zfb_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The channel is recorded before the amount check, so it is kept even when the amount is
        // rejected.
        withdrawType = withdrawTypeZfb;
        Boolean isOver = checkMoneyIsOver100();
        if (isOver) {
          getAlipay();
        }
      }
    });

    my_wallet_cash_wx_rl = (RelativeLayout) this.findViewById(R.id.my_wallet_cash_wx_rl);
    my_wallet_cash_wx_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only records the channel; this tap makes no request.
        withdrawType = withdrawTypeWx;
      }
    });

    my_wallet_cash_withdraw_money_et = (EditText) this.findViewById(R.id.my_wallet_cash_withdraw_money_et);

    my_wallet_cash_total_tv = (TextView) this.findViewById(R.id.my_wallet_cash_total_tv);

    my_wallet_cash_can_withdraw_tv = (TextView) this.findViewById(R.id.my_wallet_cash_can_withdraw_tv);

    initData();
  }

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
   * Asks for server parameters without a progress dialog; the OPERATOR_8 reply replaces minMoney,
   * which stays 100.0 until then.
   */
  private void loadParams() {
    final BaseActivity activity = this;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        myWalletImpP.getParams(activity.getBaseContext(), ResultVo.OPERATOR_8);
      }
    }, 500);
  }

  /**
   * Empty input counts as 0, and both sides are truncated to whole numbers before comparing:
   * "99.9" against 100.0 gives 99 < 100, so it shows a toast and returns false, while "100.5"
   * passes.
   */
  private Boolean checkMoneyIsOver100() {
    String moneyStr = my_wallet_cash_withdraw_money_et.getText().toString();
    Double money = !StringUtils.isEmpty(moneyStr) ? Double.valueOf(moneyStr) : 0d;

    Boolean flag = true;
    // compared in whole units only
    if (money.intValue() < minMoney.intValue()) {
      CommToastUtil.show(this, "提款余额没有打到最低提款额：" + minMoney);
      flag = false;
    }

    return flag;
  }

  /**
   * Shows the dialog and asks whether an Alipay account is bound; the answer arrives as
   * OPERATOR_1.
   */
  private void getAlipay() {
    final BaseActivity activity = this;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        ProgressDialogUtil.show(activity);
        myWalletCashBindingZfbImpP.getAlipay(activity.getBaseContext());
      }
    }, 500);
  }

  @Override
  public void callback(final ResultVo resultVo) {
    final MyWalletCashActivity activity = this;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        ProgressDialogUtil.dismiss();

        // The data map can be null; the OPERATOR_1 and OPERATOR_8 branches check for that before
        // reading it.
        Map<String, Object> dataMap = resultVo.getData();
        Integer code = resultVo.getCode();

        Integer operatorCode = resultVo.getOperatorCode();

        boolean isOk = checkIsLoginByOther(code);
        if (isOk) {
          if (operatorCode == ResultVo.OPERATOR_0) {
            if (ResultVo.SUCCESS == code) {
              showMsg(resultVo.getData());
              // Parameters are requested only after the summary succeeds, so a failed summary
              // leaves the minimum at its current value.
              loadParams();
            } else {
              CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
            }
          } else if (operatorCode == ResultVo.OPERATOR_1) {
            if (ResultVo.SUCCESS == code) {
              // A missing map or missing flag counts as not bound, which opens the binding screen;
              // this screen stays open underneath.
              Boolean bindFlag = (dataMap != null && dataMap.get("bindFlag") != null) ? (Boolean) dataMap.get("bindFlag") : false;
              if (bindFlag) {
                sumbit();
              } else {
                Intent intent = new Intent(activity, MyWalletCashBindingZfbActivity.class);
                startActivity(intent);
              }
            } else {
              CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
            }
          } else if (operatorCode == ResultVo.OPERATOR_2) {
            if (ResultVo.SUCCESS == code) {
              // After a successful submission, a new wallet screen is started and this one is
              // closed.
              Intent intent = new Intent(activity, MyWalletActivity.class);
              startActivity(intent);
              activity.finish();
            } else {
              CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
            }
          } else if (operatorCode == ResultVo.OPERATOR_8) {
            if (ResultVo.SUCCESS == code) {
              // The minimum arrives as a String and falls back to "100.0"; for example "50" sets
              // minMoney to 50.0.
              String withdrawMinMoney = (dataMap != null && dataMap.get("withdraw_min_money") != null) ? (String) dataMap.get("withdraw_min_money") : "100.0";
              minMoney = Double.valueOf(withdrawMinMoney);
            } else {
              CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
            }
          }
        }
      }
    }, 500);
  }

  /**
   * Unlike the wallet screen, these amounts are read as Strings and shown exactly as received.
   */
  private void showMsg(Map<String, Object> map) {
    String totalMoney = (String) map.get("totalMoney");

    my_wallet_cash_total_tv.setText(totalMoney);

    String canWithdrawMoney = (String) map.get("canWithdrawMoney");

    my_wallet_cash_can_withdraw_tv.setText(canWithdrawMoney);
  }

  /**
   * The amount is read when the delayed runnable runs, not at the tap, and it is sent with the
   * withdrawType chosen earlier.
   */
  private void sumbit() {
    final BaseActivity activity = this;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        ProgressDialogUtil.show(activity);

        String moneyStr = my_wallet_cash_withdraw_money_et.getText().toString();
        Double money = !StringUtils.isEmpty(moneyStr) ? Double.valueOf(moneyStr) : 0d;
        myWalletCashImpP.submit(activity.getBaseContext(), withdrawType, money);
      }
    }, 500);
  }
}
