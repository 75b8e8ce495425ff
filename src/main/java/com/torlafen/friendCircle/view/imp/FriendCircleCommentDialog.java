/*
 * Shows a full-screen comment input over an activity and reports the typed text to a BaseCallback
 * as a successful ResultVo. That result is tagged with the given operatorCode and carries the post
 * id and list position passed to show. While the dialog is up, the activity window is set to
 * resize for the keyboard, and a global-layout listener on its decor view pads the dialog content
 * by the keyboard's height. dismiss sets the window back to pan and removes the listener; each
 * show first dismisses any open dialog and inflates a fresh view.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Activity;
import android.app.Dialog;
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

/**
 * 评论Dialog
 */
public class FriendCircleCommentDialog {
    /**
     * Stays true until the delayed keyboard request scheduled by show has run once.
     */
    private boolean isFirst = true;
    private Dialog sDialog;
    private Activity sActivity;
    private View dialog_friend_circle_comment;
    private LinearLayout dialog_top_ll;
    private EditText comment_et;
    private Button send_btn;
    private BaseCallback callback;
    private Integer operatorCode;
    private View decorView;
    /**
     * Kept in a field so disable can remove the same listener instance that enable registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            reShow();
        }
    };

    public FriendCircleCommentDialog(Activity activity, BaseCallback callback, Integer operatorCode) {
        this.sActivity = activity;
        this.callback = callback;
        this.operatorCode = operatorCode;
        // The decor view is captured once here; reShow measures the visible area of the activity
        // window through it.
        this.decorView = activity.getWindow().getDecorView();
    }

    public void dismiss() {
        if (this.sDialog != null && this.sDialog.isShowing()) {
            if (sActivity == null || sActivity.isFinishing()) {
                // Activity 不存在或已结束时不关闭 Dialog
                return;
            }
            this.sDialog.dismiss();
            disable();
        }
    }

    public void show(final Integer id, final Integer position) {
        dismiss();
        dialog_friend_circle_comment = sActivity.getLayoutInflater().inflate(R.layout.dialog_friend_circle_comment, null);
        dialog_top_ll = (LinearLayout) dialog_friend_circle_comment.findViewById(R.id.dialog_top_ll);
        dialog_top_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                hidenKeyboard(comment_et);
            }
        });

        comment_et = (EditText) dialog_friend_circle_comment.findViewById(R.id.comment_et);
        send_btn = (Button) dialog_friend_circle_comment.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and position given to show are captured by this listener, so the callback
                // reports the post the dialog was opened for; an empty input is sent as an empty
                // string.
                String content = comment_et.getText().toString();
                ResultVo resultVo = new ResultVo();
                Map<String, Object> resultData = new HashMap();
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
        sDialog.setCancelable(false);
        // This later call overrides the true set two lines up, and with setCancelable(false)
        // neither an outside touch nor the back key closes the dialog; the click handler on
        // dialog_top_ll is how the user leaves.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard(comment_et);
            }
        });
        // 监听布局变化，随键盘调整底部间距
        enable();

        // enable has run before show, so the resize mode and layout listener are already active
        // when the keyboard opens.
        sDialog.show();

        // Only the first show waits 300 ms before asking for the keyboard again and padding the
        // content; later shows rely on the OnShowListener above.
        if(isFirst){
            // 首次显示时延迟弹出键盘
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showKeyboard(comment_et);
                    reShow();
                    isFirst = false;
                }
            }, 300);
        }

        // 在show()之后设置为屏幕宽高
        sActivity.getWindowManager();
        // Display metrics give the full pixel size, for example 1080 by 1920, which is copied into
        // the dialog window's layout params.
        DisplayMetrics dm = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;

        sDialog.getWindow().setAttributes(lp);
    }

    /**
     * 显示键盘
     * @param editText
     */
    public void showKeyboard(EditText editText) {
        if (editText != null) {
            //设置获取焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) sActivity.getSystemService(sActivity.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Adjust-resize lets the activity window shrink when the keyboard opens, which changes the
     * visible frame that reShow reads; the listener is only added on KitKat and later.
     */
    public void enable() {
        sActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * The activity is set back to pan mode after the dialog closes, whatever mode it used before.
     */
    public void disable() {
        sActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Pads the bottom of the dialog content by the gap between the screen height and the bottom of
     * the visible frame. For example, a 1920-pixel screen whose visible frame ends at 1100 gives
     * 820 pixels of padding, and a closed keyboard gives 0 and clears it. Because this runs on
     * every global layout, padding is only set when the value changes.
     */
    private void reShow() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
        int diff = height - r.bottom;
        if (diff != 0) {
            if (dialog_friend_circle_comment.getPaddingBottom() != diff) {
	            dialog_friend_circle_comment.setPadding(0, 0, 0, diff);
            }
        } else {
            if (dialog_friend_circle_comment.getPaddingBottom() != 0) {
                dialog_friend_circle_comment.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 隐藏键盘
     * @param editText
     */
    public void hidenKeyboard(EditText editText) {
        if (editText != null) {
            // 设置获取焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) sActivity.getSystemService(sActivity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
