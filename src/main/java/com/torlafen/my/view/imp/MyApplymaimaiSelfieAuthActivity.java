/*
 * Lets the user take a selfie, crop it and upload it as the authentication image, then return to
 * the checklist screen. onCreate shows the stored image from UserInfo, and the button calls
 * checkAuthorityCamera. On a camera result, onActivityResult starts a crop into a fresh path; when
 * the crop returns, it passes that path to setHeadImg. setHeadImg shows the image and posts the
 * upload to the presenter. callback reloads user info after a successful operator-1 result and
 * goes back to the audit screen after a successful operator-4 result.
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
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.ImageUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyApplymaimaiSelfieAuthImpP;
import com.torlafen.my.presenter.imp.MyEditUserInfoImpP;
import com.torlafen.my.view.MyApplymaimaiSelfieAuthView;
import com.torlafen.my.view.MyEditUserInfoView;

import java.io.File;

public class MyApplymaimaiSelfieAuthActivity extends BaseActivity implements MyApplymaimaiSelfieAuthView, MyEditUserInfoView {

    private ImageView my_applymaimai_selfie_auth_head_iv;
    /**
     * Path currently shown. It starts as the stored authentication image and is replaced only by a
     * non-empty cropped path.
     */
    private String headImgPath;
    /**
     * Crop target path, created when the camera returns RESULT_OK and read when the crop returns.
     * It stays empty until then, and setHeadImg ignores an empty path.
     */
    private String tmpImgPth = "";
    private File mTmpFile = null;
    private UserInfo userInfo;
    private MyApplymaimaiSelfieAuthImpP myApplymaimaiSelfieAuthImpP;
    private RelativeLayout my_applymaimai_selfie_auth_return_rl;
    private Button my_applymaimai_selfie_auth_btn;
    private Handler handler;
    private static final int REQUEST_CAMERA = 100;
    private MyEditUserInfoImpP myEditUserInfoImpP;
    public static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_applymaimai_selfie_auth);
        my_applymaimai_selfie_auth_head_iv = (ImageView) this.findViewById(R.id.my_applymaimai_selfie_auth_head_iv);

        //返回操作
        my_applymaimai_selfie_auth_return_rl = (RelativeLayout) this.findViewById(R.id.my_applymaimai_selfie_auth_return_rl);
        final MyApplymaimaiSelfieAuthActivity activity = this;
        my_applymaimai_selfie_auth_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back restarts the audit checklist explicitly and finishes this screen.
                Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                startActivity(intent);
                finish();
            }
        });

        myApplymaimaiSelfieAuthImpP = new MyApplymaimaiSelfieAuthImpP(this);
        // Presenter used only to reload user info after a successful upload.
        myEditUserInfoImpP = new MyEditUserInfoImpP(this);
        myApplymaimaiSelfieAuthImpP = new MyApplymaimaiSelfieAuthImpP(this);

        my_applymaimai_selfie_auth_btn = (Button) this.findViewById(R.id.my_applymaimai_selfie_auth_btn);
        my_applymaimai_selfie_auth_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplymaimaiSelfieAuthActivity.this.checkAuthorityCamera();
            }
        });

        Glide.with(this);
        userInfo = UserInfo.getInstance();
        // Read through the base context; displayHeadImg skips loading when the path is empty.
        headImgPath = userInfo.getAuthenticationImg(getBaseContext());
        //显示头像
        displayHeadImg(headImgPath);
    }


    /**
     * 显示用户头像
     *
     * @param filepath
     */
    private void displayHeadImg(String filepath) {
        // Glide loading runs only for a non-empty path; otherwise the view keeps whatever its
        // layout shows.
        if (!StringUtils.isEmpty(filepath)) {
            //加载照片到控件上
            GlideUtils.loadImgToImageView(this, filepath, my_applymaimai_selfie_auth_head_iv);
        }
    }

    /**
     * 设置并保存头像
     *
     * @param filepath
     */
    private void setHeadImg(String filepath) {
        if (!StringUtils.isEmpty(filepath)) {
            // The path is stored before display and upload, so headImgPath already holds the new
            // image while the upload is pending.
            headImgPath = filepath;
            //显示
            displayHeadImg(headImgPath);
            //保存当前头像
            saveHeadImg(filepath);
        }
    }

    /**
     * 保存头像
     *
     * @param path
     */
    private void saveHeadImg(final String path) {
        final MyApplymaimaiSelfieAuthActivity activity = this;
        // The upload runs 500 ms later behind the progress dialog, which callback dismisses.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示等待框
                ProgressDialogUtil.show(activity);
                myApplymaimaiSelfieAuthImpP.saveHeadImg(activity.getBaseContext(), path);
            }
        }, 500);
    }


    /**
     * 加载userInfo
     */
    private void loadUserInfo() {
        final MyApplymaimaiSelfieAuthActivity activity = this;
        // The reload runs 10 ms later with the base context.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //调用重新加载用户信息后布局展示
                myEditUserInfoImpP.reLoadUserInfo(activity.getBaseContext());
            }
        }, 10);
    }


    @Override
    public void callback(final ResultVo resultVo) {
        final MyApplymaimaiSelfieAuthActivity activity = this;
        // Results are handled 10 ms later; the dialog is dismissed first, then nothing more
        // happens unless checkIsLoginByOther returns true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭等待框
                ProgressDialogUtil.dismiss();
                // 操作代码
                Integer operatorCode = resultVo.getOperatorCode();
                // 返回代码
                Integer code = resultVo.getCode();
                boolean isOk = activity.checkIsLoginByOther(code);
                if(isOk) {
                    // Operator 1 is the upload result and operator 4 leads back to the audit
                    // screen on success. Other codes only close the dialog.
                    if (ResultVo.OPERATOR_1 == operatorCode) {
                        //保存头像结果
                        if (ResultVo.SUCCESS == code) {
                            loadUserInfo();
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_4 == operatorCode) {
                        if (ResultVo.SUCCESS != code) {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        } else {
                            Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }, 10);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001：拍照返回，裁剪照片
        if (1001 == requestCode && resultCode == RESULT_OK) {
            tmpImgPth = ImageUtil.createFilePath();
            // The crop starts only when getCameraFilePath returns a non-empty path, which is
            // wrapped as a file Uri and cropped into tmpImgPth.
            if (!StringUtils.isEmpty(getCameraFilePath())) {
                Uri imageUri = Uri.fromFile(new File(getCameraFilePath()));
                ImageUtil.startPhotoZoom(this, imageUri, tmpImgPth);
            }
        }
        // 1002：裁剪返回
        if (requestCode == 1002 && data != null) {
            setHeadImg(tmpImgPth);
        }
    }


}
