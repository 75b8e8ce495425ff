/*
 * Full-width dialog offering a picture post, a video post or cancel. The chosen add screen gets
 * the post type given at construction and is started through the owning BaseActivity with
 * startActivityForResult and request code 1. The dialog then dismisses itself.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.view.imp.BaseActivity;

public class MyFriendCircleDialog extends Dialog implements View.OnClickListener {

	private BaseActivity context;
	private Integer type;

	/**
	 * Tracks the state passed to setCancelable, because a tap on the dialog's root view dismisses
	 * only when it is true.
	 */
	private boolean cancelable = true;
	private TextView dialog_pic_tv;
	private TextView dialog_video_tv;
	private TextView dialog_cancel_tv;

	public final String USER_IMAGE_NAME = "image.png";
	String imgUrl = "";
	Integer uid;

	public MyFriendCircleDialog(BaseActivity context,Integer type) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.type = type;
		init();
	}

	private void init() {
		View view = View.inflate(getContext(), R.layout.dialog_friend_circle, null);
		setContentView(view);

		Window window = getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.bottom2up);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Applies the full-width attributes to the window.
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		setCanceledOnTouchOutside(true);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cancelable) {
					dismiss();
				}
			}
		});

		dialog_pic_tv = (TextView)findViewById(R.id.dialog_pic_tv);
		dialog_pic_tv.setOnClickListener(this);
		dialog_video_tv = (TextView)findViewById(R.id.dialog_video_tv);
		dialog_video_tv.setOnClickListener(this);
		dialog_cancel_tv = (TextView)findViewById(R.id.dialog_cancel_tv);
		dialog_cancel_tv.setOnClickListener(this);
	}

	@Override
	public void setCancelable(boolean flag) {
		this.cancelable = flag;
		super.setCancelable(flag);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dialog_pic_tv:
				Intent intent = new Intent(context,MyFriendCirclePicAddActivity.class);
				intent.putExtra("type",type);
				// The result returns to the owning activity's onActivityResult, not to this
				// dialog.
				context.startActivityForResult(intent, 1);
				dismiss();
				break;
			case R.id.dialog_video_tv:
				Intent videoIntent = new Intent(context,MyFriendCircleVideoAddActivity.class);
				videoIntent.putExtra("type",type);
				context.startActivityForResult(videoIntent, 1);
				dismiss();
				break;
			case R.id.dialog_cancel_tv:
				dismiss();
				break;
			default:
				break;
		}
	}

}
