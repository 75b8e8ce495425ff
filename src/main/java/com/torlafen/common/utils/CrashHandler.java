/*
 * Installs itself as the default uncaught-exception handler, appends each crash's stack trace with
 * a timestamp to a log file in the app's files directory, then passes the crash on to the handler
 * installed before it. init must run first: it stores the application context that writeToFile
 * needs and records the previous handler; until then writeToFile writes nothing.
 */
package com.torlafen.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把报错日志写到 files/crash.log，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final String LOG_FILE_NAME = "crash.log";
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // 多个页面都会调用，只登记一次，防止默认处理指向自己
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes first so the trace is on disk before the previous handler, which may end
        // the process, runs.
        writeToFile(Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    /**
     * 把一条日志（带时间）追加到日志文件
     */
    public static void writeToFile(String msg) {
        Context context = getInstance().mContext;
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try {
            // Opened in append mode, so entries accumulate across crashes; an IO failure is only
            // logged.
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE_NAME), true);
            writer.write(time + " " + msg + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "writeToFile", e);
        }
    }
}
