/*
 * Shows a full-screen message dialog inflated from dialog_index_balance_low_show_msg over the
 * given activity. Back and outside touches are disabled, so dismiss() is how this class closes it.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.widget.MyDialog;

public class IndexBalanceLowShowMsgDialog {
    private Activity activity;
    private View dialog_index_balance_low_show_msg;
    private Dialog sDialog;
    private TextView index_balance_low_show_msg_tv;
    private ImageView index_balance_low_show_msg_iv;

    public IndexBalanceLowShowMsgDialog(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        // The dialog is dismissed whenever it is showing, including while the activity is finishing.
        if (sDialog != null && sDialog.isShowing() && activity != null) {
            sDialog.dismiss();
        }
    }


    /**
     * Inflates a fresh view and dialog on every call, so nothing carries over between showings.
     */
    public void show() {
        // Closing any earlier dialog first keeps a single instance on screen and in sDialog.
        dismiss();
        dialog_index_balance_low_show_msg = activity.getLayoutInflater().inflate(R.layout.dialog_index_balance_low_show_msg, null);

        sDialog = new MyDialog(activity, R.style.progressLoding, dialog_index_balance_low_show_msg);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(false);
        // This later false overrides the earlier true, so outside touches do not close the dialog.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();

        activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Resized after show() to the display's full width and height in pixels.
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        sDialog.getWindow().setAttributes(lp);

    }
}
