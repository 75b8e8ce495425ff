/*
 * Collects three images (front, back and people-card slots) and passes them to a presenter for
 * upload. Tapping a slot stores its number in currentUploadFlag and opens ImageResourceDialog.
 * onActivityResult then takes a camera or picked image through a crop into tmpImgPth, and setImg
 * files that path under the remembered slot. reShow swaps each slot between its placeholder and
 * its thumbnail and chooses which submit button is visible. Presenter results come back through
 * callback, which sets slot flags, reloads user info or closes the screen, depending on the
 * operator code.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ImageUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.ImageResourceDialog;
import com.torlafen.my.presenter.imp.MyEditUserInfoImpP;
import com.torlafen.my.presenter.imp.MyRealLifeAuthImpP;
import com.torlafen.my.view.MyEditUserInfoView;
import com.torlafen.my.view.MyRealLifeAuthView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRealLifeAuthActivity extends BaseActivity implements MyRealLifeAuthView, MyEditUserInfoView {
    public static final int REQUEST_IMAGE = 0x01;
    private MyRealLifeAuthImpP myRealLifeAuthImpP;

    private MyEditUserInfoImpP myEditUserInfoImpP;
    private Handler handler;

    private ImageResourceDialog imageResourceDialog;

    private RelativeLayout my_real_life_auth_return_rl;

    private RelativeLayout my_real_life_auth_front_rl;
    private RelativeLayout my_real_life_auth_front_img_rl;
    private ImageView my_real_life_auth_front_img_iv;

    private RelativeLayout my_real_life_auth_back_rl;
    private RelativeLayout my_real_life_auth_back_img_rl;
    private ImageView my_real_life_auth_back_img_iv;

    private RelativeLayout my_real_life_auth_people_card_rl;
    private RelativeLayout my_real_life_auth_people_card_img_rl;
    private ImageView my_real_life_auth_people_card_img_iv;

    private Button my_real_life_auth_submit_btn1;
    private Button my_real_life_auth_submit_btn2;

    /**
     * Per-slot "has an image" flags. They are set true by setImg after a crop, or replaced from
     * server data in callback. reShow unboxes them, so each must be non-null whenever reShow runs.
     */
    private Boolean isUpload1 = false;
    private Boolean isUpload2 = false;
    private Boolean isUpload3 = false;
    /**
     * A value of -1 means no slot is chosen. The slot click listeners set it before the dialog
     * opens, setImg reads it, and the 1002 result resets it. If setImg runs while it is -1, no
     * path is stored, but reShow still refreshes the views.
     */
    private int currentUploadFlag = -1;
    private int uploadFlag1 = 1;
    private int uploadFlag2 = 2;
    private int uploadFlag3 = 3;
    /**
     * These stay empty until a crop finishes for that slot. The submit check needs all three to be
     * non-empty, so flags restored by callback alone do not let a submit through.
     */
    private String path1 = "";
    private String path2 = "";
    private String path3 = "";

    /**
     * Crop output path. It is created when a 1000 or 1001 result arrives and is read back when the
     * 1002 result arrives.
     */
    private String tmpImgPth = "";

    /**
     * Taken from the launching intent and may be null. When it equals
     * "MyApplymaimaiAuditActivity", leaving through the return button or a successful submit opens
     * that activity before finishing.
     */
    private String opr_flag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before the presenters and listeners, because callback and the click listeners
        // post their work to it.
        handler = new Handler();

        myRealLifeAuthImpP = new MyRealLifeAuthImpP(this);
        myEditUserInfoImpP = new MyEditUserInfoImpP(this);
        imageResourceDialog = new ImageResourceDialog(this);

        Bundle extras = getIntent().getExtras();
        // getString gives null when the key is absent, which is why opr_flag is null-checked
        // before it is compared.
        opr_flag  = extras != null ? extras.getString("opr_flag") : "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_real_life_auth);

        my_real_life_auth_return_rl = (RelativeLayout) findViewById(R.id.my_real_life_auth_return_rl);
        // A final reference to the activity, used inside the anonymous listeners and runnables.
        final MyRealLifeAuthActivity activity = this;
        my_real_life_auth_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(opr_flag != null && "MyApplymaimaiAuditActivity".equals(opr_flag)){
                    Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }
            }
        });

        my_real_life_auth_front_rl = (RelativeLayout) findViewById(R.id.my_real_life_auth_front_rl);
        my_real_life_auth_front_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The placeholder and thumbnail containers of a slot set the same flag, so tapping
                // an image that is already chosen replaces it.
                currentUploadFlag = uploadFlag1;
                uploadPic();
            }
        });

        my_real_life_auth_front_img_rl = (RelativeLayout) findViewById(R.id.my_real_life_auth_front_img_rl);
        my_real_life_auth_front_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadFlag = uploadFlag1;
                uploadPic();
            }
        });
        my_real_life_auth_front_img_iv = (ImageView) findViewById(R.id.my_real_life_auth_front_img_iv);

        my_real_life_auth_back_rl = (RelativeLayout) findViewById(R.id.my_real_life_auth_back_rl);
        my_real_life_auth_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadFlag = uploadFlag2;
                uploadPic();
            }
        });

        my_real_life_auth_back_img_rl = (RelativeLayout) findViewById(R.id.my_real_life_auth_back_img_rl);
        my_real_life_auth_back_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadFlag = uploadFlag2;
                uploadPic();
            }
        });
        my_real_life_auth_back_img_iv = (ImageView) findViewById(R.id.my_real_life_auth_back_img_iv);

        my_real_life_auth_people_card_rl = (RelativeLayout) findViewById(R.id.my_real_life_auth_people_card_rl);
        my_real_life_auth_people_card_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadFlag = uploadFlag3;
                uploadPic();
            }
        });
        my_real_life_auth_people_card_img_rl = (RelativeLayout) findViewById(R.id.my_real_life_auth_people_card_img_rl);
        my_real_life_auth_people_card_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadFlag = uploadFlag3;
                uploadPic();
            }
        });
        my_real_life_auth_people_card_img_iv = (ImageView) findViewById(R.id.my_real_life_auth_people_card_img_iv);

        // reShow shows this button while any slot flag is false. It only reports that the upload
        // is incomplete.
        my_real_life_auth_submit_btn1 = (Button) findViewById(R.id.my_real_life_auth_submit_btn1);
        my_real_life_auth_submit_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommToastUtil.show(activity, "您还未完成图片上传!");
            }
        });

        my_real_life_auth_submit_btn2 = (Button) findViewById(R.id.my_real_life_auth_submit_btn2);
        my_real_life_auth_submit_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three paths are checked again here because server flags can make this button
                // visible without any local paths. The list order path1, path2, path3 follows
                // slots 1, 2 and 3.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((!StringUtils.isEmpty(path1)) && (!StringUtils.isEmpty(path2)) && (!StringUtils.isEmpty(path3))) {
                            ProgressDialogUtil.show(activity);

                            List<String> urlList = new ArrayList<>();
                            urlList.add(path1);
                            urlList.add(path2);
                            urlList.add(path3);
                            myRealLifeAuthImpP.uploadCertifiedImgs(activity.getBaseContext(), urlList);
                        } else {
                            CommToastUtil.show(activity, "您还未完成图片上传!");
                        }
                    }
                }, 10);
            }
        });
        Glide.with(this);
    }

    /**
     * Opens only the image-source dialog; the caller must already have set currentUploadFlag.
     */
    private void uploadPic() {
        imageResourceDialog.show();
    }

    /**
     * Shows the progress dialog before asking the presenter for data. callback dismisses that
     * dialog when a result arrives.
     */
    private void initData() {
        final MyRealLifeAuthActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myRealLifeAuthImpP.initData(activity.getBaseContext());
            }
        }, 10);
    }

    /**
     * Called from callback after an OPERATOR_1 success. No progress dialog is shown for this
     * reload.
     */
    private void loadUserInfo() {
        final MyRealLifeAuthActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myEditUserInfoImpP.reLoadUserInfo(activity.getBaseContext());
            }
        }, 10);
    }

    /**
     * Posts the work to handler, so the UI updates run on the thread that created the handler. The
     * progress dialog is dismissed before anything else, and nothing else happens unless
     * checkIsLoginByOther returns true. OPERATOR_0 and OPERATOR_1 are checked as one if/else-if
     * pair, and OPERATOR_4 is tested separately after them.
     */
    @Override
    public void callback(final ResultVo resultVo) {
        final MyRealLifeAuthActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();

                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                boolean isOk = activity.checkIsLoginByOther(code);
                if (isOk) {
                    if(ResultVo.OPERATOR_0 == operatorCode){
                        if(ResultVo.SUCCESS == code){
                            Map<String,Object> resultMap = resultVo.getData();
                            // Server-reported state replaces the local flags, and reShow then
                            // redraws every slot and the submit buttons.
                            isUpload1 = (Boolean) resultMap.get("isUpload1");
                            isUpload2 = (Boolean) resultMap.get("isUpload2");
                            isUpload3 = (Boolean) resultMap.get("isUpload3");
                            reShow();
                        }else{
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }else if(ResultVo.OPERATOR_1 == operatorCode){
                        if(ResultVo.SUCCESS == code){
                            loadUserInfo();
                        }else{
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }
                    if (operatorCode == ResultVo.OPERATOR_4) {
                        if (ResultVo.SUCCESS == code) {
                            // A successful OPERATOR_4 result leaves the screen the same way the
                            // return button does.
                            if(opr_flag != null && "MyApplymaimaiAuditActivity".equals(opr_flag)){
                                Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                finish();
                            }
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }
                }
            }
        }, 10);
    }

    /**
     * For each slot, a true flag hides the placeholder and shows the thumbnail container, and a
     * false flag does the reverse. Example: flags true, true, false show the front and back
     * thumbnails and the third placeholder, and leave btn1 visible; btn2 appears only when all
     * three flags are true.
     */
    private void reShow() {
        if (isUpload1) {
            my_real_life_auth_front_rl.setVisibility(View.GONE);
            my_real_life_auth_front_img_rl.setVisibility(View.VISIBLE);
        } else {
            my_real_life_auth_front_rl.setVisibility(View.VISIBLE);
            my_real_life_auth_front_img_rl.setVisibility(View.GONE);
        }
        if (isUpload2) {
            my_real_life_auth_back_rl.setVisibility(View.GONE);
            my_real_life_auth_back_img_rl.setVisibility(View.VISIBLE);
        } else {
            my_real_life_auth_back_rl.setVisibility(View.VISIBLE);
            my_real_life_auth_back_img_rl.setVisibility(View.GONE);
        }
        if (isUpload3) {
            my_real_life_auth_people_card_rl.setVisibility(View.GONE);
            my_real_life_auth_people_card_img_rl.setVisibility(View.VISIBLE);
        } else {
            my_real_life_auth_people_card_rl.setVisibility(View.VISIBLE);
            my_real_life_auth_people_card_img_rl.setVisibility(View.GONE);
        }

        if (isUpload1 && isUpload2 && isUpload3) {
            my_real_life_auth_submit_btn1.setVisibility(View.GONE);
            my_real_life_auth_submit_btn2.setVisibility(View.VISIBLE);
        } else {
            my_real_life_auth_submit_btn1.setVisibility(View.VISIBLE);
            my_real_life_auth_submit_btn2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001: photo taken with the camera, crop it
        if (1001 == requestCode && resultCode == RESULT_OK) {
            // A fresh target path is made before cropping, because the 1002 result reads
            // tmpImgPth. The crop starts only when the camera returned RESULT_OK and a camera
            // file path exists.
            this.tmpImgPth = ImageUtil.createFilePath();
            if (!StringUtils.isEmpty(getCameraFilePath())) {
                Uri uri = Uri.fromFile(new File(getCameraFilePath()));
                ImageUtil.startPhotoZoom(this, uri, tmpImgPth);
            }
        }

        // 1000: image picked, crop it
        if (requestCode == 1000 && data != null) {
            // Unlike the 1001 branch, resultCode is not checked here; any non-null data starts a
            // crop of the picked URI.
            this.tmpImgPth = ImageUtil.createFilePath();
            Uri uri = data.getData();
            ImageUtil.startPhotoZoom(this, uri, tmpImgPth);
        }

        // 1002: cropped image is ready
        if (requestCode == 1002 && data != null) {
            // setImg must run before the reset below, because it reads currentUploadFlag to choose
            // the slot.
            setImg(tmpImgPth);
            currentUploadFlag = -1;
        }
    }

    /**
     * Example: with currentUploadFlag at 2, the path goes into path2, isUpload2 becomes true and
     * the image is shown in the back thumbnail. Any other flag value changes nothing except the
     * reShow call.
     */
    private void setImg(String path) {
        if (currentUploadFlag == uploadFlag1) {
            this.path1 = path;
            this.isUpload1 = true;
            displayHeadImg(path, my_real_life_auth_front_img_iv);
        } else if (currentUploadFlag == uploadFlag2) {
            this.path2 = path;
            this.isUpload2 = true;
            displayHeadImg(path, my_real_life_auth_back_img_iv);
        } else if (currentUploadFlag == uploadFlag3) {
            this.path3 = path;
            this.isUpload3 = true;
            displayHeadImg(path, my_real_life_auth_people_card_img_iv);
        }
        reShow();
    }

    /**
     * An empty path is skipped. Otherwise Glide loads the file into the given view.
     */
    private void displayHeadImg(String filepath, ImageView imgV) {
        if (!StringUtils.isEmpty(filepath)) {
            Glide.with(this).load(filepath).into(imgV);

        }
    }
}
