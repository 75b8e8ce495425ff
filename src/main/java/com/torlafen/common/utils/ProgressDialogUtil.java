/*
 * Keeps at most one loading dialog in static fields, together with the activity that owns it, and
 * both methods must run on the main thread. show first dismisses any previous dialog, then
 * inflates the loading layout, starts its frame animation and shows a MyDialog.
 */
package com.torlafen.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.torlafen.R;
import com.torlafen.common.widget.MyDialog;

public class ProgressDialogUtil {
    private static Dialog sDialog;
    private static Activity sActivity;

    /**
     * 取消等待框
     * call from main thread
     */
    public static void dismiss() {
        // A dialog whose activity is finishing is not dismissed, but the references are cleared
        // either way.
        if (sDialog != null && sDialog.isShowing() && sActivity != null && !sActivity.isFinishing())
            sDialog.dismiss();
        sDialog = null;
        sActivity = null;
    }

    /**
     * 显示等待框
     * call from main thread
     */
    public static void show(Activity activity) {
        show(activity, false, false);
    }

    public static void show(Activity activity, boolean cancelable, boolean otoCancelable) {
        if (activity != null) {
            // Dismissing before sActivity is reassigned checks the old dialog against its own
            // activity.
            dismiss();
            sActivity = activity;
            View  report_dialog_view = sActivity.getLayoutInflater().inflate(R.layout.loading_dialog, null);
            ImageView iv_animation = (ImageView) report_dialog_view.findViewById(R.id.iv_animation);
            iv_animation.setImageResource(R.drawable.progress_loding);
            //通过ImageView对象拿到显示的AnimationDrawable
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_animation.getDrawable();
            animationDrawable.start();
            sDialog = new MyDialog(sActivity, R.style.progressLoding,report_dialog_view);
            sDialog.setCanceledOnTouchOutside(true);
            sDialog.setCancelable(cancelable);
            // This later call sets the final outside-touch behaviour, replacing the true value set
            // just above.
            sDialog.setCanceledOnTouchOutside(otoCancelable);
            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The dismiss callback arrives after dismiss() returns, so a newer dialog may
                    // already be stored by then. The identity check keeps that newer dialog's
                    // references.
                    if (d == sDialog) {
                        sDialog = null;
                        sActivity = null;
                    }
                }
            });
            sDialog.show();
        }
    }
}
