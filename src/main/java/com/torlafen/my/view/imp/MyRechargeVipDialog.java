/*
 * Shows a full-screen dialog for buying a VIP level, lets the user pick Alipay or WeChat, and runs
 * the payment through two presenters. show() builds the view, wires the clicks and creates the
 * handler and presenters, so it must run before any submit, callback or broadcast. doSubmit() asks
 * the recharge presenter for an order, and callback() then either passes the order string to
 * Alipay or builds a WeChat PayReq. An OPERATOR_2 success or a zero code in the WeChat result
 * broadcast triggers a user-info reload. A successful OPERATOR_4 result closes the dialog and
 * finishes the host activity with RESULT_OK.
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
import com.torlafen.my.presenter.imp.MyRechargeVipImpP;
import com.torlafen.my.view.MyEditUserInfoView;
import com.torlafen.my.view.MyRechargeVipView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Implements both view interfaces so that the recharge presenter and the user-info presenter
 * report into the same callback(), which picks its branch by operator code.
 */
public class MyRechargeVipDialog implements MyRechargeVipView, MyEditUserInfoView {

    // 上下文对象
    private Activity sActivity;
    /**
     * Stays null until show() runs, and every delayed step and presenter result is posted through
     * it.
     */
    private Handler handler;
    private Dialog sDialog;
    private View my_recharge_vip_dialog;
    private LinearLayout my_recharge_vip_dialog_back_ll;
    private TextView my_recharge_vip_name_tv;
    private TextView my_recharge_vip_amount_tv;
    private ImageView my_recharge_vip_dialog_zhifubao_check_iv;
    private ImageView my_recharge_vip_dialog_zhifubao_un_check_iv;
    private ImageView my_recharge_vip_dialog_wechat_check_iv;
    private ImageView my_recharge_vip_dialog_wechat_un_check_iv;
    private Button my_recharge_vip_submit_btn;

    /**
     * Stored by show() and sent with each recharge request.
     */
    private Integer vipId;
    /**
     * Selection state, starting with Alipay. The click handlers never leave both flags true, and
     * show() does not reset them, so a reopened dialog keeps the last choice.
     */
    private Boolean isCheckZhifubao = true;
    private Boolean isCheckWechat = false;

    private MyRechargeVipImpP myRechargeVipImpP;
    private MyEditUserInfoImpP myEditUserInfoImpP;
    private Boolean isJump = true;

    public void setIsJump(Boolean isJump) {
        this.isJump = isJump;
    }

    public MyRechargeVipDialog(Activity activity){
        sActivity = activity;

        // Created once per dialog instance and registered with the app id, so doWeixinPay() can
        // send requests without further setup.
        mApi = WXAPIFactory.createWXAPI(sActivity, null);
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private boolean isReceiverRegistered = false;

    private void registerReceiver(){
        // Registering the same receiver twice would deliver each broadcast twice, so the flag
        // keeps it to one registration.
        if (isReceiverRegistered) {
            return;
        }
        isReceiverRegistered = true;
        IntentFilter it      =   new IntentFilter();
        it.addAction("broadcast_flag_wxpay_result");
        // On Android 13 and later the receiver is marked not exported, so only broadcasts sent
        // from inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sActivity.registerReceiver(receiveBroadCast, it, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sActivity.registerReceiver(receiveBroadCast, it);
        }
    }

    private void unregisterReceiver(){
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // flag lets dismiss() be called repeatedly, including from show() before anything was
        // registered.
        if (!isReceiverRegistered) {
            return;
        }
        isReceiverRegistered = false;
        sActivity.unregisterReceiver(receiveBroadCast);
    }

    private IWXAPI mApi;
    public void dismiss(){
        // The window is closed only while it is showing and the activity is still alive, but the
        // receiver is released in every case.
        if(sDialog != null && sDialog.isShowing()) {
            if(sActivity != null && !sActivity.isFinishing()) {
                sDialog.dismiss();
            }
        }
        unregisterReceiver();
    }

