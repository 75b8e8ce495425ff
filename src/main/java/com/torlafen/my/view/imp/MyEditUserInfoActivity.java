/*
 * Shows and edits the user's profile: avatar, nickname, birthday, city, occupation, ability tags,
 * a cover image and a photo album grid. Values are read from the UserInfo singleton at start. Text
 * fields are edited in child screens whose results return through onActivityResult, tagged by a
 * "key" extra. Images go through the ImageResourceDialog, a camera or album pick, then a crop, and
 * the imgOprFlag set before the dialog decides which upload runs. Saves go through
 * MyEditUserInfoImpP and the album loads through MyEditUserInfoPicImpP; their answers come back in
 * callback and loadPicallback, and almost every presenter call and callback body is posted on the
 * shared Handler with a short delay.
 */
package com.torlafen.my.view.imp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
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
import com.torlafen.my.presenter.imp.MyEditUserInfoImpP;
import com.torlafen.my.presenter.imp.MyEditUserInfoPicImpP;
import com.torlafen.my.view.MyEditUserInfoPicView;
import com.torlafen.my.view.MyEditUserInfoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for both presenters: MyEditUserInfoImpP answers in callback and
 * MyEditUserInfoPicImpP answers in loadPicallback.
 */
public class MyEditUserInfoActivity extends BaseActivity implements MyEditUserInfoView, MyEditUserInfoPicView {

    /**
     * Values for imgOprFlag that pick the upload a finished crop feeds: avatar, cover, or a new
     * album photo.
     */
    public static final int imgOprFlagHead=1;
    public static final int imgOprFlagFengmian=2;
    public static final int imgOprFlagPersonPic=3;

    /**
     * Main-thread Handler used for every delayed post; loadPicGridViewData replaces it with a
     * fresh Handler each time it runs.
     */
    private Handler handler;
    private MyEditUserInfoImpP myEditUserInfoImpP;
    private MyEditUserInfoPicImpP myEditUserInfoPicImpP;

    private TextView my_edit_user_info_title_tv;
    private RelativeLayout my_edit_user_info_return_rl;
    private RelativeLayout my_edit_user_info_head_rl;
    private ImageView my_edit_user_info_head_rv;
    private RelativeLayout my_edit_user_info_nickname_rl;
    private TextView my_edit_user_info_nickname_tv;
    private RelativeLayout my_edit_user_info_birthday_rl;
    private TextView my_edit_user_info_birthday_tv;
    private RelativeLayout my_edit_user_info_city_rl;
    private TextView my_edit_user_info_city_tv;
    private RelativeLayout my_edit_user_info_profession_rl;
    private TextView my_edit_user_info_profession_tv;
    private RelativeLayout my_edit_user_info_ability_rl;
    private TextView my_edit_user_info_ability_tv;
    /**
     * Album grid. A new crop is added to it before upload, and a successful loadPicallback
     * rebuilds it from the returned list.
     */
    MyEditUserInfoPicGridView myEditUserInfoPicGridView;
    private FrameLayout my_edit_user_info_pic_fl;
    private ImageView my_edit_user_info_pic_iv;
    private RelativeLayout my_edit_user_info_photo_fm_rl;

    private RelativeLayout my_edit_user_info_line_1_rl;
    private RelativeLayout my_edit_user_info_line_2_rl;
    private RelativeLayout my_edit_user_info_line_3_rl;
    private RelativeLayout my_edit_user_info_line_4_rl;
    private Button my_edit_user_info_submit_btn;

    private ImageResourceDialog imageResourceDialog;

    private UserInfo userInfo;

    private String headImgPath;
    /**
     * Holds the last avatar path actually shown. The back button hands it to the caller, and it
     * stays null if no avatar was ever displayed.
     */
    private String avatorImgPath;

    private String fengmianImgPath;

    /**
     * -1 means no image target is chosen. onActivityResult resets it to -1 after each crop, so a
     * later crop with no new choice uploads nothing.
     */
    private int imgOprFlag=-1;

