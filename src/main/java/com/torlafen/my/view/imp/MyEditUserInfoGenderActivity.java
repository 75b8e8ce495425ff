/*
 * Lets the user pick a gender and returns the choice to the caller as an activity result, without
 * saving it here. onCreate wires the return button and the list view, then schedules a load
 * through the presenter. callback fills the list when the load succeeds. A row tap comes back
 * through afterSelected, which finishes with the row's value and display name.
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
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.my.presenter.imp.MyEditUserInfoGenderImpP;
import com.torlafen.my.view.MyEditUserInfoGenderView;

import java.util.Map;

public class MyEditUserInfoGenderActivity extends BaseActivity implements MyEditUserInfoGenderView {
    private MyEditUserInfoGenderImpP myEditUserInfoGenderImpP;
    private IndexToVideoChatImpP indexToVideoChatImpP;
    private MyEditUserInfoGenderListView listView;
    private ImageView my_edit_user_info_gender_return_btn;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_edit_user_info_gender);
        // The handler is bound to the main thread. The load start and callback handling both go
        // through it with a 500 ms delay.
        handler = new Handler();

        myEditUserInfoGenderImpP = new MyEditUserInfoGenderImpP(this);


        final MyEditUserInfoGenderActivity activity = this;
        my_edit_user_info_gender_return_btn = (ImageView) findViewById(R.id.my_edit_user_info_gender_return_btn);
        my_edit_user_info_gender_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Backing out reports RESULT_OK with an empty value and an empty genderName, so an
                // empty value marks that nothing was chosen.
                intent.putExtra("key","gender");
                intent.putExtra("value","");
                intent.putExtra("genderName","");
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = new MyEditUserInfoGenderListView(this, inflater);


        loadData();
    }

    private void loadData(){
        final MyEditUserInfoGenderActivity activity = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoGenderImpP.loadData(activity.getBaseContext());
            }
        };
        handler.postDelayed(runnable, 500);
    }



    @Override
    public void callback(final ResultVo resultVo) {
        final MyEditUserInfoGenderActivity activity = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();

                // Stops when checkIsLoginByOther rejects the code. The dialog has already been
                // dismissed.
                boolean isOk = activity.checkIsLoginByOther(code);
                if(!isOk){
                    return ;
                }

                // Only OPERATOR_0, the load answer, is handled. Any other operator code is ignored
                // after the dialog closes.
                if(operatorCode == ResultVo.OPERATOR_0){
                    if (ResultVo.SUCCESS == code) {
                        listView.createListView(resultVo.getDataList());
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                }
            }
        };
        handler.postDelayed(runnable, 500);
    }


    /**
     * dto is a row map from the gender list. Its "value" becomes the result value and its "name"
     * becomes genderName. Both are cast to String, so they must be strings in the loaded data.
     */
    public void afterSelected(Map<String, Object> dto) {
        String gender = (String)dto.get("value");
        String genderName = (String)dto.get("name");
        Intent intent = new Intent();
        intent.putExtra("key","gender");
        intent.putExtra("value",gender);
        intent.putExtra("genderName",genderName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
