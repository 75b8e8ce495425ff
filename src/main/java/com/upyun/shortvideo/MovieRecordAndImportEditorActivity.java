package com.upyun.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.upyun.shortvideo.utils.Constants;
import com.upyun.shortvideo.utils.UriUtils;

import java.io.File;

/**
 * 拍摄小视频: records with the device camera (at most Constants.MAX_RECORDING_TIME seconds) and
 * returns resultCode 3 with the file path in "videoPath". A cancelled recording returns nothing.
 */
public class MovieRecordAndImportEditorActivity extends Activity {
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "record_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Constants.MAX_RECORDING_TIME);
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            // Some cameras answer with the Uri they wrote to instead of using EXTRA_OUTPUT.
            String videoPath = data != null && data.getData() != null
                    ? UriUtils.getFileAbsolutePath(this, data.getData()) : videoFile.getAbsolutePath();
            Intent intent = new Intent();
            intent.putExtra("videoPath", videoPath);
            setResult(3, intent);
        }
        finish();
    }
}
