/*
 * Lets a user review and edit profile data (avatar, nickname, birthday, city, industry) and submit
 * it through MyApplymaimaiWsPersonalDataImpP. initData loads the current values from UserInfo into
 * fields and TextViews, and the user then changes them in place. Nickname, city and industry come
 * back from edit screens through onActivityResult, keyed by a "key" extra. Birthday comes from a
 * DatePickerDialog, and the avatar from a camera (1001) or album (1000) image that is then cropped
 * (1002). Submitting sends the field values, and callback handles OPERATOR_4 for the submit
 * outcome and OPERATOR_0 by calling loadUserInfo on success.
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
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.ImageUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.ImageResourceDialog;
import com.torlafen.my.presenter.imp.MyApplymaimaiWsPersonalDataImpP;
import com.torlafen.my.presenter.imp.MyEditUserInfoImpP;
import com.torlafen.my.view.MyApplymaimaiWsPersonalDataView;
import com.torlafen.my.view.MyEditUserInfoView;

import java.io.File;

/**
 * 我的申请大v，个人资料
 */
public class MyApplymaimaiWsPersonalDataActivity extends BaseActivity implements MyApplymaimaiWsPersonalDataView, MyEditUserInfoView {
    public static final int REQUEST_IMAGE = 1;

    private Handler handler;
    private ImageResourceDialog imageResourceDialog;

    private UserInfo userInfo;
    private RelativeLayout my_applymaimai_ws_personal_data_return_rl; //返回按钮
    private RelativeLayout my_set_user_info_head_rl; //头像区域
    private ImageView my_set_user_info_head_rv;

    private RelativeLayout my_set_user_info_nickname_rl; //设置昵称模块
    private TextView my_set_user_info_nickname_tv; //昵称
    /**
     * Each of nickname, birthday, city and profession starts empty, is overwritten by initData
     * from UserInfo, then by the user's edits, and is sent as it stands when the submit button is
     * pressed.
     */
    private String nickname="";

    private RelativeLayout my_set_user_info_birthday_rl; //设置生日模块
    private TextView my_set_user_info_birthday_tv;//生日
    private String birthday="";

    private RelativeLayout my_set_user_info_city_rl;// 设置所在城市模块
    private TextView my_set_user_info_city_tv; //所在城市
    private String city="";

    private RelativeLayout my_edit_user_info_profession_rl; //设置我的行业模块
    private TextView my_edit_user_info_profession_tv;//我的行业
    private String profession="";

    /** 提交审核按钮 */
    private Button my_applymaimai_ws_personal_data_submit_btn;
    /**
     * Avatar path passed to saveUserInfo: the stored avatar path from UserInfo at start, replaced
     * by the crop target path once a 1002 crop result arrives with a non-empty path.
     */
    private String headImgPath;

    /**
     * Target file for the crop started from a camera or album result; it is kept in a field
     * because the 1002 crop result is read from this path, not from the returned Intent.
     */
    private String tmpImgPth = "";

    private  MyEditUserInfoImpP myEditUserInfoImpP;
    private MyApplymaimaiWsPersonalDataImpP myApplymaimaiWsPersonalDataImpP;

    /**
     * Values expected in the "key" extra of returned results; they decide which field
     * onActivityResult updates, since all three edit screens use request code 1.
     */
    private final String key_nickname ="nickname";
    private final String key_city ="city";
    private final String key_profession ="profession";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler, UserInfo instance, edit-info presenter and image dialog are created before
        // super.onCreate; view lookups follow setContentView because findViewById needs the
        // inflated layout.
        handler = new Handler();
        userInfo = UserInfo.getInstance();
        myEditUserInfoImpP = new MyEditUserInfoImpP(this);

        imageResourceDialog = new ImageResourceDialog(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_applymaimai_ws_personal_data);

