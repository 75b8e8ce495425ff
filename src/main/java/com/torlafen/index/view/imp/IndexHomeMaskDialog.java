/*
 * Shows a full-screen mask dialog inflated from dialog_index_home_mask that closes when its root
 * layout is tapped. Back and outside touches are disabled, so that tap or a dismiss() call are the
 * ways this class closes it.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.torlafen.R;
import com.torlafen.common.widget.MyDialog;

public class IndexHomeMaskDialog {
    private Activity activity;
    private View dialog_index_home_mask;
    private Dialog sDialog;
    private LinearLayout dialog_index_home_mask_ll;

    public IndexHomeMaskDialog(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        // Does nothing when no dialog is showing or the activity is finishing.
        if (sDialog != null && sDialog.isShowing() && activity != null && !activity.isFinishing()) {
            sDialog.dismiss();
        }
    }


    /**
     * Does not close an earlier dialog first. sDialog is overwritten, so dismiss() reaches only
     * the most recent one, and show() should be called again only after the previous dialog is
     * gone.
     */
    public void show() {
        dialog_index_home_mask = activity.getLayoutInflater().inflate(R.layout.dialog_index_home_mask, null);
        dialog_index_home_mask_ll = dialog_index_home_mask.findViewById(R.id.dialog_index_home_mask_ll);
        dialog_index_home_mask_ll.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Goes through the same guarded dismiss() as outside callers.
                dismiss();
            }
        });

        sDialog = new MyDialog(activity, R.style.progressLoding, dialog_index_home_mask);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(false);
        // The final false wins over the earlier true, so outside touches are ignored.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();

        activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // After show(), the window is sized to the full display in pixels.
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        sDialog.getWindow().setAttributes(lp);

    }
}
