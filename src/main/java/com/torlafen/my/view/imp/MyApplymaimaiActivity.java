/*
 * Entry screen for applying: the submit button checks the cached master status from UserInfo. A
 * status of never applied or failed opens MyApplymaimaiAuditActivity and closes this screen. In
 * review or succeeded only shows a toast. callback dismisses the progress dialog and runs the
 * login check.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.view.MyApplymaimaiView;

public class MyApplymaimaiActivity extends BaseActivity implements MyApplymaimaiView {

	private RelativeLayout my_applymaimai_return_rl; 
	private Button my_edit_user_info_applymaimai_submit_btn;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// callback posts onto this handler.
		handler = new Handler();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_applymaimai);
		
		my_applymaimai_return_rl = (RelativeLayout)this.findViewById(R.id.my_applymaimai_return_rl);
		my_applymaimai_return_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		my_edit_user_info_applymaimai_submit_btn = (Button)this.findViewById(R.id.my_edit_user_info_applymaimai_submit_btn);
		final MyApplymaimaiActivity activity = this;
		my_edit_user_info_applymaimai_submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserInfo userInfo = UserInfo.getInstance();
				Integer masterStat = userInfo.getMasterStat(activity);
				// A missing status is treated as 0 before it is compared with the UserInfo
				// constants.
				masterStat = masterStat!=null?masterStat:0;
				if(masterStat.intValue()==UserInfo.masterStat_never || masterStat.intValue()==UserInfo.masterStat_fail){
					Intent intent = new Intent(activity,MyApplymaimaiAuditActivity.class);
					startActivity(intent);
					 
					// Closing here means going back from the audit screen does not return to this
					// one.
					finish();
				}else if(masterStat.intValue() == UserInfo.masterStat_ing){
					// While the application is in review, the user stays on this screen.
					CommToastUtil.show(activity, "审核中！");	
				}else if(masterStat.intValue() == UserInfo.masterStat_success){
					CommToastUtil.show(activity, "审核成功！");	
				}
			}
		});
		
	}

	
	@Override
	public void callback(final ResultVo resultVo) {
		final MyApplymaimaiActivity activity = this;
		// After a 500 ms delay, the only work done is closing the dialog and passing the code to
		// checkIsLoginByOther.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();
				resultVo.getOperatorCode();
				//请求返回码
				Integer code = resultVo.getCode();
				activity.checkIsLoginByOther(code);
			}
		}, 500);
	}


}
