/*
 * Shows a full-screen dialog for buying a recharge package and drives payment by Alipay or WeChat.
 * show() inflates the view, wires the two payment toggles and the submit button, registers a
 * receiver for the WeChat result and builds both presenters. doSubmit() asks MyWalletRechargeImpP
 * for an order, and callback() routes each ResultVo by its operator code: to the Alipay call, to
 * doWeixinPay, or to closing the dialog and the host activity. A successful payment, whether
 * reported through callback or through the WeChat broadcast, leads to loadUserInfo, which asks
 * MyEditUserInfoImpP to reload the user. The isCheck flags are shared by the click handlers,
 * reShowView and doSubmit.
 */
package com.torlafen.my.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyDialog;
import com.torlafen.my.presenter.imp.MyEditUserInfoImpP;
import com.torlafen.my.presenter.imp.MyWalletRechargeImpP;
import com.torlafen.my.view.MyEditUserInfoView;
import com.torlafen.my.view.MyWalletRechargeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Acts as the view for both presenters, so results from the recharge presenter and the user-info
 * presenter arrive in the same callback.
 */
public class MyWalletRechargeDialog implements MyWalletRechargeView,MyEditUserInfoView {

    /**
     * Recreated on every show() and null until the first one, which dismiss() checks before
     * touching it.
     */
    private Dialog sDialog;
    private Activity sActivity;
    private MyWalletRechargeImpP myWalletRechargeImpP;
    private Handler handler;

    private View my_wallet_recharge_dialog;
    private LinearLayout my_wallet_recharge_dialog_back_ll;
    private TextView my_wallet_recharge_maizi_tv;
    private TextView my_wallet_recharge_amount_tv;
    private ImageView my_wallet_recharge_dialog_zhifubao_check_iv;
    private ImageView my_wallet_recharge_dialog_zhifubao_un_check_iv;
    private ImageView my_wallet_recharge_dialog_wechat_check_iv;
    private ImageView my_wallet_recharge_dialog_wechat_un_check_iv;
    private Button my_wallet_recharge_submit_btn;

    /**
     * Alipay starts selected and WeChat does not; show() never resets these flags, so a later show
     * keeps the last choice.
     */
    private Boolean isCheckZhifubao = true;
    private Boolean isCheckWechat = false;
    private Integer packageId;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mApi;
    /**
     * When true, a successful OPERATOR_4 result opens MyWalletActivity before the host activity
     * finishes; when false the host only finishes.
     */
    private Boolean isJump = true;