        my_applymaimai_ws_personal_data_return_rl = (RelativeLayout) findViewById(R.id.my_applymaimai_ws_personal_data_return_rl);
        final MyApplymaimaiWsPersonalDataActivity activity = this;
        // Back opens MyApplymaimaiAuditActivity and finishes this activity rather than only
        // popping the stack.
        my_applymaimai_ws_personal_data_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_set_user_info_head_rl = (RelativeLayout) findViewById(R.id.my_set_user_info_head_rl);
        my_set_user_info_head_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageResourceDialog.show();
            }
        });
        my_set_user_info_head_rv = (ImageView)findViewById(R.id.my_set_user_info_head_rv);

        my_set_user_info_nickname_rl = (RelativeLayout)findViewById(R.id.my_set_user_info_nickname_rl);
        my_set_user_info_nickname_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyEditUserInfoNicknameActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen receives the current nickname plus isNoSave=true; its result is
                // read back under the key "nickname".
                bundle.putString("value", nickname);
                bundle.putBoolean("isNoSave", true);
                intent.putExtras(bundle);

                // Request code 1 is shared with the city and industry screens; onActivityResult
                // dispatches on the returned key, not on this code.
                startActivityForResult(intent, 1);
            }
        });

        my_set_user_info_nickname_tv = (TextView)findViewById(R.id.my_set_user_info_nickname_tv);

        my_set_user_info_birthday_tv= (TextView)findViewById(R.id.my_set_user_info_birthday_tv);
        my_set_user_info_birthday_rl = (RelativeLayout)findViewById(R.id.my_set_user_info_birthday_rl);
        my_set_user_info_birthday_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored birthday is split into year, month and day; a null part falls back to
                // 1990, 1 or 1 respectively.
                Integer[] ints = StringUtils.getDateStr2Int(birthday);
                Integer y = ints[0]!=null?ints[0]:1990;
                // ints[1] is reduced by 1 because DatePickerDialog takes a 0-based month, matching
                // the +1 applied in onDateSet.
                Integer m = ints[1]!=null?ints[1]-1:1;
                Integer d = ints[2]!=null?ints[2]:1;
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The month is shifted back to 1-based and nothing is zero-padded: year
                        // 1995, monthOfYear 6, day 3 gives "1995-7-3". The new value lives only in
                        // the field and TextView until submit.
                        birthday = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                        my_set_user_info_birthday_tv.setText(birthday);
                    }
                }, y, m , d );
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();

            }
        });
        my_set_user_info_city_rl = (RelativeLayout)findViewById(R.id.my_set_user_info_city_rl);
        my_set_user_info_city_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyEditUserInfoCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", city);
                bundle.putBoolean("isNoSave", true);
                intent.putExtras(bundle);

                startActivityForResult(intent, 1);
            }
        });
        my_set_user_info_city_tv = (TextView)findViewById(R.id.my_set_user_info_city_tv);

        my_edit_user_info_profession_rl = (RelativeLayout)findViewById(R.id.my_edit_user_info_profession_rl);
        my_edit_user_info_profession_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyEditUserInfoProfessionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value","");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        my_edit_user_info_profession_tv = (TextView) findViewById(R.id.my_edit_user_info_profession_tv);

        myApplymaimaiWsPersonalDataImpP = new MyApplymaimaiWsPersonalDataImpP(this);

        my_applymaimai_ws_personal_data_submit_btn = (Button) findViewById(R.id.my_applymaimai_ws_personal_data_submit_btn);
        //提交审核
        my_applymaimai_ws_personal_data_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click creates a fresh presenter and waits 500 ms before showing the progress
                // dialog and submitting; callback dismisses the dialog.
                myApplymaimaiWsPersonalDataImpP = new MyApplymaimaiWsPersonalDataImpP(activity);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ProgressDialogUtil.show(activity);

                        // Sends the current field values and headImgPath; the outcome is handled
                        // in the OPERATOR_4 branch of callback.
                        myApplymaimaiWsPersonalDataImpP.saveUserInfo(activity.getBaseContext(),nickname,birthday,city,profession,headImgPath);
                    }
                }, 500);
            }
        });

        Glide.with(this);
        //初始化数据
        initData();
    }
    /**
     * Fills each field from UserInfo and shows it; it must run after the views are looked up in
     * onCreate, since it writes to them. The avatar is displayed only when its path is non-empty.
     */
    private void initData(){
        //1、头像
        this.headImgPath = userInfo.getAvatorImg(this.getBaseContext());
        this.displayHeadImg(this.headImgPath);

        //2、昵称
        nickname = userInfo.getNickname(this.getBaseContext());
        this.my_set_user_info_nickname_tv.setText(nickname);

        //3、生日
        birthday = userInfo.getBirthday(this.getBaseContext());
        this.my_set_user_info_birthday_tv.setText(birthday);

        // 4、所在城市
        city = userInfo.getCity(getBaseContext());
        this.my_set_user_info_city_tv.setText(city);

        // 5、行业
        profession = userInfo.getOccupation(getBaseContext());
        this.my_edit_user_info_profession_tv.setText(profession);

    }

    /**
     * 获取activity 的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing Intent yields an empty key and value, which match no key constant, so such a
        // result changes no field.
        String key = data!=null?data.getStringExtra("key"):"";
        String value = data!=null?data.getStringExtra("value"):"";
        if(key_nickname.equals(key)){
            // An empty returned value is ignored so the previous nickname stays; city and industry
            // follow the same rule.
            if(!StringUtils.isEmpty(value)){
                nickname = value;
                this.my_set_user_info_nickname_tv.setText(nickname);
            }
        }else if(key_city.equals(key)){
            if(!StringUtils.isEmpty(value)){
                this.city = value;
                this.my_set_user_info_city_tv.setText(city);
            }
        }else if(key_profession.equals(key)){
            if(!StringUtils.isEmpty(value)){
                this.profession = value;
                this.my_edit_user_info_profession_tv.setText(profession);
            }
        }
        //照相
        if(1001 == requestCode && resultCode == RESULT_OK){
            // Camera result: a crop is started from the file at getCameraFilePath into a new path
            // kept in tmpImgPth, and it is skipped when no camera path is set.
            this.tmpImgPth = ImageUtil.createFilePath();
            if(!StringUtils.isEmpty(getCameraFilePath())){
                Uri uri = Uri.fromFile(new File(getCameraFilePath()));

                ImageUtil.startPhotoZoom(this, uri, this.tmpImgPth);
            }
        }

        //相册
        if(requestCode == 1000 && data != null){
            // Album result: the picked Uri from data is cropped into a new path kept in tmpImgPth.
            this.tmpImgPth = ImageUtil.createFilePath();
            Uri uri = data.getData();
            ImageUtil.startPhotoZoom(this, uri, this.tmpImgPth);
        }

        //修改头像后处理截图的情况
        if(requestCode == 1002 && data != null){
            // Crop result: the image is taken from the tmpImgPth set by the 1000 or 1001 branch;
            // data only has to be non-null.
            this.setHeadImg(this.tmpImgPth);
        }
    }

    /**
     * 显示头像到 imageView
     * @param filepath
     */
    private void displayHeadImg(String filepath){
        // Loads the file path into the avatar ImageView as a circle through GlideUtils; empty
        // paths are skipped, leaving the current image.
        if(!StringUtils.isEmpty(filepath)){
            GlideUtils.loadImgToImageViewCircular(this,filepath,my_set_user_info_head_rv);
        }
    }

    /**
     * 设置用户头像
     * @param filepath 文件路径
     */
    private void setHeadImg(String filepath){
        // Only a non-empty path replaces headImgPath, so an empty one keeps the previous avatar
        // for submit.
        if(!StringUtils.isEmpty(filepath)){
            this.headImgPath = filepath;
            this.displayHeadImg(headImgPath);
        }
    }

    /**
     * 重新加载更新后用户信息
     */
    private void loadUserInfo(){
        // Asks the edit-info presenter to reload user info 10 ms later through the handler.
        final MyApplymaimaiWsPersonalDataActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                myEditUserInfoImpP.reLoadUserInfo(activity.getBaseContext());
            }
        }, 10);
    }


    /**
     * 回掉处理
     *
     * @param resultVo ResultVo
     */
    @Override
    public void callback(final ResultVo resultVo) {
        // The result is handled 500 ms later through the handler, where the progress dialog shown
        // before the request is dismissed first.
        final MyApplymaimaiWsPersonalDataActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();

                Integer code = resultVo.getCode();
                Integer operatorCode = resultVo.getOperatorCode();

                // Results are acted on only when checkIsLoginByOther returns true for the code;
                // otherwise nothing runs beyond dismissing the dialog.
                boolean isOk = checkIsLoginByOther(code);
                if (isOk) {

                    //重新加载用户个人信息
                    if (operatorCode == ResultVo.OPERATOR_0) {
                        // OPERATOR_0 success triggers loadUserInfo; a failure shows the server
                        // message.
                        if(ResultVo.SUCCESS == code){
                            loadUserInfo();
                        }else{
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }

                    //提交个人信息
                    if(operatorCode == ResultVo.OPERATOR_4){
                        // A failed submit shows the message and stays on this screen; success
                        // moves to MyApplymaimaiAuditActivity and finishes this one.
                        if(ResultVo.SUCCESS != code){
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }else{
                            //跳转到申请审核详情页面
                            Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }, 500);
    }
}
