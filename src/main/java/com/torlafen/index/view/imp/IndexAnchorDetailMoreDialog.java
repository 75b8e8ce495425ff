/*
 * Builds a full-screen menu over the anchor detail screen with back, blacklist, report and close
 * actions for one user id. Blacklisting goes through IndexAnchorDetailImpP, which answers through
 * callback because this class implements IndexAnchorDetailView. Reporting opens
 * IndexAnchorDetailMoreReportActivity with the id. Each show rebuilds the view and dialog,
 * replacing any open one, while the presenter and handler made in the constructor live as long as
 * this object.
 */
package com.torlafen.index.view.imp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyDialog;
import com.torlafen.index.presenter.imp.IndexAnchorDetailImpP;
import com.torlafen.index.view.IndexAnchorDetailView;

public class IndexAnchorDetailMoreDialog implements IndexAnchorDetailView {
	private IndexAnchorDetailActivity sActivity;
	private View dialog_index_anchor_detail_more;
	private LinearLayout dialog_index_anchor_detail_more_back_ll;
	private RelativeLayout dialog_index_anchor_detail_more_blacklist_rl;
	private RelativeLayout dialog_index_anchor_detail_more_report_rl;
	private Button dialog_index_anchor_detail_more_btn;

	public IndexAnchorDetailMoreDialog(IndexAnchorDetailActivity activity) {
		this.sActivity = activity;
		this.indexAnchorDetailImpP = new IndexAnchorDetailImpP(this);
		this.handler = new Handler();
	}

	private Dialog sDialog;
	private IndexAnchorDetailImpP indexAnchorDetailImpP;
	private Handler handler;

	/**
	 * Dismisses only when the dialog exists, is showing and the activity is not finishing, so
	 * repeated calls or calls from late callbacks do nothing.
	 */
	public void dismiss() {
		if (null != sDialog && sDialog.isShowing() && (null != sActivity && !sActivity.isFinishing())) {
			sDialog.dismiss();
		}
	}

	public void show(final Integer uid) {
		// Closes a menu left from an earlier show before building a new one, so only one is open
		// at a time.
		dismiss();
		dialog_index_anchor_detail_more = sActivity.getLayoutInflater().inflate(R.layout.dialog_index_anchor_detail_more, null);

		dialog_index_anchor_detail_more_back_ll = (LinearLayout) dialog_index_anchor_detail_more.findViewById(R.id.dialog_index_anchor_detail_more_back_ll);
		dialog_index_anchor_detail_more_back_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		dialog_index_anchor_detail_more_blacklist_rl = (RelativeLayout) dialog_index_anchor_detail_more.findViewById(R.id.dialog_index_anchor_detail_more_blacklist_rl);
		dialog_index_anchor_detail_more_blacklist_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Posted 10 ms later so the progress dialog opens after the click returns; the
				// blacklist result comes back through callback, which closes that progress dialog.
				handler.postDelayed(new Runnable() {
					public void run() {
						ProgressDialogUtil.show(sActivity);
						indexAnchorDetailImpP.addBlacklist(sActivity.getBaseContext(), uid);
					}
				}, 10);
			}
		});

		dialog_index_anchor_detail_more_report_rl = (RelativeLayout) dialog_index_anchor_detail_more.findViewById(R.id.dialog_index_anchor_detail_more_report_rl);
		dialog_index_anchor_detail_more_report_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(sActivity, IndexAnchorDetailMoreReportActivity.class);
				// The report screen reads this back in onCreate as the int extra "uid".
				intent.putExtra("uid", uid);
				sActivity.startActivity(intent);
				dismiss();
			}
		});

		dialog_index_anchor_detail_more_btn = (Button) dialog_index_anchor_detail_more.findViewById(R.id.dialog_index_anchor_detail_more_btn);
		dialog_index_anchor_detail_more_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		sDialog = new MyDialog(sActivity, R.style.progressLoding, dialog_index_anchor_detail_more);
		sDialog.setCanceledOnTouchOutside(true);
		sDialog.setCancelable(false);
		// This later call overrides the true set above, so outside touches don't cancel; with
		// setCancelable(false) the back key doesn't either, leaving the menu's own buttons to
		// close it.
		sDialog.setCanceledOnTouchOutside(false);
		sDialog.show();
		WindowManager.LayoutParams lp;
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp = sDialog.getWindow().getAttributes();
		// Stretches the dialog window to the screen's full pixel width and height.
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		sDialog.getWindow().setAttributes(lp);
	}

	@Override
	public void callback(final ResultVo resultVo) {
		// Handled 500 ms later; the progress dialog is closed first, and the menu is dismissed
		// with the server message toasted only when the login check passes and the operator code
		// is OPERATOR_4.
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.dismiss();
				Integer operatorCode = resultVo.getOperatorCode();
				Integer code = resultVo.getCode();
				boolean isOk = sActivity.checkIsLoginByOther(code);
				if (isOk) {
					if (ResultVo.OPERATOR_4 == operatorCode) {
						dismiss();
						CommToastUtil.show(sActivity, resultVo != null ? resultVo.getMsg() : "");
					}
				}
			}
		}, 500);
	}

	@Override
	public void callbackForBase(ResultVo resultVo) {

	}
}
