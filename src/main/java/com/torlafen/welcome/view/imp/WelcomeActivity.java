/*
 * Splash screen that starts the welcome check half a second after creation. It routes to the
 * guide, login, user-info or index screen according to the returned ResultVo code. Results from
 * the welcome presenter arrive in checkIsFirstCallback. Code SUCCESS1 instead triggers a user-info
 * reload through the MyImpP presenter, whose reply arrives in callback. All work is posted on one
 * Handler, each posted task returns early if the activity is finishing, and onDestroy clears
 * pending tasks.
 */
package com.torlafen.welcome.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.agora.utils.AgoraUtils;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.CrashHandler;
import com.torlafen.common.utils.PlaySoundPoolUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.guide.view.imp.GuideActivity;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.presenter.imp.MyImpP;
import com.torlafen.my.view.MyView;
import com.torlafen.my.view.imp.MySetUserInfoActivity;
import com.torlafen.welcome.presenter.imp.WelcomeImpP;
import com.torlafen.welcome.view.WelcomeView;

public class WelcomeActivity extends Activity implements WelcomeView, MyView {

    private Handler handler;
    private TextView view;
    private WelcomeImpP welcomeImpP;
    private MyImpP myImpP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher brings an existing task to the front, this extra instance closes at
        // once without setting anything up, which leaves handler null.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {

            // 获取报错日志
            CrashHandler.getInstance().init(this);
            setContentView(R.layout.activity_welcome);
            welcomeImpP = new WelcomeImpP(this);
            myImpP = new MyImpP(this);

            // Created during onCreate on the main thread, so every task posted to it runs there,
            // whichever thread called the callbacks.
            handler = new Handler();

            final WelcomeActivity activity = this;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    welcomeImpP.loadData(activity);
                }
            }, 500);

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 关闭电话响铃
            PlaySoundPoolUtils.stopBell(this);
            AgoraUtils.setIsVideo(getBaseContext(),false);
        }
    }

    /**
     * Waits another 500 ms before acting. Codes other than the five handled ones leave the screen
     * as it is.
     */
    @Override
    public void checkIsFirstCallback(final ResultVo resultVo) {
        final WelcomeActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the task once the activity is finishing, so a late result cannot start a
                // second screen.
                if (activity.isFinishing()) {
                    return;
                }
                Integer code = resultVo.getCode();

                if (ResultVo.SUCCESS == code) {
                    // 首次登录启动
                    Intent intent = new Intent(activity, GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else if (ResultVo.SUCCESS1 == code) {
                    // 已经手动登录
                    // 加载用户信息
                    loadUserInfo();
                } else if (ResultVo.SUCCESS2 == code) {
                    // 未登录状态
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (ResultVo.SUCCESS3 == code) {
                    // 重登录，需设置用户信息
                    Intent intent = new Intent(activity, MySetUserInfoActivity.class);
                    startActivity(intent);
                    finish();
                } else if (ResultVo.ERROR == code || ResultVo.FAIL == code) {
                    // Errors and failures show the message and then still fall back to the login
                    // screen.
                    CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    // 未登录状态
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 500);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // The activity stays open until the user info reply arrives in callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myImpP.reLoadUserInfo(getBaseContext());
            }
        }, 10);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final Integer code = resultVo.getCode();
        final WelcomeActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // The code is read before the 500 ms delay. Only SUCCESS moves on to the index
                // screen; any other code shows the message and leaves the user on this screen.
                if (ResultVo.SUCCESS == code) {
                    // 加载用户信息成功，页面移动
                    Intent intent = new Intent(activity, IndexActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                }
            }
        }, 500);
    }

    // //////////////////////////////////////////////////////////
    // //////////////////MyView     /////////////////////////
    // //////////////////////////////////////////////////////////
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    @Override
    protected void onDestroy() {
        // handler is null when onCreate finished early, hence the check. Clearing it drops any
        // pending load or navigation task.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
