/*
 * Builds and shows a picker for sharing to WeChat Moments, WeChat, QQ or QZone. Each call to show
 * computes the link, which is the base URL plus uid unless a non-empty otherUrl replaces it. It
 * also falls back to a default thumbnail when the avatar URL is empty and closes any picker still
 * open. It then inflates a fresh view and binds each platform row to ShareUtils.shareWeb for type
 * 1 or ShareUtils.shareImage otherwise. Finally it wraps the view in MyDialog sized to the full
 * display. sDialog and the view fields are replaced on every show, and dismiss acts on the latest
 * dialog only while the activity is not finishing.
 */
package com.torlafen.my.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.soexample.Defaultcontent;
import com.umeng.soexample.ShareUtils;

/**
* 分享方式选择弹窗
*
*/
public class MyShareLinkMoreDialog {
	/**
	 * Overwritten by each call to show, so dismiss only ever reaches the most recent picker.
	 */
	private Dialog sDialog;// 分享方式弹窗
	private Activity sActivity;
	private View dialog_my_share_link_more;
	private RelativeLayout my_share_link_pyq_rl;
	private RelativeLayout my_share_link_wx_rl;
	private RelativeLayout my_share_link_qq_rl;
	private RelativeLayout my_share_link_qqkj_rl;
	private Button my_share_link_cancel_btn;
	private LinearLayout my_share_link_more_back_ll;



	public MyShareLinkMoreDialog(Activity activity) {
		sActivity = activity;
	}

	// 取消窗口
	public void dismiss() {

		// Does nothing when there is no dialog, when it is already hidden, or when the activity is
		// finishing.
		if (sDialog != null && sDialog.isShowing()
				&& sActivity != null && !sActivity.isFinishing()) {
			sDialog.dismiss();
		}
	}

	/**
	 * A type of 1 shares a web page with the avatar as its thumbnail, and any other value shares
	 * shareImg. A non-empty otherUrl replaces the default link; for example, a null otherUrl keeps
	 * ApiUrlConstants.url plus uid.
	 */
	public void show(final Integer type,String imageUrl,Integer uid,final Bitmap shareImg, String otherUrl) {

		String tmpUrl = ApiUrlConstants.url+uid;

		if(!StringUtils.isEmpty(otherUrl)){
			tmpUrl = otherUrl;
		}

		final String url = tmpUrl;


		// A null or empty avatar URL is replaced with Defaultcontent.imageurl before shareWeb
		// receives it.
		final String imgUrl = StringUtils.isEmpty(imageUrl)?Defaultcontent.imageurl:imageUrl;
		// Closes a picker left from an earlier call before sDialog is overwritten below, so that
		// window is not left open without a reference.
		this.dismiss();
		dialog_my_share_link_more =  sActivity.getLayoutInflater().inflate(R.layout.dialog_my_share_link_more, null);

		my_share_link_more_back_ll = (LinearLayout)dialog_my_share_link_more.findViewById(R.id.my_share_link_more_back_ll);
		my_share_link_more_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		my_share_link_pyq_rl = (RelativeLayout)dialog_my_share_link_more.findViewById(R.id.my_share_link_pyq_rl);
		my_share_link_pyq_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// type, url, imgUrl and shareImg are final captures of this call. The four
				// platform rows differ only in the icon resource and the SHARE_MEDIA target they
				// pass.
				if(1 == type){
					ShareUtils.shareWeb(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,imgUrl,
							R.mipmap.my_share_pyq_icon, SHARE_MEDIA.WEIXIN_CIRCLE);
				}else{
					ShareUtils.shareImage(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,shareImg, SHARE_MEDIA.WEIXIN_CIRCLE);
				}
				// The picker closes right after handing off to ShareUtils, whichever share branch
				// ran.
				dismiss();
			}
		});

		my_share_link_wx_rl = (RelativeLayout)dialog_my_share_link_more.findViewById(R.id.my_share_link_wx_rl);
		my_share_link_wx_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(1 == type){
					ShareUtils.shareWeb(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,imgUrl,
							R.mipmap.my_share_wx_friend_icon, SHARE_MEDIA.WEIXIN);
				}else{
					ShareUtils.shareImage(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,shareImg, SHARE_MEDIA.WEIXIN);
				}
				dismiss();
			}
		});

		my_share_link_qq_rl = (RelativeLayout)dialog_my_share_link_more.findViewById(R.id.my_share_link_qq_rl);
		my_share_link_qq_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(1 == type){
					ShareUtils.shareWeb(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,imgUrl,
							R.mipmap.my_share_qq_icon, SHARE_MEDIA.QQ);
				}else{
					ShareUtils.shareImage(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,shareImg, SHARE_MEDIA.QQ);
				}
				dismiss();
			}
		});

		my_share_link_qqkj_rl = (RelativeLayout)dialog_my_share_link_more.findViewById(R.id.my_share_link_qqkj_rl);
		my_share_link_qqkj_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(1 == type){
					ShareUtils.shareWeb(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,imgUrl,
							R.mipmap.my_share_qqkj_icon, SHARE_MEDIA.QZONE);
				}else{
					ShareUtils.shareImage(sActivity,url, ApiUrlConstants.title,
							ApiUrlConstants.text,shareImg, SHARE_MEDIA.QZONE);
				}
				dismiss();
			}
		});

		my_share_link_cancel_btn = (Button)dialog_my_share_link_more.findViewById(R.id.my_share_link_cancel_btn);
		my_share_link_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// The later setCanceledOnTouchOutside(false) and setCancelable(false) leave outside taps
		// and the back key ignored. Only the back row, the cancel button or a platform choice
		// closes the picker.
		sDialog = new MyDialog(sActivity,R.style.progressLoding,dialog_my_share_link_more);
		sDialog.setCanceledOnTouchOutside(true);
		sDialog.setCancelable(false);
		sDialog.setCanceledOnTouchOutside(false);
		sDialog.show();
		// Width and height are set to the default display's pixel metrics; for example, a
		// 1080x1920 display yields a 1080x1920 dialog window.
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
		// 这里是设置dialog的宽高
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		sDialog.getWindow().setAttributes(lp);

	}
}
