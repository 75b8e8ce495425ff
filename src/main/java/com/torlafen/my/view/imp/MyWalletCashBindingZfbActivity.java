/*
 * Lets the user view and change a bound payout account (account plus holder name), loading the
 * current values when the screen opens. onCreate wires the views and the presenter. It then calls
 * loadBindingZfb, and the submit button calls sumbit; each shows a progress dialog and asks the
 * presenter after a 500 ms delay. Every presenter reply comes back through callback, which
 * dismisses the dialog and branches on the operator code. All of these steps are posted on the
 * same Handler, so requests and UI updates run on the thread that created it.
 */
package com.torlafen.my.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyWalletCashBindingZfbImpP;
import com.torlafen.my.view.MyWalletCashBindingZfbView;

import java.util.Map;

public class MyWalletCashBindingZfbActivity extends BaseActivity implements MyWalletCashBindingZfbView {

    /**
     * Return bar; tapping it opens MyAccountBindActivity and finishes this screen.
     */
    private RelativeLayout my_edit_user_info_nicknae_return_rl;

    private Handler handler;
    private MyWalletCashBindingZfbImpP myWalletCashBindingZfbImpP;
    private EditText my_wallet_cash_binding_zfb_account_et;
    private EditText my_wallet_cash_binding_zfb_name_et;
    private Button my_wallet_cash_binding_zfb_submit_btn;

    Boolean isNoSave=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_cash_binding_zfb);

        // Must exist before loadBindingZfb runs at the end of onCreate, since every request and
        // reply is posted to it.
        handler = new Handler();

        // The presenter is given this view and reports each result through callback.
        myWalletCashBindingZfbImpP = new MyWalletCashBindingZfbImpP(this);

        my_wallet_cash_binding_zfb_account_et = (EditText) this.findViewById(R.id.my_wallet_cash_binding_zfb_account_et);
        my_wallet_cash_binding_zfb_name_et = (EditText) this.findViewById(R.id.my_wallet_cash_binding_zfb_name_et);
        my_wallet_cash_binding_zfb_submit_btn = (Button) this.findViewById(R.id.my_wallet_cash_binding_zfb_submit_btn);
        my_wallet_cash_binding_zfb_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumbit();
            }
        });

        my_edit_user_info_nicknae_return_rl=(RelativeLayout)this.findViewById(R.id.my_edit_user_info_nicknae_return_rl);
        final Activity activity=this;
        my_edit_user_info_nicknae_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens MyAccountBindActivity explicitly and finishes, rather than relying on
                // the back stack.
                Intent intent = new Intent(activity, MyAccountBindActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        loadBindingZfb();
    }

    /**
     * Asks the presenter for the stored binding; the reply with operator code 1 fills the two
     * fields in callback.
     */
    private void loadBindingZfb(){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                myWalletCashBindingZfbImpP.getAlipay(activity.getBaseContext());
            }
        }, 500);
    }

    /**
     * Both fields are read inside the runnable, so the values sent are those present 500 ms after
     * the tap; empty text is passed on unchanged as empty strings.
     */
    private void sumbit(){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                String account=my_wallet_cash_binding_zfb_account_et.getText().toString();
                String name=my_wallet_cash_binding_zfb_name_et.getText().toString();
                myWalletCashBindingZfbImpP.submit(activity.getBaseContext(),account,name);
            }
        }, 500);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();

                Integer code = resultVo.getCode();
                Integer operatorCode = resultVo.getOperatorCode();
                boolean isOk = checkIsLoginByOther(code);
                if(isOk){
                    if(ResultVo.OPERATOR_0==operatorCode){
                        // Operator code 0: on success the message is shown and the screen closes;
                        // otherwise only the message is shown and the user can edit and retry.
                        if(ResultVo.SUCCESS==code){
                            CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                            activity.finish();
                        }else{
                            CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                        }
                    }else if(ResultVo.OPERATOR_1==operatorCode) {
                        if (ResultVo.SUCCESS == code) {
                            // A missing data map leaves both fields empty and treats the account
                            // as not bound.
                            Map<String, Object> data = resultVo.getData();//用户数据信息
                            String alipayAccount = data != null ? (String) data.get("alipayAccount") : "";
                            my_wallet_cash_binding_zfb_account_et.setText(alipayAccount);
                            String alipayUname = data != null ? (String) data.get("alipayUname") : "";
                            my_wallet_cash_binding_zfb_name_et.setText(alipayUname);
                            Boolean bindFlag = data != null ? (Boolean) data.get("bindFlag") : Boolean.FALSE;
                            // Boolean.TRUE.equals copes with a null bindFlag; when bound, the
                            // button reads "resubmit" instead of its default text.
                            if (Boolean.TRUE.equals(bindFlag)) {
                                my_wallet_cash_binding_zfb_submit_btn.setText("重新提交");
                            }
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }else if(ResultVo.OPERATOR_4==operatorCode){
                        if(ResultVo.SUCCESS==code){
                            // Operator code 4 carries agora_token, which is passed to login2
                            // together with the app id from resources and the user id as text.
                            String agora_token= (String)resultVo.getData().get("agora_token");
                            UserInfo userInfo = UserInfo.getInstance();
                            AGApplication.the().getmAgoraAPI().login2(MyWalletCashBindingZfbActivity.this.getString(R.string.agora_app_id), ""+userInfo.getUid(activity.getBaseContext()), agora_token, 0, "", 5,1);
                        }else{
                            CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                }
            }
        }, 500);
    }
}
