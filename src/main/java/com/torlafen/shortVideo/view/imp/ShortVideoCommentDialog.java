/*
 * Runs a full-screen comment input dialog over an activity and keeps the input above the soft
 * keyboard. Each show inflates a fresh layout, enables keyboard tracking and opens the dialog.
 * Send packs the id, position and typed text into a successful ResultVo tagged with the
 * constructor's operator code and hands it to the callback, leaving the actual request to the
 * caller. While enabled, a global layout listener on the activity's decor view calls reShow, which
 * pads the layout's bottom by the keyboard height. Dismiss calls disable to detach it and restore
 * pan mode.
 */
package com.torlafen.shortVideo.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torlafen.R;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.MyDialog;

import java.util.HashMap;
import java.util.Map;

public class ShortVideoCommentDialog {

    /*软键盘弹窗解决方案开始*/
    private Activity sActivity;
    /**
     * The dialog and the views below are rebuilt by every show call and replace the previous ones.
     */
    private Dialog sDialog;
    private View decorView;
    private EditText comment_et;
    private View dialog_friend_circle_comment;
    private LinearLayout dialog_top_ll;
    private Button send_btn;
    private BaseCallback callback;
    private Integer operatorCode;

    public ShortVideoCommentDialog(Activity activity, BaseCallback callback, Integer operatorCode) {
        this.sActivity = activity;
        this.callback = callback;
        this.operatorCode = operatorCode;
        // Captured once; reShow measures the visible frame of this view, and the layout listener
        // is attached to its tree.
        decorView = activity.getWindow().getDecorView();
    }

    public void dismiss() {
        // disable runs only when this branch closes a showing dialog, undoing the enable done in
        // show.
        if (sDialog != null && sDialog.isShowing() && sActivity != null && !sActivity.isFinishing()) {
            sDialog.dismiss();
            disable();
        }
    }

    // 初次显示布局时还未完每次初始化时都得重新初始化一下
    private boolean isFirst = true;

    public void show(final Integer id, final Integer position) {
        // Closes any dialog still showing, and detaches its listener, before a new one is built.
        dismiss();
        dialog_friend_circle_comment = sActivity.getLayoutInflater().inflate(R.layout.dialog_friend_circle_comment, null);
        dialog_top_ll = (LinearLayout)dialog_friend_circle_comment.findViewById(R.id.dialog_top_ll);
        dialog_top_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                hidenKeyboard(comment_et);
            }
        });
        comment_et = (EditText)dialog_friend_circle_comment.findViewById(R.id.comment_et);
        send_btn = (Button) dialog_friend_circle_comment.findViewById(R.id.send_btn);
        // For example show(42, 3) followed by typing nice sends data {id=42, position=3,
        // content=nice} with code SUCCESS; empty text is sent too.
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = comment_et.getText().toString();
                ResultVo resultVo = new ResultVo();
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("id", id);
                resultData.put("position", position);
                resultData.put("content", content);
                resultVo.setData(resultData);
                resultVo.setCode(ResultVo.SUCCESS);
                resultVo.setOperatorCode(operatorCode);
                callback.callback(resultVo);
                dismiss();
                hidenKeyboard(comment_et);
            }
        });
        sDialog = new MyDialog(sActivity, R.style.progressLoding, dialog_friend_circle_comment);
        sDialog.setCanceledOnTouchOutside(true);
        // The later setCanceledOnTouchOutside(false) overrides the earlier true, so with
        // setCancelable(false) neither outside touches nor the back key close the dialog; only
        // dismiss does.
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard(comment_et);
            }
        });
        // Enabled before show so the listener is in place when the keyboard opens.
        enable();
        sDialog.show();
        // Only the first show also retries the keyboard and the padding 300 ms later, then clears
        // the flag.
        if (isFirst) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(comment_et);
                    ShortVideoCommentDialog.this.reShow();
                    isFirst = false;
                }
            }, 300);
        }

        sActivity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        // The window fills the display, so the bottom padding from reShow is what lifts the input
        // row above the keyboard.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        sDialog.getWindow().setAttributes(lp);
    }

    public void showKeyboard(EditText editText) {
        if(editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm=(InputMethodManager)sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText,0);
        }
    }

    public void enable() {
        // ADJUST_RESIZE applies while the dialog is up; disable switches the activity to
        // ADJUST_PAN, whatever mode it had before.
        sActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Below KitKat the listener is never attached, so the padding is only adjusted by the
        // first-show retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        sActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ShortVideoCommentDialog.this.reShow();
        }
    };

    private void reShow() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
        // With a 1920 px screen and the keyboard top at 1100, heightDiff is 820 and becomes the
        // bottom padding; when the visible frame reaches the screen bottom it is 0 and the padding
        // is cleared.
        int heightDiff = screenHeight - r.bottom;
        if (heightDiff != 0) {
            // Padding is set only when it differs, so repeated layout callbacks do not keep
            // requesting new layouts.
            if (dialog_friend_circle_comment.getPaddingBottom() != heightDiff) {
                dialog_friend_circle_comment.setPadding(0, 0, 0, heightDiff);
            }
        } else {
            if (dialog_friend_circle_comment.getPaddingBottom() != 0) {
                dialog_friend_circle_comment.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void hidenKeyboard(EditText editText) {
        if(editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /*软键盘弹窗解决方案结束*/

}
