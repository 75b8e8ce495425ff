/*
 * Runs one screen in two modes chosen by the "flag" extra: a forgotten-password reset by mobile
 * number and SMS captcha, or a change of password from the old one. onCreate binds the views,
 * shows the rows of the chosen mode and wires the buttons. Taps post short delayed tasks that show
 * a progress dialog and call MySetPwdImpP, whose replies come back through callback and
 * getMySetPwdCaptchaCallback. A successful captcha reply starts a one-second Timer countdown that
 * keeps the captcha button locked through isSendIng until it runs out, and onDestroy cancels that
 * timer.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.presenter.imp.MySetPwdImpP;
import com.torlafen.my.view.MySetPwdView;

import java.util.Timer;
import java.util.TimerTask;

public class MySetPwdActivity extends BaseActivity implements MySetPwdView {

    private RelativeLayout my_set_pwd_return_rl;
    private TextView my_set_pwd_title_tv;

    private RelativeLayout my_set_pwd_pwd_edit_rl;
    private EditText my_set_pwd_pwd_edit_text;

    private RelativeLayout my_set_pwd_new_pwd_edit_rl;
    private EditText my_set_pwd_new_pwd_edit_text;

    private RelativeLayout my_set_pwd_config_pwd_edit_rl;
    private EditText my_set_pwd_config_pwd_edit_text;

    private RelativeLayout my_set_pwd_mobile_edit_rl;
    private EditText mySetPwdMobile;

    private RelativeLayout my_set_pwd_captcha_edit_rl;
    private EditText mySetPwdCaptcha;
    private TextView my_set_pwd_captcha_text_view;
    /**
     * Read and written on the main thread only, since timer ticks are moved there with
     * runOnUiThread and replies arrive through the main-thread handler.
     */
    private Boolean isSendIng = false; // 发送验证码
    /**
     * Value shown on the captcha button; startTimer resets it to 60 and each tick lowers it by
     * one.
     */
    private Integer seconds = 60; // 秒
    private Timer countdownTimer; // 倒计时

    private Handler handler;
    private MySetPwdImpP mySetPwdImpP;
    private Button mySetPwdSubmitBtn;

    /**
     * Only this exact flag value selects reset mode; any other value, including none, gives
     * change-password mode.
     */
    private final static String flag_forget_pwd = "flag_forget_pwd"; // 忘记密码
    private final static String flag_update_pwd = "flag_update_pwd"; // 修改密码
    private String flag; // 标识


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created on the main thread, so every runnable posted through it, including the presenter
        // replies, runs on the UI thread.
        handler = new Handler();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set_pwd);

        // 上一个页面的属性，设置标题
        my_set_pwd_title_tv = findViewById(R.id.my_set_pwd_title_tv);
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        flag = bundle.getString("flag");
        if(!StringUtils.isEmpty(title)){
            my_set_pwd_title_tv.setText(title);
        }

        mySetPwdMobile = findViewById(R.id.my_set_pwd_mobile_edit_text);
        my_set_pwd_pwd_edit_text = findViewById(R.id.my_set_pwd_pwd_edit_text);
        my_set_pwd_new_pwd_edit_text = findViewById(R.id.my_set_pwd_new_pwd_edit_text);
        my_set_pwd_config_pwd_edit_text = findViewById(R.id.my_set_pwd_config_pwd_edit_text);

        my_set_pwd_mobile_edit_rl = findViewById(R.id.my_set_pwd_mobile_edit_rl);
        my_set_pwd_captcha_edit_rl = findViewById(R.id.my_set_pwd_captcha_edit_rl);
        my_set_pwd_pwd_edit_rl = findViewById(R.id.my_set_pwd_pwd_edit_rl);
        my_set_pwd_new_pwd_edit_rl = findViewById(R.id.my_set_pwd_new_pwd_edit_rl);
        my_set_pwd_config_pwd_edit_rl = findViewById(R.id.my_set_pwd_config_pwd_edit_rl);

        mySetPwdCaptcha = findViewById(R.id.my_set_pwd_captcha_edit_text);


        my_set_pwd_return_rl = findViewById(R.id.my_set_pwd_return_rl);
        final MySetPwdActivity activity = this;
        my_set_pwd_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leads to the login screen in reset mode and to MySetActivity otherwise,
                // finishing this screen either way.
                if(flag_forget_pwd.equals(flag)){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    MySetPwdActivity.this.startActivity(intent);
                    MySetPwdActivity.this.finish();
                }else{
                    Intent intent = new Intent(activity, MySetActivity.class);
                    MySetPwdActivity.this.startActivity(intent);
                    MySetPwdActivity.this.finish();
                }

            }
        });

        my_set_pwd_captcha_text_view = findViewById(R.id.my_set_pwd_captcha_text_view);
        my_set_pwd_captcha_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSendIng is set when the request is sent and cleared on failure or when the
                // countdown ends, so taps are blocked while a request is pending or counting down.
                if(!isSendIng){
                    isSendIng = true;
                    // The request is deferred by 10 ms, and the mobile number is read when the
                    // task runs, not at tap time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtil.show(activity);
                            String mobile = mySetPwdMobile.getText().toString().trim();
                            mySetPwdImpP.getMySetPwdCaptcha(mobile);
                        }
                    }, 10);
                }
            }
        });

        mySetPwdImpP = new MySetPwdImpP(this);
        mySetPwdSubmitBtn = findViewById(R.id.my_set_pwd_submit_btn);
        // Each tap builds a fresh presenter for this activity and, 500 ms later, shows the
        // progress dialog and calls submit.
        mySetPwdSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySetPwdImpP = new MySetPwdImpP(activity);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        submit();
                    }
                }, 500);
            }
        });


        initShow();
    }

    // 提交数据
    private void submit(){
        // In reset mode the old and new password rows are hidden, so the confirm field alone
        // supplies the new password sent with mobile and captcha; in change mode all three
        // password fields go to the presenter.
        if(flag_forget_pwd.equals(flag)){
            String mobile = mySetPwdMobile.getText().toString().trim();
            String captcha = mySetPwdCaptcha.getText().toString().trim();
            String password = my_set_pwd_config_pwd_edit_text.getText().toString().trim();
            mySetPwdImpP.doMySetPwd(getBaseContext(),  mobile,  password,  captcha);
        }else {
            String pwd = my_set_pwd_pwd_edit_text.getText().toString().trim();
            String newPwd = my_set_pwd_new_pwd_edit_text.getText().toString().trim();
            String configPwd = my_set_pwd_config_pwd_edit_text.getText().toString().trim();
            mySetPwdImpP.doUpdatePwd(getBaseContext(), pwd, newPwd, configPwd);
        }
    }

    // 初始化显示
    private void initShow(){
        // Reset mode shows mobile, captcha and confirm rows; change mode shows old, new and
        // confirm rows; the confirm row is visible in both.
        if(flag_forget_pwd.equals(flag)){
            my_set_pwd_mobile_edit_rl.setVisibility(View.VISIBLE);
            my_set_pwd_captcha_edit_rl.setVisibility(View.VISIBLE);
            my_set_pwd_pwd_edit_rl.setVisibility(View.GONE);
            my_set_pwd_new_pwd_edit_rl.setVisibility(View.GONE);
            my_set_pwd_config_pwd_edit_rl.setVisibility(View.VISIBLE);
        }else {
            my_set_pwd_mobile_edit_rl.setVisibility(View.GONE);
            my_set_pwd_captcha_edit_rl.setVisibility(View.GONE);
            my_set_pwd_pwd_edit_rl.setVisibility(View.VISIBLE);
            my_set_pwd_new_pwd_edit_rl.setVisibility(View.VISIBLE);
            my_set_pwd_config_pwd_edit_rl.setVisibility(View.VISIBLE);
        }
    }


    // 倒计时
    private void startTimer(){
        String text = seconds + "s后重新获取";
        my_set_pwd_captcha_text_view.setText(text);
        my_set_pwd_captcha_text_view.setBackgroundResource(R.drawable.common_get_code_btn);
        my_set_pwd_captcha_text_view.setTextColor(ContextCompat.getColor(this, R.color.my_color_262626));
        isSendIng = true;
        // After the reset to 60 the first tick fires one second later and shows 59; the countdown
        // ends on the tick that brings seconds to -1, 61 seconds after start, when the idle text,
        // background and white colour are restored and isSendIng is cleared.
        seconds = 60;

        final MySetPwdActivity activity = this;
        // Kept in countdownTimer so onDestroy can cancel it; each call creates a new Timer.
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread, so the label and the shared seconds
                // and isSendIng fields are changed on the UI thread instead.
                runOnUiThread(new Runnable() {
                    public void run() {
                        seconds--;
                        String text = String.valueOf(seconds) +  "s后重新获取";
                        my_set_pwd_captcha_text_view.setText(text);

                        // At -1 the label set just above is replaced at once with the idle text,
                        // and cancelling stops further ticks.
                        if(seconds < 0){
                            timer.cancel();
                            my_set_pwd_captcha_text_view.setText("获取验证码");
                            my_set_pwd_captcha_text_view.setBackgroundResource(R.drawable.common_get_code_btn1);
                            my_set_pwd_captcha_text_view.setTextColor(ContextCompat.getColor(activity, R.color.white));
                            isSendIng = false;
                        }

                    }
                });
            }
        }, 1000, 1000);//每秒执行一次
    }






    @Override
    protected void onDestroy() {
        // Stops a running countdown so its task no longer posts view updates after the activity is
        // gone; null when no captcha was sent successfully.
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void callback(final ResultVo resultVo) {
        // Handles the submit reply after 500 ms: the progress dialog closes, checkIsLoginByOther
        // decides from the code whether to go on, then a success toasts and returns to login in
        // reset mode or just finishes in change mode, while any other code shows the message.
        final MySetPwdActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                boolean isOk = activity.checkIsLoginByOther(code);
                if(isOk){
                    if(ResultVo.SUCCESS == code){
                        if(flag_forget_pwd.equals(flag)){
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                            Intent intent = new Intent(activity, LoginActivity.class);
                            MySetPwdActivity.this.startActivity(intent);
                            MySetPwdActivity.this.finish();
                        }else{
                            MySetPwdActivity.this.finish();
                        }
                    }else{
                        CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                    }
                }

            }
        }, 500);
    }


    @Override
    public void getMySetPwdCaptchaCallback(final ResultVo resultVo) {
        // On success the countdown starts and keeps isSendIng set; on failure isSendIng is cleared
        // at once so the button can be tapped again. The message is shown in both cases.
        final MySetPwdActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                if(ResultVo.SUCCESS == code){
                    startTimer(); // 倒计时开始
                    CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                }else{
                    isSendIng = false;
                    CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                }
            }
        },500);
    }


}
