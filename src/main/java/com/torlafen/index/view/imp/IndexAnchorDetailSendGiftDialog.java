/*
 * Runs the full-screen send-gift dialog: show resets the selection, inflates the layout, wires its
 * buttons and starts loading the gift list through the presenter. The gift grid reports taps
 * through changeGift and the count dialog reports counts through afterSelectedNum; both refresh
 * the label via showGift. The presenter answers through callback, where OPERATOR_0 results fill
 * the grid and OPERATOR_1 results finish a send by messaging the receiver and opening a
 * confirmation dialog. show must run before any callback, since the grid and label fields are
 * created there.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyDialog;
import com.torlafen.index.presenter.imp.IndexAnchorDetailSendGiftImpP;
import com.torlafen.index.view.IndexAnchorDetailSendGiftView;
import com.torlafen.my.view.imp.MyWalletRechargeActivity;

import java.util.List;
import java.util.Map;

public class IndexAnchorDetailSendGiftDialog implements IndexAnchorDetailSendGiftView {
	private Activity sActivity;
	private Dialog sDialog;
	/**
	 * A Handler binds to the looper of the thread that creates it; show recreates it, so posted
	 * work runs on the thread that called show, whichever thread the presenter answers on.
	 */
	private Handler handler;
	private IndexAnchorDetailSendGiftImpP indexAnchorDetailSendGiftImpP;
	private IndexAnchorDetailSendGiftGridView indexAnchorDetailSendGiftGridView;
	private IndexAnchorDetailSendGiftSelectNumDialog indexAnchorDetailSendGiftSelectNumDialog;

	private View dialog_index_anchor_detail_send_gift;
	private LinearLayout dialog_index_anchor_detail_send_gift_back_ll;
	private ImageView index_anchor_detail_send_gift_select_num_iv;
	private TextView index_anchor_detail_send_gift_msg_tv;
	private TextView index_anchor_detail_send_gift_recharge_tv;
	private Button index_anchor_detail_send_gift_btn;

	/**
	 * Current selection: giftId null means no gift is chosen, which the send button refuses;
	 * number starts at 1 and is reset by show and changeGift.
	 */
	private Integer number = 1;
	private Integer uid;
	private Integer giftId = null;
	private String giftName = "";
	private String giftUrl = "";

	public IndexAnchorDetailSendGiftDialog(Activity activity) {
		this.sActivity = activity;
		this.indexAnchorDetailSendGiftImpP = new IndexAnchorDetailSendGiftImpP(this);
		this.handler = new Handler();
	}

	// 加载数据
	private void loadGiftDatas() {
		// The 10 ms post defers loading until show has finished building and displaying the
		// dialog; it then shows the progress spinner and asks the presenter for the gift list.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.show(sActivity);
				indexAnchorDetailSendGiftImpP.loadData(
						sActivity.getBaseContext()
				);
			}
		}, 10);
	}

	public void dismiss() {
		// Does nothing when the dialog isn't showing or the activity is finishing, so show can
		// call it before any dialog exists.
		if (sDialog != null && sDialog.isShowing() && sActivity != null
				&& !sActivity.isFinishing()) {
			sDialog.dismiss();
		}
	}


	public void show(final Integer uid) {
		this.uid = uid;
		this.giftId = null;
		this.giftName = "";
		this.giftUrl = "";
		this.number = 1;

		this.handler = new Handler();

		// Any earlier dialog is closed before its view fields are replaced by the new layout
		// below.
		dismiss();

		dialog_index_anchor_detail_send_gift = sActivity.getLayoutInflater().inflate(R.layout.dialog_index_anchor_detail_send_gift, null);
		dialog_index_anchor_detail_send_gift_back_ll = (LinearLayout) dialog_index_anchor_detail_send_gift.findViewById(R.id.dialog_index_anchor_detail_send_gift_back_ll);
		dialog_index_anchor_detail_send_gift_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		index_anchor_detail_send_gift_select_num_iv = (ImageView) dialog_index_anchor_detail_send_gift.findViewById(R.id.index_anchor_detail_send_gift_select_num_iv);
		index_anchor_detail_send_gift_select_num_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count dialog is created further down in show, before the dialog is
				// displayed, so it exists by the time this can be tapped.
				indexAnchorDetailSendGiftSelectNumDialog.show(uid);
			}
		});

		this.indexAnchorDetailSendGiftGridView = new IndexAnchorDetailSendGiftGridView(sActivity, dialog_index_anchor_detail_send_gift, this);

		loadGiftDatas();

		index_anchor_detail_send_gift_msg_tv = (TextView) dialog_index_anchor_detail_send_gift.findViewById(R.id.index_anchor_detail_send_gift_msg_tv);

		this.indexAnchorDetailSendGiftSelectNumDialog = new IndexAnchorDetailSendGiftSelectNumDialog(sActivity, this);

		index_anchor_detail_send_gift_btn = (Button) dialog_index_anchor_detail_send_gift.findViewById(R.id.index_anchor_detail_send_gift_btn);
		index_anchor_detail_send_gift_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending needs a gift picked in the grid; the count comes from the count dialog
				// or stays at 1.
				if (giftId == null) {
					CommToastUtil.show(sActivity, "请选择要赠送的礼物!");
				} else {
					ProgressDialogUtil.show(sActivity);
					indexAnchorDetailSendGiftImpP.sendGift(
							sActivity.getBaseContext(),
							uid,
							giftId,
							number
					);
				}
			}
		});

		index_anchor_detail_send_gift_recharge_tv = (TextView) dialog_index_anchor_detail_send_gift.findViewById(R.id.index_anchor_detail_send_gift_recharge_tv);
		index_anchor_detail_send_gift_recharge_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(sActivity, MyWalletRechargeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isJump", false);
				intent.putExtras(bundle);
				sActivity.startActivity(intent);
			}
		});

		sDialog = new MyDialog(sActivity, R.style.progressLoding, dialog_index_anchor_detail_send_gift);
		sDialog.setCanceledOnTouchOutside(true);
		// 设置true返回键生效，false返回键无效
		sDialog.setCancelable(false);
		// 设置true点击外围dialog消失，false无效
		sDialog.setCanceledOnTouchOutside(false);
		// The window is sized after show, to the display's full pixel size, e.g. 1080 x 1920.
		sDialog.show(); // 显示

		sActivity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		sDialog.getWindow().setAttributes(lp);
	}

	@Override
	public void callback(final ResultVo resultVo) {
		// Result handling waits 500 ms on the handler's thread and first closes the progress
		// spinner opened by loading or sending.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();
				Integer code = resultVo.getCode();
				Integer operatorCode = resultVo.getOperatorCode();
				// OPERATOR_0 is the gift-list load: on success a non-empty list fills the grid and
				// an empty one leaves it unchanged; failures show the server message.
				if (operatorCode == ResultVo.OPERATOR_0) {
					if (ResultVo.SUCCESS == code) {
						List<Map<String, Object>> dataList = resultVo.getDataList();
						if (dataList != null && dataList.size() > 0) {
							indexAnchorDetailSendGiftGridView.createListView(resultVo.getDataList());
						}
					} else {
						CommToastUtil.show(sActivity, resultVo != null ? resultVo.getMsg() : "");
					}
				}
				// OPERATOR_1 is the send request; its message is shown whatever the outcome.
				if (operatorCode == ResultVo.OPERATOR_1) {
					CommToastUtil.show(sActivity, resultVo != null ? resultVo.getMsg() : "");
					if (ResultVo.SUCCESS == code) {
						// e.g. giftName Rose, number 3, giftUrl a.png give
						// {"name":"Rose","imageCount":3,"imageUrl":"a.png"}.
						String extra = "{\"name\":\"" + giftName + "\",\"imageCount\":" + String.valueOf(number) + ",\"imageUrl\":\"" + giftUrl + "\"}";
						// The extra goes to the receiver through the Agora signalling API, with
						// the uid as the account string; then this dialog closes and a separate
						// dialog shows the sent gift and count.
						AGApplication.the().getmAgoraAPI().messageInstantSend("" + String.valueOf(uid), 0, extra,null);

						dismiss();

						IndexAnchorDetailSendGiftShowMsgDialog indexAnchorDetailSendGiftShowMsgDialog = new IndexAnchorDetailSendGiftShowMsgDialog(sActivity);
						indexAnchorDetailSendGiftShowMsgDialog.show(giftUrl, number);
					}
				}
			}
		}, 500);
	}

	@Override
	public void callbackForBase(ResultVo resultVo) {

	}

	/**
	 * Called back by the count dialog; keeps the chosen gift and only updates the count and label.
	 */
	public void afterSelectedNum(Integer number) {
		this.number = number;
		showGift();
	}

	private void showGift() {
		if (StringUtils.isEmpty(giftName)) {
			index_anchor_detail_send_gift_msg_tv.setText("请选择礼物");
		} else {
			// e.g. gift Rose with number 3 shows RoseX3.
			index_anchor_detail_send_gift_msg_tv.setText(giftName + "X" + number);
		}
	}

	/**
	 * Called by the gift grid on a tap; switching gifts resets the count to 1.
	 */
	public void changeGift(Integer giftId, String giftName, String giftUrl) {
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftUrl = giftUrl;
		this.number = 1;
		showGift();
	}

}
