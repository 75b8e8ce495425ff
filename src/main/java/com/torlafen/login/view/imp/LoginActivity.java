/*
 * Login screen that offers phone and password login, WeChat and QQ login through the Umeng share
 * SDK, and links to registration and password reset. Requests go through LoginImpP, and user-info
 * reloads go through MyImpP. Both presenters report back into loginCallback and callback on this
 * activity, which re-post their work on the activity's Handler. A third-party sign-in runs in
 * order: SDK authorization, then a bind check, then either a third-party login or a move to
 * RegisterActivity carrying the tokens. The token fields are shared between these steps, so the
 * auth listener must fill them before checkIsBind or thirdLogin runs.
 */
package com.torlafen.login.view.imp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.CrashHandler;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.presenter.imp.LoginImpP;
import com.torlafen.login.view.LoginView;
import com.torlafen.my.presenter.imp.MyImpP;
import com.torlafen.my.view.MyView;
import com.torlafen.my.view.imp.MySetPwdActivity;
import com.torlafen.my.view.imp.MySetUserInfoActivity;
import com.torlafen.register.view.imp.RegisterActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends AppCompatActivity implements LoginView, MyView{
    /**
     * Created in onCreate on the main thread, so every runnable posted here runs on the main
     * looper, including results that the models may deliver from other threads.
     */
    private android.os.Handler handler;
    private EditText loginPhone;
    private EditText loginPwd;
    private Button loginSubmitBtn;
    private TextView loginRegisterBtn, loginForgetPwdBtn;
    private ImageView login_by_wechat_iv, login_by_qq_iv;
    /**
     * Third-party login state starts empty, so the plain register path never sees leftovers. The
     * auth callback fills it, and any key missing from the SDK map becomes null.
     */
    private String type = "";
    private String openId = "";
    private String accessToken = "";
    private String refreshToken = "";
    private String nickName = "";
    private String pf = "";

    private LoginImpP loginImpP;
    private MyImpP myImpP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the layout is inflated, so a crash during view setup still passes
        // through the crash handler.
        CrashHandler.getInstance().init(this);

        setContentView(R.layout.activity_login);
        loginPhone = (EditText) findViewById(R.id.login_phone_edit_text);
        loginPwd = (EditText) findViewById(R.id.login_pwd_edit_text);
        loginRegisterBtn = (TextView) findViewById(R.id.login_register_btn);
        final LoginActivity activity = LoginActivity.this;
        loginRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                Bundle bundle = new Bundle();
                // Blank third-party extras with isThirdRegister false tell RegisterActivity that
                // this is a normal phone sign-up. toRegister sends the same keys filled in with
                // true.
                bundle.putString("openId", "");
                bundle.putString("accessToken", "");
                bundle.putString("refreshToken", "");
                bundle.putString("type", "");
                bundle.putString("nickName", "");
                bundle.putString("pf", "");
                bundle.putBoolean("isThirdRegister", false);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        loginForgetPwdBtn = (TextView) findViewById(R.id.login_forget_pwd_btn);
        loginForgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MySetPwdActivity.class);
                Bundle bundle = new Bundle();
                // The title and flag let MySetPwdActivity show its forgotten-password mode instead
                // of changing a known password.
                bundle.putString("title", "忘记密码");
                bundle.putString("flag", "flag_forget_pwd");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        handler = new Handler();
        loginImpP = new LoginImpP(this);
        myImpP = new MyImpP(this);

        loginSubmitBtn = (Button) findViewById(R.id.login_submit_btn);
        loginSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until a failure re-enables it, which stops a double
                // submit during the 500 ms delay and the request. A successful login leaves it
                // disabled because the activity finishes.
                loginSubmitBtn.setEnabled(false);
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        // Fields are read when the delayed runnable runs, not at click time, so
                        // edits made during the delay are the ones sent. Surrounding spaces are
                        // trimmed.
                        final String phone = loginPhone.getText().toString().trim();
                        final String pwd = loginPwd.getText().toString().trim();
                        loginImpP.doSubmit(activity, phone, pwd);
                    }
                }, 500);
            }
        });
        login_by_wechat_iv = (ImageView) findViewById(R.id.login_by_wechat_iv);
        login_by_wechat_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up across the SDK authorization and is dismissed only
                // by onError, onCancel or a result handled in callback.
                ProgressDialogUtil.show(activity);
                // The type must be set before authorization, because checkIsBind and toRegister
                // read it later from the field.
                type = "weixin";
                weiXinLogin(v);
            }
        });
        login_by_qq_iv = (ImageView) findViewById(R.id.login_by_qq_iv);
        login_by_qq_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.show(activity);
                type = "qq";
                qqLogin(v);
            }
        });

        // Portrait is requested after the views are wired, so a rotation cannot recreate the
        // activity and drop the third-party state fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void qqLogin(View view) {
        authorization(SHARE_MEDIA.QQ);
    }

    public void weiXinLogin(View view) {
        authorization(SHARE_MEDIA.WEIXIN);
    }

    private void authorization(SHARE_MEDIA media) {
        // getPlatformInfo both authorizes and fetches the profile. Its listener is the only place
        // that fills openId, the tokens and nickName.
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                openId = map.get("openid");
                accessToken = map.get("access_token");
                refreshToken = map.get("refresh_token");
                nickName = map.get("name");
                // pf is fixed for every platform, and only openId, the tokens and nickName depend
                // on the SDK result.
                pf  = "openmobile_android";
                // The bind check starts only after all the fields above are assigned, because it
                // reads them from the activity.
                checkIsBind();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // An error or a cancel clears the dialog and nothing else, leaving the user on
                // this screen.
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ProgressDialogUtil.dismiss();
            }
        });
    }

    private void checkIsBind(){
        final LoginActivity activity = LoginActivity.this;
        // Posting hands the check to the Handler's queue instead of running it inside the SDK
        // listener.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                loginImpP.checkIsBind(activity, LoginActivity.this.openId
                        , LoginActivity.this.accessToken, LoginActivity.this.refreshToken, LoginActivity.this.type, LoginActivity.this.pf);
            }
        }, 10);
    }

    @Override
    public void loginCallback(final ResultVo resultVo) {
        final LoginActivity activity = LoginActivity.this;
        // All handling waits 500 ms on the main thread. The progress dialog is dismissed first in
        // every branch.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                if(ResultVo.SUCCESS == code){
                    String msg = resultVo.getMsg();
                    // On success a message of "1" sends the user to MySetUserInfoActivity to
                    // complete a profile. Any other success message leads to a user-info reload,
                    // whose result arrives later in callback.
                    if("1".equals(msg)){
                        Intent intent = new Intent(activity, MySetUserInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        loadUserInfo();
                    }
                }else{
                    // Only failures re-enable the submit button and show the server message as a
                    // toast.
                    loginSubmitBtn.setEnabled(true);
                    CommToastUtil.show(activity, resultVo!=null ? resultVo.getMsg() : "");
                }
            }
        }, 500);
    }

    private void loadUserInfo(){
        final LoginActivity activity = LoginActivity.this;
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // The base context is passed instead of the activity, so the reload does not hold
                // a reference to this screen.
                myImpP.reLoadUserInfo(activity.getBaseContext());
            }
        }, 10);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final LoginActivity activity = LoginActivity.this;
        // Results from both presenters land here and are told apart only by operator code. Any
        // other operator code is ignored.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                Integer code = resultVo.getCode();
                Integer operatorCode = resultVo.getOperatorCode();
                // For OPERATOR_4, success opens IndexActivity and closes login, and failure
                // re-enables submit and shows a toast. This branch never dismisses the progress
                // dialog.
                if(ResultVo.OPERATOR_4==operatorCode) {
                    if (ResultVo.SUCCESS == code) {
                        Intent intent = new Intent(activity, IndexActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        loginSubmitBtn.setEnabled(true);
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                }else if(ResultVo.OPERATOR_5 == operatorCode){
                    // For OPERATOR_5 the dialog is dismissed before branching, and thirdLogin
                    // shows it again if a login follows.
                    ProgressDialogUtil.dismiss();
                    if (ResultVo.SUCCESS == code) {
                        Map<String, Object> data = resultVo.getData();
                        // A missing bindFlag counts as not bound. For example, data without the
                        // key sends the user to toRegister instead of thirdLogin.
                        Boolean bindFlag = data.get("bindFlag")!=null ? (Boolean)data.get("bindFlag"):false;
                        if(!bindFlag){
                            //没有绑定
                            toRegister();
                        }else {
                            thirdLogin();
                        }
                    } else {
                        CommToastUtil.show(activity, resultVo!=null ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500);
    }

    /**
     * It reuses the token fields filled in by the auth listener, so it must run only after a bind
     * check succeeds for the same account.
     */
    public void thirdLogin(){
        ProgressDialogUtil.show(this);
        final LoginActivity activity = LoginActivity.this;
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                loginImpP.thirdLogin(activity, LoginActivity.this.openId
                        , LoginActivity.this.accessToken, LoginActivity.this.refreshToken, LoginActivity.this.type, LoginActivity.this.pf);
            }
        }, 10);
    }

    /**
     * The activity finishes after starting RegisterActivity, so the stored tokens travel only in
     * this bundle.
     */
    public void toRegister(){
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("openId", openId);
        bundle.putString("accessToken", accessToken);
        bundle.putString("refreshToken", refreshToken);
        bundle.putString("type", type);
        bundle.putString("nickName", nickName);
        bundle.putString("pf", pf);
        bundle.putBoolean("isThirdRegister", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Required by MyView, and no base results are acted on here.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK receives the result of its authorization activity only through this
        // forwarding, and without it the auth listener would not be called.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
