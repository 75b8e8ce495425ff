/*
 * Lets the user choose a profession from a list loaded from the server, and returns the choice
 * under the key "profession". onCreate reads isNoSave, wires the back button, creates the list
 * helper and starts loadData. loadData asks the presenter for the list after 500 ms. A tap in the
 * list calls afterSelected, which either returns the choice at once or stores it and submits it
 * through the presenter. callback uses operatorCode to tell the list load (OPERATOR_0) from the
 * submit (OPERATOR_1).
 */
package com.torlafen.my.view.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyEditUserInfoProfessionImpP;
import com.torlafen.my.view.MyEditUserInfoProfessionView;

public class MyEditUserInfoProfessionActivity extends BaseActivity implements MyEditUserInfoProfessionView {

    private Handler handler;
    private MyEditUserInfoProfessionImpP myEditUserInfoProfessionImpP;
    private MyEditUserInfoProfessionListView listView;

    private ImageView my_edit_user_info_profession_return_btn;

    /**
     * The choice being submitted. It is set in afterSelected before the delayed submit, and
     * callback returns it on OPERATOR_1 success.
     */
    private String profession;

    Boolean isNoSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_user_info_profession);
        handler = new Handler();
        Bundle bundle = this.getIntent().getExtras();
        // getBoolean gives false when the extra is absent, so the choice is saved through the
        // presenter by default.
        isNoSave = bundle.getBoolean("isNoSave");
        myEditUserInfoProfessionImpP = new MyEditUserInfoProfessionImpP(this);

        // 返回
        my_edit_user_info_profession_return_btn = (ImageView)this.findViewById(R.id.my_edit_user_info_profession_return_btn);
        final Activity activity = this;
        my_edit_user_info_profession_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reports RESULT_OK with an empty value rather than cancelling.
                Intent intent = new Intent();
                intent.putExtra("key", "profession");
                intent.putExtra("value", "");
                activity.setResult(RESULT_OK, intent);
                MyEditUserInfoProfessionActivity.this.finish();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The helper does not touch the ListView until createListView runs with the loaded data.
        listView = new MyEditUserInfoProfessionListView(this, inflater);

        this.loadData();
    }

    private void loadData(){
        final Activity activity = this;
        // The progress dialog and the request start 500 ms after onCreate.
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoProfessionImpP.loadData(activity.getBaseContext());
            }
        }, 500);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final Activity activity = this;
        // Results are handled on the handler 500 ms after they arrive. If checkIsLoginByOther
        // returns false, the dialog closes and nothing else happens.
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                boolean isOk = checkIsLoginByOther(code);
                if(isOk){
                    // OPERATOR_0 results build the list. Successful OPERATOR_1 results
                    // return the stored choice and close the screen.
                    if(operatorCode == ResultVo.OPERATOR_0){
                        if(ResultVo.SUCCESS == code){
                            listView.createListView(resultVo.getDataList());
                        }else{
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }else if(operatorCode == ResultVo.OPERATOR_1){
                        // A failed submit shows the server message and leaves the screen open, so
                        // another choice can be made.
                        if(ResultVo.SUCCESS != code){
                            CommToastUtil.show(activity, resultVo.getMsg());
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("key", "profession");
                        intent.putExtra("value", profession);
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        }, 500);
    }

    /**
     * Called by the list helper with the "name" of the tapped row.
     */
    public void afterSelected(final String profession){
        if(isNoSave != null && isNoSave){
            Intent intent = new Intent();
            intent.putExtra("key", "profession");
            intent.putExtra("value", profession);
            this.setResult(RESULT_OK, intent);
            MyEditUserInfoProfessionActivity.this.finish();
        } else {
            // Stored first so that callback can return the same value once the server confirms it.
            this.profession = profession;
            final Activity activity = this;
            handler.postDelayed(new Runnable() {
                public void run() {
                    ProgressDialogUtil.show(activity);
                    myEditUserInfoProfessionImpP.submit(activity.getBaseContext(), profession);
                }
            }, 500);
        }
    }
}
