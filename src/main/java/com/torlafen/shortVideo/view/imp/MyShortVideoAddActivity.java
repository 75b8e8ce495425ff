/*
 * Lets the user publish a short video with a subject line. Tapping the cover image or the add area
 * opens the video dialog. A picked video's path goes to MoviePreviewAndCutActivity, whose result
 * code 2 carries JSON for the uploaded video and cover; these become full URLs and a cover
 * preview. Submitting sends the subject and those URLs through the presenter tagged OPERATOR_1,
 * and callback closes the screen on success or toasts the server message. The videoUrl and
 * coverUrl fields are the state shared between result handling and submit.
 */
package com.torlafen.shortVideo.view.imp;

import android.app.Activity;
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

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.friendCircle.view.imp.MyFriendCircleVideoDialog;
import com.torlafen.shortVideo.presenter.imp.ShortVideoImpP;
import com.torlafen.shortVideo.view.ShortVideoView;
import com.upyun.shortvideo.suite.MoviePreviewAndCutActivity;
import com.upyun.shortvideo.utils.UriUtils;

import java.util.Map;

import org.lasque.tusdk.core.utils.StringHelper;

public class MyShortVideoAddActivity extends BaseActivity implements ShortVideoView {

    private EditText my_short_video_subject_et;
    private RelativeLayout my_short_video_return_rl;
    private Button my_short_video_submit_btn;
    private RelativeLayout my_short_video_add_rl;
    private ImageView my_short_video_coverfile_iv;
    private MyFriendCircleVideoDialog myFriendCircleVideoDialog;
    /**
     * Created in onCreate and again on each submit; callback and onActivityResult post onto
     * whichever instance is current.
     */
    private Handler handler;
    private ShortVideoImpP shortVideoImpP;
    /**
     * Full URL of the uploaded video, set only by the result-code-2 branch of onActivityResult; it
     * stays null until then, and doSumbit sends it as it is.
     */
    private String videoUrl;
    /**
     * Cover image URL, filled the same way as videoUrl and also shown in the cover ImageView.
     */
    private String coverUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_short_video_add);
        handler = new Handler();
        myFriendCircleVideoDialog = new MyFriendCircleVideoDialog(this);
        my_short_video_return_rl = (RelativeLayout) findViewById(R.id.my_short_video_return_rl);
        my_short_video_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //主题
        my_short_video_subject_et = (EditText)findViewById(R.id.my_short_video_subject_et);
        //图片
        my_short_video_coverfile_iv = (ImageView)findViewById(R.id.my_short_video_coverfile_iv);
        my_short_video_coverfile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myFriendCircleVideoDialog.show();
            }
        });
        //添加图片
        my_short_video_add_rl = (RelativeLayout)findViewById(R.id.my_short_video_add_rl);
        my_short_video_add_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myFriendCircleVideoDialog.show();
            }
        });
        //提交
        my_short_video_submit_btn = (Button)findViewById(R.id.my_short_video_submit_btn);
        my_short_video_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSumbit();
            }
        });
        shortVideoImpP = new ShortVideoImpP(this);
    }

    /**
     * 提交申请数据
     */
    public void doSumbit() {
        handler = new Handler();
        final Activity activity = this;
        // The request is sent 500 ms after the tap; no checks are made here, so an empty subject
        // or a null URL reaches the presenter unchanged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                String subject = my_short_video_subject_et.getText().toString();
                // Location is always empty and permission always 0 for videos added from this
                // screen.
                String location = "";
                Integer permission = 0;
                // OPERATOR_1 is the tag callback matches to recognise the reply to this request.
                shortVideoImpP.doAddVideo(activity, subject, location, permission, videoUrl, coverUrl, ResultVo.OPERATOR_1);
            }
        }, 500);
    }

    @Override
    public void callback(ResultVo resultVo) {
        final Activity activity = this;
        final ResultVo resultVoFinal = resultVo;
        // Handling is posted with another 500 ms delay, so dialog dismissal, toasts and finish all
        // run through the activity's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVoFinal.getOperatorCode();
                Integer code = resultVoFinal.getCode();
                // Nothing further happens unless checkIsLoginByOther accepts the result code.
                boolean isOk = checkIsLoginByOther(code);
                if (isOk) {
                    // Replies tagged with any other operator code are ignored.
                    if (operatorCode == ResultVo.OPERATOR_1) {
                        if (ResultVo.SUCCESS == code) {
                            CommToastUtil.show(activity, "发布成功，等待审核!");
                            finish();
                        } else {
                            String msg = resultVoFinal != null ? resultVoFinal.getMsg() : "";
                            CommToastUtil.show(activity, msg);
                        }
                    }
                }
            }
        }, 500);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        String videoPath = "";
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            /** 选择的视频的路径 */
            videoPath = UriUtils.getFileAbsolutePath(getApplicationContext(), uri);
            // An empty resolved path shows an error toast and starts nothing.
            if (!StringHelper.isEmpty(videoPath)) {
                Intent intent = new Intent(this, MoviePreviewAndCutActivity.class);
                intent.putExtra("videoPath", videoPath);
                startActivityForResult(intent, 2);
            } else {
                CommToastUtil.show(this, "选择视频出错了!");
            }
        } else if (resultCode == 2) {
            final Activity activity = this;
            // The progress dialog opened here is dismissed by showCoverImg.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.show(activity);
                    String videoUrlJson = data.getStringExtra("videoUrlJson");
                    String coverUrlJson = data.getStringExtra("coverUrlJson");
                    Map<String, Object> videoUrlMap = JsonUtils.jsonStrToMap(videoUrlJson);
                    // A url of v/1.mp4 gives the base prefix followed by v/1.mp4; if jsonStrToMap
                    // returns null the URL is empty, and a map without a url key yields the prefix
                    // followed by the text null, because string concatenation renders null that
                    // way.
                    videoUrl = videoUrlMap != null ? "http://video.shortclips.example/"+(String)videoUrlMap.get("url") : "";
                    Map<String, Object> coverUrlMap = JsonUtils.jsonStrToMap(coverUrlJson);
                    coverUrl = coverUrlMap != null ? "http://video.shortclips.example/"+(String)coverUrlMap.get("url") : "";
                    // Called even when coverUrl is empty so that the progress dialog is still
                    // dismissed.
                    showCoverImg(coverUrl);
                }
            }, 500);
        } else if (resultCode == 3) {
            String path = data.getStringExtra("videoPath");
            Intent intent = new Intent(this, MoviePreviewAndCutActivity.class);
            intent.putExtra("videoPath", path);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 显示标头图片
     */
    private void showCoverImg(String filepath) {
        // Only a non-empty path swaps the add area for the loaded cover image; the progress dialog
        // is closed in every case.
        if(!StringUtils.isEmpty(filepath)) {
            GlideUtils.loadImgToImageView(this, filepath, my_short_video_coverfile_iv);
            my_short_video_coverfile_iv.setVisibility(View.VISIBLE);
            my_short_video_add_rl.setVisibility(View.GONE);
        }
        ProgressDialogUtil.dismiss();
    }

}
