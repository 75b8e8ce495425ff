/*
 * Shows a full-width sheet that slides up from the bottom and offers gallery, camera and cancel
 * options. The gallery and camera choices hand off to the owning BaseActivity's permission checks
 * and then close the sheet, so any picking or capturing continues in that activity.
 */
package com.torlafen.common.widget;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.view.imp.BaseActivity;

public class ImageResourceDialog extends Dialog implements View.OnClickListener {
    private TextView photostoreTv, takephotoTv, cancelTv;
    private BaseActivity context;
    /**
     * Mirrors the dialog's cancelable state so that the root-view tap listener can honour it;
     * setCancelable keeps it current.
     */
    private boolean cancelable = true;
    public final String USER_IMAGE_NAME = "image.png";

    public ImageResourceDialog(BaseActivity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        // 初始化界面控件
        init();
    }

    private void init() {
        View contentView = View.inflate(getContext(), R.layout.dialog_imagesource, null);
        setContentView(contentView);

        // 控制位置,全屏显示,底部弹出,加上动画
        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom2up);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Pushes the edited attributes back to the window so that it spans the full screen width.
        this.onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        // A tap on the sheet outside the three options closes it unless setCancelable(false) was
        // called. The options have their own listeners, so their taps never reach this one.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        photostoreTv = (TextView) findViewById(R.id.dialog_imagesource_photostoreTv);
        takephotoTv = (TextView) findViewById(R.id.dialog_imagesource_takephotoTv);
        cancelTv = (TextView) findViewById(R.id.dialog_imagesource_cancelTv);
        photostoreTv.setOnClickListener(this);
        takephotoTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
        // Both the local flag and the framework's own back-key and cancel handling are updated
        // together.
        super.setCancelable(flag);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //去相册选择照片
            case R.id.dialog_imagesource_photostoreTv:
                // The activity is asked first and the dialog is dismissed afterwards, so the
                // hand-off happens even though the sheet then closes.
                openPhotoStore();
                dismiss();
                break;

            //去拍照
            case R.id.dialog_imagesource_takephotoTv:
                letCamera();
                dismiss();
                break;
            //取消
            case R.id.dialog_imagesource_cancelTv:
                dismiss();
                break;
        }
    }

    private void openPhotoStore() {
        context.checkAuthorityFile();
    }

    protected void letCamera() {
        context.checkAuthorityCamera();
    }
}
