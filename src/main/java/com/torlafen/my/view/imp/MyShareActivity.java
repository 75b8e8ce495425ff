/*
 * Shows the signed-in user's share page with the avatar, an ID text and a QR code that encodes a
 * base URL followed by the user id. onCreate finds the views and wires the back and link rows. It
 * then calls init, which reads the avatar, uid and ID from the UserInfo singleton, builds the
 * MyShareDialog and renders the QR code. init has to run after the views are found, because it
 * writes into them. The link row's listener relies on init having already created myShareDialog.
 */
package com.torlafen.my.view.imp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.QRCodeUtils;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;

import java.io.ByteArrayOutputStream;

/**
 * 我的分享
 * @ClassName: MyShareActivity
 */
public class MyShareActivity extends BaseActivity implements BaseCallback {

	private RelativeLayout my_share_return_rl;
	private RelativeLayout my_share_link_rl;
	private TextView my_share_my_id_txt;

	private ImageView my_share_head_img;
	private ImageView my_share_ewm_img;
	private UserInfo userInfo;

	/**
	 * Created once in init; the link row's click listener calls show on it, so it must exist
	 * before the user can tap that row.
	 */
	private MyShareDialog myShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		userInfo = UserInfo.getInstance();
		final MyShareActivity activity = this;
		my_share_return_rl = (RelativeLayout) findViewById(R.id.my_share_return_rl);
		my_share_return_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		my_share_head_img = (ImageView)findViewById(R.id.my_share_head_img);
		my_share_ewm_img = (ImageView)findViewById(R.id.my_share_ewm_img);

		my_share_link_rl = (RelativeLayout) findViewById(R.id.my_share_link_rl);
		my_share_link_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myShareDialog.show();
			}
		});


		my_share_my_id_txt = (TextView) findViewById(R.id.my_share_my_id_txt);
		// Runs last because it fills the head image, ID text and QR image views, which are only
		// found above.
		init();
	}

	/**
	 * Encodes ApiUrlConstants.url with the uid appended into a 296x296 bitmap; for example, uid 42
	 * appends "42", and a missing uid appends "0". The bitmap is written as PNG bytes that Glide
	 * loads into the QR view, and a null bitmap leaves the view as it was.
	 */
	private void showQrCode(){
		Integer uid = this.userInfo.getUid(this);
		uid = uid!=null?uid:0;
		String url = ApiUrlConstants.url + uid;
		Bitmap qrBitmap =  QRCodeUtils.createQRImage(url,296,296);
		if(qrBitmap!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 质量压缩到100%
			byte[]  bytes = baos.toByteArray();
			Glide.with(this).load(bytes).into(my_share_ewm_img);
		}
	}

	private void init(){
		String avatarImgUrl = this.userInfo.getAvatorImg(this);
		this.setHeadImg(avatarImgUrl);
		Integer uid = this.userInfo.getUid(this);
		// Applies the same fallback to 0 as showQrCode, so the dialog's share link and the QR code
		// point to the same id.
		uid = uid!=null?uid:0;
		this.myShareDialog = new MyShareDialog(this,avatarImgUrl,uid);

		String zbId = userInfo.getZbId(this);
		my_share_my_id_txt.setText(zbId);

		showQrCode();
	}

	/**
	 * An empty or null path skips loading and leaves the head image view untouched.
	 */
	private void setHeadImg(String filepath){
		if(!StringUtils.isEmpty(filepath)){
			GlideUtils.loadImgToImageView(this, filepath, this.my_share_head_img);
		}
	}

	@Override
	public void callback(ResultVo resultVo) {

	}
}
