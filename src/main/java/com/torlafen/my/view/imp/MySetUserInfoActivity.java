/*
 * Gathers a user's profile (nickname, city, gender, birthday and head image) and submits it
 * through MySetUserInfoImpP. Nickname, city and gender are edited on separate activities started
 * for a result, which send back a "key" naming the field and its "value"; onActivityResult copies
 * non-empty values into the fields and labels. Birthday comes from a date picker, and the head
 * image from a choice dialog whose camera or gallery result is sent to cropping, the cropped file
 * path becoming headImgPath. Submit passes all five values after 500 ms, and a successful reply
 * opens IndexActivity.
 */
package com.torlafen.my.view.imp;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.ImageUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.ImageResourceDialog;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.presenter.imp.MySetUserInfoImpP;
import com.torlafen.my.view.MySetUserInfoView;

import java.io.File;

public class MySetUserInfoActivity extends BaseActivity implements MySetUserInfoView{

    /**
     * Request code for all three edit activities; onActivityResult tells their results apart by
     * the "key" extra, not by this code.
     */
    public static final int REQUEST_IMAGE = 1;  // 1用来处理安卓返回的信息
    private Handler handler; // 延迟执行相关
    private ImageResourceDialog imageResourceDialog;  // 修改头像相关
    /**
     * Stays null until a cropped image is set, and is passed as is to the presenter on submit.
     */
    private String headImgPath; // 头像相关

    // 昵称
    private String nickname = "";
    private RelativeLayout my_set_user_info_nickname_rl;
    private TextView my_set_user_info_nickname_tv;
    // 生日
    private String birthday = "";
    private RelativeLayout my_set_user_info_birthday_rl;
    private TextView my_set_user_info_birthday_tv;
    // 城市
    private String city = "";
    private RelativeLayout my_set_user_info_city_rl;
    private TextView my_set_user_info_city_tv;
    // 性别
    private String gender = "";
    private RelativeLayout my_set_user_info_gender_rl;
    private TextView my_set_user_info_gender_tv;

    // 返回按钮
    private RelativeLayout my_set_user_info_return_rl;
    // 个人中心提交数据接口
    private MySetUserInfoImpP mySetUserInfoImpP;
    private Button mySetUserInfoSubmitBtn; // 提交按钮


    /**
     * Output path for the crop step, created when a camera or gallery result arrives and read
     * again when the crop result (request 1002) comes back.
     */
    private String tmpImgPth = "";

    private RelativeLayout my_set_user_info_head_rl; // 点击事件相关
    private ImageView my_set_user_info_head_rv; // 圆形头像展示

    private final String key_nickname = "nickname";
    private final String key_city = "city";
    private final String key_gender = "gender";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created on the main thread, so the delayed submit and reply tasks run on the UI thread;
        // onDestroy clears its queue.
        handler = new Handler();
        imageResourceDialog = new ImageResourceDialog(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set_user_info);

