/*
 * Lets the user pick one ability tag from a grid filled by the presenter, then submit it. onCreate
 * reads the "isEditUserInfo" extra, wires the return and submit buttons, and takes the saved tags
 * from UserInfo to build MyApplymaimaiAbilityGridView before scheduling the load. The presenter
 * answers through callback: operator 0 fills the grid, and operator 1 reports the save. The grid
 * pushes every selection change through afterSelected, so tags always holds what submit will send.
 */
package com.torlafen.my.view.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyApplymaimaiAbilityImpP;
import com.torlafen.my.view.MyApplymaimaiAbilityView;

public class MyApplymaimaiAbilityActivity extends BaseActivity implements MyApplymaimaiAbilityView {

	private MyApplymaimaiAbilityImpP myApplymaimaiAbilityImpP;
	private RelativeLayout my_applymaimai_ability_return_rl; 
	
	private Button my_applymaimai_ability_submit_btn;

	private Handler handler;
	
	/**
	 * Chooses between two flows: false continues to MyApplymaimaiAuditActivity, true returns the
	 * tags to the caller as a result.
	 */
	private Boolean isEditUserInfo;
	
	MyApplymaimaiAbilityGridView myApplymaimaiAbilityGridView; 
	
	/**
	 * Comma-separated selected names: it starts from UserInfo, is replaced by afterSelected, is
	 * sent on submit and is saved once the submit succeeds.
	 */
	private String tags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// callback posts onto this handler, so it has to exist before any presenter work is
		// started.
		handler = new Handler();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_applymaimai_ability);
		
		myApplymaimaiAbilityImpP = new MyApplymaimaiAbilityImpP(this);
		// The launching intent must carry extras; when the key is absent, getBoolean yields false.
		isEditUserInfo = this.getIntent().getExtras().getBoolean("isEditUserInfo");
		isEditUserInfo = (isEditUserInfo != null)?isEditUserInfo:false;
		
		my_applymaimai_ability_return_rl = (RelativeLayout)this.findViewById(R.id.my_applymaimai_ability_return_rl);
		final MyApplymaimaiAbilityActivity activity = this;
		my_applymaimai_ability_return_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Outside edit mode, leaving this screen moves on to the audit screen instead of
				// only closing.
				if(!isEditUserInfo){
					Intent intent = new Intent(activity,MyApplymaimaiAuditActivity.class);
					 startActivity(intent);
					 
				}
				finish();
			}
		});		
		
		myApplymaimaiAbilityImpP = new MyApplymaimaiAbilityImpP(this);
		my_applymaimai_ability_submit_btn = (Button) this.findViewById(R.id.my_applymaimai_ability_submit_btn);
		my_applymaimai_ability_submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myApplymaimaiAbilityImpP = new MyApplymaimaiAbilityImpP(activity);
				// After 500 ms the progress dialog is shown and the submit starts; callback
				// dismisses the dialog whichever result comes back.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ProgressDialogUtil.show(activity);
						// tags is read when the runnable runs, so a selection made during the
						// delay is included.
						myApplymaimaiAbilityImpP.submit(activity.getBaseContext(),tags);
					}
				}, 500);
			}
		});
		

		LayoutInflater inflater =  (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//加载技能列表
		UserInfo userInfo = UserInfo.getInstance();
		tags = userInfo.getTags(this.getBaseContext());
		// The saved tags are passed in so that matching names are shown as already selected.
		myApplymaimaiAbilityGridView = new MyApplymaimaiAbilityGridView(this,inflater,tags);
		
		loadGridViewData();
		
	}
	
	
	private void loadGridViewData(){
		// This replaces the handler from onCreate; callback posts onto whichever instance is
		// current.
		handler = new Handler();
		final MyApplymaimaiAbilityActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			  // The result arrives in callback with operator code 0.
			  myApplymaimaiAbilityImpP.loadData(activity.getBaseContext());
			}
		}, 10);
	}

	
	@Override
	public void callback(final ResultVo resultVo) {
		final MyApplymaimaiAbilityActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();
				//请求返回码
				Integer code = resultVo.getCode();
				//操作码规则：0-加载数据，1-保存数据
				Integer operatorCode = resultVo.getOperatorCode();
				// No result is handled unless checkIsLoginByOther accepts the code.
				boolean isOk = activity.checkIsLoginByOther(code);
				if(isOk){
					if (operatorCode == ResultVo.OPERATOR_0) {
						if(ResultVo.SUCCESS == code){
							myApplymaimaiAbilityGridView.createListView(resultVo.getDataList());
						}else{
							// A failed load shows the message carried by the result.
							CommToastUtil.show(activity, (resultVo != null?resultVo.getMsg():""));	
						}
					}else if(operatorCode == ResultVo.OPERATOR_1){
						if(ResultVo.SUCCESS == code){
							UserInfo userInfo = UserInfo.getInstance();
							// Tags are stored locally only after the server reports success.
							userInfo.setTags(activity.getBaseContext(), tags);
							
							if(!isEditUserInfo){
								Intent intent = new Intent(activity,MyApplymaimaiAuditActivity.class);
								 startActivity(intent);
								 
								finish();
							}else{
								Intent intent = new Intent();
								// An editing caller gets key "ability" with the comma-separated
								// tags as its value.
								intent.putExtra("key", "ability");
								intent.putExtra("value", tags);
								activity.setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}else{
							CommToastUtil.show(activity, (resultVo != null?resultVo.getMsg():""));	
						}
					}	
				}	
			}
		}, 10);
	}


	/**
	 * Called by the grid after each accepted click, with the list rebuilt from every flagged item.
	 */
	public void afterSelected(String tags) {
		this.tags = tags;
	}


	/**
	 * Called by the grid when a second ability is picked while one is already selected.
	 */
	public void showMost1() {
		CommToastUtil.show(this, "最多只能选择1个聊天技能！");	
	}
}
