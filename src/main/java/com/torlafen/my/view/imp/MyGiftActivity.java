/*
 * Shows the current user's avatar and nickname above a grid of gifts loaded through MyGiftImpP.
 * onCreate wires the views, then loadGridViewData posts a request after 10 ms with a progress
 * dialog showing. The presenter answers in callback, which after 500 ms closes the dialog and then
 * either fills MyGiftGridView or sets the no-data panel.
 */
package com.torlafen.my.view.imp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyGiftImpP;
import com.torlafen.my.view.MyGiftView;

import java.util.List;
import java.util.Map;

public class MyGiftActivity extends BaseActivity implements MyGiftView{
	/** 返回 */
	private RelativeLayout my_gift_return_rl;
	private Handler handler;
	private UserInfo userInfo;
	private ImageView my_head_img_rv;
	private TextView my_gift_nickname_tv;
	private RelativeLayout my_gift_no_data_msg_rl;
	/**
	 * Grid helper that callback feeds with result rows; its isNoData answer decides whether the
	 * empty panel shows.
	 */
	MyGiftGridView myGiftGridView;
	
	private MyGiftImpP myGiftImpP;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		userInfo = UserInfo.getInstance();
		handler = new Handler();
		myGiftImpP = new MyGiftImpP(this);
		my_head_img_rv = (ImageView)findViewById(R.id.my_head_img_rv);
		my_gift_nickname_tv = (TextView)findViewById(R.id.my_gift_nickname_tv);
		
		my_gift_return_rl = (RelativeLayout)findViewById(R.id.my_gift_return_rl);
		my_gift_return_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGiftActivity.this.finish();
			}
		});

		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myGiftGridView = new MyGiftGridView(this,inflater);


		my_gift_no_data_msg_rl = (RelativeLayout)findViewById(R.id.my_gift_no_data_msg_rl);
		Glide.with(this);
		initShow();
		loadGridViewData();
	}
	/** 显示 */
	private void initShow() {
        setHeadImg(userInfo.getAvatorImg(this));
    	my_gift_nickname_tv.setText(userInfo.getNickname(this));
	}
	/** 头像 */
	private void setHeadImg(String filepath) {
		if(!StringUtils.isEmpty(filepath)) {
			GlideUtils.loadImgToImageViewCircular(this, filepath, my_head_img_rv);
		}
	}
	/** 加载数据 */
	private void loadGridViewData() {
		// Replaces the handler made in onCreate; callback posts on this one.
		handler = new Handler();
		final MyGiftActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				ProgressDialogUtil.show(activity);
				// Passes getBaseContext(), the wrapped context, rather than the activity itself.
				myGiftImpP.loadData(activity.getBaseContext());
			}
		},10);
	}

	@Override
	public void callback(final ResultVo resultVo) {
		final MyGiftActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				ProgressDialogUtil.dismiss();
				Integer code = resultVo.getCode();
				Integer operatorCode = resultVo.getOperatorCode();
				// checkIsLoginByOther is inherited from BaseActivity. When it returns false,
				// everything below is skipped except the dialog dismiss.
				boolean isOk = checkIsLoginByOther(code);
				if(isOk && operatorCode == ResultVo.OPERATOR_0) {
					if(ResultVo.SUCCESS == code) {
						List<Map<String, Object>> dataList = resultVo.getDataList();
						// A non-empty list hides the empty panel and goes to the grid.
						if(dataList != null && (dataList==null||dataList.size()>0)) {
							my_gift_no_data_msg_rl.setVisibility(View.GONE);
							myGiftGridView.createListView(resultVo.getDataList());
						} else {
							// On an empty result, the panel shows only if the grid holds no
							// earlier data.
							if(myGiftGridView.isNoData()) {
								my_gift_no_data_msg_rl.setVisibility(View.VISIBLE);
							} else {
								my_gift_no_data_msg_rl.setVisibility(View.GONE);
							}
						}
					} else {
						CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
					}
				}
			}
		},500);
	}
}
