/*
 * Sends friend-circle requests to a forum API and turns each outcome into a ResultVo; the requests
 * list posts, fetch one post, like, delete, comment, and add picture or video posts. Each public
 * method builds a form parameter map, adds the session token read from shared preferences, and
 * hands both to HttpUtils with a RequestCallback. That callback reads the numeric code from the
 * parsed response. A match with ApiUrlConstants.REQUEST_SUCCESS becomes ResultVo.SUCCESS, any
 * other code is passed through with the server message, and transport failures or thrown
 * exceptions become ResultVo.ERROR. Every result goes to the one FriendCircleCallback given to the
 * constructor, tagged with the caller's operatorCode.
 */
package com.torlafen.friendCircle.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.friendCircle.model.FriendCircleCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no request state of its own; each method builds a fresh ResultVo and parameter map, so one
 * request never overwrites another's result and the listener tells them apart by operatorCode.
 */
public class FriendCircleImpM {
    /**
     * Receives every outcome, including local validation failures and exceptions thrown before
     * sending, not just HTTP responses.
     */
    private final FriendCircleCallback friendCircleCallback;

    /**
     * Type values callers can pass as type; TYPE_GG's 0 is also what loadFriendCircleData sends
     * when type is null.
     */
    public static Integer TYPE_GG = 0;
    public static Integer TYPE_SF = 1;

    /**
     * Binds the listener for this instance's lifetime; the field is final, so every later call
     * reports to the same object.
     */
    public FriendCircleImpM(FriendCircleCallback friendCircleCallback) {
        this.friendCircleCallback = friendCircleCallback;
    }

    /**
     * Requests one page of posts; pageNo and pageSize go out as given, while uid and type are
     * optional filters normalised below.
     */
    public void loadFriendCircleData(Context context, Integer pageNo, Integer pageSize, Integer uid, Integer type, final Integer operatorCode){
        // Created before the try so the response callback and the catch block fill and report the
        // same object; operatorCode is set first so even a result from a local exception carries
        // it.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            String url = "http://203.0.113.10:8888/api/forum/purview/forums";
            Map<String, String> params = new HashMap<>();
            // String concatenation turns a null Integer into the text "null", so a null pageNo or
            // pageSize is sent as that word rather than omitted.
            params.put("pageNo", "" + pageNo);
            params.put("pageSize", "" + pageSize);
            // Null and 0 are treated alike: both leave the uid key out, e.g. uid 0 sends only
            // pageNo, pageSize, type and _token.
            if(uid != null && uid != 0) {
                params.put("uid", "" + uid);
            }

            // A null type is sent as "0", the same value as TYPE_GG.
            params.put("type", "" + (type == null ? 0 : type));

            // The token stored under "get_token" is sent as an ordinary form field, with "" passed
            // as the fallback when none is stored.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            // The result is not returned to the caller; it reaches friendCircleCallback through
            // the RequestCallback below.
            HttpUtils.post(url,
                    params,
                    null,
                    null,
                    new RequestCallback() {
                        @Override
                        public void success(Map<String, Object> resultMap) {
                            // The cast expects the parsed code to be a Double; a missing code
                            // becomes -1, which lands in the else branch unless REQUEST_SUCCESS is
                            // itself -1.
                            Double dbCode = (Double)resultMap.get("code");
                            // intValue truncates, so a code parsed as 200.0 or 200.9 becomes 200
                            // before the comparison.
                            Integer responseCode = dbCode != null ? dbCode.intValue() : -1;
                            if(responseCode == ApiUrlConstants.REQUEST_SUCCESS) {
                                resultVo.setCode(ResultVo.SUCCESS);
                                // The data object is handed over as the raw map, unconverted, so
                                // the listener reads the server's own field names.
                                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                                resultVo.setData(data);
                                friendCircleCallback.callback(resultVo);
                            } else {
                                String message = (String) resultMap.get("message");
                                // The server's own code is stored rather than ResultVo.FAIL, so
                                // listeners see it exactly as sent; message is null if the
                                // response has none.
                                resultVo.setCode(responseCode);
                                resultVo.setMsg(message);
                                friendCircleCallback.callback(resultVo);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            // Transport failure: the code becomes ERROR and the message is the
                            // exception's message, which can be null.
                            resultVo.setCode(ResultVo.ERROR);
                            resultVo.setMsg(e.getMessage());
                            friendCircleCallback.callback(resultVo);
                        }
                    },
                    true);
        } catch (Exception ex) {
            // Anything thrown while building parameters or inside the post call is reported the
            // same way as an HTTP failure instead of propagating to the caller.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            friendCircleCallback.callback(resultVo);
        }

    }

