/*
 * Shows the user's mobile number and whether WeChat, QQ and zfb accounts are bound, and binds
 * WeChat or QQ through Umeng social authorization. onCreate builds three presenters around this
 * activity and wires the rows, then init fills in the number and queues the status requests.
 * Replies handled in callback branch on the operator code: status replies update the icons and the
 * wxIsBind, qqIsBind and zfbIsBind flags, a bind-check reply may start bindThirdPartForAfterLogin,
 * and a successful OPERATOR_8 reply reruns init. Credentials gathered by authorization stay in
 * fields until those later requests read them.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.login.presenter.imp.LoginImpP;
import com.torlafen.login.view.LoginView;
import com.torlafen.my.presenter.imp.MyWalletCashBindingZfbImpP;
import com.torlafen.my.view.MyWalletCashBindingZfbView;
import com.torlafen.register.presenter.imp.RegisterImpP;
import com.torlafen.register.view.RegisterView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class MyAccountBindActivity extends BaseActivity implements BaseCallback, MyWalletCashBindingZfbView, LoginView, RegisterView {

	private RelativeLayout my_account_bind_return_rl;
	private RelativeLayout my_bind_wx_rl;
	private ImageView my_account_bind_finished_wx_iv;
	private TextView my_account_bind_to_bind_wx_tv;
	private RelativeLayout my_bind_qq_rl;
	private ImageView my_account_bind_finished_qq_iv;
	private TextView my_account_bind_to_bind_qq_tv;
	private RelativeLayout my_bind_zfb_rl;
	private ImageView my_account_bind_finished_zfb_iv;
	private TextView my_account_bind_to_bind_zfb_tv;
	private TextView my_mobile_tv;
	
	/**
	 * Pending-bind data: the row click sets type before authorization and onComplete sets the
	 * rest, then checkIsBind and bindThirdPartForAfterLogin read them later, so a second tap
	 * before those run overwrites them.
	 */
	private String type = "";
	private String openId = "";
	private String accessToken = "";
	private String refreshToken = "";
	private String nickName = "";
	private String pf = "";
	/**
	 * Created in onCreate on the main thread, so every runnable posted here, including the UI work
	 * in callback, runs on that thread.
	 */
	private Handler handler;
	private LoginImpP loginImpP;
	private RegisterImpP registerImpP;
	
	private MyWalletCashBindingZfbImpP myWalletCashBindingZfbImpP;
	/**
	 * Set from server replies; once wxIsBind or qqIsBind is true, its row tap only shows a toast
	 * instead of starting authorization.
	 */
	private boolean wxIsBind = false;
	private boolean qqIsBind = false;
	private boolean zfbIsBind = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account_bind);
		
		handler = new Handler();
		loginImpP = new LoginImpP(this);
		registerImpP = new RegisterImpP(this);
		myWalletCashBindingZfbImpP = new MyWalletCashBindingZfbImpP(this);
		
		
		final MyAccountBindActivity activity = this;
		my_account_bind_return_rl = (RelativeLayout) findViewById(R.id.my_account_bind_return_rl);
		my_account_bind_return_rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(activity, MySetActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		my_bind_wx_rl = (RelativeLayout) findViewById(R.id.my_bind_wx_rl);
		my_bind_wx_rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(wxIsBind){
					CommToastUtil.show(activity, "您已经绑定！");
				}else{
					// type has to be set here because onComplete does not set it and checkIsBind
					// sends it.
					type = "weixin";
					weiXinLogin(v);
				}
			}
		});
		my_account_bind_finished_wx_iv = (ImageView) findViewById(R.id.my_account_bind_finished_wx_iv);
		my_account_bind_to_bind_wx_tv = (TextView) findViewById(R.id.my_account_bind_to_bind_wx_tv);
		
		my_bind_qq_rl = (RelativeLayout) findViewById(R.id.my_bind_qq_rl);
		my_bind_qq_rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(qqIsBind){
					CommToastUtil.show(activity, "您已经绑定！");
				}else{
					type = "qq";
					qqLogin(v);
				}
			}
		});
		my_account_bind_finished_qq_iv = (ImageView) findViewById(R.id.my_account_bind_finished_qq_iv);
		my_account_bind_to_bind_qq_tv = (TextView) findViewById(R.id.my_account_bind_to_bind_qq_tv);
		
		my_account_bind_finished_zfb_iv = (ImageView) findViewById(R.id.my_account_bind_finished_zfb_iv);
		my_account_bind_to_bind_zfb_tv = (TextView) findViewById(R.id.my_account_bind_to_bind_zfb_tv);
		my_bind_zfb_rl = (RelativeLayout) findViewById(R.id.my_bind_zfb_rl);
		my_bind_zfb_rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Opens the zfb binding screen whatever zfbIsBind holds, and finishes this one.
				Intent intent = new Intent(activity, MyWalletCashBindingZfbActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		my_mobile_tv = (TextView) findViewById(R.id.my_mobile_tv);
		init();
	}
	
	
	public void qqLogin(View v){
		authorization(SHARE_MEDIA.QQ);
	}
	
	
	public void weiXinLogin(View v){
		authorization(SHARE_MEDIA.WEIXIN);
	}
	
	

	/**
	 * Asks Umeng for the platform's user info. Only onComplete continues the flow: it copies
	 * openid, access_token, refresh_token and name from the map, fixes pf, then calls checkIsBind.
	 * A key absent from the map leaves its field null.
	 */
	private  void authorization(SHARE_MEDIA platform){
		UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
			public void onStart(SHARE_MEDIA share_media) {
				
			}
			
			// Error and cancel only dismiss the progress dialog and leave the screen unchanged.
			public void onError(SHARE_MEDIA media, int arg1, Throwable throwable) {
				ProgressDialogUtil.dismiss();
			}
			
			public void onComplete(SHARE_MEDIA media, int arg1, Map<String, String> map) {
				openId = map.get("openid");
				accessToken = map.get("access_token");
				refreshToken = map.get("refresh_token");
				nickName = map.get("name");
				pf = "openmobile_android";
				
				checkIsBind();
			}
			
			public void onCancel(SHARE_MEDIA arg0, int arg1) {
				ProgressDialogUtil.dismiss();
			}
		});
	}
	
	
	/**
	 * 检查用户是否有账号绑定
	 */
	private void checkIsBind(){
		final MyAccountBindActivity activity = this;
		// Posting defers the request until after the SDK callback has returned, and runs it on the
		// handler's thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				loginImpP.checkIsBind(activity, openId, accessToken, refreshToken, type, pf);
			}
		}, 10L);
	}
	
	
	/*
	 * 查看第三方账户绑定信息
	 */
	private void thirdPartList(){
		final MyAccountBindActivity activity = this;
		handler.postDelayed(new Runnable() {
			public void run() {
				loginImpP.thirdPartList(activity);
			}
		}, 10L);
	}
	
	
	
	
	/**
	 * Runs from onCreate and again after a successful OPERATOR_8 reply, so each run refreshes the
	 * number and queues both status requests anew.
	 */
	private void init(){
		UserInfo userInfo = UserInfo.getInstance();
		my_mobile_tv.setText(userInfo.getMobile(this));
		thirdPartList();
		
		checkAlipay();
	}
	
	
	/*
	 * 验证是否有绑定第三方支付账号
	 */
	private void checkAlipay(){
		final MyAccountBindActivity activity = this;
		// The 500 ms delay puts this after the 10 ms thirdPartList post; it shows the progress
		// dialog that callback dismisses as its first step.
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.show(activity);
				myWalletCashBindingZfbImpP.getAlipay(activity.getBaseContext());
			}
		}, 500L);
		
	}

	/**
	 * Handles each reply 500 ms later on the handler's thread. It first dismisses the progress
	 * dialog, then drops the reply unless checkIsLoginByOther(code) returns true, and otherwise
	 * dispatches on operatorCode; any operator code other than OPERATOR_1, 5, 6 and 8 does
	 * nothing.
	 */
	public void callback(final ResultVo resultVo) {
		final MyAccountBindActivity activity = this;
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.dismiss();
				Map<String, Object> dataMap = resultVo.getData();
				Integer code = resultVo.getCode();
				Integer operatorCode = resultVo.getOperatorCode();
				boolean isOk = activity.checkIsLoginByOther(code);
				if(isOk){
					if(operatorCode == ResultVo.OPERATOR_1){
						if(ResultVo.SUCCESS == code){
							// bindFlag starts false, so a null data map or a missing key counts as
							// unbound and shows the to-bind text.
							Boolean bindFlag = false;
							if(dataMap != null && dataMap.get("bindFlag") != null){
								bindFlag = (Boolean)dataMap.get("bindFlag");
							}
							if(bindFlag){
								zfbIsBind = true;
								my_account_bind_finished_zfb_iv.setVisibility(View.VISIBLE);
								my_account_bind_to_bind_zfb_tv.setVisibility(View.GONE);
							}else{
								my_account_bind_finished_zfb_iv.setVisibility(View.GONE);
								my_account_bind_to_bind_zfb_tv.setVisibility(View.VISIBLE);
							}
						}else{
							CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
						}
					}else if(ResultVo.OPERATOR_5 == operatorCode){
						ProgressDialogUtil.dismiss();
						if(ResultVo.SUCCESS == code){
							Map<String, Object> data = resultVo.getData();
							Boolean bindFlag = false;
							if(data != null && data.get("bindFlag") != null){
								bindFlag = (Boolean)data.get("bindFlag");
							}
							// A false or missing bindFlag leads to bindThirdPartForAfterLogin with
							// the stored credentials; true only shows the already-bound toast.
							if(!bindFlag){
								bindThirdPartForAfterLogin();
							}else{
								CommToastUtil.show(activity, "您已经绑定！");
							}
						}else{
							CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
						}
					}else if(ResultVo.OPERATOR_6 == operatorCode){
						ProgressDialogUtil.dismiss();
						if(ResultVo.SUCCESS == code){
							Map<String, Object> data = resultVo.getData();
							// Both flags default to false, so missing keys show WeChat and QQ as
							// unbound.
							Boolean weixinBindFlag = false;
							if(data != null && data.get("weixinBindFlag") != null){
								weixinBindFlag = (Boolean)data.get("weixinBindFlag");
							} 
							Boolean qqBindFlag = false;
							if(data != null && data.get("qqBindFlag") != null){
								qqBindFlag = (Boolean)data.get("qqBindFlag");
							} 
							initShowBind(weixinBindFlag,qqBindFlag);
						}else{
							CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
						}
					}else if(ResultVo.OPERATOR_8 == operatorCode){
						ProgressDialogUtil.dismiss();
						if(ResultVo.SUCCESS == code){
							// Rerunning init issues both status requests again, so the icons
							// follow the new binding.
							init();
						}else{
							CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
						}
					}
					
				}
				
			}
		}, 500L);
	}
	
	/**
	 * Stores the flags that gate the two row clicks and, for each platform, shows exactly one of
	 * the finished icon or the to-bind text; weixin true with qq false shows the WeChat icon and
	 * the QQ text. Both arguments are unboxed, so neither may be null.
	 */
	public void initShowBind(Boolean weixinBindFlag,Boolean qqBindFlag){
		wxIsBind = weixinBindFlag;
		qqIsBind = qqBindFlag;
		if (weixinBindFlag) {
			my_account_bind_finished_wx_iv.setVisibility(View.VISIBLE);
			my_account_bind_to_bind_wx_tv.setVisibility(View.GONE);
		}else{
			my_account_bind_finished_wx_iv.setVisibility(View.GONE);
			my_account_bind_to_bind_wx_tv.setVisibility(View.VISIBLE);
		}
		
		if (qqBindFlag) {
			my_account_bind_finished_qq_iv.setVisibility(View.VISIBLE);
			my_account_bind_to_bind_qq_tv.setVisibility(View.GONE);
		}else{
			my_account_bind_finished_qq_iv.setVisibility(View.GONE);
			my_account_bind_to_bind_qq_tv.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	
	/**
	 * Shows the progress dialog and sends the type, credentials, nickName and pf that
	 * authorization gathered.
	 */
	private void bindThirdPartForAfterLogin(){
		final MyAccountBindActivity activity = this;
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.show(activity);
				registerImpP.bindThirdPartForAfterLogin(activity, openId, accessToken, refreshToken, type, nickName,pf);
			}
		}, 500L);
	}

	/**
	 * Empty, so a reply delivered here changes nothing on this screen.
	 */
	public void getRegisterCaptchaCallback(ResultVo resultVo) {
		
	}


	public void loginCallback(ResultVo resultVo) {
		
	}
}