    public void show(Integer vipId, String vipName, String vipAmount){
        this.vipId = vipId;
        // Dismissing first means a repeated show() replaces the old dialog, and registerReceiver()
        // always starts from the unregistered state.
        dismiss();
        registerReceiver();

        my_recharge_vip_dialog =  sActivity.getLayoutInflater().inflate(R.layout.dialog_my_recharge_vip, null);

        my_recharge_vip_dialog_back_ll = (LinearLayout) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_dialog_back_ll);
        my_recharge_vip_dialog_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        my_recharge_vip_name_tv = (TextView) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_name_tv);
        my_recharge_vip_name_tv.setText(vipName);

        my_recharge_vip_amount_tv = (TextView) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_amount_tv);
        my_recharge_vip_amount_tv.setText(vipAmount);

        my_recharge_vip_dialog_zhifubao_check_iv = (ImageView) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_dialog_zhifubao_check_iv);
        my_recharge_vip_dialog_zhifubao_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles Alipay and always leaves WeChat false, because the ternary keeps false
                // as false and turns true into false. Clicking while Alipay is selected therefore
                // leaves neither method selected.
                isCheckZhifubao = !isCheckZhifubao;
                isCheckWechat = !isCheckWechat ? isCheckWechat : false;
                reShowView();
            }
        });

        my_recharge_vip_dialog_zhifubao_un_check_iv = (ImageView) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_dialog_zhifubao_un_check_iv);
        my_recharge_vip_dialog_zhifubao_un_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckZhifubao = !isCheckZhifubao;
                isCheckWechat = !isCheckWechat ? isCheckWechat : false;
                reShowView();
            }
        });

        my_recharge_vip_dialog_wechat_check_iv = (ImageView) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_dialog_wechat_check_iv);
        my_recharge_vip_dialog_wechat_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Alipay handlers: toggles WeChat and always clears Alipay.
                isCheckWechat = !isCheckWechat;
                isCheckZhifubao = !isCheckZhifubao ? isCheckZhifubao : false;
                reShowView();
            }
        });

        my_recharge_vip_dialog_wechat_un_check_iv = (ImageView) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_dialog_wechat_un_check_iv);
        my_recharge_vip_dialog_wechat_un_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckWechat = !isCheckWechat;
                isCheckZhifubao = !isCheckZhifubao ? isCheckZhifubao : false;
                reShowView();
            }
        });

        my_recharge_vip_submit_btn = (Button) my_recharge_vip_dialog.findViewById(R.id.my_recharge_vip_submit_btn);
        my_recharge_vip_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });


        // The handler and both presenters are created again on each show(), bound to this dialog
        // as their view.
        handler = new Handler();

        myRechargeVipImpP = new MyRechargeVipImpP(this);
        myEditUserInfoImpP = new MyEditUserInfoImpP(this);

        // Syncs the icon pairs with the current flags before the dialog appears.
        reShowView();

        sDialog = new MyDialog(sActivity, R.style.progressLoding, my_recharge_vip_dialog);
        // Only the last of these calls takes effect, so neither an outside touch nor the back key
        // closes the dialog. The back layout's dismiss() is the way out.
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();

        // dialog 铺满屏幕
        sActivity.getWindowManager();
        // Sizes the window to the display's full pixel size. A 1080×2340 display gives a 1080×2340
        // dialog window.
        DisplayMetrics dm = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        lp.width  = dm.widthPixels;
        lp.height = dm.heightPixels;
        sDialog.getWindow().setAttributes(lp);
    }

    private void reShowView(){
        // Each payment method has a checked and an unchecked icon, and exactly one icon of each
        // pair is visible.
        if(isCheckZhifubao) {
            my_recharge_vip_dialog_zhifubao_check_iv.setVisibility(View.VISIBLE);
            my_recharge_vip_dialog_zhifubao_un_check_iv.setVisibility(View.GONE);
        }else{
            my_recharge_vip_dialog_zhifubao_check_iv.setVisibility(View.GONE);
            my_recharge_vip_dialog_zhifubao_un_check_iv.setVisibility(View.VISIBLE);
        }

        if(isCheckWechat) {
            my_recharge_vip_dialog_wechat_check_iv.setVisibility(View.VISIBLE);
            my_recharge_vip_dialog_wechat_un_check_iv.setVisibility(View.GONE);
        }else{
            my_recharge_vip_dialog_wechat_check_iv.setVisibility(View.GONE);
            my_recharge_vip_dialog_wechat_un_check_iv.setVisibility(View.VISIBLE);
        }
    }

    private void doSubmit(){
        // Three cases cover the reachable states. Both flags being true cannot arise from the
        // click handlers.
        if(!isCheckZhifubao && !isCheckWechat){
            CommToastUtil.show(sActivity, "请选择支付方式!");
        }else if(isCheckZhifubao && !isCheckWechat){
            // The Alipay path waits 500 ms before showing progress and requesting the order, while
            // the WeChat path starts at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.show(sActivity);
                    myRechargeVipImpP.doRecharge(sActivity, vipId, pay_type_alipay);
                }
            },500);
        }else if(!isCheckZhifubao && isCheckWechat){
            ProgressDialogUtil.show(sActivity);
            myRechargeVipImpP.doRecharge(sActivity, vipId, pay_type_weixin);
        }
    }

    /**
     * Sent as the pay type and later compared with the payType echoed in the result's params map,
     * so callback() routes only when these strings match.
     */
    private  String pay_type_alipay = "alipay";
    private  String pay_type_weixin = "weixin";

    @Override
    public void callback(final ResultVo resultVo){
        // Every result is handled on the handler 500 ms later, and the progress dialog is closed
        // first on all branches.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                if(operatorCode == ResultVo.OPERATOR_1){
                    Integer code = resultVo.getCode();
                    if(ResultVo.SUCCESS == code){
                        Map<String, Object> map = resultVo.getParamsMap();
                        // The pay type comes from the request parameters, not from the response
                        // data, so the order goes to the SDK the user chose.
                        String payType = (String) map.get("payType");
                        if(pay_type_alipay.equals(payType)){
                            Map<String, Object> data = resultVo.getData();
                            // Stays empty when the response carries no data, and the empty string
                            // is then passed to alipay().
                            String orderInfo = "";
                            if(data != null){
                                orderInfo = (String) data.get("orderString");
                            }

                            myRechargeVipImpP.alipay(sActivity, orderInfo);
                        }else if(pay_type_weixin.equals(payType)){
                            Map<String, Object> data = resultVo.getData();
                            doWeixinPay(data);
                        }
                    }else{
                        CommToastUtil.show(sActivity, (resultVo != null ? resultVo.getMsg() : ""));
                    }
                }
                // On success the message is shown and the user info is reloaded. On failure the
                // message is shown and the dialog is closed.
                if(operatorCode == ResultVo.OPERATOR_2){
                    Integer code = resultVo.getCode();
                    if(ResultVo.SUCCESS == code){
                        CommToastUtil.show(sActivity, (resultVo != null ? resultVo.getMsg() : ""));
                        loadUserInfo();
                    }else{
                        CommToastUtil.show(sActivity, (resultVo != null ? resultVo.getMsg() : ""));
                        dismiss();
                    }
                }
                if(operatorCode == ResultVo.OPERATOR_4){
                    Integer code = resultVo.getCode();
                    // A failed reload returns without closing anything or showing a message.
                    if(ResultVo.SUCCESS != code){
                        return ;
                    }
                    dismiss();
                    // 传字符串类型
                    Intent intent=new Intent();
                    // The string extra tells the caller which flow produced this result.
                    intent.putExtra("key","key_member_vip");
                    sActivity.setResult(sActivity.RESULT_OK,intent);
                    sActivity.finish();
                }
            }
        },500);
    }

    @Override
    public void callbackForBase(final ResultVo resultVo) {
    }

    private void loadUserInfo(){
        // Posts the reload through the handler so it runs after the current callback or broadcast
        // handling has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myEditUserInfoImpP.reLoadUserInfo(sActivity);
            }
        },10);
    }

    private void doWeixinPay(Map<String, Object> resultMap){
        // orderString holds JSON. Its lowercase keys, such as prepayid and noncestr, are copied
        // one by one into the matching PayReq fields.
        String orderString = (String) resultMap.get("orderString");

        Map<String, Object> weixinMap = JsonUtils.jsonStrToMap(orderString);

        PayReq req = new PayReq();
        req.appId       = (String) weixinMap.get("appid");
        req.partnerId   = (String) weixinMap.get("partnerid");
        req.prepayId    = (String) weixinMap.get("prepayid");
        req.nonceStr    = (String) weixinMap.get("noncestr");
        req.timeStamp   = (String) weixinMap.get("timestamp");
        req.packageValue= (String) weixinMap.get("package");
        req.sign        = (String) weixinMap.get("sign");

        // Hands the request to WeChat. The outcome comes back later as the
        // broadcast_flag_wxpay_result broadcast handled below.
        mApi.sendReq(req);
    }

    /**
     * This is registered in show() and released in dismiss(); loadUserInfo() needs handler and
     * myEditUserInfoImpP from show(), so a pay broadcast must come after show().
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("broadcast_flag_wxpay_result".equals(intent.getAction())) {
                // A missing extra yields -1, so only an explicit 0 triggers the reload, and every
                // other code is ignored.
                int errorCode = intent.getIntExtra("key_result_code", -1);
                if (errorCode == 0){
                    loadUserInfo();
                }
            }
        }
    };
}
