/*
 * Base screen for two shared jobs. For Agora, checkIsLoginAgora calls reLoadAgoraForBase to
 * request a token from the presenter, and callbackForBase logs in when an OPERATOR_4 result
 * arrives; both post to the handler made in onCreate, so neither may run before onCreate. For
 * images, the two checkAuthority methods open the album or camera directly or ask for permission,
 * and onRequestPermissionsResult opens it once granted or sends the user to app settings.
 */
package com.torlafen.common.view.imp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.login.view.imp.LoginActivity;

import java.io.File;

/**
 * Activity counterpart of BaseFragment and BaseService: the same Agora re-login and "logged in
 * elsewhere" check, plus the album and camera requests of the image screens. The album returns
 * under request code 1000 and the camera under 1001 (its photo is the file at getCameraFilePath);
 * the subclasses crop the image and handle both in onActivityResult.
 */
public class BaseActivity extends AppCompatActivity implements BaseCallback {
    /**
     * Each code serves as both permission request code and activity request code, so
     * onRequestPermissionsResult and a subclass's onActivityResult route by the same value.
     */
    private static final int REQUEST_PHOTO_STORE = 1000; // 相册
    private static final int REQUEST_CAMERA = 1001; // 拍照

    /**
     * Both are created in onCreate; the handler binds to the thread that ran onCreate, so posted
     * work runs on the main thread.
     */
    private IndexToVideoChatImpP indexToVideoChatImpP;
    private Handler handler;

    // 拍照保存的文件, set when the camera is opened and read back when request 1001 returns
    private String cameraFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        indexToVideoChatImpP = new IndexToVideoChatImpP(this);
        handler = new Handler();
    }

    // 检查是否在其他地方登录
    public Boolean checkIsLoginByOther(Integer code) {
        // Code 2000 shows the toast and goes to LoginActivity; the caller stops on false.
        if (code != null && code == 2000) {
            CommToastUtil.show(this, "账号已在其他地方登录！");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        // A null code or any code other than 2000 returns true and leaves the screen as it is.
        return true;
    }

    // 检查Agora是否在线
    public void checkIsLoginAgora() {
        int status = AGApplication.the().getmAgoraAPI().getStatus();
        // Only status 0 starts a re-login; any other status is left alone.
        if (status == 0) {
            reLoadAgoraForBase();
        }
    }

    // 重新登录Agora
    public void reLoadAgoraForBase() {
        final Context context = this;
        // The token arrives in callbackForBase under OPERATOR_4, which then logs in with login2.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Posted with a 10 ms delay, so the request starts on the handler's thread after
                // the current work finishes.
                indexToVideoChatImpP.getAgoraToken(ResultVo.OPERATOR_4, context);
            }
        }, 10);
    }

    /**
     * Empty default; subclasses override it to receive their own results.
     */
    @Override
    public void callback(ResultVo resultVo) {

    }

    @Override
    public void callbackForBase(final ResultVo resultVo) {
        final BaseActivity activity = this;
        // The 500 ms post runs the handling on the handler's thread, whichever thread delivered
        // the result; results with any other operation code are ignored.
        handler.postDelayed(new Runnable() {
            public void run() {
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                if (ResultVo.OPERATOR_4 == operatorCode) {
                    if (ResultVo.SUCCESS == code) {
                        // Expects a successful result to carry data with a string agora_token; the
                        // uid becomes a String by joining with "", and the remaining login2
                        // arguments are fixed.
                        String agora_token = (String) resultVo.getData().get("agora_token");
                        UserInfo userInfo = UserInfo.getInstance();
                        AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id),
                                "" + userInfo.getUid(activity), agora_token, 0, "",
                                5, 1);
                    } else {
                        // A failed token request only shows the message; no retry is scheduled
                        // here.
                        CommToastUtil.show(activity, resultVo.getMsg());
                    }
                }
            }
        }, 500);
    }

    // 相册权限
    public void checkAuthorityFile() {
        // From Android 13 the picker needs no storage permission.
        if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PHOTO_STORE);
        } else {
            openPhotoStore();
        }
    }

    // 相机权限
    public void checkAuthorityCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Only the camera permission is checked, so once it is granted the camera opens
            // without asking for storage.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission (storage for the album, camera for the camera) decides.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // After a denial the settings dialog is shown instead of asking again.
        if (requestCode == REQUEST_PHOTO_STORE) {
            if (granted) {
                openPhotoStore();
            } else {
                showDialogTipUserGoToAppSettting("存储权限");
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (granted) {
                openCamera();
            } else {
                showDialogTipUserGoToAppSettting("相机权限");
            }
        }
    }

    // 打开相册
    private void openPhotoStore() {
        // ACTION_PICK on the external images table returns the chosen image's content Uri in the
        // result data under code 1000.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PHOTO_STORE);
    }

    // 打开相机
    private void openCamera() {
        // The file sits in the app's own external Pictures directory and is named by the current
        // time, so each shot gets a new file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "camera_" + System.currentTimeMillis() + ".jpg");
        // Stored before launching because, with EXTRA_OUTPUT, the camera writes to the given file
        // instead of returning the image in the result.
        cameraFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public String getCameraFilePath() {
        // Empty until openCamera has run on this instance.
        return cameraFilePath;
    }

    // 通知权限是否打开
    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // 提示用户去应用设置界面打开权限
    public void showDialogTipUserGoToAppSettting(String name) {
        BdDialogUtil.showTextDialog(this, "权限提示", "请在-应用设置-权限-中，允许应用使用" + name,
                "立即开启", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog first, then opens this package's details page in
                        // system settings, where the permission can be granted.
                        BdDialogUtil.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
    }

    // 弹出软键盘
    public void showSoftInputFromWindow(EditText editText) {
        // requestFocus succeeds in touch mode only when the view is focusable in touch mode, hence
        // the two setters before it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Asks the window to show the keyboard whenever it gains input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