        // 点击事件，上传头像
        my_set_user_info_head_rl = findViewById(R.id.my_set_user_info_head_rl);
        my_set_user_info_head_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageResourceDialog.show();
            }
        });
        // 圆形头像展示
        my_set_user_info_head_rv = findViewById(R.id.my_set_user_info_head_rv);

        // My set nickname
        my_set_user_info_nickname_rl = findViewById(R.id.my_set_user_info_nickname_rl);
        final MySetUserInfoActivity activity = this;
        my_set_user_info_nickname_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转页面 昵称
                Intent intent = new Intent(activity, MyEditUserInfoNicknameActivity.class);
                // The nickname screen receives the current value with isNoSave true; the city
                // screen gets false for the same key.
                Bundle bundle = new Bundle();
                bundle.putString("value", nickname);
                bundle.putBoolean("isNoSave", true);
                intent.putExtras(bundle);
                MySetUserInfoActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        my_set_user_info_nickname_tv = findViewById(R.id.my_set_user_info_nickname_tv);

        // My set birthday render
        my_set_user_info_birthday_tv = findViewById(R.id.my_set_user_info_birthday_tv);
        my_set_user_info_birthday_rl = findViewById(R.id.my_set_user_info_birthday_rl);
        my_set_user_info_birthday_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出 生日 时间选择控件
                Integer[] dateInts =  StringUtils.getDateStr2Int(birthday);
                // getDateStr2Int must return at least three entries; a null entry falls back to
                // year 1990, month index 1 or day 1. A parsed month is lowered by one because
                // DatePickerDialog counts months from zero, so 2001, 5, 9 opens the picker at
                // index 4.
                Integer y = dateInts[0];
                y = y!=null?y:1990;
                Integer m = dateInts[1];
                m = m!=null?m - 1:1;
                Integer d = dateInts[2];
                d = d!=null?d: 1;

                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The month is raised by one again and nothing is zero-padded: year 2001,
                        // index 4, day 9 is stored as "2001-5-9".
                        MySetUserInfoActivity.this.birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        MySetUserInfoActivity.this.my_set_user_info_birthday_tv.setText(MySetUserInfoActivity.this.birthday);
                    }
                }, y, m, d);

                // 不允许点击屏幕或物理返回键关闭
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();
            }
        });

        // My set city
        my_set_user_info_city_rl = findViewById(R.id.my_set_user_info_city_rl);
        my_set_user_info_city_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转页面 城市
                Intent intent = new Intent(activity, MyEditUserInfoCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", city);
                bundle.putBoolean("isNoSave", false);
                intent.putExtras(bundle);
                MySetUserInfoActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        my_set_user_info_city_tv = findViewById(R.id.my_set_user_info_city_tv);

        // My set return
        my_set_user_info_return_rl = findViewById(R.id.my_set_user_info_return_rl);
        // Return always goes to the login screen and finishes this activity, whatever has been
        // edited.
        my_set_user_info_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至登录界面
                Intent intent = new Intent(activity, LoginActivity.class);
                MySetUserInfoActivity.this.startActivity(intent);
                MySetUserInfoActivity.this.finish();
            }
        });

        // My set gender
        my_set_user_info_gender_rl = findViewById(R.id.my_set_user_info_gender_rl);
        my_set_user_info_gender_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转页面 性别
                Intent intent = new Intent(activity, MyEditUserInfoGenderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", gender);
                // genderName is sent empty; on return the label shows the returned genderName
                // while gender keeps the returned value.
                bundle.putString("genderName", "");
                intent.putExtras(bundle);
                MySetUserInfoActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        my_set_user_info_gender_tv = findViewById(R.id.my_set_user_info_gender_tv);

        // 提交数据的控件和相关方法
        mySetUserInfoImpP = new MySetUserInfoImpP(this);
        mySetUserInfoSubmitBtn = findViewById(R.id.my_set_user_info_submit_btn);
        // Each tap builds a new presenter and, 500 ms later, shows the progress dialog and sends
        // birthday, gender, nickname, city and head image path; fields are read when the task
        // runs, so edits made during the delay are included.
        mySetUserInfoSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySetUserInfoImpP = new MySetUserInfoImpP(activity);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        mySetUserInfoImpP.doMySetUserInfo(activity.getBaseContext(), MySetUserInfoActivity.this.birthday, MySetUserInfoActivity.this.gender, MySetUserInfoActivity.this.nickname, MySetUserInfoActivity.this.city, MySetUserInfoActivity.this.headImgPath);
                    }
                }, 500);
            }
        });

        Glide.with(this);
        showTip();
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed tasks, such as a queued submit or reply handler, so none runs
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     *  新用户私信体验提示
     */
    public void showTip(){
        // Shown on each creation of this screen; the OK button only closes the dialog.
        String tiptext ="新注册用户享有7天与主播免费私信功能体验!";
        BdDialogUtil.showTextDialogOk(this,"友情提醒",tiptext,"确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BdDialogUtil.cancel();
            }
        });
    }


    //  回填数据到输入框 nickname, city, gender，并处理头像选择和裁剪结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data intent, key and value are empty strings, so none of the field branches
        // match.
        String key = data!=null?data.getStringExtra("key"):"";  // 标志来自哪里
        String value = data!=null?data.getStringExtra("value"):"";

        // A field is only overwritten by a non-empty value, so an edit screen that returns nothing
        // keeps the old value.
        if("nickname".equals(key)){
            if(!StringUtils.isEmpty(value)){
                nickname = value;
                my_set_user_info_nickname_tv.setText(nickname);
            }
        }else if("city".equals(key)){
            if(!StringUtils.isEmpty(value)){
                city = value;
                my_set_user_info_city_tv.setText(city);
            }
        }else if("gender".equals(key)){
            if(!StringUtils.isEmpty(value)){
                gender = value;
                String genderName = data!=null?data.getStringExtra("genderName"):"";

                my_set_user_info_gender_tv.setText(genderName);
            }
        }

        // 相机取证照片数据
        if(1001 == requestCode && resultCode == RESULT_OK) {
            // Camera result, only with RESULT_OK: a fresh crop output path is made and, when
            // getCameraFilePath gives a path, that photo is sent to cropping.
            tmpImgPth = ImageUtil.createFilePath();
            if(!StringUtils.isEmpty(getCameraFilePath())){
                Uri imageUri = Uri.fromFile(new File(getCameraFilePath()));
                ImageUtil.startPhotoZoom(this, imageUri, tmpImgPth);
            }
        }
        // 相册选取图片
        if(requestCode == 1000 && data != null)
        {
            // Gallery result: the picked image's Uri is cropped into a fresh tmpImgPth; this
            // branch depends on data being present rather than on resultCode.
            tmpImgPth = ImageUtil.createFilePath();
            Uri imageUri = data.getData();
            ImageUtil.startPhotoZoom(this, imageUri, tmpImgPth);
        }

        // 裁剪完成
        if(requestCode == 1002 && data != null){
            // Crop result: the path prepared before cropping becomes the head image; setHeadImg
            // ignores an empty path.
            setHeadImg(tmpImgPth);
        }
    }

    //  展示圆形头像
    private void displayHeadImg(String filepath){
        // 显示预览图片
        if(!StringUtils.isEmpty(filepath)){
            // Glide draws the file as a circle into the head ImageView; an empty path leaves the
            // current image.
            GlideUtils.loadImgToImageViewCircular(this, filepath, this.my_set_user_info_head_rv);
        }
    }

    private void setHeadImg(String filepath) {
        if(!StringUtils.isEmpty(filepath)){
            headImgPath = filepath;
            displayHeadImg(headImgPath);
        }

    }


    // 页面昵称等修改集中定义写到这里了
    @Override
    public void callback(final ResultVo resultVo) {
        // Runs 500 ms later on the UI thread: the dialog closes, checkIsLoginByOther gates further
        // handling, success toasts and moves to IndexActivity finishing this screen, and other
        // codes only show the message.
        final MySetUserInfoActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer code = resultVo.getCode();
                boolean isOk = activity.checkIsLoginByOther(code);
                if(isOk){
                    if(ResultVo.SUCCESS == code){
                        CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        Intent intent = new Intent(activity, IndexActivity.class);
                        MySetUserInfoActivity.this.startActivity(intent);
                        MySetUserInfoActivity.this.finish();
                    }else{
                        CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                    }
                }

            }
        }, 500);
    }


}
