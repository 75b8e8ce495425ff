/*
 * Lets the user choose a city, then either returns it to the caller at once or first saves it
 * through the presenter. onCreate wires the return button, creates the list view and schedules the
 * load. The presenter answers through callback, where the operator code tells a load result from a
 * save result. A load fills the list, whose rows and grid cells call afterSelected, and a
 * successful save finishes with the chosen city as the result.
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
import com.torlafen.my.presenter.imp.MyEditUserInfoCityImpP;
import com.torlafen.my.view.MyEditUserInfoCityView;

public class MyEditUserInfoCityActivity  extends BaseActivity implements MyEditUserInfoCityView {
    private MyEditUserInfoCityImpP myEditUserInfoCityImpP;
    private MyEditUserInfoCityListView listView;
    private ImageView my_edit_user_info_city_return_btn;
    private Handler handler;
    /**
     * Last city picked in afterSelected. callback reads it when the save succeeds.
     */
    private String city;
    /**
     * When true, a selection goes back to the caller without being saved.
     */
    Boolean isNoSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_edit_user_info_city);
        // The handler is created on the main thread in onCreate, so every runnable posted to it,
        // including presenter callbacks, runs on the UI thread.
        handler = new Handler();

        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        isNoSave = getIntent().getExtras().getBoolean("isNoSave");


        myEditUserInfoCityImpP = new MyEditUserInfoCityImpP(this);


        final MyEditUserInfoCityActivity activity = this;
        my_edit_user_info_city_return_btn = (ImageView) findViewById(R.id.my_edit_user_info_city_return_btn);
        my_edit_user_info_city_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Leaving through the return button still reports RESULT_OK, with key "city" and
                // an empty value.
                intent.putExtra("key","city");
                intent.putExtra("value","");
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = new MyEditUserInfoCityListView(this, inflater);


        loadData();
    }

    private void loadData(){
        final MyEditUserInfoCityActivity activity = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoCityImpP.loadData();
            }
        };
        // The progress dialog and the load start 500 ms after onCreate.
        handler.postDelayed(runnable, 500);
    }



    @Override
    public void callback(final ResultVo resultVo) {
        final MyEditUserInfoCityActivity activity = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                Integer operatorCode = resultVo.getOperatorCode();

                // checkIsLoginByOther decides from the code whether to continue. When it returns
                // false, nothing else here runs, and the progress dialog has already been
                // dismissed.
                boolean isOk = activity.checkIsLoginByOther(code);
                if(!isOk){
                    return ;
                }

                // OPERATOR_0 answers loadData and fills the list. OPERATOR_1 answers submit and,
                // on success, returns the stored city to the caller. Any failure shows the server
                // message as a toast.
                if(operatorCode == ResultVo.OPERATOR_0){
                    if (ResultVo.SUCCESS == code) {
                        listView.createListView(resultVo.getDataList());
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                }else if(operatorCode == ResultVo.OPERATOR_1){
                    if (ResultVo.SUCCESS == code) {
                        Intent intent = new Intent();
                        intent.putExtra("key","city");
                        intent.putExtra("value",city);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                }

            }
        };
        handler.postDelayed(runnable, 500);
    }


    public void afterSelected(final String city) {
        this.city = city;

        if(isNoSave != null && isNoSave == true){
            Intent intent = new Intent();
            intent.putExtra("key","city");
            intent.putExtra("value",city);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {

            final MyEditUserInfoCityActivity activity = this;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.show(activity);
                    // The result of submit arrives later through callback with OPERATOR_1.
                    myEditUserInfoCityImpP.submit(activity.getBaseContext(), city);
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }
}
