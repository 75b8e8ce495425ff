/*
 * Preview step for a video: it grabs one frame as the cover and shows it. On the next button it
 * writes that frame to a JPEG in the cache folder and uploads the video, then the JPEG, through
 * UpyunUploaderUtils. The uploads are chained: the cover upload starts only in the video's
 * completion callback. Both report progress and errors through the shared Listener, which moves
 * them onto the UI thread. The screen sets its result and finishes only after the second upload
 * completes.
 */
package com.upyun.shortvideo.suite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.upyun.shortvideo.utils.UpyunUploaderUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 视频预览: shows the first frame of the "videoPath" video. "完成" uploads the video, then that
 * frame as its cover, and returns resultCode 2 with the two upload answers (JSON with "url") in
 * "videoUrlJson" and "coverUrlJson". An upload error shows a toast and the screen stays.
 */
public class MoviePreviewAndCutActivity extends Activity {
    private RelativeLayout movie_preview_and_cut_return_rl;
    private TextView movie_preview_and_cut_next_tv;
    private ImageView movie_preview_and_cut_cover_iv;
    private TextView movie_preview_and_cut_progress_tv;

    private String videoPath;
    /**
     * Decoded once in onCreate and reused both for the preview and for the uploaded cover file.
     */
    private Bitmap cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_preview_and_cut);
        videoPath = getIntent().getStringExtra("videoPath");

        movie_preview_and_cut_return_rl = (RelativeLayout) findViewById(R.id.movie_preview_and_cut_return_rl);
        movie_preview_and_cut_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        movie_preview_and_cut_progress_tv = (TextView) findViewById(R.id.movie_preview_and_cut_progress_tv);
        movie_preview_and_cut_cover_iv = (ImageView) findViewById(R.id.movie_preview_and_cut_cover_iv);
        cover = getCover();
        movie_preview_and_cut_cover_iv.setImageBitmap(cover);

        movie_preview_and_cut_next_tv = (TextView) findViewById(R.id.movie_preview_and_cut_next_tv);
        movie_preview_and_cut_next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    /**
     * 视频第一帧, or a black picture when the video gives none.
     */
    private Bitmap getCover() {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path the retriever cannot open throws here; the catch leaves bitmap null, so the
            // fallback below applies.
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release sits in finally, so the retriever is freed even when reading failed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            // The fallback is a 360x640 portrait frame painted black, so the preview and the
            // upload always have a cover.
            bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        return bitmap;
    }

    private void upload() {
        // The dialog stays up through both uploads and is dismissed either in showError or right
        // before finishing.
        ProgressDialogUtil.show(this);
        // A timestamped name keeps each attempt's cover file distinct, and the name also serves as
        // the remote path below.
        final File coverFile = new File(getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(coverFile);
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // A failed JPEG write ends the attempt before any upload starts.
            showError(e.getMessage());
            return;
        }
        final File videoFile = new File(videoPath);
        // The remote path is the file name under the root; e.g. a local record_123.mp4 goes to
        // /record_123.mp4.
        UpyunUploaderUtils.doUploaderFile(videoFile, "/" + videoFile.getName(), new Listener() {
            @Override
            public void uploadComplete(final String videoUrlJson) {
                // 视频上传完成后上传封面
                UpyunUploaderUtils.doUploaderFile(coverFile, "/" + coverFile.getName(), new Listener() {
                    @Override
                    public void uploadComplete(final String coverUrlJson) {
                        // Completion is posted to the UI thread, like progress and errors, before
                        // the result is set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtil.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("videoUrlJson", videoUrlJson);
                                intent.putExtra("coverUrlJson", coverUrlJson);
                                // Both answers are passed back as the raw strings the uploader
                                // gave.
                                setResult(2, intent);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    private void showError(String msg) {
        // Dismisses the dialog before the toast and leaves the screen open, so the user can press
        // 完成 again.
        ProgressDialogUtil.dismiss();
        CommToastUtil.show(this, "上传失败:" + msg);
    }

    /**
     * Progress and errors of both uploads come from the upload thread and are shown on the UI
     * thread.
     */
    private abstract class Listener implements UpyunUploaderUtils.OnOverUploadListener {
        @Override
        public void onProgress(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Progress text is shown as the uploader words it, first for the video and
                    // then for the cover.
                    movie_preview_and_cut_progress_tv.setText(msg);
                }
            });
        }

        @Override
        public void onError(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(msg);
                }
            });
        }
    }
}
