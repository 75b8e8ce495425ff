package com.torlafen.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog in the given style whose content is the given view.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int themeResId, View contentView) {
        super(context, themeResId);
        setContentView(contentView);
    }
}
