/*
 * Shows a full-width dialog, sliding in with the bottom2up animation, that offers to record a
 * video, pick one from the device, or cancel. Each button runs its action on the hosting activity
 * and then dismisses the dialog. Both video paths first write static settings into the short-video
 * library's Config or Constants; these static values stay set after the dialog closes. The results
 * come back to the activity's onActivityResult, not to this dialog.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.view.imp.BaseActivity;
import com.upyun.shortvideo.Config;
import com.upyun.shortvideo.MovieRecordAndImportEditorActivity;
import com.upyun.shortvideo.utils.Constants;

import org.lasque.tusdk.core.utils.TuSdkWaterMarkOption;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;

public class MyFriendCircleVideoDialog extends Dialog implements View.OnClickListener{

    /**
     * Activity that launches the recorder or picker, so it receives their results.
     */
    private BaseActivity context;
    private TextView dialog_ps_tv,dialog_cancel_tv,dialog_video_tv;
    //是否可以点击边缘隐藏dialog的标记,默认是true
    private boolean cancelable = true;
    /**
     * Request code for the system video picker.
     */
    private static final int IMAGE_PICKER_SELECT = 1;
    public final String USER_IMAGE_NAME = "image.png";
    String imgUrl = "";
    Integer uid;


    public MyFriendCircleVideoDialog(BaseActivity context) {
        super(context,R.style.transparentFrameWindowStyle);
        this.context=context;
        init();
    }

    private void init() {
        //填充布局
        View contentView = View.inflate(getContext(), R.layout.dialog_friend_circle_video, null);
        setContentView(contentView);
        //获取dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置弹出动画
        dialogWindow.setWindowAnimations(R.style.bottom2up);
        // Widens the dialog window to the screen width; onWindowAttributesChanged applies the
        // changed attributes.
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.width =WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        //此处的点击事件，不但可以点击dialog边缘退出dialog还可以点击整个布局退出
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors setCancelable, so a tap on blank layout space dismisses only when the
                // dialog is cancelable; the three buttons handle their own clicks.
                if (cancelable){
                    dismiss();
                }
            }
        });
        dialog_ps_tv = (TextView) findViewById(R.id.dialog_ps_tv);
        dialog_ps_tv.setOnClickListener(this);

        dialog_video_tv = (TextView) findViewById(R.id.dialog_video_tv);
        dialog_video_tv.setOnClickListener(this);

        dialog_cancel_tv = (TextView) findViewById(R.id.dialog_cancel_tv);
        dialog_cancel_tv.setOnClickListener(this);

    }

    @Override
    public void setCancelable(boolean flag) {
        // Stored before the super call so the content-view listener and the framework use the same
        // flag.
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void onClick(View view) {
        // Any other view id does nothing; each handled case dismisses after starting its action.
        switch (view.getId()){
            case R.id.dialog_video_tv:
                selectVideo();
                dismiss();
                break;
            case R.id.dialog_cancel_tv:
                dismiss();
              break;
            case R.id.dialog_ps_tv:
                //直接进入拍摄
                doCamera();
                dismiss();
                break;
        }
    }


    /**
     * 自拍或者利用已有的视频
     */
    private void doCamera(){
        //先判断是否支持相机
        if (CameraHelper.showAlertIfNotSupportCamera(context, true)) {
            // The helper showed an alert, so no recorder starts; onClick still dismisses the
            // dialog.
            return;
        }
        // Sets the recording limits the recorder will read.
        Constants.MAX_RECORDING_TIME = Config.SHORT_VIDEO_MAX_SECOND;
        Constants.MIN_RECORDING_TIME = 2;
        Config.POSITION = TuSdkWaterMarkOption.WaterMarkPosition.TopRight;
        Intent intent = new Intent(context, MovieRecordAndImportEditorActivity.class);
        // Request code 3, unlike the picker's IMAGE_PICKER_SELECT, lets the activity tell the two
        // results apart.
        context.startActivityForResult(intent, 3);

    }

    /**
     * 从本地选择视频
     */
    private void selectVideo() {
        // Output settings are written before the picker opens, so they are in place when the
        // chosen video is processed later.
        Config.RECORDWIDTH = 720;
        Config.RECORHEIGHT = 1028;
        Config.RECORBITRATE =15 * 1000;;
        Config.RECORDFPS = 30;
        // GET_CONTENT with CATEGORY_OPENABLE offers only videos whose content can be opened as a
        // stream.
        Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        videoIntent.setType("video/*");
        videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        context.startActivityForResult(videoIntent, IMAGE_PICKER_SELECT);

    }
}
