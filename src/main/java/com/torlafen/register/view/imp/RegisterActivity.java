/*
 * Registration screen that collects a mobile number, password and captcha, requests a captcha, and
 * submits either a plain or a third-party registration, chosen by the launching intent's extras.
 * Clicks and presenter results are all posted to one main-thread Handler with short delays, then
 * routed to RegisterImpP, LoginImpP or MyImpP. Their results come back through callback,
 * loginCallback and getRegisterCaptchaCallback, which dismiss the progress dialog and navigate.
 * The isSendIng flag and captchaTimer together gate captcha requests. After a successful
 * third-party registration, the screen logs in with the stored third-party credentials and then
 * reloads user info or opens MySetUserInfoActivity.
 */
package com.torlafen.register.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.presenter.imp.MyImpP;
import com.torlafen.my.view.MyView;
import com.torlafen.my.view.imp.MySetUserInfoActivity;
import com.torlafen.register.presenter.imp.RegisterImpP;
import com.torlafen.register.view.RegisterView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 用户注册Activity
 */
public class RegisterActivity extends Activity implements RegisterView, LoginView,MyView {

    private ImageView registerReturnBtn;
    private EditText registerMobile;
    private EditText registerPwd;
    private EditText registerCaptcha;
    private RegisterImpP registerImpP;
    private LoginImpP loginImpP;
    private MyImpP myImpP;
    private TextView register_captcha_text_view;
    private Handler handler;
    private Button register_submit_btn;
    private Button register_submit_btn1;
    private ImageView register_check_iv;
    private ImageView register_un_check_iv;
    private TextView register_agreement_tv;
    /**
     * Read from the extras in onCreate; it decides whether the submit button calls doThirdRegister
     * or doRegister.
     */
    private Boolean isThirdRegister = false;

