/*
 * Shows short toasts and silently skips a null activity, so callers need not check for one.
 */
package com.torlafen.common.utils;

import android.app.Activity;
import android.widget.Toast;

public class CommToastUtil {

    public static void show(Activity activity,String text){
        if(activity!=null){
            Toast.makeText(activity,text, Toast.LENGTH_SHORT).show();
        }
    }

}
