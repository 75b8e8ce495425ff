// Replacement for the Upyun Android upload SDK's form upload (com.upyun.library.common.UploadEngine): POSTs the file and the params as multipart/form-data to http://v0.api.upyun.com/<bucket> on the calling thread and reports progress and the server's answer.
package com.upyun.library.common;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UploadEngine {
    static final String HOST = "http://v0.api.upyun.com/";
    private static final UploadEngine instance = new UploadEngine();

    public static UploadEngine getInstance() {
        return instance;
    }

    /** onComplete(true, the server's JSON) on HTTP 200, else onComplete(false, the server's answer). */
    public void formUpload(File file, Map<String, Object> params, String operator, String password,
                           UpCompleteListener completeListener, UpProgressListener progressListener) throws IOException {
        String boundary = "----UpYunFormBoundary" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(param.getKey())
                    .append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = headBytes.length + file.length() + tailBytes.length;

        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + params.get("bucket")).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(total);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(headBytes);
            send(file, out, headBytes.length, total, progressListener);
            out.write(tailBytes);
        }
        progressListener.onRequestProgress(total, total);
        boolean isSuccess = conn.getResponseCode() == 200;
        completeListener.onComplete(isSuccess, read(conn));
    }

    /** Writes the file, telling the listener after each block how much of total is written while it is less than total. */
    static void send(File file, OutputStream out, long written, long total, UpProgressListener listener) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                written += n;
                if (written < total) {
                    listener.onRequestProgress(written, total);
                }
            }
        }
    }

    /** The body of the server's answer, of an error answer too. */
    static String read(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
