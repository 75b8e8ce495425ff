/*
 * Sends the app's short-video requests to a fixed server: a page of videos, one video, like,
 * delete, add and comment. Each public method builds its own ResultVo, sets an operator code, adds
 * the token saved in shared preferences under "get_token" and starts the request through
 * HttpUtils. Local validation failures, server replies, transport failures and thrown exceptions
 * are all written into that ResultVo and passed to the one ShortVideoCallback given to the
 * constructor. Because every method shares that callback, the receiver tells replies apart by the
 * operator code.
 */
package com.torlafen.shortVideo.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.shortVideo.model.ShortVideoCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-request state: each call creates its own ResultVo, so overlapping calls do not
 * overwrite each other's results.
 */
public class ShortVideoImpM {

    /**
     * Receives the outcome of every method, including checks made before any request is sent; it
     * is set once at construction and never replaced.
     */
    private final ShortVideoCallback shortVideoCallback;

    /**
     * A null callback is not rejected here and would only fail when a method first tries to report
     * through it.
     */
    public ShortVideoImpM(ShortVideoCallback shortVideoCallback) {
        this.shortVideoCallback = shortVideoCallback;
    }

    /**
     * app加载视频数据
     */
    public void loadShortVideoData(Context context, String uid, Integer pageNo, Integer pageSize) {
        // Final so the anonymous RequestCallback can capture it; whichever path ends the call
        // fills in this same object before handing it on.
        final ResultVo resultVo = new ResultVo();
        // The list load always tags its result with OPERATOR_0, while the other methods echo an
        // operator code supplied by the caller.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            String url = "http://203.0.113.10:8888/api/video/purview/videos";
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            // String concatenation turns a null Integer into the text "null" rather than throwing,
            // so a missing page number or size is sent as that text.
            params.put("pageNo", pageNo + "");
            params.put("pageSize", pageSize + "");
            // The token is read again on every call, so a token saved after this object was built
            // is still used; if none is stored, the default given as the third argument is sent.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            // The reply arrives later through success or fail; an exception thrown inside those
            // methods is caught by the surrounding catch only if HttpUtils runs them before post
            // returns.
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // The cast needs the parsed code to be a Double, and any other type throws
                    // ClassCastException; intValue truncates, so 1.0 becomes 1 and 2.9 would
                    // become 2.
                    Double code = (Double) resultMap.get("code");
                    // A missing code becomes -1, which is then compared with REQUEST_SUCCESS like
                    // any code the server sends.
                    Integer codeInt = code != null ? code.intValue() : -1;
                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The data entry must be a JSON object parsed into a Map; if the key is
                        // absent, the result carries a success code with null data.
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        shortVideoCallback.callback(resultVo);
                    } else {
                        // On an error reply, the server's own code is kept instead of
                        // ResultVo.FAIL so receivers can react to specific codes; the message is
                        // null if the server sent none.
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        shortVideoCallback.callback(resultVo);
                    }
                }

                // A transport failure is reported as ResultVo.ERROR with the exception's message,
                // which may be null.
                @Override
                public void fail(Exception exception) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(exception.getMessage());
                    shortVideoCallback.callback(resultVo);
                }
            },true);
        } catch (Exception e) {
            // Exceptions thrown while the parameters are built or the request is started end up
            // here and are reported the same way as a transport failure.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            shortVideoCallback.callback(resultVo);
        }
    }



    /**
     * 加载视频详情(显示单独一条)
     *
     * @param id          视频id
     */
    public void loadShortVideoOneRecord(Context context, final Integer id, Integer operatorCode) {
        final ResultVo resultVo = new ResultVo();
        // Echoing the caller's operator code lets the shared callback tell a detail reply from a
        // list reply.
        resultVo.setOperatorCode(operatorCode);
        try {
            String url = "http://203.0.113.10:8888/api/video/purview/get-video";
            Map<String, String> params = new HashMap<>();
            // A null id is not checked here and goes out as the text "null".
            params.put("id", id + "");
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue() : -1;
                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        shortVideoCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        shortVideoCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception exception) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(exception.getMessage());
                    shortVideoCallback.callback(resultVo);
                }
            },true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            shortVideoCallback.callback(resultVo);
        }
    }

    /**
     * 点赞
     */
    public void doLike(Context context, final Integer videoid, Integer operatorCode) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            // Like and delete check the id locally and report ResultVo.FAIL with a fixed message,
            // without sending any request, when it is missing.
            if (videoid == null) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("视频ID不能为空!");
                shortVideoCallback.callback(resultVo);
            } else {

                String url = "http://203.0.113.10:8888/api/video/purview/like-video";
                // Object-valued parameters keep the id as an Integer and are sent through
                // HttpUtils.execute instead of post; how they are encoded is left to HttpUtils.
                Map<String, Object> params = new HashMap<>();
                params.put("id", videoid);
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer codeInt = code != null ? code.intValue() : -1;
                        if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(data);
                            // The confirmation text is set on the client and replaces nothing from
                            // the response, because a successful reply's message is never read.
                            resultVo.setMsg("点赞成功!");
                            shortVideoCallback.callback(resultVo);
                        } else {
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(message);
                            shortVideoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception exception) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        shortVideoCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            shortVideoCallback.callback(resultVo);
        }
    }

    /**
     * 删除视频
     */
    public void doDelete(Context context, final Integer videoid, Integer operatorCode) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            if (videoid == null) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("视频ID不能为空!");
                shortVideoCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/video/purview/delete-video";
                Map<String, Object> params = new HashMap<>();
                // Delete sends the id under the key videoId, while like sends the same value under
                // id.
                params.put("videoId", videoid);
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer codeInt = code != null ? code.intValue() : -1;
                        if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(data);
                            resultVo.setMsg("删除成功!");
                            shortVideoCallback.callback(resultVo);
                        } else {
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(message);
                            shortVideoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception exception) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        shortVideoCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            shortVideoCallback.callback(resultVo);
        }
    }

    /**
     * app增加视频
     *
     * @param subject               标题
     * @param location              地点
     * @param permission            视频权限
     * @param videoUrl              视频路径
     * @param videoCoverUrl         视频封面路径
     */
    public void doAddVideo(Context context, String subject, String location, Integer permission, String videoUrl
            , String videoCoverUrl, Integer operatorCode) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            // Only videoUrl is checked before sending; subject, location and the cover URL may be
            // null or empty and are put into the map as they are.
            if (StringUtils.isEmpty(videoUrl)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请上传视频!");
                shortVideoCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/video/purview/add-video";
                Map<String, String> params = new HashMap<>();
                params.put("subject", subject);
                params.put("location", location);
                // A null permission is sent as the text "null".
                params.put("permission", permission + "");
                params.put("videoUrl", videoUrl);
                params.put("videoCoverUrl", videoCoverUrl);
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                // The fourth argument is an empty string here, whereas the other post calls pass
                // null; what it changes is decided inside HttpUtils.
                HttpUtils.post(url, params, null, "", new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer codeInt = code != null ? code.intValue() : -1;
                        if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(data);
                            shortVideoCallback.callback(resultVo);
                        } else {
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(message);
                            shortVideoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception exception) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        shortVideoCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            shortVideoCallback.callback(resultVo);
        }
    }

    /**
     * 评论
     *
     * @param id      视频id
     * @param content 评论
     */
    public void doComment(Context context, final Integer id, String content, Integer operatorCode) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            String url = "http://203.0.113.10:8888/api/video/purview/add-comment";
            Map<String, String> params = new HashMap<>();
            // The video id goes out under videoId, as in delete; a null id becomes the text
            // "null", and the comment text is sent without any emptiness check.
            params.put("videoId", id + "");
            params.put("comment", content);
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue() : -1;
                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        shortVideoCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        shortVideoCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception exception) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(exception.getMessage());
                    shortVideoCallback.callback(resultVo);
                }
            },true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            shortVideoCallback.callback(resultVo);
        }
    }
}
