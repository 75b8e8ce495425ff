/*
 * Lets the user edit a nickname and returns it to the caller as a result pair, with key "nickname"
 * and the text as value. onCreate reads the "value" and "isNoSave" extras and fills the field with
 * the current nickname. When isNoSave is true, submitting returns the typed text at once.
 * Otherwise sumbit waits 500 ms, shows a progress dialog and passes the text to the presenter. The
 * presenter answers through callback, which closes the dialog and either returns the text or shows
 * the server message. The back control always finishes with RESULT_OK and an empty value.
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
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyEditUserInfoNicknameImpP;
import com.torlafen.my.view.MyEditUserInfoNicknameView;

public class MyEditUserInfoNicknameActivity extends BaseActivity implements MyEditUserInfoNicknameView{
    private Handler handler;
    private MyEditUserInfoNicknameImpP myEditUserInfoNicknameImpP;
    private EditText my_edit_user_info_nickname_text;
    private RelativeLayout my_edit_user_info_nicknae_return_rl;

    /**
     * 提交按钮
     */
    private Button my_edit_user_info_nickname_submit_btn;

    /**
     * When true, the text is handed straight back to the caller and the presenter is never called.
     * It is filled from the extras in onCreate.
     */
    Boolean isNoSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_user_info_nickname);
        handler = new Handler();
        myEditUserInfoNicknameImpP = new MyEditUserInfoNicknameImpP(this);

        my_edit_user_info_nickname_text = (EditText)this.findViewById(R.id.my_edit_user_info_nickname_text);

        // The launching intent must carry extras. getBoolean yields false when "isNoSave" is
        // absent, so the default is to save through the presenter.
        Bundle bundle = this.getIntent().getExtras();
        String value = bundle.getString("value");
        isNoSave = bundle.getBoolean("isNoSave");
        // Only a non-empty value is prefilled, so the field keeps its layout default otherwise.
        if(!StringUtils.isEmpty(value)){
            my_edit_user_info_nickname_text.setText(value);
        }

        // 点击提交按钮
        my_edit_user_info_nickname_submit_btn = (Button)this.findViewById(R.id.my_edit_user_info_nickname_submit_btn);
        my_edit_user_info_nickname_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumbit();
            }
        });

        // 返回
        my_edit_user_info_nicknae_return_rl = (RelativeLayout)this.findViewById(R.id.my_edit_user_info_nicknae_return_rl);
        final Activity activity = this;
        my_edit_user_info_nicknae_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back still reports RESULT_OK, but with an empty value, so the caller sees
                // an empty string rather than RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("key", "nickname");
                intent.putExtra("value", "");
                activity.setResult(RESULT_OK, intent);
                MyEditUserInfoNicknameActivity.this.finish();
            }
        });

        this.showSoftInputFromWindow(my_edit_user_info_nickname_text);
    }

    /**
     * 提交
     */
    private void sumbit(){
        if(isNoSave != null && isNoSave){
            final String nickname = my_edit_user_info_nickname_text.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("key", "nickname");
            intent.putExtra("value", nickname);
            this.setResult(RESULT_OK, intent);
            MyEditUserInfoNicknameActivity.this.finish();
        } else {
            final Activity activity = this;
            // The text is read when the delayed task runs, 500 ms after the click, not at the
            // moment of the click.
            handler.postDelayed(new Runnable() {
                public void run() {
                    ProgressDialogUtil.show(activity);
                    final String nickname = my_edit_user_info_nickname_text.getText().toString();
                    myEditUserInfoNicknameImpP.submit(activity.getBaseContext(), nickname);
                }
            }, 500);
        }
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final Activity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                boolean isOk = checkIsLoginByOther(code);
                // If checkIsLoginByOther returns false, nothing further happens: no toast, and the
                // screen stays open.
                if(isOk){
                    if(ResultVo.SUCCESS == code){
                        final String nickname = my_edit_user_info_nickname_text.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("key", "nickname");
                        intent.putExtra("value", nickname);
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    }else{
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500);
    }
}
