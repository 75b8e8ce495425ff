/*
 * Settings screen that wires each row of activity_my_set to an action in onCreate and gets
 * cache-clearing results through the MySetView callback. The about, feedback, password, blacklist
 * and account-binding rows each open a screen and finish this one, and the feedback screen comes
 * back by starting it again. Logout removes the push alias, logs out of the API held by
 * AGApplication, closes the recorded index activity, sets is_login to false and opens
 * LoginActivity. Cache clearing goes through MySetImpP: the click shows a progress dialog and
 * calls cleanCache, and cleanCacheCallback hides the dialog, shows the message and refreshes the
 * size text, each step posted 500 ms later on a Handler.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.AppHelper;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.jpush.ExampleUtil;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.presenter.imp.MySetImpP;
import com.torlafen.my.view.MySetView;

/**
 * 设置界面
 */
public class MySetActivity extends BaseActivity implements MySetView {

    //绑定支付宝账户rl
    private RelativeLayout my_set_bind_zfb_rl;
    //密码修改rl
    private RelativeLayout my_set_update_pwd_rl;
    //清除缓存rl
    private RelativeLayout my_set_cache_rl;

    /**
     * Shows the text from AppHelper.getCacheSize, set in onCreate and again after a successful
     * clean.
     */
    private TextView my_set_cache_tv;

    //黑名单管理rl
    private RelativeLayout my_blacklist_rl;
    //意见反馈rl
    private RelativeLayout my_set_feedback_rl;

    //关于rl
    private RelativeLayout my_set_about_rl;

    //页面返回按钮
    private RelativeLayout my_set_return_rl;

    //退出登录btn
    private Button mySetOutBtn;

    /**
     * Created in onCreate on the main thread, so the Runnables posted to it run on the UI thread.
     */
    private Handler handler;

    /**
     * Built with this activity as its MySetView.
     */
    private MySetImpP mySetImpP;

    protected void onCreate(Bundle savedInstanceState) {

        // The handler and presenter are set here, before any listener below can use them.
        this.handler = new Handler();

        this.mySetImpP = new MySetImpP(this);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_set);
        //获取相关页面元素
        //1.页面返回按钮
        this.my_set_return_rl = (RelativeLayout)this.findViewById(R.id.my_set_return_rl);
        //2.添加点击事件
        this.my_set_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySetActivity.this.finish();
            }
        });
        //3.退出登录btn
        this.mySetOutBtn = (Button) this.findViewById(R.id.my_set_out_btn);
        // Final local so the anonymous listeners can pass the activity as a Context.
        final MySetActivity activity = this;
        this.mySetOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除极光设置的alias
                ExampleUtil.removeAlias(activity);
                //登出声网
                AGApplication.the().getmAgoraAPI().logout();
                //关闭首页Activity
                IndexActivity indexActivity = UserInfo.getIndexActivity();
                // Null when no index activity is recorded. Finishing it stops Back from returning
                // to it after logout.
                if (null != indexActivity) {
                    indexActivity.finish();
                }
                //修改登录状态
                SharedPrefUtil.saveBoolean(activity, "is_login", false);
                //跳转到登录界面
                Intent intent = new Intent(activity, LoginActivity.class);
                // Finishing after the start leaves the login screen on top, with this screen off
                // the back stack.
                MySetActivity.this.startActivity(intent);
                //关闭当前Activity
                MySetActivity.this.finish();
            }
        });
        //4.关于rl
        this.my_set_about_rl = (RelativeLayout) this.findViewById(R.id.my_set_about_rl);
        //5.设置点击事件
        this.my_set_about_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyAboutActivity.class);
                MySetActivity.this.startActivity(intent);
                // Finishing here keeps this screen off the back stack under the about screen.
                MySetActivity.this.finish();
            }
        });
        //6.意见反馈rl
        this.my_set_feedback_rl = (RelativeLayout) this.findViewById(R.id.my_set_feedback_rl);
        //7.设置点击事件
        this.my_set_feedback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MySetFeedbackActivity.class);
                MySetActivity.this.startActivity(intent);
                MySetActivity.this.finish();
            }
        });
        //8.密码修改rl
        this.my_set_update_pwd_rl = (RelativeLayout) this.findViewById(R.id.my_set_update_pwd_rl);
        //9.设置点击事件
        this.my_set_update_pwd_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MySetPwdActivity.class);
                Bundle bundle = new Bundle();
                // The title and flag extras go with the intent to MySetPwdActivity, and flag
                // carries flag_update_pwd.
                bundle.putString("title", "修改密码");
                bundle.putString("flag", "flag_update_pwd");
                intent.putExtras(bundle);
                MySetActivity.this.startActivity(intent);
                MySetActivity.this.finish();
            }
        });
        //10.清除缓存tv
        this.my_set_cache_tv = (TextView) this.findViewById(R.id.my_set_cache_tv);
        // Shows the current cache size as soon as the screen opens.
        this.my_set_cache_tv.setText(AppHelper.getCacheSize(this));
        //11.清除缓存rl
        this.my_set_cache_rl = (RelativeLayout) this.findViewById(R.id.my_set_cache_rl);
        //12.设置点击事件
        this.my_set_cache_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and the clean call run 500 ms after the tap on the UI thread. Each
                // further tap posts another clean.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //弹出进度条
                        ProgressDialogUtil.show(activity);
                        //清除缓存
                        MySetActivity.this.mySetImpP.cleanCache(activity);
                    }
                }, 500L);
            }
        });
        //13.黑名单管理
        this.my_blacklist_rl = (RelativeLayout) this.findViewById(R.id.my_blacklist_rl);
        //14.设置点击事件
        this.my_blacklist_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入黑名单管理界面
                Intent intent = new Intent(activity, MyBlacklistActivity.class);
                MySetActivity.this.startActivity(intent);
                MySetActivity.this.finish();
            }
        });
        //15.绑定支付宝账户rl
        this.my_set_bind_zfb_rl = (RelativeLayout) this.findViewById(R.id.my_set_bind_zfb_rl);
        //16.设置点击事件
        this.my_set_bind_zfb_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyAccountBindActivity.class);
                MySetActivity.this.startActivity(intent);
                MySetActivity.this.finish();
            }
        });
    }

    @Override
    public void callback(ResultVo resultVo) {

    }

    @Override
    public void cleanCacheCallback(final ResultVo resultVo) {
        final MySetActivity activity = this;
        // The 500 ms delay keeps the dialog up at least that long after the result and runs the
        // view updates on the UI thread, whichever thread called back.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭进度条
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                //判断有无被其他人登录
                boolean isOk = activity.checkIsLoginByOther(code);
                // When checkIsLoginByOther returns false for the code, nothing is shown here.
                if (isOk) {
                    if (ResultVo.SUCCESS == code) {
                        CommToastUtil.show(activity, null != resultVo ? resultVo.getMsg() : "");
                        // The size is read again so the text reflects the cache after clearing.
                        MySetActivity.this.my_set_cache_tv.setText(AppHelper.getCacheSize(activity));
                    } else {
                        CommToastUtil.show(activity, null != resultVo ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500L);
    }
}
