// Replacement for the Upyun Android upload SDK's resumable upload (com.upyun.library.common.ResumeUploader): PUTs the file to http://v0.api.upyun.com/<bucket><path> in one request, reporting progress; onProgress(total, total) comes once the server has answered 200.
package com.upyun.library.common;

import com.upyun.library.exception.UpYunException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ResumeUploader {
    private final String bucketName;
    private OnProgressListener onProgressListener;

    public ResumeUploader(String bucketName, String operatorName, String password) {
        this.bucketName = bucketName;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /** params, if any, go as request headers. Throws UpYunException with the server's answer when it is not 200. */
    public void upload(File file, String uploadPath, Map<String, String> params) throws IOException, UpYunException {
        long total = file.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(UploadEngine.HOST + bucketName + uploadPath).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(total);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                conn.setRequestProperty(param.getKey(), param.getValue());
            }
        }
        try (OutputStream out = conn.getOutputStream()) {
            UploadEngine.send(file, out, 0, total, (written, all) -> onProgressListener.onProgress((int) written, (int) all));
        }
        String result = UploadEngine.read(conn);
        if (conn.getResponseCode() != 200) {
            throw new UpYunException(result);
        }
        onProgressListener.onProgress((int) total, (int) total);
    }

    public interface OnProgressListener {
        void onProgress(int current, int total);
    }
}
