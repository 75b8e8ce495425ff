/*
 * Builds a picture post: the user types a subject, can set a permission flag, and gathers images
 * in a MyFriendCirclePicGridView before submitting through FriendCircleImpP. Images arrive through
 * onActivityResult. A camera shot (request 1001) or a gallery pick (request 1000) is passed to
 * ImageUtil.startPhotoZoom, and the crop result (request 1002) adds the path kept in tmpImgPth to
 * the grid. doSumbit turns the grid's paths into files and calls the presenter, which answers
 * through callback. callback posts on the Handler that doSumbit creates, so a submit has to come
 * first.
 */
package com.torlafen.friendCircle.view.imp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ImageUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.ImageResourceDialog;
import com.torlafen.friendCircle.presenter.imp.FriendCircleImpP;
import com.torlafen.friendCircle.view.FriendCircleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendCirclePicAddActivity extends BaseActivity implements FriendCircleView {

    private EditText my_friend_circle_subject_et;
    private Button my_friend_circle_pic_submit_btn;
    private RelativeLayout my_friend_circle_return_rl;
    private TextView sm_tv;
    private ToggleButton sm_tb;
    /**
     * Starts at 0 and becomes 1 while the toggle is checked; doAddPic receives it unchanged.
     */
    private Integer permission = 0;
    /**
     * Read from the "type" intent extra; a value of 1 shows the permission label and toggle.
     */
    private Integer type;

    private Handler handler;

    private ImageResourceDialog imageResourceDialog;

    MyFriendCirclePicGridView myFriendCirclePicGridView;

    private FriendCircleImpP friendCircleImpP;

    /**
     * Output path chosen just before cropping. It is kept as a field because the crop result comes
     * back in a later onActivityResult call (request 1002) and is read from here.
     */
    private String tmpImgPth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_circle_pic_add);
        my_friend_circle_subject_et = (EditText) findViewById(R.id.my_friend_circle_subject_et);

        my_friend_circle_pic_submit_btn = (Button) findViewById(R.id.my_friend_circle_pic_submit_btn);
        my_friend_circle_pic_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSumbit();

            }
        });
        my_friend_circle_return_rl = (RelativeLayout) findViewById(R.id.my_friend_circle_return_rl);
        my_friend_circle_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sm_tv = (TextView) findViewById(R.id.sm_tv);
        sm_tb = (ToggleButton) findViewById(R.id.sm_tb);
        sm_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission = sm_tb.isChecked() ? 1 : 0;
            }
        });

        imageResourceDialog = new ImageResourceDialog(MyFriendCirclePicAddActivity.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        myFriendCirclePicGridView = new MyFriendCirclePicGridView(MyFriendCirclePicAddActivity.this,inflater);

        // Must run after the grid object is built, since it gives the grid its first data list.
        initPicGrid();

        friendCircleImpP = new FriendCircleImpP(this);

        // getExtras() is dereferenced directly, so the launching intent has to carry extras.
        type = getIntent().getExtras().getInt("type");
        type = type == null ? 0 : type;

        if(type == 1){
            sm_tv.setVisibility(View.VISIBLE);
            sm_tb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seeds the grid with one entry mapped "type" -> "add", which draws as the add cell;
     * addNewPics later places pictures before it.
     */
    private void initPicGrid(){
        List<Map<String, Object>> picItemMapList = new ArrayList<Map<String, Object>>();
        Map<String,Object> dataMap = new HashMap<String, Object>();
        dataMap.put("type","add");
        picItemMapList.add(dataMap);
        myFriendCirclePicGridView.createListView(picItemMapList);


    }

    public void showImageResourceDialog(){
        imageResourceDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String postJsonParmStr = "";
        String postUrlStr = "";
        if (data != null) {
            postJsonParmStr = data.getStringExtra("key");
        }
        if (data != null) {
            postUrlStr = data.getStringExtra("value");
        }
        // The camera branch goes on only when a photo was taken and the camera file path is
        // non-empty.
        if (1001 == requestCode && resultCode == RESULT_OK) {// 拍照

            // A new output path is made before the camera path is checked, so tmpImgPth is
            // replaced even when no camera file is found.
            tmpImgPth = ImageUtil.createFilePath();
            String cameraFilePath = getCameraFilePath();
            if (!StringUtils.isEmpty(cameraFilePath)) {

                Uri imageUri = Uri.fromFile(new File(getCameraFilePath()));
                ImageUtil.startPhotoZoom(this, imageUri,tmpImgPth);

            }



        }

        // A gallery pick delivers its content URI in data; the same crop step follows, writing to
        // a fresh tmpImgPth.
        if (requestCode == 1000 && data != null) {// 选择系统选择器里面的照片处理
            tmpImgPth = ImageUtil.createFilePath();

            Uri imageUri = data.getData();
            ImageUtil.startPhotoZoom(this, imageUri,tmpImgPth);

        }

        //裁剪结果
        if (requestCode == 1002 && data != null) {

            // The crop result is not read from data. The grid gets tmpImgPth, the path chosen when
            // the crop started, as a one-element list.
            List<String> urlList = new ArrayList<String>();
            urlList.add(tmpImgPth);
            sePicImgs(urlList);


        }

    }

    /**
     * Guards against a null or empty list so that addNewPics, which moves the add cell to the end,
     * runs only when there is a picture to add.
     */
    private void sePicImgs(List<String> urlList){
        if(urlList != null && urlList.size() > 0){
            displayPicImgs(urlList);
        }


    }

    private void displayPicImgs(List<String> urlList){
        myFriendCirclePicGridView.addNewPics(urlList);

    }

    /**
     * Disables the submit button at once, so repeat taps do nothing until callback re-enables it.
     * The work runs 500 ms later on a new Handler, which callback also uses.
     */
    public void doSumbit(){

        my_friend_circle_pic_submit_btn.setEnabled(false);
        handler = new Handler();
        final MyFriendCirclePicAddActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);

                String subjectStr = my_friend_circle_subject_et.getText().toString();
                String address = "";
                // Every grid path except the add cell becomes a File; the address is always sent
                // as an empty string.
                List<File> files = getFiles();
                // OPERATOR_1 tags the request so callback can recognise its answer.
                friendCircleImpP.doAddPic(activity,subjectStr,address,permission,type,files,ResultVo.OPERATOR_1);


            }

        }, 500);

    }



    /**
     * Works 500 ms later on the Handler from doSumbit. It dismisses the progress dialog,
     * re-enables submit, then stops if checkIsLoginByOther returns false for the code. For an
     * OPERATOR_1 answer, SUCCESS shows a toast saying the post awaits review and closes the
     * screen; any other code shows the server's message.
     */
    @Override
    public void callback(final ResultVo resultVo) {


        final MyFriendCirclePicAddActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();
                my_friend_circle_pic_submit_btn.setEnabled(true);
                Integer operatorCode = resultVo.getOperatorCode();

                Integer code = resultVo.getCode();
                boolean isOk = checkIsLoginByOther(code);
                if (!isOk) {
                    return;
                }

                if (operatorCode == ResultVo.OPERATOR_1) {
                    if(ResultVo.SUCCESS == code){
                        CommToastUtil.show(activity,"发布成功，等待审核!");
                        finish();
                    }else{
                        CommToastUtil.show(activity,resultVo != null ? resultVo.getMsg() : "");
                    }

                }



            }
        }, 500);

    }

    /**
     * The grid's path list leaves out the add cell, so with two pictures this returns two Files in
     * grid order.
     */
    private List<File> getFiles(){
        List<File> fileList = new ArrayList<File>();

        List<String> urlList = myFriendCirclePicGridView.getPicUrlList();
        for(String url : urlList){

            File file = new File(url);
            fileList.add(file);
        }

        return fileList;

    }


}
