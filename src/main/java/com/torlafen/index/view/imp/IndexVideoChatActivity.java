/*
 * Runs a one-to-one video call screen. onCreate reads the channel key, room id, both user ids and
 * the remaining seconds from the intent, and obtains audio and then camera permission; only then
 * does it create the RTC engine, show the local preview and join the room. Engine events and
 * signaling callbacks are moved onto the UI thread, where they attach the remote video, react to
 * the peer leaving or to errors, and end the call. Presenter results come back through callback,
 * which closes the screen, updates the remaining balance, or logs in to signaling again. The
 * shared isOverCall flag guards most end paths so that overCall runs once.
 */
package com.torlafen.index.view.imp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.faceunity.FUManager;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.agora.utils.AgoraUtils;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.IndexToVideoChatView;

import io.agora.NativeAgoraAPI;
import io.agora.propeller.preprocessing.VideoPreProcessing;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IndexToVideoChatView so the presenter created in onCreate can hand its results back
 * through callback and callbackForBase.
 */
public class IndexVideoChatActivity extends Activity implements IndexToVideoChatView {
    private static final String LOG_TAG = IndexVideoChatActivity.class.getSimpleName();
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * The two request codes differ (22 and 23), so onRequestPermissionsResult can tell which
     * permission an answer belongs to.
     */
    private static final int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;
    private RtcEngine mRtcEngine;
    private RelativeLayout index_video_chat_view_game_rl;
    private RelativeLayout index_video_chat_view_gift_rl;
    IndexVideoChatActivity me = this;
    private IndexToVideoChatImpP indexToVideoChatImpP;
    /**
     * Filled from intent extras with getInt, which yields 0 when an extra is absent.
     */
    private Integer uid;
    private Handler handler;
    private IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog;
    private String appId;
    private String tchannelkey;
    private String roomid;
    private Integer otherUid;
    /**
     * Remaining call seconds. It starts from the intent, is replaced on each successful operator-3
     * result, and is then checked by checkIsEnough.
     */
    private Integer timeLong = 0;
    /**
     * When true, onCreate starts the once-per-second timer that drives heartbeats.
     */
    private Boolean isCheckMinutes = false;
    /**
     * True for the anchor side: it enables video preprocessing and FUManager items on join, and
     * blocks sending gifts.
     */
    private Boolean masterFlag = false;
    /**
     * 0 means remote video fills the large container and local video sits in the small one (the
     * starting layout); 1 means the two are swapped.
     */
    private int showControl = 0;
    private FrameLayout local_video_view_container;
    private FrameLayout remote_video_view_container;
    /**
     * Kept as fields so the swap handler can move the same renderer views between containers.
     */
    SurfaceView surfaceViewLocal;
    SurfaceView surfaceViewRemote;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_video_chat_view);

        AgoraUtils.setIsVideo(me.getBaseContext(), true);
        indexToVideoChatImpP = new IndexToVideoChatImpP(this);
        handler = new Handler();
        UserInfo userInfo = UserInfo.getInstance();
        masterFlag = userInfo.getMasterFlag(this);
        Bundle bundle = getIntent().getExtras();
        tchannelkey = bundle.getString("tchannelKey");
        roomid = bundle.getString("roomid");
        otherUid = bundle.getInt("otherUid");
        uid = bundle.getInt("uid");
        timeLong = bundle.getInt("timeLong");
        isCheckMinutes = bundle.getBoolean("isCheckMinutes");
        appId = getString(R.string.agora_app_id);
        // Short-circuits: if audio is missing, only the audio request is made, and the camera
        // check waits for onRequestPermissionsResult. In that case engine setup happens there
        // instead of here.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO) &&
                checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA)) {
            initAgoraEngineAndJoinChannel(tchannelkey, roomid, uid);
        }
        indexAnchorDetailSendGiftDialog = new IndexAnchorDetailSendGiftDialog(this);
        index_video_chat_view_game_rl = (RelativeLayout) findViewById(R.id.index_video_chat_view_game_rl);
        index_video_chat_view_game_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommToastUtil.show(me, "功能开发中。。");
            }
        });
        index_video_chat_view_gift_rl = (RelativeLayout) findViewById(R.id.index_video_chat_view_gift_rl);
        index_video_chat_view_gift_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = UserInfo.getInstance();
                // Re-reads the flag from UserInfo at click time rather than using the field set in
                // onCreate.
                Boolean masterFlag = userInfo.getMasterFlag(me.getBaseContext());
                if (!masterFlag) {
                    indexAnchorDetailSendGiftDialog.show(otherUid);
                } else {
                    CommToastUtil.show(me, "主播不能送礼物!");
                }
            }
        });
        local_video_view_container = (FrameLayout) findViewById(R.id.local_video_view_container);
        local_video_view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap only runs when both containers already hold a view, that is, after
                // remote video has been decoded; before that the click does nothing. Example: with
                // showControl 0, the remote surface moves to the small container as an overlay,
                // the local one fills the large container, and showControl becomes 1.
                boolean flag = clearContainer();
                if (flag) {
                    if(showControl == 0) {
                        setViewSmallScreen(surfaceViewRemote);
                        setViewFullScreen(surfaceViewLocal);
                        showControl = 1;
                    }else{
                        setViewFullScreen(surfaceViewRemote);
                        setViewSmallScreen(surfaceViewLocal);
                        showControl = 0;
                    }
                }
            }
        });
        // A signaling status of 0 starts a token fetch and re-login; see reLoadAgora and the
        // operator-4 branch of callback.
        checkIsLoginAgora();
        if (isCheckMinutes) {
            startTimer();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设定竖屏
    }

    /**
     * 清除上一次的设置的view
     *
     * @return true(上次的view存在),false(表示上次的view不存在)
     */
    private boolean clearContainer() {
        FrameLayout containerLocal = (FrameLayout) findViewById(R.id.local_video_view_container);
        FrameLayout containerRemote = (FrameLayout) findViewById(R.id.remote_video_view_container);
        boolean flag = false;
        // Views are removed only when both containers have children, so the caller can re-add both
        // surfaces. Adding a view that still has a parent would throw.
        if(containerLocal.getChildCount() > 0 && containerRemote.getChildCount() > 0) {
            flag = true;
            containerLocal.removeAllViews();
            containerRemote.removeAllViews();
        }
        return flag;
    }

    /**
     * 将view放到大屏(远程)容器中显示
     */
    private void setViewFullScreen(SurfaceView remoteSurfaceView){
        // Media overlay is turned off so this surface is drawn beneath the overlay surface in the
        // small container.
        remoteSurfaceView.setZOrderMediaOverlay(false);
        FrameLayout containerRemote = (FrameLayout) findViewById(R.id.remote_video_view_container);
        containerRemote.addView(remoteSurfaceView);
    }

    /**
     * 将view放到小屏(本地)容器中显示
     */
    private void setViewSmallScreen(SurfaceView localSurfaceView){
        // Overlay is turned on so the small surface is drawn above the full-screen SurfaceView
        // instead of being hidden behind it.
        localSurfaceView.setZOrderMediaOverlay(true);
        FrameLayout containerLocal = (FrameLayout) findViewById(R.id.local_video_view_container);
        containerLocal.addView(localSurfaceView);
    }

    public void checkIsLoginAgora() {
        // Reads the signaling client's status from the application-wide API instance.
        int status = AGApplication.the().getmAgoraAPI().getStatus();
        if (status == 0) {
            reLoadAgora();
        }
    }

    private void initAgoraEngineAndJoinChannel(String tchannelkey, String roomid, Integer uid) {
        // Order matters: the engine must exist before video is enabled and the local canvas is
        // bound, and the preview is attached before the channel is joined.
        initializeAgoraEngine();
        setupVideoProfile();
        setupLocalVideo();
        joinChannel(tchannelkey, roomid, uid);
        if (masterFlag) {
            // Only the anchor side enables preprocessing and loads FUManager items; leaveChannel
            // destroys the items under the same flag.
            new VideoPreProcessing().enablePreProcessing(true);
            FUManager.getInstance(this).loadItems();
        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it sends an asynchronous
     * request and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(LOG_TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.i(LOG_TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? grantResults[0] : -1) + " " + requestCode);

        // Chains the prompts: a granted audio request leads to the camera check, and a granted
        // camera request starts the engine. Any denial, or an empty result array from an
        // interrupted dialog, shows a toast and closes the screen.
        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA);
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
            }
            case PERMISSION_REQ_ID_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraEngineAndJoinChannel(tchannelkey, roomid, uid);
                } else {
                    showLongToast("No permission for " + Manifest.permission.CAMERA);
                    finish();
                }
                break;
            }
        }
    }

    public final void showLongToast(final String msg) {
        // Posts to the UI thread, so the method can be called from background callbacks.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        // The icon's selected state doubles as the mute state. Unselected becomes selected and
        // tinted, and true (mute) is sent; selected becomes cleared, and false is sent.
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        mRtcEngine.muteLocalVideoStream(iv.isSelected());

        // Uses the local preview surface, whichever container holds it.
        surfaceViewLocal.setZOrderMediaOverlay(!iv.isSelected());
        // Hidden while muted, so the preview area shows nothing.
        surfaceViewLocal.setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
    }

    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        // Same toggle as the video button, applied to the microphone stream.
        mRtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    public void onEncCallClicked(View view) {
        AgoraUtils.setIsVideo(me.getBaseContext(), false);
        overCall();
    }

    /**
     * 结束通话
     */
    private void overCall() {
        AgoraUtils.setIsVideo(me.getBaseContext(), false);
        // Set here as well as by callers, so later timer, offline and status events see the call
        // as ending.
        isOverCall = true;
        // Stops the heartbeat timer. A cancelled Timer cannot be scheduled again, so this instance
        // cannot restart counting.
        timer.cancel();
        // Leaving the channel later triggers onLeaveChannel, which destroys the engine and
        // finishes the screen.
        leaveChannel();
        // The close notice is posted 10 ms later on the UI handler together with a progress
        // dialog; its result returns through callback, which dismisses the dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(me);
                indexToVideoChatImpP.agoraCallNotify(me.getBaseContext(), "close", me.roomid, me.uid);
            }
        }, 10);

    }

    private void initializeAgoraEngine() {
        try {
            // Uses the same app-id resource as the appId field. Any creation failure is rethrown
            // unchecked, so the activity cannot go on without an engine.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoProfile() {
        mRtcEngine.enableVideo();
        mRtcEngine.setVideoProfile(47, false);
    }

    private void setupLocalVideo() {
        // The small container's view draws as an overlay, so it stays visible above the remote
        // surface that is added to the large container later.
        local_video_view_container = (FrameLayout) findViewById(R.id.local_video_view_container);
        surfaceViewLocal = RtcEngine.CreateRendererView(getBaseContext());
        surfaceViewLocal.setZOrderMediaOverlay(true);
        local_video_view_container.addView(surfaceViewLocal);
        // Binds the engine's local output to that surface under this user's uid.
        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceViewLocal, 3, uid));


    }

    private void joinChannel(String tchannelkey, String roomid, Integer uid) {
        // The channel key is passed as the token, roomid as the channel name, then an empty
        // optional-info string and the intent's uid.
        mRtcEngine.joinChannel(tchannelkey, roomid, "", uid);
    }

    /**
     * Each handler forwards its work through runOnUiThread before touching views or fields.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onError(int err) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Error 1002 also leaves the channel before closing; every other engine error
                    // closes the screen directly.
                    if (err == 1002) {
                        leaveChannel();
                    }
                    me.finish();
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Completes the leave path. The engine is destroyed and nulled, so
                    // leaveChannel's null check makes later calls, including the one in onDestroy,
                    // do nothing.
                    RtcEngine.destroy();
                    mRtcEngine = null;
                    CommToastUtil.show(me, "通话结束！");
                    me.finish();
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fires on a remote user's first decoded frame; setupRemoteVideo ignores it
                    // once a view already occupies the remote container.
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the remote view, then ends the call once through the isOverCall
                    // guard.
                    onRemoteUserLeft();
                    if (!isOverCall) {
                        isOverCall = true;
                        overCall();
                    }
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes the uid along so only the matching remote surface is hidden or shown.
                    onRemoteUserVideoMuted(uid, muted);
                }
            });
        }
    };

    private void setupRemoteVideo(int uid) {
        remote_video_view_container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        // Only the first remote user gets a view. The surface is tagged with the uid so
        // onRemoteUserVideoMuted can match it.
        if (remote_video_view_container.getChildCount() < 1) {
            surfaceViewRemote = RtcEngine.CreateRendererView(getBaseContext());
            remote_video_view_container.addView(surfaceViewRemote);
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceViewRemote, 3, uid));
            surfaceViewRemote.setTag(uid);
        }
    }

    private void leaveChannel() {
        if (mRtcEngine != null) {
            if (masterFlag) {
                // Destroys the items loaded in initAgoraEngineAndJoinChannel under the same
                // masterFlag.
                FUManager.getInstance(me).destroyItems();
            }
            mRtcEngine.leaveChannel();
            // Besides the media channel, ends the signaling invite to the other user (uid sent as
            // a string) and leaves the signaling channel for the same room.
            AGApplication.the().getmAgoraAPI().channelInviteEnd(roomid, otherUid + "", 0);
            AGApplication.the().getmAgoraAPI().channelLeave(roomid);
        }
    }

    private void onRemoteUserLeft() {
        FrameLayout container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        // Removes whatever the remote container holds; after a swap, that is the local surface.
        container.removeAllViews();

    }

    private void onRemoteUserVideoMuted(int uid, boolean muted) {
        FrameLayout container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        // Only the first child is checked. After a swap the remote container holds the local
        // surface, whose tag is null, so mute events have no effect until the views are swapped
        // back.
        SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
        Object tag = surfaceView != null ? surfaceView.getTag() : null;
        if (tag != null && (Integer) tag == uid) {
            surfaceView.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, so the signaling handlers are attached again whenever this
        // screen returns to the foreground.
        addSignalingCallback();
    }

    private void addSignalingCallback() {
        IndexVideoChatActivity activity = this;
        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onLogout(final int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onInviteEndByPeer(String channelID, final String account, final int uid, final String extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the peer ends the invite, the channel is left, and onLeaveChannel
                        // then finishes the screen.
                        leaveChannel();
                    }
                });
            }

            @Override
            public void onError(String name, final int ecode, String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Signaling error 1003 starts a token refresh and re-login; any other
                        // error ends the media session.
                        if (1003 == ecode) {
                            reLoadAgora();
                        } else {
                            leaveChannel();
                        }
                    }
                });
            }


            @Override
            public void onLog(String txt) {
                super.onLog(txt);
            }


            @Override
            public void onQueryUserStatusResult(String name, final String status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A status of "0" for the peer, queried after each successful balance
                        // update, ends the call once.
                        if ("0".equals(status)) {
                            if (!isOverCall) {
                                isOverCall = true;
                                overCall();
                            }
                        }

                    }
                });
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                // The message is parsed as a JSON map holding a gift image URL and count; anything
                // that is not a map is ignored.
                HashMap<String, Object> extraMap = JsonUtils.jsonStrToMapOrNull(msg);
                if (extraMap == null) {
                    return;
                }
                final String imageUrl = (String) extraMap.get("imageUrl");
                Integer tmpNumbers = 0;
                Object imageCountObj = extraMap.get("imageCount");
                // imageCount may arrive as a String or as a Double. "3" becomes 3 through
                // Integer.valueOf, 3.0 becomes 3 through intValue, and a missing or other-typed
                // value stays 0.
                if (imageCountObj != null && imageCountObj instanceof String) {
                    tmpNumbers = Integer.valueOf((String) imageCountObj);
                } else if (imageCountObj != null && imageCountObj instanceof Double) {
                    Double imageCount = (Double) extraMap.get("imageCount");
                    if (imageCount != null) {
                        tmpNumbers = imageCount.intValue();
                    } else {
                        tmpNumbers = 0;
                    }

                }
                final Integer numbers = tmpNumbers;
                // The dialog is built and shown through runOnUiThread because this callback is not
                // assumed to be on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IndexAnchorDetailSendGiftShowMsgDialog indexAnchorDetailSendGiftShowMsgDialog = new IndexAnchorDetailSendGiftShowMsgDialog(activity);
                        indexAnchorDetailSendGiftShowMsgDialog.show(imageUrl, numbers);
                    }
                });
            }
        });
    }

    private void reLoadAgora() {
        IndexVideoChatActivity activity = this;
        // After 10 ms, asks the presenter for a token under operator 4; the operator-4 branch of
        // callback then logs in with it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indexToVideoChatImpP.getAgoraToken(ResultVo.OPERATOR_4, activity.getBaseContext());
            }
        }, 10);

    }

    @Override
    public void callback(final ResultVo resultVo) {
        // Results are handled 500 ms later on the handler created in onCreate, so this UI work
        // runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                // Operator 2 closes the screen, first showing the server message if the request
                // failed.
                if (ResultVo.OPERATOR_2 == operatorCode) {
                    if (ResultVo.SUCCESS != code) {
                        CommToastUtil.show(me, resultVo != null ? resultVo.getMsg() : "");
                    }
                    me.finish();
                } else if (ResultVo.OPERATOR_3 == operatorCode) {
                    if (ResultVo.SUCCESS == code) {
                        Map<String, Object> data = resultVo.getData();
                        // leftSeconds is read as a Double and truncated, so 59.0 becomes 59; a
                        // missing value counts as 0.
                        timeLong = data.get("leftSeconds") != null ? ((Double) data.get("leftSeconds")).intValue() : 0;
                        checkIsEnough();
                        // After the balance update, asks signaling for the peer's status; a result
                        // of "0" ends the call in onQueryUserStatusResult.
                        AGApplication.the().getmAgoraAPI().queryUserStatus(otherUid + "");
                    } else {
                        CommToastUtil.show(me, "网络异常!");
                        overCall();
                    }
                } else if (ResultVo.OPERATOR_4 == operatorCode) {
                    if (ResultVo.SUCCESS == code) {
                        Map<String, Object> data = resultVo.getData();
                        String agora_token = (String) data.get("agora_token");
                        UserInfo userInfo = UserInfo.getInstance();
                        // Logs in with this user's uid as the account and the token just fetched.
                        AGApplication.the().getmAgoraAPI().login2(appId, userInfo.getUid(me.getBaseContext()) + "",
                                agora_token, 0, "",
                                5, 1);
                    } else {
                        CommToastUtil.show(me, resultVo != null ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500);

    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        // Results from the base presenter go through the same handler.
        callback(resultVo);
    }

    private boolean isOverCall = false;
    private boolean isRemaind = false;
    /**
     * Seconds left at which the recharge reminder is shown.
     */
    private Integer beforeSecondsRemaind = 60;//秒

    /**
     * Example: 45 seconds left and no reminder yet opens the reminder and sets isRemaind, and a
     * later 0 ends the call once. If the first value seen is already 0, the reminder branch wins
     * and the call only ends on the next update. Returns true when more than 60 seconds remain, or
     * when the reminder was already shown and time is still positive.
     */
    private boolean checkIsEnough() {
        Integer leftSeconds = getTimeLong();
        boolean flag = false;
        leftSeconds = leftSeconds != null ? leftSeconds : 0;
        if (leftSeconds <= beforeSecondsRemaind && !isRemaind) {
            Intent intent = new Intent(this, IndexRechargeRemaindActivity.class);
            intent.putExtra("title", "小麦温馨提醒余额不足了哦!");
            startActivity(intent);
            isRemaind = true;
        } else if (leftSeconds <= 0) {
            if (!isOverCall) {
                isOverCall = true;
                overCall();
            }
        } else {
            flag = true;
        }
        return flag;
    }

    private Integer getTimeLong() {
        return timeLong;
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // No initial delay and a 1 s period. The task runs on the Timer's own thread, not the UI
        // thread.
        timer.schedule(task, 0, 1000); // 立即启动任务，每1s执行一次
    }

    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                // The counter starts at 0 and is raised before the check. The first heartbeat is
                // therefore sent on the 30th run, about 29 s after start, and then every 30 runs.
                timerTaskDoNum++;
                heartBeat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private int timerTaskDoNum = 0;

    private void heartBeat() {
        if (timerTaskDoNum % 30 == 0) {
            indexToVideoChatImpP.heartBeat(this, roomid);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so pressing back cannot leave the call; other keys return false
        // without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, leaves the channel if the engine still exists, and destroys the engine.
        // If onLeaveChannel already ran, leaveChannel does nothing here.
        timer.cancel();
        leaveChannel();
        RtcEngine.destroy();
        mRtcEngine = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