    /**
     * nickname, city, profession and ability change only in onActivityResult. birthday is loaded
     * in initData, replaced by the date picker and stored on success in callback.
     */
    private String nickname="";
    private String birthday="";
    private String city="";
    private String profession="";
    private String ability="";

    /**
     * Caller extra. When it equals "MyApplymaimaiAuditActivity", the screen runs in photo upload
     * mode and the back button returns to that screen.
     */
    private String opr_flag="";

    /**
     * Request code shared by all text child screens. Their results are told apart by the "key"
     * extra, not by this code.
     */
    public static final int REQUEST_IMAGE = 1;

    /**
     * These must match the "key" extra the child screens put in their result.
     */
    private final String key_nickname="nickname";
    private final String key_city="city";
    private final String key_profession="profession";
    private final String key_ability="ability";

    /**
     * Crop output path. It is set when a camera or album result arrives and read when the crop
     * result comes back, so it must survive between those two callbacks.
     */
    private String tmpImgPth="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the posts made later during setup have a handler.
        handler=new Handler();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_user_info);

        imageResourceDialog=new ImageResourceDialog(MyEditUserInfoActivity.this);

        userInfo= UserInfo.getInstance();

        Bundle bundle = this.getIntent().getExtras();
        // With no extras the flag is empty and the full editor shows.
        opr_flag=bundle!=null?bundle.getString("opr_flag"):"";

        my_edit_user_info_return_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_return_rl);
        final Activity activity=this;
        my_edit_user_info_return_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In upload mode, back opens the audit screen directly instead of returning a
                // result.
                if(opr_flag!=null&&"MyApplymaimaiAuditActivity".equals(opr_flag)){
                    Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                    MyEditUserInfoActivity.this.startActivity(intent);

                    MyEditUserInfoActivity.this.finish();
                }else {
                    // In normal mode the caller gets RESULT_OK with key "edit_user_info", an empty
                    // value and the avatar path, which may be null.
                    Intent intent = new Intent();
                    intent.putExtra("key", "edit_user_info");
                    intent.putExtra("value", "");
                    intent.putExtra("avatorImgPath", avatorImgPath);

                    activity.setResult(Activity.RESULT_OK, intent);

                    MyEditUserInfoActivity.this.finish();
                }
            }
        });

        myEditUserInfoImpP=new MyEditUserInfoImpP(this);

        my_edit_user_info_title_tv=(TextView)findViewById(R.id.my_edit_user_info_title_tv);
        my_edit_user_info_head_rv=(ImageView) findViewById(R.id.my_edit_user_info_head_rv);
        my_edit_user_info_head_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_head_rl);
        my_edit_user_info_head_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag must be set before the dialog opens, because the crop result is routed
                // by it.
                imgOprFlag=imgOprFlagHead;
                imageResourceDialog.show();
            }
        });
        my_edit_user_info_nickname_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_nickname_rl);
        my_edit_user_info_nickname_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyEditUserInfoNicknameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", userInfo.getNickname(activity.getBaseContext()));
                intent.putExtras(bundle);
                MyEditUserInfoActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        my_edit_user_info_nickname_tv=(TextView)findViewById(R.id.my_edit_user_info_nickname_tv);
        my_edit_user_info_birthday_tv=(TextView)findViewById(R.id.my_edit_user_info_birthday_tv);
        my_edit_user_info_birthday_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_birthday_rl);
        my_edit_user_info_birthday_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDateStr2Int splits the stored date, and any null part falls back to 1990,
                // month index 1 and day 1. DatePickerDialog counts months from 0, so a stored
                // month of 7 opens the picker at index 6.
                Integer[] dateInts=StringUtils.getDateStr2Int(birthday);
                Integer y=dateInts[0];
                y=y!=null?y:1990;

                Integer m=dateInts[1];
                m=m!=null?m-1:1;

                Integer d=dateInts[2];
                d=d!=null?d:1;

                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The date is joined without zero padding: year 2001, monthOfYear
                                // 0 and day 9 give "2001-1-9". The label changes at once, but
                                // UserInfo is written only when callback reports OPERATOR_0
                                // success.
                                birthday = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                                my_edit_user_info_birthday_tv.setText(birthday);

                                saveBirthday(birthday);
                            }
                        },
                        y,//年

                        m,//月 从0开始，0代表一月

                        d//日
                );
                // The back key and taps outside the picker do not close it; only its own buttons
                // do.
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();
            }
        });
        my_edit_user_info_city_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_city_rl);
        my_edit_user_info_city_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyEditUserInfoCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", userInfo.getCity(activity.getBaseContext()));
                intent.putExtras(bundle);
                MyEditUserInfoActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        my_edit_user_info_city_tv=(TextView)findViewById(R.id.my_edit_user_info_city_tv);
        my_edit_user_info_profession_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_profession_rl);
        my_edit_user_info_profession_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyEditUserInfoProfessionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", userInfo.getOccupation(activity.getBaseContext()));
                intent.putExtras(bundle);
                MyEditUserInfoActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        my_edit_user_info_profession_tv=(TextView)findViewById(R.id.my_edit_user_info_profession_tv);
        my_edit_user_info_ability_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_ability_rl);
        my_edit_user_info_ability_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyApplymaimaiAbilityActivity.class);
                Bundle bundle = new Bundle();
                // The ability screen gets no current value, only a flag saying it was opened from
                // this editor.
                bundle.putBoolean("isEditUserInfo", true);
                intent.putExtras(bundle);
                MyEditUserInfoActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        my_edit_user_info_ability_tv=(TextView)findViewById(R.id.my_edit_user_info_ability_tv);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myEditUserInfoPicGridView=new MyEditUserInfoPicGridView(this,inflater);
        // The load is posted 500 ms ahead, so the presenter assigned just below already exists
        // when the runnable runs. Calling loadData directly here would find the field still null.
        loadPicGridViewData();

        myEditUserInfoPicImpP=new MyEditUserInfoPicImpP(this);

        my_edit_user_info_pic_fl=(FrameLayout)findViewById(R.id.my_edit_user_info_pic_fl);
        // The cover frame and the empty-cover row both open the same dialog with the cover flag.
        my_edit_user_info_pic_fl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imgOprFlag=imgOprFlagFengmian;
                imageResourceDialog.show();
            }
        });

        my_edit_user_info_photo_fm_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_photo_fm_rl);
        my_edit_user_info_photo_fm_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imgOprFlag=imgOprFlagFengmian;
                imageResourceDialog.show();
            }
        });
        my_edit_user_info_pic_iv=(ImageView)findViewById(R.id.my_edit_user_info_pic_iv);
        my_edit_user_info_line_1_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_line_1_rl);
        my_edit_user_info_line_2_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_line_2_rl);
        my_edit_user_info_line_3_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_line_3_rl);
        my_edit_user_info_line_4_rl=(RelativeLayout)findViewById(R.id.my_edit_user_info_line_4_rl);

        my_edit_user_info_submit_btn=(Button)findViewById(R.id.my_edit_user_info_submit_btn);
        my_edit_user_info_submit_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cover and album check runs half a second after the tap. Its OPERATOR_7
                // result in callback() opens the audit screen or shows what is missing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        myEditUserInfoImpP.checkIsOverImgUpload(activity.getBaseContext());
                    }
                }, 500);
            }
        });

        Glide.with(this);

        // Both run after every view is found, since they set text and visibility on those fields.
        initData();

        initShow();

    }

    /**
     * Lets other objects holding this activity open the shared image dialog. Call setImgOprFlag
     * first so the crop result goes to the right upload.
     */
    public void showImageResourceDialog(){
        imageResourceDialog.show();
    }


    private void initShow(){
        // Upload mode hides the avatar and text rows with their dividers, leaving only the cover,
        // the album and a visible submit button.
        if(opr_flag!=null&&"MyApplymaimaiAuditActivity".equals(opr_flag)){
            my_edit_user_info_title_tv.setText("上传个人照片");


            my_edit_user_info_head_rl.setVisibility(View.GONE);
            my_edit_user_info_nickname_rl.setVisibility(View.GONE);
            my_edit_user_info_birthday_rl.setVisibility(View.GONE);
            my_edit_user_info_city_rl.setVisibility(View.GONE);
            my_edit_user_info_profession_rl.setVisibility(View.GONE);

            my_edit_user_info_line_1_rl.setVisibility(View.GONE); //分割线
            my_edit_user_info_line_2_rl.setVisibility(View.GONE); //分割线
            my_edit_user_info_line_3_rl.setVisibility(View.GONE); //分割线
            my_edit_user_info_line_4_rl.setVisibility(View.GONE); //分割线

            my_edit_user_info_submit_btn.setVisibility(View.VISIBLE);

        }
    }

    private void initData(){
        {
            //-头像
            String filepath = userInfo.getAvatorImg(this.getBaseContext());
            // displayHeadImg ignores an empty path and leaves the avatar view unchanged.
            displayHeadImg(filepath);
        }

        {
            //-昵称
            String nickna = userInfo.getNickname(this.getBaseContext());
            my_edit_user_info_nickname_tv.setText(nickna);

            //-生日
            birthday=userInfo.getBirthday(this.getBaseContext());
            my_edit_user_info_birthday_tv.setText(birthday);

            //-城市
            String city=userInfo.getCity(this.getBaseContext());
            my_edit_user_info_city_tv.setText(city);

            //-职业
            String occupation=userInfo.getOccupation(this.getBaseContext());
            my_edit_user_info_profession_tv.setText(occupation);

            //-能力
            String tags=userInfo.getTags(this.getBaseContext());
            my_edit_user_info_ability_tv.setText(tags);
        }

        //-封面
        {
            String filepath = userInfo.getMasterImg(this.getBaseContext());

            // The cover counts as present only when the stored id is non-null and not -1.
            // Otherwise the placeholder row is shown instead of the frame.
            Integer masterImgId=userInfo.getMasterImgId(this.getBaseContext());
            if(masterImgId!=null&&masterImgId!=-1){
                my_edit_user_info_pic_fl.setVisibility(View.VISIBLE);
                my_edit_user_info_photo_fm_rl.setVisibility(View.GONE);
                displayFengmianImg(filepath);
            }else{
                my_edit_user_info_pic_fl.setVisibility(View.GONE);
                my_edit_user_info_photo_fm_rl.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Asks the picture presenter for the album list after 500 ms. Its answer arrives in
     * loadPicallback.
     */
    private void loadPicGridViewData(){
        handler=new Handler();
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myEditUserInfoPicImpP.loadData(activity.getBaseContext());
            }
        },500);
    }
    /**
     * Shows the progress dialog and saves the date after 500 ms. The dialog is closed in callback.
     */
    private void saveBirthday(final String birthday){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoImpP.saveBirthday(activity.getBaseContext(),birthday);
            }
        },500);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                boolean isOk = checkIsLoginByOther(code);
                if (isOk) {
                    if ((operatorCode == ResultVo.OPERATOR_0)) {
                        if (ResultVo.SUCCESS == code) {

                            // Stores the current birthday field, which is the last date picked,
                            // not necessarily the date this request carried.
                            userInfo.setBirthday(activity.getBaseContext(),birthday);

                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                    if ((operatorCode == ResultVo.OPERATOR_1)) {
                        if (ResultVo.SUCCESS == code) {

                            // On success the profile is reloaded through the presenter's
                            // reLoadUserInfo.
                            loadUserInfo();

                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                    if ((operatorCode == ResultVo.OPERATOR_2)) {
                        if (ResultVo.SUCCESS == code) {

                            // On success the placeholder row is swapped for the cover frame,
                            // matching what initData does when a cover id exists, and then the
                            // profile is reloaded.
                            my_edit_user_info_pic_fl.setVisibility(View.VISIBLE);
                            my_edit_user_info_photo_fm_rl.setVisibility(View.GONE);
                            loadUserInfo();

                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                    if ((operatorCode == ResultVo.OPERATOR_4)) {
                        if (ResultVo.SUCCESS == code) {
                            // The reloaded album gives new photos the ids their removal needs.
                            loadPicGridViewData();
                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                    if ((operatorCode == ResultVo.OPERATOR_5)) {
                        if (ResultVo.SUCCESS == code) {

                            loadUserInfo();

                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                    if ((operatorCode == ResultVo.OPERATOR_6)) {
                        if (ResultVo.SUCCESS == code) {

                            loadUserInfo();

                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                    if ((operatorCode == ResultVo.OPERATOR_7)) {
                        if (ResultVo.SUCCESS == code) {

                            // A passed submit check ends the edit screen and moves to the audit
                            // screen.
                            Intent intent = new Intent(activity, MyApplymaimaiAuditActivity.class);
                            MyEditUserInfoActivity.this.startActivity(intent);

                            MyEditUserInfoActivity.this.finish();

                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                }
            }
        },500);

    }

    /**
     * Only a non-empty path is shown, and only then is avatorImgPath updated, so the path handed
     * back always matches what was displayed.
     */
    private void displayHeadImg(String filepath){
        if(!StringUtils.isEmpty(filepath)) {
            {
                avatorImgPath=filepath;
                GlideUtils.loadImgToImageViewCircular(this, filepath, my_edit_user_info_head_rv);
            }
        }
    }

    /**
     * Only a non-empty path is loaded into the cover image; otherwise the view is left as it is.
     */
    private void displayFengmianImg(String filepath){
        if(!StringUtils.isEmpty(filepath)) {
            {
                GlideUtils.loadImgToImageView(this, filepath, my_edit_user_info_pic_iv);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String key="";
        if(data!=null){
            key=data.getStringExtra("key");
        }

        String value="";
        if(data!=null){
            value=data.getStringExtra("value");
        }

        if (key_nickname.equals(key)){
            if(!StringUtils.isEmpty(value)) {
                nickname = value;
                my_edit_user_info_nickname_tv.setText(nickname);
                userInfo.setNickname(this.getBaseContext(),nickname);
            }
        }else if (key_city.equals(key)){
            if(!StringUtils.isEmpty(value)) {
                city = value;
                my_edit_user_info_city_tv.setText(city);
                userInfo.setCity(this.getBaseContext(),city);
            }
        }else if (key_profession.equals(key)){
            if(!StringUtils.isEmpty(value)) {
                profession = value;
                my_edit_user_info_profession_tv.setText(profession);
                userInfo.setOccupation(this.getBaseContext(),profession);
            }
        }else if (key_ability.equals(key)){
            // The ability text only updates the label. Unlike the other three values, it is not
            // written to UserInfo here.
            if(!StringUtils.isEmpty(value)) {
                ability = value;
                my_edit_user_info_ability_tv.setText(ability);
            }
        }


        // 拍照返回
        if (1001 == requestCode && resultCode == Activity.RESULT_OK) {
            // A fresh crop path is made for each photo. The crop starts only when BaseActivity's
            // getCameraFilePath returns a non-empty path.
            tmpImgPth=ImageUtil.createFilePath();

            if (!StringUtils.isEmpty(getCameraFilePath())) {
                Uri imageUri = Uri.fromFile(new File(getCameraFilePath()));
                ImageUtil.startPhotoZoom(this, imageUri, tmpImgPth);
            }

        }

        // The album branch does not check resultCode. It needs only non-null data, whose Uri is
        // cropped into a fresh path.
        if (requestCode == 1000 && null != data) {
            tmpImgPth=ImageUtil.createFilePath();

            // 如果是直接从相册获取
            Uri imageUri=data.getData();
            ImageUtil.startPhotoZoom(this, imageUri, tmpImgPth);
        }

        // 裁剪完成
        if (requestCode == 1002 && null != data) {
            // The crop is routed by the flag chosen before the dialog opened. With the flag at -1,
            // nothing is uploaded.
            if(imgOprFlag==imgOprFlagHead){
                setHeadImg(tmpImgPth);
            }else if(imgOprFlag==imgOprFlagFengmian){
                setFengmianImg(tmpImgPth);
            }else if(imgOprFlag==imgOprFlagPersonPic){
                List<String> urlList=new ArrayList<>();
                // The single crop is wrapped in a one-element list to match setPersonPicImgs.
                urlList.add(tmpImgPth);
                setPersonPicImgs(urlList);
            }

            imgOprFlag=-1;
        }
    }

    /**
     * Shows the crop at once, which also updates avatorImgPath, and then uploads it.
     */
    private void setHeadImg(String filepath){
        if(!StringUtils.isEmpty(filepath)) {
            {
                headImgPath=filepath;
                displayHeadImg(headImgPath);

                saveHeadImg(filepath);
            }
        }
    }
    /**
     * Shows the cropped cover right away and then starts its upload.
     */
    private void setFengmianImg(String filepath){
        if(!StringUtils.isEmpty(filepath)) {
            {
                fengmianImgPath=filepath;
                displayFengmianImg(fengmianImgPath);

                saveFengmianImg(filepath);
            }
        }
    }
    /**
     * Adds every path to the grid but uploads only the first. The one caller in this class passes
     * a single path.
     */
    private void setPersonPicImgs(List<String> urlList){
        if(urlList!=null&&urlList.size()>0) {
            {
                displayPersonPicImgs(urlList);

                savePersonPicImg(urlList.get(0));
            }
        }
    }

    private void displayPersonPicImgs(List<String> urlList){
        myEditUserInfoPicGridView.addNewPics(urlList);
    }

    /**
     * Uses a 10 ms delay, against 500 ms elsewhere. The progress dialog opens before the upload
     * and callback closes it.
     */
    private void saveHeadImg(final String path){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoImpP.saveHeadImg(activity.getBaseContext(),path);
            }
        },10);
    }
    private void saveFengmianImg(final String path){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoImpP.saveFengmianImg(activity.getBaseContext(),path);
            }
        },10);
    }

    private void savePersonPicImg(final String imgPath){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoImpP.savePersonPicImg(activity.getBaseContext(),imgPath);
            }
        },10);

    }

    /**
     * Shows no progress dialog, unlike the save calls.
     */
    private void loadUserInfo(){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myEditUserInfoImpP.reLoadUserInfo(activity.getBaseContext());
            }
        },10);
    }

    @Override
    public void loadPicallback(final ResultVo resultVo) {
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Integer code = resultVo.getCode();
                boolean isOk = checkIsLoginByOther(code);
                if (isOk) {
                    if (ResultVo.SUCCESS == code) {

                        myEditUserInfoPicGridView.createListView(resultVo.getDataList());

                    } else {
                        CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                    }
                }
            }
        },10);
    }
    /**
     * imgOprFlagPersonPic is set only through this setter in this class, so album uploads depend
     * on an outside caller using it before the dialog opens.
     */
    public void setImgOprFlag(int thisImgOprFlag){
        imgOprFlag=thisImgOprFlag;
    }

    /**
     * Shows the progress dialog and asks the presenter to remove the album photo with this id. The
     * result arrives in callback.
     */
    public void removePersonPicImgs(final Integer id){
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myEditUserInfoImpP.removeImg(activity.getBaseContext(),id);
            }
        },10);
    }
}
