/*
 * Shows a full-screen notice with a gift image and a counter that climbs from X1 to the given
 * number, then closes itself two seconds after reaching it. show stores the image URL and count,
 * inflates the layout, displays the dialog and starts the sequence. A handler then posts messages
 * to itself, each carrying the next count. The first count appears 500 ms after show, and each
 * later one follows 120 ms after the one before.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.widget.MyDialog;

public class IndexAnchorDetailSendGiftShowMsgDialog{

    private Activity activity;

    private Dialog sDialog;

    private View dialog_index_anchor_detail_send_gift_show_msg;
    private ImageView index_anchor_detail_send_gift_show_msg_iv;
    private TextView index_anchor_detail_send_gift_show_msg_tv;

    /**
     * Current image URL and target count, overwritten by each show call and read by the handler
     * while it counts.
     */
    private String imgUrl = "";
    private Integer numbers = 0;

    public IndexAnchorDetailSendGiftShowMsgDialog(Activity activity) {
        this.activity = activity;

        Glide.with(activity);
    }

    public void dismiss(){
        if(sDialog !=null && sDialog.isShowing() && activity != null && !activity.isFinishing()){
            sDialog.dismiss();
        }
    }

    public void show(String imgUrl, Integer numbers) {

        this.imgUrl = imgUrl;
        this.numbers = numbers;

        dialog_index_anchor_detail_send_gift_show_msg = activity.getLayoutInflater().inflate(R.layout.dialog_index_anchor_detail_send_gift_show_msg,null);

        index_anchor_detail_send_gift_show_msg_iv = (ImageView) dialog_index_anchor_detail_send_gift_show_msg.findViewById(R.id.index_anchor_detail_send_gift_show_msg_iv);
        index_anchor_detail_send_gift_show_msg_tv = (TextView) dialog_index_anchor_detail_send_gift_show_msg.findViewById(R.id.index_anchor_detail_send_gift_show_msg_tv);

        // show does not dismiss an earlier dialog first, so each call creates a new dialog and a
        // new counting handler.
        sDialog = new MyDialog(activity,R.style.progressLoding,dialog_index_anchor_detail_send_gift_show_msg);

        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(false);
        // The final calls leave the dialog closable by neither outside touches nor the back key;
        // it closes only through dismiss.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();

        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        sDialog.getWindow().setAttributes(lp);

        // The views must be looked up before this, since initShow loads the image into one and the
        // handler writes the counter text into the other.
        initShow();

    }
    private static final int START_COUNTING = 1;

    private void initShow() {

        // With an empty URL no image is loaded, but the counter still runs.
        if(!StringUtils.isEmpty(imgUrl)){

            // A value without "http" is treated as a relative path and prefixed with the fixed
            // server address.
            if(!StringUtils.isEmpty(imgUrl) && !imgUrl.contains("http")){
                imgUrl = "http://203.0.113.10:8888/" + imgUrl;
            }

            Glide.with(activity).load(imgUrl).into(index_anchor_detail_send_gift_show_msg_iv);
        }

        startShow();
    }

    private void startShow() {

        // A Handler built with no arguments uses the calling thread's looper, so show must run on
        // a thread with a looper, normally the main thread where these views may be touched.
        MyHandler mHandler = new MyHandler();
        Message msg = mHandler.obtainMessage();
        msg.what = START_COUNTING;
        msg.obj = 1;
        mHandler.sendMessageDelayed(msg,500);

    }

    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case START_COUNTING:{

                    Integer index = 0;
                    index = (Integer) msg.obj;

                    index_anchor_detail_send_gift_show_msg_tv.setText("X" + index);

                    // 计数到赠送数量后停留片刻再关闭
                    if(index >= numbers){
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000*2);
                    }else{
                        // Each step sends a fresh message with the count one higher, delayed 120
                        // ms.
                        Message msg2 = obtainMessage();
                        msg2.what = START_COUNTING;
                        msg2.obj =  (index+1);
                        sendMessageDelayed(msg2,100+20);

                    }

                    break;
                }
            }
        }
    }

}