    /**
     * Fetches a single post by id, with the same success and failure mapping as
     * loadFriendCircleData.
     */
    public void loadFriendCircleOneRecord(Context context, Integer id, final Integer operatorCode){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            String url = "http://203.0.113.10:8888/api/forum/purview/get-forum";
            Map<String, String> params = new HashMap<>();
            // There is no null check here: a null id is sent as the text "null".
            params.put("id", "" + id);

            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url,
                    params,
                    null,
                    null,
                    new RequestCallback() {
                        @Override
                        public void success(Map<String, Object> resultMap) {
                            Double dbCode = (Double)resultMap.get("code");
                            Integer responseCode = dbCode != null ? dbCode.intValue() : -1;
                            if(responseCode == ApiUrlConstants.REQUEST_SUCCESS) {
                                resultVo.setCode(ResultVo.SUCCESS);
                                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                                resultVo.setData(data);
                                friendCircleCallback.callback(resultVo);
                            } else {
                                String message = (String) resultMap.get("message");
                                resultVo.setCode(responseCode);
                                resultVo.setMsg(message);
                                friendCircleCallback.callback(resultVo);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            resultVo.setCode(ResultVo.ERROR);
                            resultVo.setMsg(e.getMessage());
                            friendCircleCallback.callback(resultVo);
                        }
                    },
                    true);
        } catch (Exception ex) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            friendCircleCallback.callback(resultVo);
        }

    }

    /**
     * Posts a like for the given post id; on success the response data map is passed through
     * unchanged.
     */
    public void doLike(Context context, Integer id, final Integer operatorCode){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            String url = "http://203.0.113.10:8888/api/forum/purview/like-forum";
            Map<String, String> params = new HashMap<>();
            // Sent as "id", whereas doDelete and doComment name the same value "forumId".
            params.put("id", "" + id);

            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url,
                    params,
                    null,
                    null,
                    new RequestCallback() {
                        @Override
                        public void success(Map<String, Object> resultMap) {
                            Double dbCode = (Double)resultMap.get("code");
                            Integer responseCode = dbCode != null ? dbCode.intValue() : -1;
                            if(responseCode == ApiUrlConstants.REQUEST_SUCCESS) {
                                resultVo.setCode(ResultVo.SUCCESS);
                                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                                resultVo.setData(data);
                                friendCircleCallback.callback(resultVo);
                            } else {
                                String message = (String) resultMap.get("message");
                                resultVo.setCode(responseCode);
                                resultVo.setMsg(message);
                                friendCircleCallback.callback(resultVo);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            resultVo.setCode(ResultVo.ERROR);
                            resultVo.setMsg(e.getMessage());
                            friendCircleCallback.callback(resultVo);
                        }
                    },
                    true);
        } catch (Exception ex) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            friendCircleCallback.callback(resultVo);
        }

    }

    /**
     * Deletes the post with the given id; a non-success code from the server reaches the listener
     * unchanged.
     */
    public void doDelete(Context context, Integer id, final Integer operatorCode){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            String url = "http://203.0.113.10:8888/api/forum/purview/delete-forum";
            Map<String, String> params = new HashMap<>();
            // This endpoint takes the post id as "forumId", not "id".
            params.put("forumId", "" + id);

            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url,
                    params,
                    null,
                    null,
                    new RequestCallback() {
                        @Override
                        public void success(Map<String, Object> resultMap) {
                            Double dbCode = (Double)resultMap.get("code");
                            Integer responseCode = dbCode != null ? dbCode.intValue() : -1;
                            if(responseCode == ApiUrlConstants.REQUEST_SUCCESS) {
                                resultVo.setCode(ResultVo.SUCCESS);
                                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                                resultVo.setData(data);
                                friendCircleCallback.callback(resultVo);
                            } else {
                                String message = (String) resultMap.get("message");
                                resultVo.setCode(responseCode);
                                resultVo.setMsg(message);
                                friendCircleCallback.callback(resultVo);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            resultVo.setCode(ResultVo.ERROR);
                            resultVo.setMsg(e.getMessage());
                            friendCircleCallback.callback(resultVo);
                        }
                    },
                    true);
        } catch (Exception ex) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            friendCircleCallback.callback(resultVo);
        }

    }

    /**
     * 新增一个图片贴文
     */
    public void doAddPic(Context context, String subject, String location, Integer permission, Integer type, List<File> files, final Integer operatorCode){
        // Like the other methods, this exists before validation so that the early rejection also
        // carries operatorCode.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            // Rejects only when both are missing: a post needs a subject or at least one picture.
            // files is read only when subject is empty, so a null list then throws and is reported
            // as ERROR by the catch, while a null list with a subject passes this check.
            if(StringUtils.isEmpty(subject) && files.size() <= 0){
                // Local rejection uses ResultVo.FAIL, which keeps it distinct from ERROR for
                // exceptions and from codes sent by the server.
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("标题和图片不能同时为空!");
                friendCircleCallback.callback(resultVo);
                // Stops here so no request is sent for an empty post.
                return;
            }

            String url = "http://203.0.113.10:8888/api/forum/purview/add-forum";
            Map<String, String> params = new HashMap<>();
            // subject and location go out as given, null included; permission and type are
            // converted by concatenation, so null becomes "null".
            params.put("subject", subject);
            params.put("location", location);
            params.put("permission", "" + permission);
            // Both add methods hit the same add-forum endpoint; attachType "0" here and "1" in
            // doAddVideo is what sets the two requests apart.
            params.put("attachType", "0");
            params.put("type", "" + type);
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            // Unlike the other methods, this uses the upload variant and sends the files under the
            // form field name "files" next to params.
            HttpUtils.postForUploadImgs(url,
                    params,
                    files,
                    "files",
                    new RequestCallback() {
                        @Override
                        public void success(Map<String, Object> resultMap) {
                            Double dbCode = (Double)resultMap.get("code");
                            Integer responseCode = dbCode != null ? dbCode.intValue() : -1;
                            if(responseCode == ApiUrlConstants.REQUEST_SUCCESS) {
                                // Success here carries a fixed message and no data, unlike the
                                // other methods, which copy the response data.
                                resultVo.setCode(ResultVo.SUCCESS);
                                resultVo.setMsg("提交成功!");
                                friendCircleCallback.callback(resultVo);
                            } else {
                                String message = (String) resultMap.get("message");
                                resultVo.setCode(responseCode);
                                resultVo.setMsg(message);
                                friendCircleCallback.callback(resultVo);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            resultVo.setCode(ResultVo.ERROR);
                            resultVo.setMsg(e.getMessage());
                            friendCircleCallback.callback(resultVo);
                        }
                    }
            );

        } catch (Exception ex) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            friendCircleCallback.callback(resultVo);
        }

    }

    /**
     * 新增一个视频
     */
    public void doAddVideo(final Context context, String subject, String location, Integer permission, Integer type, String videoUrl, String videoCoverUrl, final Integer operatorCode){
        // Validation and result handling mirror doAddPic, but the video is sent as two URL strings
        // rather than file content, so plain post is used.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            // Fails locally with FAIL only when both subject and videoUrl are empty; videoCoverUrl
            // is not checked and may be null.
            if(StringUtils.isEmpty(subject) && StringUtils.isEmpty(videoUrl)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("标题和视频不能同时为空!");
                friendCircleCallback.callback(resultVo);
                return;
            }

            String url = "http://203.0.113.10:8888/api/forum/purview/add-forum";
            Map<String, String> params = new HashMap<>();
            params.put("subject", subject);
            params.put("location", location);
            params.put("permission", "" + permission);
            params.put("type", "" + type);

            // Marks the request as a video post; videoUrl and videoCoverUrl are sent as given.
            params.put("attachType", "1");
            params.put("videoUrl", videoUrl);
            params.put("videoCoverUrl", videoCoverUrl);

            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url,
                    params,
                    null,
                    "",
                    new RequestCallback() {
                        @Override
                        public void success(Map<String, Object> resultMap) {
                            Double dbCode = (Double)resultMap.get("code");
                            Integer responseCode = dbCode != null ? dbCode.intValue() : -1;
                            if(responseCode == ApiUrlConstants.REQUEST_SUCCESS) {
                                // Unlike doAddPic, success here returns the response data map
                                // instead of a fixed message.
                                resultVo.setCode(ResultVo.SUCCESS);
                                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                                resultVo.setData(data);
                                friendCircleCallback.callback(resultVo);
                            } else {
                                String message = (String) resultMap.get("message");
                                resultVo.setCode(responseCode);
                                resultVo.setMsg(message);
                                friendCircleCallback.callback(resultVo);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            resultVo.setCode(ResultVo.ERROR);
                            resultVo.setMsg(e.getMessage());
                            friendCircleCallback.callback(resultVo);
                        }
                    },
                    true);
        } catch (Exception ex) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            friendCircleCallback.callback(resultVo);
        }

    }

    /**
     * Adds a comment to the post with the given id; content is not validated here, so an empty or
     * null comment goes to the server as is.
     */
    public void doComment(Context context, Integer id, String content, final Integer operatorCode){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try {
            String url = "http://203.0.113.10:8888/api/forum/purview/add-commnet";
            Map<String, String> params = new HashMap<>();
            // The post id uses "forumId", matching doDelete.
            params.put("forumId", "" + id);
            params.put("comment", content);

            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url,
                    params,
                    null,
                    null,
                    new RequestCallback() {
                        @Override
                        public void success(Map<String, Object> resultMap) {
                            Double dbCode = (Double)resultMap.get("code");
                            Integer responseCode = dbCode != null ? dbCode.intValue() : -1;
                            if(responseCode == ApiUrlConstants.REQUEST_SUCCESS) {
                                resultVo.setCode(ResultVo.SUCCESS);
                                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                                resultVo.setData(data);
                                friendCircleCallback.callback(resultVo);
                            } else {
                                String message = (String) resultMap.get("message");
                                resultVo.setCode(responseCode);
                                resultVo.setMsg(message);
                                friendCircleCallback.callback(resultVo);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            resultVo.setCode(ResultVo.ERROR);
                            resultVo.setMsg(e.getMessage());
                            friendCircleCallback.callback(resultVo);
                        }
                    },
                    true);
        } catch (Exception ex) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            friendCircleCallback.callback(resultVo);
        }

    }


}