    /**
     * These six values are copied from the intent extras in onCreate and passed unchanged to
     * doThirdRegister and thirdLogin; a missing key replaces the "" default with null.
     */
    private String openId ="";
    private String accessToken ="";
    private String refreshToken ="";
    private String type ="";
    private String nickName ="";
    private String pf ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created first, on the main thread, so every listener and callback below posts its work
        // to the main looper's queue.
        handler = new Handler();
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.activity_register);
        registerReturnBtn = (ImageView)this.findViewById(R.id.register_return_btn);
        final RegisterActivity activity = this;

        /**
         * 返回点击事件
         */
        registerReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reopens LoginActivity and finishes this screen, so it does not stay
                // on the back stack.
                Intent intent = new Intent(activity,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //手机号输入框
        registerMobile = (EditText)this.findViewById(R.id.register_phone_edit_text);
        //密码输入框
        registerPwd = (EditText)this.findViewById(R.id.register_pwd_edit_text);
        //验证码输入框
        registerCaptcha = (EditText)this.findViewById(R.id.register_captcha_edit_text);
        register_captcha_text_view = (TextView)this.findViewById(R.id.register_captcha_text_view);

        /**
         * 获取验证码点击事件
         */
        register_captcha_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocks new requests while a captcha request is pending or the countdown runs.
                // The flag is set when the request is sent and cleared on failure or when the
                // countdown ends.
                if (isSendIng){
                    return;
                }
                // Set before the delayed request, so taps during the 500 ms delay and the network
                // round trip are ignored.
                isSendIng = true;

                // The mobile number is read when the runnable runs, 500 ms after the tap, not at
                // tap time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ProgressDialogUtil.show(activity);
                        String mobile = registerMobile.getText().toString().trim();

                        // The number is not checked here, so an empty field sends an empty string;
                        // the result arrives in getRegisterCaptchaCallback.
                        registerImpP.getRegisterCaptcha(mobile);
                    }
                }, 500);

            }
        });

        // Clicks are only delivered after onCreate returns, so the presenters exist before any
        // listener can use them.
        registerImpP = new RegisterImpP(this);
        loginImpP = new LoginImpP(this);
        myImpP =new MyImpP(this);

        /**
         *同意并注册点击事件
         */
        register_submit_btn = (Button)this.findViewById(R.id.register_submit_btn);
        register_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to stop double submission; only the failure branches of
                // callback and loginCallback enable it again.
                register_submit_btn.setEnabled(false);
                if (isThirdRegister){
                    doThirdRegister();
                }else{
                    doRegister();
                }

            }
        });

        // The two check icons swap which submit button is shown, so unchecking the agreement
        // replaces register_submit_btn with register_submit_btn1, which gets no listener here.
        register_submit_btn1 = (Button)this.findViewById(R.id.register_submit_btn1);
        register_check_iv = (ImageView)this.findViewById(R.id.register_check_iv);
        register_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register_un_check_iv.setVisibility(View.VISIBLE);
                register_check_iv.setVisibility(View.GONE);
                register_submit_btn.setVisibility(View.GONE);
                register_submit_btn1.setVisibility(View.VISIBLE);
            }
        });

        register_un_check_iv = (ImageView)this.findViewById(R.id.register_un_check_iv);
        register_un_check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register_un_check_iv.setVisibility(View.GONE);
                register_check_iv.setVisibility(View.VISIBLE);
                register_submit_btn.setVisibility(View.VISIBLE);
                register_submit_btn1.setVisibility(View.GONE);
            }
        });

        register_agreement_tv = (TextView)this.findViewById(R.id.register_agreement_tv);
        register_agreement_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,RegisterAgreementActivity.class);
                // The agreement screen receives this screen's extras unchanged, and this screen
                // finishes.
                intent.putExtras(activity.getIntent().getExtras());
                startActivity(intent);
                finish();
            }
        });

        // The launching intent is expected to carry extras; isThirdRegister becomes false when its
        // key is absent.
        Bundle bundle = this.getIntent().getExtras();
        isThirdRegister =   bundle.getBoolean("isThirdRegister");

        openId =      bundle.getString("openId") ;
        accessToken =      bundle.getString("accessToken") ;
        refreshToken =      bundle.getString("refreshToken") ;
        type =      bundle.getString("type") ;
        nickName =      bundle.getString("nickName") ;
        pf =      bundle.getString("pf") ;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Shared by the captcha click listener, startTimer and getRegisterCaptchaCallback, all of
     * which run on the main thread.
     */
    private Boolean isSendIng = false;
    private Integer seconds = 60;
    private Timer captchaTimer;
    /**
     * Called only after a successful captcha response. It resets the countdown to 60 and ticks
     * every 1000 ms after a first delay of 1000 ms. Example: the first tick shows 59, the sixtieth
     * shows 0, and the sixty-first drops the count to -1, which restores the button about 61 s
     * after the start.
     */
    private void startTimer() {

        isSendIng =true;

        seconds = 60;

        String text = seconds+ "s后重新获取";
        register_captcha_text_view.setText(text);

        register_captcha_text_view.setBackgroundResource(R.drawable.common_get_code_btn);
        register_captcha_text_view.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.my_color_262626));

        final Timer timer = new Timer();
        // captchaTimer always points to the newest timer, so ticks from an older timer fail the
        // identity check below.
        captchaTimer = timer;

        final RegisterActivity activity = this;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the Timer's background thread, so seconds and the views are
                // only touched inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroy sets captchaTimer to null, or after a newer timer
                        // replaces this one, an already queued tick does nothing.
                        if (captchaTimer != timer) {
                            return;
                        }
                        seconds--;

                        String textStr = seconds+ "s后重新获取";
                        register_captcha_text_view.setText(textStr);
                        // At -1 the "-1s" text just set is overwritten at once, the timer stops,
                        // and isSendIng is cleared so a new captcha can be requested.
                        if (seconds<0){
                            timer.cancel();
                            String str = "获取验证码";
                            register_captcha_text_view.setText(str);
                            register_captcha_text_view.setBackgroundResource(R.drawable.common_get_code_btn1);
                            register_captcha_text_view.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.white));
                            isSendIng=false;
                        }

                    }
                });
            }


        }, 1000, 1000);
    }


    /**
     * Receives the result of thirdLogin. On success a message of "1" opens MySetUserInfoActivity
     * and finishes this screen; any other message reloads user info. On failure the submit button
     * is enabled again and the message is shown.
     */
    @Override
    public void loginCallback(final ResultVo resultVo) {
        final RegisterActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {

                ProgressDialogUtil.dismiss();

                Integer code = resultVo.getCode();
                if (ResultVo.SUCCESS ==code){

                    String msg = resultVo.getMsg();
                    if("1".equals(msg)){

                        Intent intent = new Intent(activity, MySetUserInfoActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        loadUserInfo();
                    }

                }else{
                    register_submit_btn.setEnabled(true);
                    CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                }

            }
        }, 500);
    }


    /**
     * 加载个人信息
     *
     */
    private void loadUserInfo(){

        final RegisterActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {

                // The base context is passed rather than the activity itself.
                myImpP.reLoadUserInfo(activity.getBaseContext());

            }
        }, 10);
    }

    /**
     * Dispatches on the operator code. OPERATOR_0 ends a plain registration and returns to
     * LoginActivity. OPERATOR_1 ends a third-party registration and then calls thirdLogin.
     * OPERATOR_4 opens IndexActivity. Any other operator code only dismisses the dialog, so the
     * submit button stays disabled.
     */
    @Override
    public void callback(final ResultVo resultVo) {

        final RegisterActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {

                ProgressDialogUtil.dismiss();

                Integer code = resultVo.getCode();
                Integer operatorCode = resultVo.getOperatorCode();
                if(ResultVo.OPERATOR_0==operatorCode){

                    if (ResultVo.SUCCESS ==code){
                        CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");

                        Intent intent = new Intent(activity,LoginActivity.class);
                        startActivity(intent);
                        finish();

                    }else{
                        register_submit_btn.setEnabled(true);
                        CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                    }
                } else if(ResultVo.OPERATOR_1== operatorCode){

                    if(ResultVo.SUCCESS ==code) {

                        thirdLogin();
                    } else {
                        register_submit_btn.setEnabled(true);
                        CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                    }
                } else if(ResultVo.OPERATOR_4== operatorCode){

                    if(ResultVo.SUCCESS ==code) {

                        Intent intent = new Intent(activity, IndexActivity.class);
                        startActivity(intent);

                        finish();
                    } else {
                        register_submit_btn.setEnabled(true);
                        CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                    }
                }


            }
        }, 500);
    }

    /**
     * Left empty; the results this screen acts on arrive through callback, loginCallback and
     * getRegisterCaptchaCallback.
     */
    @Override
    public void callbackForBase(final ResultVo resultVo) {

    }

    /**
     * On success the countdown starts and isSendIng stays true. On failure isSendIng is cleared,
     * so the user can request again at once.
     */
    @Override
    public void getRegisterCaptchaCallback(final ResultVo resultVo) {

        final RegisterActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {

                ProgressDialogUtil.dismiss();

                Integer code = resultVo.getCode();
                if (ResultVo.SUCCESS ==code){
                    CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");

                    startTimer();

                }else{
                    CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                    isSendIng = false;



                }

            }
        }, 500);

    }


    @Override
    protected void onDestroy() {
        // Cancelling stops future ticks, and setting the field to null makes any tick already
        // queued on the UI thread return early.
        if (captchaTimer != null) {
            captchaTimer.cancel();
            captchaTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 注册提交
     */
    private void doRegister(){

        // Posted with the same 500 ms delay as the captcha request. All fields are trimmed, the
        // mobile number doubles as the account, and the result returns through callback.
        final RegisterActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {

                ProgressDialogUtil.show(activity);
                String mobile = registerMobile.getText().toString().trim();
                String captcha = registerCaptcha.getText().toString().trim();
                String password = registerPwd.getText().toString().trim();
                String account = mobile;
                registerImpP.doRegister(mobile,password,captcha,account);
            }
        }, 500);
    }

    private void doThirdRegister() {

        final RegisterActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {

                ProgressDialogUtil.show(activity);
                String mobile = registerMobile.getText().toString().trim();
                String captcha = registerCaptcha.getText().toString().trim();
                String password = registerPwd.getText().toString().trim();
                String account = mobile;

                // The stored third-party credentials go along with the form fields; a successful
                // result in callback leads on to thirdLogin.
                registerImpP.doThirdRegister(mobile,password,captcha,account,openId,accessToken,refreshToken,type,nickName,pf);

            }
        }, 500);
    }

    /**
     * 第三方登录
     *
     */
    public void thirdLogin(){

        // Reuses the same stored credentials to log in after a third-party registration; the
        // result arrives in loginCallback.
        final RegisterActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {

                loginImpP.thirdLogin(activity, openId, accessToken, refreshToken, type,pf);

            }
        }, 10);

    }


}
