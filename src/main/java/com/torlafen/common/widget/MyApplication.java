/*
 * Application subclass that publishes itself as a static singleton, sets up the image loader and
 * cache managers at startup, and keeps a list of open activities so that all of them can be
 * finished at once. It also holds references to a few views and a force flag, which other code
 * sets and reads through its accessors.
 */
package com.torlafen.common.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlafen.common.imageselector.adapter.ImageLoaderMgr;
import com.torlafen.common.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public static long lastPushTime = -1;
    private static MyApplication instance;
    private static final int MSG_SET_ALIAS = 1001;
    private List<Activity> mList_activity = new ArrayList<Activity>();
    private final String TAG = "MyApplication";


    private boolean isForce;
    public TextView mTv;
    private View line;
    private Button btnConfir;
    private ProgressBar progressBar;

    public boolean isForce() {
        return isForce;
    }

    public void setIsForce(boolean force) {
        isForce = force;
    }


    public View getLine() {
        return line;
    }

    public void setLine(View line) {
        this.line = line;
    }

    public Button getBtnConfir() {
        return btnConfir;
    }

    public void setBtnConfir(Button btnConfir) {
        this.btnConfir = btnConfir;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the managers initialise, so getInstance already returns this object
        // during their setup. It returns null until onCreate runs.
        instance = this;
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        ImageLoaderMgr.getInstance().init(this);
        CacheManager.getInstance().init(this);
    }

    /**
     * There is no duplicate check, so adding the same activity twice stores it twice.
     */
    public void addActivity(Activity activity) {
        mList_activity.add(activity);
    }

    public void exitAllActivity() {
        // Finishes every recorded activity but leaves the list intact; entries leave the list only
        // through delActivity.
        for (Activity activity : mList_activity) {
            activity.finish();
        }
    }

    /**
     * Does nothing when no TextView has been attached to mTv.
     */
    public void logMsg(String str) {
        try {
            if (mTv != null) {
                mTv.setText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    public static MyApplication getInstance() {
        return instance;
    }

    public void delActivity(Activity activity) {
        for (Activity ac : mList_activity) {
            if (ac == activity) {
                mList_activity.remove(ac);
                // Stopping right after the removal avoids continuing the for-each over a modified
                // list, which would throw ConcurrentModificationException. Only the first entry
                // with the same reference is removed.
                break;
            }
        }
    }

}