    //接收微信支付成功后的Action
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            //获取微信支付成功后通过广播发送过来的支付信息
            if("broadcast_flag_wxpay_result".equals(intent.getAction())) {
                //解析intent中的是否支付成功字段，0为成功。
                int   errorCode = intent.getIntExtra("key_result_code", -1);
                // The extra defaults to -1 when absent, so an intent without a result code counts
                // as failed; any non-zero code is ignored without a message.
                if (errorCode == 0) {
                    //微信支付成功操作
                   //异步更新用户信息
                    loadUserInfo();
                }
            }
        }
    };

    /**
     * Prevents registering the receiver twice and unregistering one that is not registered, which
     * would make unregisterReceiver throw IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * Sent to the presenter as the pay type, and later compared with the "payType" entry of the
     * result's params map to choose the payment path.
     */
    private String pay_type_alipay = "alipay";
    private String pay_type_weixin = "weixin";

    private MyEditUserInfoImpP myEditUserInfoImpP;

    public MyWalletRechargeDialog(Activity sActivity) {
        this.sActivity = sActivity;
        // The API object is created without an app id and registered right after, so it can send a
        // PayReq from the first show onward.
        mApi = WXAPIFactory.createWXAPI(sActivity,null);
        //app注册到微信
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void setIsJump(Boolean isJump) {
        this.isJump = isJump;
    }

    //注册微信支付成功后的Action
    private void registerReceiver() {
        // show() calls this every time, so the flag keeps a single registration across repeated
        // shows.
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_flag_wxpay_result");
        // From Android 13 registration can carry an export flag; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sActivity.registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sActivity.registerReceiver(receiveBroadCast, filter);
        }
        receiverRegistered = true;
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            sActivity.unregisterReceiver(receiveBroadCast);
            receiverRegistered = false;
        }
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already closed, and in those
        // cases the receiver registration is left as it is.
        if(sDialog!=null && sDialog.isShowing()){
            this.unregisterReceiver();
            // Dialog.dismiss() is skipped when the host activity is null or finishing, since its
            // window may no longer be attached.
            if(!(sActivity == null || sActivity.isFinishing())){
                sDialog.dismiss();
            }
        }
    }

    /**
     * Each call rebuilds the whole view, the handler and both presenters; packageId is kept for
     * doSubmit, while maizi and amount are only displayed as given.
     */
    public void show(Integer packageId, String maizi, String amount) {
        this.packageId = packageId;

        // Closes any earlier dialog and drops its receiver registration before a new one is
        // registered and a new dialog is built.
        this.dismiss();
        this.registerReceiver();
        my_wallet_recharge_dialog = sActivity.getLayoutInflater().inflate(R.layout.dialog_my_wallet_recharge, null);

        my_wallet_recharge_dialog_back_ll = (LinearLayout)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_dialog_back_ll);
        my_wallet_recharge_dialog_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        my_wallet_recharge_maizi_tv = (TextView)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_maizi_tv);
        my_wallet_recharge_maizi_tv.setText(maizi);
        my_wallet_recharge_amount_tv = (TextView)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_amount_tv);
        my_wallet_recharge_amount_tv.setText(amount);

        my_wallet_recharge_dialog_zhifubao_check_iv = (ImageView)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_dialog_zhifubao_check_iv);
        my_wallet_recharge_dialog_zhifubao_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either Alipay icon flips Alipay and clears WeChat, because the ternary always
                // yields false. Tapping the checked icon therefore leaves no method selected:
                // Alipay true and WeChat false become both false.
                isCheckZhifubao = !isCheckZhifubao;
                isCheckWechat = isCheckWechat?false:isCheckWechat;
                reShowView();
            }
        });

        my_wallet_recharge_dialog_zhifubao_un_check_iv = (ImageView)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_dialog_zhifubao_un_check_iv);
        my_wallet_recharge_dialog_zhifubao_un_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckZhifubao = !isCheckZhifubao;
                isCheckWechat = isCheckWechat?false:isCheckWechat;
                reShowView();
            }
        });

        my_wallet_recharge_dialog_wechat_check_iv = (ImageView)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_dialog_wechat_check_iv);
        my_wallet_recharge_dialog_wechat_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the Alipay handlers: each WeChat icon flips WeChat and clears Alipay.
                isCheckWechat = !isCheckWechat;
                isCheckZhifubao = isCheckZhifubao?false:isCheckZhifubao;
                reShowView();
            }
        });

        my_wallet_recharge_dialog_wechat_un_check_iv = (ImageView)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_dialog_wechat_un_check_iv);
        my_wallet_recharge_dialog_wechat_un_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckWechat = !isCheckWechat;
                isCheckZhifubao = isCheckZhifubao?false:isCheckZhifubao;
                reShowView();
            }
        });

        my_wallet_recharge_submit_btn = (Button)my_wallet_recharge_dialog.findViewById(R.id.my_wallet_recharge_submit_btn);
        my_wallet_recharge_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        // Bound to the looper of the thread calling show(); doSubmit, callback and loadUserInfo
        // all post through it, so none of them can run before the first show.
        handler = new Handler();
        myWalletRechargeImpP = new MyWalletRechargeImpP(this);
        myEditUserInfoImpP = new MyEditUserInfoImpP(this);

        // Applies the current flags before the dialog appears, so the icons match a selection kept
        // from a previous show.
        this.reShowView();

        sDialog = new MyDialog(sActivity, R.style.progressLoding, my_wallet_recharge_dialog);
        sDialog.setCanceledOnTouchOutside(true);
        // Back presses and outside touches do not close the dialog; only the back row or a result
        // path calls dismiss().
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();


        // After show() the window exists, and it is stretched to the display's full width and
        // height in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        android.view.WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        sDialog.getWindow().setAttributes(lp);
    }

    /**
     * For each method exactly one of its two icons is visible: the checked one when its flag is
     * true, the unchecked one otherwise.
     */
    private void reShowView() {
        if(isCheckZhifubao) {
            my_wallet_recharge_dialog_zhifubao_check_iv.setVisibility(View.VISIBLE);
            my_wallet_recharge_dialog_zhifubao_un_check_iv.setVisibility(View.GONE);
        } else {
            my_wallet_recharge_dialog_zhifubao_check_iv.setVisibility(View.GONE);
            my_wallet_recharge_dialog_zhifubao_un_check_iv.setVisibility(View.VISIBLE);
        }
        if(isCheckWechat) {
            my_wallet_recharge_dialog_wechat_check_iv.setVisibility(View.VISIBLE);
            my_wallet_recharge_dialog_wechat_un_check_iv.setVisibility(View.GONE);
        } else {
            my_wallet_recharge_dialog_wechat_check_iv.setVisibility(View.GONE);
            my_wallet_recharge_dialog_wechat_un_check_iv.setVisibility(View.VISIBLE);
        }
    }

    private void doSubmit() {
        // Both flags true cannot be reached through the click handlers, since each one clears the
        // other flag; that case would take no branch.
        if(!isCheckZhifubao && !isCheckWechat) {
            CommToastUtil.show(sActivity, "请选择支付方式!");
        } else if(isCheckZhifubao && !isCheckWechat) {
            // The Alipay request starts 500 ms later on the handler, while the WeChat request
            // below is sent at once; both open the progress dialog first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.show(sActivity);
                    myWalletRechargeImpP.doRecharge(sActivity, packageId, pay_type_alipay);
                }
            }, 500);
        } else if(!isCheckZhifubao && isCheckWechat) {
            ProgressDialogUtil.show(sActivity);
            myWalletRechargeImpP.doRecharge(sActivity, packageId, pay_type_weixin);
        }
    }

    /**
     * Every result is handled 500 ms later on the handler, and handling first closes the progress
     * dialog opened by doSubmit.
     */
    @Override public void callback(final ResultVo resultVo) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();

                //请求充值成功回调
                if(operatorCode == ResultVo.OPERATOR_1) {
                    Integer code = resultVo.getCode();
                    if(ResultVo.SUCCESS == code) {
                        // The pay type comes from the parameters stored on the result rather than
                        // from the current flags. When data is null, Alipay receives an empty
                        // order string.
                        String payType = (String)resultVo.getParamsMap().get("payType");
                        if(pay_type_alipay.equals(payType)) {
                            Map<String, Object> data = resultVo.getData();
                            String s = data!=null?(String)data.get("orderString"):"";
                            myWalletRechargeImpP.alipay(sActivity, s);
                        } else if(pay_type_weixin.equals(payType)) {
                            Map<String, Object> data = resultVo.getData();
                            // doWeixinPay reads data without a null check, so this path needs data
                            // to be present.
                            doWeixinPay(data);
                        }
                    } else {
                        CommToastUtil.show(sActivity,resultVo!=null?resultVo.getMsg():"");
                    }
                }

                //支付宝支付成功查询用户信息也回调
                if(operatorCode == ResultVo.OPERATOR_2) {
                    Integer code = resultVo.getCode();
                    if(ResultVo.SUCCESS == code) {
                        CommToastUtil.show(sActivity,resultVo!=null?resultVo.getMsg():"");
                        loadUserInfo();
                    } else {
                        CommToastUtil.show(sActivity,resultVo!=null?resultVo.getMsg():"");
                        // Failure closes the dialog and unregisters the receiver but leaves the
                        // host activity open.
                        dismiss();
                    }
                }

                // Success closes the dialog and always finishes the host activity; isJump decides
                // only whether MyWalletActivity is started first. A code other than SUCCESS is
                // ignored.
                if(operatorCode == ResultVo.OPERATOR_4) {
                    Integer code = resultVo.getCode();
                    if(ResultVo.SUCCESS == code) {
                        dismiss();
                        if(isJump) {
                            Intent intent = new Intent(sActivity, MyWalletActivity.class);
                            sActivity.startActivity(intent);
                        }
                        sActivity.finish();
                    }
                }
            }
        }, 500);
    }

    /**
     * Reached from both the WeChat broadcast and a successful OPERATOR_2 result; the reload is
     * posted 10 ms later on the handler.
     */
    private void loadUserInfo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //查询用户信息
                myEditUserInfoImpP.reLoadUserInfo(sActivity);
            }
        }, 10);
    }

    /**
     * Left empty, so results delivered through this method cause no action.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    /**
     * Expects resultMap to hold an "orderString" entry containing a JSON object. JsonUtils turns
     * that object into a map, and its seven entries are copied into the PayReq fields. sendReq
     * hands the request to WeChat without waiting for the outcome.
     */
    private void doWeixinPay(Map<String, Object> resultMap) {
        String orderString = (String)resultMap.get("orderString");
        Map<String, Object> data = JsonUtils.jsonStrToMap(orderString);
        PayReq req = new PayReq();
        req.appId = (String)data.get("appid");
        req.partnerId = (String)data.get("partnerid");
        req.prepayId = (String)data.get("prepayid");
        req.nonceStr = (String)data.get("noncestr");
        req.timeStamp = (String)data.get("timestamp");
        req.packageValue =(String)data.get("package");
        req.sign = (String)data.get("sign");

        mApi.sendReq(req);
    }
}
