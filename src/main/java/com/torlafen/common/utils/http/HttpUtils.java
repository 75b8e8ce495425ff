/*
 * Sends form-encoded GET or POST requests and multipart uploads with HttpURLConnection. Each
 * public method only shapes its arguments for request, and send does the connection work with
 * encodeParams, writeMultipart and readAll as helpers. No state is shared between requests; the
 * only field is the fixed multipart boundary.
 */
package com.torlafen.common.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlafen.common.utils.http.intf.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：每个请求在自己的后台线程（名为 "HttpUtils"）里执行，返回体用 Gson 解析成 Map
 * （数字为 Double），再在同一后台线程里回调 success；连接、HTTP 状态码或解析出错时回调 fail。
 */
public class HttpUtils {

    /**
     * Fixed separator written before each multipart part and, with a trailing "--", after the last
     * one.
     */
    private static final String BOUNDARY = "----HttpUtilsFormBoundary";

    /**
     * 普通请求，isPost 为 true 时以表单提交，否则以 GET 参数提交
     */
    public static void execute(String url, Map<String, Object> params, RequestCallback callback, boolean isPost) {
        request(url, params, null, null, callback, isPost);
    }

    /**
     * 表单提交，file 不为空时以 multipart 上传到 fileField 字段
     */
    public static void post(String url, Map<String, String> params, File file, String fileField, RequestCallback callback, boolean isPost) {
        // A null file sends a plain form; with isPost false the request goes as GET and no file is
        // sent, since send reads files only on the POST path.
        request(url, params, file != null ? toList(file) : null, fileField, callback, isPost);
    }

    /**
     * 上传多张图片（同一个 fileField 字段）
     */
    public static void postForUploadImgs(String url, Map<String, String> params, List<File> files, String fileField, RequestCallback callback) {
        // A null list falls back to a plain form post; an empty list sends a multipart body
        // holding only the fields.
        request(url, params, files, fileField, callback, true);
    }

    /**
     * 上传一张图片
     */
    public static void postForUploadOneImg(String url, Map<String, String> params, File file, String fileField, RequestCallback callback) {
        request(url, params, toList(file), fileField, callback, true);
    }

    private static List<File> toList(File file) {
        List<File> files = new ArrayList<File>();
        files.add(file);
        return files;
    }

    private static void request(final String url, final Map<String, ?> params, final List<File> files,
                                final String fileField, final RequestCallback callback, final boolean isPost) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> resultMap;
                try {
                    resultMap = send(url, params, files, fileField, isPost);
                } catch (Exception e) {
                    // Catching Exception also routes Gson parse errors, which are unchecked, to
                    // fail.
                    callback.fail(e);
                    return;
                }
                // success runs outside the try, so an exception thrown inside success is not
                // reported through fail.
                callback.success(resultMap);
            }
        }, "HttpUtils").start();
    }

    private static Map<String, Object> send(String url, Map<String, ?> params, List<File> files,
                                            String fileField, boolean isPost) throws IOException {
        String query = encodeParams(params);
        HttpURLConnection conn;
        if (!isPost) {
            // The query is joined with "&" when the URL already has "?": "a?x=1" plus "b=2" gives
            // "a?x=1&b=2"; an empty query leaves the URL unchanged.
            conn = (HttpURLConnection) new URL(query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
            conn.setRequestMethod("GET");
        } else {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try {
                if (files == null) {
                    // Without files the body is the same encoded string that GET would put in the
                    // URL.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(query.getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                } else {
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    OutputStream out = conn.getOutputStream();
                    try {
                        writeMultipart(out, params, files, fileField);
                    } finally {
                        out.close();
                    }
                }
            } catch (IOException e) {
                // Drops the connection when writing the body fails, because the finally below is
                // not reached on this path.
                conn.disconnect();
                throw e;
            }
        }
        try {
            int status = conn.getResponseCode();
            // Any status other than 200, even another 2xx, becomes an IOException such as "HTTP
            // 404" and so reaches fail.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            String body = new String(readAll(conn.getInputStream()), "UTF-8");
            Map<String, Object> resultMap = new Gson().fromJson(body, new TypeToken<Map<String, Object>>() {
            }.getType());
            // Gson returns null for an empty body or the JSON literal null; that becomes an error
            // instead of reaching success.
            if (resultMap == null) {
                throw new IOException("返回数据为空");
            }
            return resultMap;
        } finally {
            // Runs on success and on every failure after the body was sent.
            conn.disconnect();
        }
    }

    // 空值的参数不提交
    private static String encodeParams(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value drops the whole pair; other values go through String.valueOf, so
                // {a: "x y", b: null, c: 3} encodes as "a=x+y&c=3" in the map's iteration order.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static void writeMultipart(OutputStream out, Map<String, ?> params, List<File> files, String fileField) throws IOException {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Each field is its own part named by its key; keys and values are written as raw
                // UTF-8 without escaping.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // Every file goes under the same field name, each with its own filename and a generic
        // binary content type.
        for (File file : files) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // readAll loads the whole file into memory and closes the FileInputStream.
            out.write(readAll(new FileInputStream(file)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in 4096-byte chunks until read returns -1, closing the stream even when a read
        // fails.
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return bos.toByteArray();
    }
}
