/*
 * Builds a video post: the user picks or records a video, sends it through
 * MoviePreviewAndCutActivity, then submits the returned video and cover URLs with a subject and
 * permission flag through FriendCircleImpP. onActivityResult branches on resultCode. RESULT_OK
 * carries a picked media URI and 3 carries a recorded video path; both start the preview-and-cut
 * screen. A result of 2 carries JSON for the video and cover, which become full URLs and put the
 * cover on screen. The Handler is created in onCreate and replaced in doSumbit, so both result
 * handling and callback always have one to post on.
 */
package com.torlafen.friendCircle.view.imp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.friendCircle.presenter.imp.FriendCircleImpP;
import com.torlafen.friendCircle.view.FriendCircleView;
import com.upyun.shortvideo.suite.MoviePreviewAndCutActivity;
import com.upyun.shortvideo.utils.UriUtils;

import java.util.Map;

import org.lasque.tusdk.core.utils.StringHelper;

public class MyFriendCircleVideoAddActivity extends BaseActivity implements FriendCircleView {

    private ImageView my_friend_circle_video_coverfile_iv;
    private RelativeLayout my_friend_circle_video_return_rl;
    private EditText my_friend_circle_video_subject_et;
    private RelativeLayout my_friend_circle_video_add_rl;
    private MyFriendCircleVideoDialog myFriendCircleVideoDialog;
    private Button my_friend_circle_video_submit_btn;

    private ToggleButton sm_tb;
    private TextView sm_tv;
    /**
     * Starts at 0 and becomes 1 while the toggle is checked.
     */
    private Integer permission = 0;
    private Integer type;

    private Handler handler;

    private FriendCircleImpP friendCircleImpP;

    /**
     * Both stay null until a result of 2 arrives. They then hold a base URL plus the returned
     * path, or "" when the JSON did not parse into a map. doSumbit sends them as they are.
     */
    private String coverUrl;
    private String videoUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_circle_video_add);

        handler = new Handler();

        my_friend_circle_video_return_rl = (RelativeLayout)findViewById(R.id.my_friend_circle_video_return_rl);
        my_friend_circle_video_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        my_friend_circle_video_subject_et = (EditText)findViewById(R.id.my_friend_circle_video_subject_et);

        // Tapping the cover image opens the video source dialog, just as the add area below does,
        // so the chosen video can be replaced.
        my_friend_circle_video_coverfile_iv = (ImageView)findViewById(R.id.my_friend_circle_video_coverfile_iv);
        my_friend_circle_video_coverfile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFriendCircleVideoDialog.show();
            }
        });

        sm_tv = (TextView)findViewById(R.id.sm_tv);
        sm_tb = (ToggleButton)findViewById(R.id.sm_tb);
        sm_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission = sm_tb.isChecked() ? 1 : 0;
            }
        });


        myFriendCircleVideoDialog = new MyFriendCircleVideoDialog(MyFriendCircleVideoAddActivity.this);

        my_friend_circle_video_add_rl = (RelativeLayout)findViewById(R.id.my_friend_circle_video_add_rl);
        my_friend_circle_video_add_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFriendCircleVideoDialog.show();
            }
        });

        my_friend_circle_video_submit_btn = (Button)findViewById(R.id.my_friend_circle_video_submit_btn);
        my_friend_circle_video_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSumbit();
            }
        });

        friendCircleImpP = new FriendCircleImpP(this);

        // The "type" extra is read from the launch intent's extras, which must be present; a value
        // of 1 reveals the permission label and toggle.
        type = this.getIntent().getExtras().getInt( "type" );
        type = type == null ? 0 : type;
        if(type == 1){
            sm_tv.setVisibility(View.VISIBLE);
            sm_tb.setVisibility(View.VISIBLE);
        }

        // 创建一个RequestManager
        Glide.with(this);


    }

    /**
     * After 500 ms it shows the progress dialog and sends the subject, an empty address,
     * permission, type and both URLs, tagged OPERATOR_1.
     */
    public void doSumbit(){

        handler = new Handler();
        final MyFriendCircleVideoAddActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);

                String subjectStr = my_friend_circle_video_subject_et.getText().toString();
                String address = "";

                friendCircleImpP.doAddVideo(activity,subjectStr,address,permission,type,videoUrl,coverUrl,ResultVo.OPERATOR_1);


            }

        }, 500);

    }

    /**
     * Dismisses the progress dialog and stops if checkIsLoginByOther rejects the code. For an
     * OPERATOR_1 answer it closes the screen on SUCCESS and otherwise shows the server's message.
     */
    @Override
    public void callback(final ResultVo resultVo) {

        final MyFriendCircleVideoAddActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only resultCode is tested, not requestCode; the preview screen is always started with
        // request 2.
        if (resultCode == RESULT_OK) {

            Uri selectedMediaUri = data.getData();

            // UriUtils turns the content URI into a file path; an empty path shows an error toast
            // and starts nothing.
            String path = UriUtils.getFileAbsolutePath(getApplicationContext(), selectedMediaUri);

            if (!StringHelper.isEmpty(path)) {

                Intent intent = new Intent(this,MoviePreviewAndCutActivity.class);
                intent.putExtra("videoPath", path);
                startActivityForResult(intent,2);

            } else {
                CommToastUtil.show(this,"选择视频出错了!");
            }

        }else if(resultCode ==2){

            final MyFriendCircleVideoAddActivity activity = this;
            // Parsing runs 500 ms later on the handler, and the progress dialog stays up until
            // showCoverImg dismisses it.
            handler.postDelayed(new Runnable() {
                public void run() {
                    ProgressDialogUtil.show(activity);

                    String videoUrlJson = data.getStringExtra("videoUrlJson");
                    String coverUrlJson = data.getStringExtra("coverUrlJson");

                    Map<String, Object> videoUrlMap = JsonUtils.jsonStrToMap(videoUrlJson);
                    // Each JSON string is read as a map, and its "url" value is appended to a
                    // fixed base URL. For "url" = "v/a.mp4", videoUrl becomes the base followed by
                    // v/a.mp4.
                    videoUrl = videoUrlMap != null ? "http://video.cdn.example/" + (String) videoUrlMap.get("url"): "";

                    Map<String, Object> coverUrlMap = JsonUtils.jsonStrToMap(coverUrlJson);
                    coverUrl = coverUrlMap != null ? "http://video.cdn.example/" + (String) coverUrlMap.get("url"): "";

                    showCoverImg(coverUrl);

                    showCoverImg(coverUrl);


                }

            }, 500);

        }else if(resultCode ==3){//拍摄视频回来


            // A recorded video comes back as a plain path extra rather than a URI and goes
            // straight to the preview-and-cut screen with request 2.
            String videoPath = data.getStringExtra("videoPath");

            Intent intent = new Intent(this,MoviePreviewAndCutActivity.class);
            intent.putExtra("videoPath",videoPath);
            startActivityForResult(intent, 2);

        }

    }

    /**
     * A non-empty URL is loaded into the cover image, which then takes the place of the add area.
     * The progress dialog is dismissed either way, including when coverUrl is "".
     */
    private void showCoverImg(String filepath){
        if (!StringUtils.isEmpty(filepath)) {

            GlideUtils.loadImgToImageView(MyFriendCircleVideoAddActivity.this, filepath, my_friend_circle_video_coverfile_iv);

            my_friend_circle_video_coverfile_iv.setVisibility(View.VISIBLE);
            my_friend_circle_video_add_rl.setVisibility(View.GONE);

        }
        ProgressDialogUtil.dismiss();

    }



}
