/*
 * Opens the recharge screen, builds a MyWalletRechargeGridView for the options, and asks
 * MyWalletRechargeImpP for them after a short delay while a progress dialog shows. The presenter
 * answers through callback, which after another delay hides the dialog and checks the login state.
 * It then either fills the grid from the returned list or shows the message as a toast. The isJump
 * flag comes from the launching intent and defaults to true. It decides whether the back button
 * opens MyWalletActivity before finishing, and it is also pushed into the grid view.
 */
package com.torlafen.my.view.imp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyWalletRechargeImpP;
import com.torlafen.my.view.MyWalletRechargeView;

public class MyWalletRechargeActivity extends BaseActivity implements MyWalletRechargeView{
	private RelativeLayout my_wallet_recharge_return_rl;
	private MyWalletRechargeImpP myWalletRechargeImpP;
	private Handler handler;
	private Boolean isJump = true;//是否需要跳转到我的金币界面，true跳转
	//我的金币界面(充值列表)
	MyWalletRechargeGridView myWalletRechargeGridView;
	
	/**
	 * Before the grid exists, only the field changes; onCreate calls this after creating the grid
	 * so both get the value.
	 */
	public void setIsJump(Boolean isJump){
		this.isJump = isJump;
		if(myWalletRechargeGridView != null){
			myWalletRechargeGridView.setIsJump(isJump);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		myWalletRechargeImpP = new MyWalletRechargeImpP(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_recharge);
		//初始化界面
		final MyWalletRechargeActivity activity = this;
		my_wallet_recharge_return_rl = (RelativeLayout)findViewById(R.id.my_wallet_recharge_return_rl);
		my_wallet_recharge_return_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// When isJump is false the screen just finishes and returns to whatever started
				// it.
				if(isJump){//需要跳转我的金币
					Intent intent=new Intent(activity,MyWalletActivity.class);
					startActivity(intent);
				}
				MyWalletRechargeActivity.this.finish();
			}
		});
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myWalletRechargeGridView = new MyWalletRechargeGridView(this,inflater);
        loadData();
        Boolean isJump = getIntent().getExtras().getBoolean("isJump", true);
        isJump = isJump != null ? isJump : true;
		setIsJump(isJump);
	}	

	private void loadData(){
		handler = new Handler();
		final MyWalletRechargeActivity activity = this;
		// This runs about 500 ms later on the handler's thread, so onCreate returns before the
		// dialog appears and the request starts.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				myWalletRechargeImpP.loadData(activity.getBaseContext());
			}
		},500);
	}

	@Override
	public void callback(ResultVo resultVo) {
		final ResultVo result = resultVo;
		final MyWalletRechargeActivity activity = this;
		// The result is applied another 500 ms later on the handler's thread, where the views can
		// be changed.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();
				Integer code = result.getCode();
				result.getOperatorCode();
				boolean isOk = activity.checkIsLoginByOther(code);
				// When the login check fails, the dialog is already dismissed and nothing else
				// happens.
				if(!isOk){return;}
				if(ResultVo.SUCCESS == code){
					myWalletRechargeGridView.createListView(result.getDataList());
				}else{
					CommToastUtil.show(activity, result!=null?result.getMsg():"");
				}				
			}
		},500);		
	}
}
