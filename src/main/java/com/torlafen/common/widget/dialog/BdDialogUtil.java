/*
 * Static helpers that inflate a dialog layout, fill in its title, text and button labels, wire the
 * click listeners and show it as a MyDialog. Every show method stores the dialog it builds in the
 * static mDialog, so cancel() and the single-listener showTextDialog act on the most recently
 * shown dialog. Showing a new dialog replaces that reference. The text and OK variants go through
 * textDialog and textDialogOk, which make the dialog non-cancelable, so only its buttons can close
 * it.
 */
package com.torlafen.common.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyDialog;

public class BdDialogUtil {

	/**
	 * Holds the most recently shown dialog. Each show call overwrites it, so older dialogs can no
	 * longer be reached through it.
	 */
	private static MyDialog mDialog;
	private static LayoutInflater mInflater;

	 private static ProgressBar progressBar;
	 private static TextView progressnum;
	 private static TextView progressnumStart;

	 public static ProgressBar getProgressBar() {
	 	return progressBar;
	 }

	public static TextView getProgressnumStart() {
		return progressnumStart;
	}

	/**
	 * Closes only the last shown dialog, and does nothing if no dialog has been shown yet.
	 */
	public static void cancel(){
		if(mDialog!=null){
			mDialog.cancel();
		}
	}



	/**
	 * 显示带输入框的提示框
	 * 
	 * @param mContext
	 * @param titleName
	 * @param strHint
	 */
	public static void showTipEditTextDialog(Context mContext,
			String titleName, String strHint, String strConfirm,
			String strCancel, Integer editTextType, OnDialogClickListener listener) {
		// Confirm hands the trimmed input to the listener but leaves the dialog open, so closing
		// it is up to the listener. Cancel only dismisses.
		mInflater =  (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(
				R.layout.customdialog_edittext, null);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btnConfir = (Button) view.findViewById(R.id.btn_confirm);

		TextView title = (TextView) view.findViewById(R.id.tv_title);
		final EditText et_content = (EditText) view
				.findViewById(R.id.et_content);

		// A null type keeps the input type declared in the layout. Otherwise the value is an
		// InputType flag set, for example numeric input.
		if (editTextType != null) {
			et_content.setInputType(editTextType);
		}
		
		et_content.setHint(strHint);
		title.setText(titleName);
		
		btnCancel.setText(strCancel);
		btnConfir.setText(strConfirm);
		
		btnConfir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.OnDialogClick(et_content.getText().toString().trim());
			}
		});
		// The dialog is created before the cancel handler that refers to it, so that handler can
		// capture it as a final local.
		final MyDialog dialog = new MyDialog(mContext,
				R.style.MyDialog, view);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mDialog = dialog;
		mDialog.setContentView(view);
		mDialog.show();
	}

	/**
	 * 显示提示框，取消按钮关闭对话框
	 * 
	 * @param mContext
	 * @param titleName
	 * @param content
	 */
	public static void showTextDialog(Context mContext, String titleName,
			String content, String strConfir, String strCancel,
			View.OnClickListener listener) {
		// The cancel handler is created before the dialog exists. This one-slot array lets the
		// anonymous class read the dialog later, at click time.
		final MyDialog[] holder = new MyDialog[1];
		textDialog(mContext, titleName, content, strConfir, strCancel, listener,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holder[0] != null) {
							holder[0].dismiss();
						}
					}
				});
		// textDialog has already assigned mDialog synchronously, so this captures the dialog that
		// was just shown.
		holder[0] = mDialog;
	}


	/**
	 * 显示只有确定按钮的提示框
	 *
	 * @param mContext
	 * @param titleName
	 * @param content
	 */
	public static void showTextDialogOk(Context mContext, String titleName,
								  String content, String strOk,
								  View.OnClickListener listener) {
		textDialogOk(mContext, titleName, content, strOk, listener);
	}

	/**
	 * 显示提示框
	 * 
	 * @param mContext
	 * @param titleName
	 * @param content
	 */
	public static void showTextDialog(Context mContext, String titleName,
			String content, String strConfir, String strCancel,
			View.OnClickListener listenerConfir,
			View.OnClickListener listenerCancel) {
		textDialog(mContext, titleName, content, strConfir, strCancel,
				listenerConfir, listenerCancel);
	}

	/**
	 * 显示提示框
	 * 
	 * @param mContext
	 * @param titleName
	 * @param content
	 */
	private static void textDialog(Context mContext, String titleName,
			String content, String strConfir, String strCancel,
			View.OnClickListener listenerConfir,
			View.OnClickListener listenerCancel) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = mInflater.inflate(
				R.layout.customdialog_textview, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view
				.findViewById(R.id.tv_content);

		// The content is set as hint text, so it appears in the hint style. Empty content hides
		// the view instead of leaving a blank gap.
		tv_content.setHint(content);

		if(StringUtils.isEmpty(content)){
			tv_content.setVisibility(View.GONE);
		}
		
		title.setText(titleName);

		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btnConfir = (Button) view.findViewById(R.id.btn_confirm);

		// A label is replaced only when one is given, so null or empty keeps the layout's default
		// button text.
		if(!StringUtils.isEmpty(strConfir)) {
			btnConfir.setText(strConfir);
		}
		
		if(!StringUtils.isEmpty(strCancel)) {
			btnCancel.setText(strCancel);
		}
		
		btnConfir.setOnClickListener(listenerConfir);
		btnCancel.setOnClickListener(listenerCancel);

		mDialog = new MyDialog(mContext,
				R.style.MyDialog, view);
		mDialog.setContentView(view);
		// Neither a back press nor an outside touch closes this dialog, so the caller's button
		// listeners must dismiss it.
		mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * Same flow as textDialog but with a single OK button. Dismissing is left to listenerOk,
	 * because the dialog cannot be cancelled any other way.
	 */
	private static void textDialogOk(Context mContext, String titleName,
									   String content, String strOk,
									   View.OnClickListener listenerOk) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(
				R.layout.customdialog_ok, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view
				.findViewById(R.id.tv_content);

		tv_content.setHint(content);

		if(StringUtils.isEmpty(content)){
			tv_content.setVisibility(View.GONE);
		}

		title.setText(titleName);

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);

		if(!StringUtils.isEmpty(strOk)) {
			btnOk.setText(strOk);
		}

		btnOk.setOnClickListener(listenerOk);

		mDialog = new MyDialog(mContext,
				R.style.MyDialog, view);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	public interface OnDialogClickListener{
		/**
		 * 点击确认事件
		 * @param str 对话框中的输入数据
		 */
		public void OnDialogClick(String str);
	}

}
