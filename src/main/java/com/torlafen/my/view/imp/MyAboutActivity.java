/*
 * Shows an about screen whose text view holds the app version and whose back row opens
 * MySetActivity and finishes this screen. Its callback body is empty, so any ResultVo delivered to
 * it has no effect here.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;

public class MyAboutActivity extends BaseActivity implements BaseCallback {

	private RelativeLayout my_about_return_rl;
	private TextView my_about_v_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_about);

		final MyAboutActivity activity = this;
		my_about_return_rl = (RelativeLayout) findViewById(R.id.my_about_return_rl);
		my_about_return_rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(activity, MySetActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		my_about_v_tv = (TextView) findViewById(R.id.my_about_v_tv);
		// The version string is appended to a literal v, so a versionNum of 2.1 would show as
		// v2.1.
		my_about_v_tv.setText("v"+ApiUrlConstants.versionNum);
	}

	public void callback(ResultVo resultVo) {
		
	}
	
}
