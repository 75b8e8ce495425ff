/*
 * Bottom sheet that lets the user share either a link or a capture of the screen, then hands that
 * choice to one MyShareLinkMoreDialog. The constructor stores the activity, avatar URL and uid,
 * builds the view in init, and then creates the link-more dialog that is reused for every choice.
 * onClick routes taps. The link option calls show with type 1 and no bitmap. The image option
 * captures the activity and calls show with type 2 and that bitmap. Cancel only dismisses.
 */
package com.torlafen.my.view.imp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.ImageUtil;
import com.torlafen.common.view.imp.BaseActivity;

/**
 * 分享
 * @ClassName: MyShareDialog
 */
public class MyShareDialog extends Dialog implements  View.OnClickListener{

    private BaseActivity context;
    private TextView dialog_share_friend_tv;
    private TextView dialog_share_friend_img;
    private TextView dialog_share_friend_cancel_tv;
    /**
     * Mirrors the flag last passed to setCancelable; taps on the content background dismiss the
     * dialog only while it is true.
     */
    private boolean cancelable = true;

    public final String USER_IMAGE_NAME = "image.png";
    private MyShareLinkMoreDialog myShareLinkMoreDialog;
    String imgUrl = "";
    Integer uid;

    public MyShareDialog(BaseActivity context,String imgUrl,Integer uid) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.imgUrl = imgUrl;
        this.uid = uid;
        init();
       // Built after init and held for the dialog's lifetime; each call to its show builds a fresh
       // picker window.
       this.myShareLinkMoreDialog = new MyShareLinkMoreDialog(context);
    }

    private void init() {
        View contentView = View.inflate(this.getContext(),
                R.layout.dialog_share, null);
        this.setContentView(contentView);

        // Makes the window full screen width and applies the bottom2up animation style.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.bottom2up);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        // Catches taps on the content view that no child consumes, so tapping the empty area
        // closes the sheet unless cancelling is turned off.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        this.dialog_share_friend_tv = (TextView) this.findViewById(R.id.dialog_share_friend_tv);
        this.dialog_share_friend_img = (TextView) this.findViewById(R.id.dialog_share_friend_img);
        this.dialog_share_friend_cancel_tv = (TextView) this.findViewById(R.id.dialog_share_friend_cancel_tv);

        this.dialog_share_friend_tv.setOnClickListener(this);
        this.dialog_share_friend_img.setOnClickListener(this);
        this.dialog_share_friend_cancel_tv.setOnClickListener(this);
    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
        super.setCancelable(flag);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the picker first and dismisses this sheet afterwards.
            case R.id.dialog_share_friend_tv:
                toShareDialog();
                this.dismiss();
                break;
            // The opposite order from the link case: this sheet is dismissed before the capture is
            // taken and the picker opens.
            case R.id.dialog_share_friend_img:
                this.dismiss();
                toShareDialogForImage();
                break;
            case R.id.dialog_share_friend_cancel_tv:
                this.dismiss();
                break;
        }
    }

    /**
     * Type 1 selects web-link sharing; with no override URL, the link becomes ApiUrlConstants.url
     * plus uid.
     */
    private void toShareDialog(){
        this.myShareLinkMoreDialog.show(1,this.imgUrl,this.uid,null,null);
    }

    /**
     * The activity's screen capture becomes the shared image for whichever platform is picked
     * next.
     */
    private void toShareDialogForImage(){
        Bitmap bitmap = ImageUtil.captureScreen(this.context);
        this.myShareLinkMoreDialog.show(2,this.imgUrl,this.uid,bitmap,null);
    }

}
