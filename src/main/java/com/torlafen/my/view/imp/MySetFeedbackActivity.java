/*
 * Feedback screen that sends the trimmed text of the input box through MySetFeedbackImpP and shows
 * the result in callback. A second button copies a customer-service account name to the clipboard
 * and offers to open WeChat. A submit tap shows a progress dialog after 10 ms, and callback
 * dismisses it 500 ms after the result, both through a Handler made in onCreate. On success, and
 * on the return button, it starts MySetActivity and finishes itself, because the settings screen
 * finished when it opened this one; on failure it stays so the text can be sent again.
 */
package com.torlafen.my.view.imp;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.my.presenter.imp.MySetFeedbackImpP;
import com.torlafen.my.view.MySetFeedbackView;

/**
 * 意见反馈
 */
public class MySetFeedbackActivity extends BaseActivity implements MySetFeedbackView {

    //返回上一界面
    private RelativeLayout my_set_feedback_return_rl;

    //意见输入框
    private EditText mySetFeedbackContent;

    //提交按钮
    private Button mySetFeedbackSubmitBtn;

    //客服微信按钮
    private FrameLayout my_set_feedback_kf_wx_btn;

    /**
     * Replaced by a new instance on every submit tap.
     */
    private MySetFeedbackImpP mySetFeedbackImpP;

    /**
     * Created in onCreate on the main thread, so posted Runnables run on the UI thread.
     */
    private Handler handler;

    protected void onCreate(Bundle savedInstanceState) {

        this.handler = new Handler();

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_set_feedback);
        this.mySetFeedbackContent = (EditText) this.findViewById(R.id.my_set_feedback_content_edit_text);
        this.my_set_feedback_return_rl = (RelativeLayout)this.findViewById(R.id.my_set_feedback_return_rl);
        final MySetFeedbackActivity activity = this;
        this.my_set_feedback_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MySetActivity.class);
                MySetFeedbackActivity.this.startActivity(intent);
                MySetFeedbackActivity.this.finish();
            }
        });
        this.mySetFeedbackImpP = new MySetFeedbackImpP(this);
        this.mySetFeedbackSubmitBtn = (Button)this.findViewById(R.id.my_set_feedback_submit_btn);
        this.mySetFeedbackSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh presenter before posting, so the one from onCreate goes
                // unused after the first tap.
                MySetFeedbackActivity.this.mySetFeedbackImpP = new MySetFeedbackImpP(activity);
                // The text is read inside the Runnable 10 ms after the tap, so it is whatever the
                // box holds then. No check happens here, and blank input is sent as an empty
                // string.
                MySetFeedbackActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //弹出进度条
                        ProgressDialogUtil.show(activity);
                        //获取输入框数据
                        String content = MySetFeedbackActivity.this.mySetFeedbackContent.getText().toString().trim();
                        //提交意见反馈
                        MySetFeedbackActivity.this.mySetFeedbackImpP.doMySetFeedback(activity.getBaseContext(), content);
                    }
                }, 10L);
            }
        });
        this.my_set_feedback_kf_wx_btn = (FrameLayout) this.findViewById(R.id.my_set_feedback_kf_wx_btn);
        this.my_set_feedback_kf_wx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) MySetFeedbackActivity.this.getSystemService(CLIPBOARD_SERVICE);
                // Puts the fixed account name service_account_01 on the clipboard under the label
                // Label, replacing what was there.
                ClipData mClipData = ClipData.newPlainText("Label", "service_account_01");
                cm.setPrimaryClip(mClipData);
                // Both button listeners end by closing the dialog with BdDialogUtil.cancel.
                BdDialogUtil.showTextDialog(activity,
                        "复制成功",
                        "私麦客服号已复制，您可以直接打开微信粘贴搜索，以完成添加",
                        "去粘贴",
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    // Targets the WeChat launcher activity by explicit component,
                                    // and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                                    ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cmp);
                                    MySetFeedbackActivity.this.startActivity(intent);
                                }catch(ActivityNotFoundException e){
                                    // ActivityNotFoundException means the component is not
                                    // installed. The toast says so, and the dialog still closes
                                    // below.
                                    Toast.makeText(activity, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
                                }
                                BdDialogUtil.cancel();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BdDialogUtil.cancel();
                            }
                        }
                );
            }
        });
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final MySetFeedbackActivity activity = this;
        // The 500 ms delay keeps the dialog up at least that long after the result and moves the
        // view work onto the UI thread.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭进度条
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                //判断有无被其他人登录
                boolean isOk = activity.checkIsLoginByOther(code);
                if (isOk) {
                    // checkIsLoginByOther must return true first. Only a SUCCESS code leaves this
                    // screen; any other code shows the message and keeps the typed text.
                    if (ResultVo.SUCCESS == code) {
                        CommToastUtil.show(activity, null != resultVo ? resultVo.getMsg() : "");
                        //跳转到设置界面
                        Intent intent = new Intent(activity, MySetActivity.class);
                        MySetFeedbackActivity.this.startActivity(intent);
                        MySetFeedbackActivity.this.finish();
                    } else {
                        CommToastUtil.show(activity, null != resultVo ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500L);
    }
}
