/*
 * Runs the incoming video-call screen. On create it reads the caller's uid, channel key and
 * channel ID from the intent extras and loads the caller's profile through the receive presenter,
 * and the result rings the bell and shows the caller's nickname and avatar. Accepting accepts the
 * Agora signaling invite and queries the channel's user count; that result either joins the
 * channel or closes the screen, and a successful join sends a "join" notify before opening
 * IndexVideoChatActivity. Refusing sends a refuse invite and a "refuse" notify. All presenter
 * results pass through callback, which dispatches on operator code; a lost signaling login is
 * restored by fetching a token whenever getStatus reports 0.
 */
package com.torlafen.index.view.imp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.agora.utils.AgoraUtils;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.PlaySoundPoolUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.presenter.imp.IndexReceiveVideoChatImpP;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.IndexReceiveVideoChatView;
import com.torlafen.index.view.IndexToVideoChatView;
import com.torlafen.login.view.imp.LoginActivity;

import io.agora.NativeAgoraAPI;

import java.util.HashMap;
import java.util.Map;

public class IndexReceiveVideoChatActivity extends AppCompatActivity implements IndexReceiveVideoChatView, IndexToVideoChatView {

    private ImageView index_receive_video_chat_anchor_img_iv;

    private TextView index_receive_video_chat_anchor_nickname_tv;

    private ImageView index_receive_video_chat_connect_iv;

    private ImageView index_receive_video_chat_canel_iv;

    private IndexReceiveVideoChatImpP indexReceiveVideoChatImpP;

    private IndexToVideoChatImpP indexToVideoChatImpP;

    /**
     * Caller's uid from the "uid" extra; getInt yields 0 if the key is absent. It is also used in
     * string form as the invite account and passed as otherUid to the chat screen.
     */
    private Integer uid = null;

    /**
     * Last notify sent, "join" or "refuse"; the OPERATOR_2 branch of callback opens the chat
     * screen only when it is "join".
     */
    private String oprStr = "";

    private String channelID;

    private String account;

    /**
     * Created in onCreate on the main thread, so every posted runnable runs on the UI thread.
     */
    private Handler handler;

    private String tchannelKey;

    //声网ID
    private String appId;

    /**
     * Set once the peer has ended the call or the channel is empty, so a late profile result does
     * not start the bell.
     */
    private boolean isOverCall = false; //是否结束呼叫

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_receive_video_chat);
        AgoraUtils.setIsVideo(getBaseContext(), true);
        indexReceiveVideoChatImpP = new IndexReceiveVideoChatImpP(this);
        indexToVideoChatImpP = new IndexToVideoChatImpP(this);
        handler = new Handler();

        Bundle bundle = getIntent().getExtras();
        uid = bundle.getInt("uid");
        // Account form of the caller's uid, e.g. uid 123 gives "123", used when accepting the
        // invite.
        account = "" + uid;
        tchannelKey = bundle.getString("tchannelKey");
        channelID = bundle.getString("channelID");
        // Used by login2 when a token arrives in the OPERATOR_4 branch.
        appId = getString(R.string.agora_app_id);

        index_receive_video_chat_anchor_img_iv = (ImageView) findViewById(R.id.index_receive_video_chat_anchor_img_iv);
        index_receive_video_chat_anchor_nickname_tv = (TextView) findViewById(R.id.index_receive_video_chat_anchor_nickname_tv);
        final IndexReceiveVideoChatActivity activity = this;
        index_receive_video_chat_connect_iv = (ImageView) findViewById(R.id.index_receive_video_chat_connect_iv);
        // Accept goes through the handler with a 10 ms delay: it restores login if needed, stops
        // the bell, accepts the invite, then asks how many users are in the channel.
        index_receive_video_chat_connect_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //变成接通状态
                        AgoraUtils.setIsVideo(activity.getBaseContext(), true);
                        //重新登陆声网
                        checkIsLoginAgora();
                        //关闭响铃
                        PlaySoundPoolUtils.stopBell(activity);
                        //声网 接受邀请
                        AGApplication.the().getmAgoraAPI().channelInviteAccept(channelID, account, 0/*agoraUid*/);
                        // The answer arrives in onChannelQueryUserNumResult, which joins when the
                        // count is above 0 and otherwise closes the screen as an ended call.
                        AGApplication.the().getmAgoraAPI().channelQueryUserNum(channelID);
                    }
                }, 10L);
            }
        });
        index_receive_video_chat_canel_iv = (ImageView) findViewById(R.id.index_receive_video_chat_canel_iv);
        index_receive_video_chat_canel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsLoginAgora();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置响铃状态
                        AgoraUtils.setIsVideo(activity.getBaseContext(), false);
                        //拒绝邀请
                        String account = "" + String.valueOf(uid);
                        // The extra payload sent with the refusal is an empty JSON object.
                        AGApplication.the().getmAgoraAPI().channelInviteRefuse(channelID, account, 0/*uid*/, "{}");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //关闭响铃
                                PlaySoundPoolUtils.stopBell(activity);
                                // Marking the operation as refuse makes the notify result simply
                                // close the screen instead of opening the chat.
                                oprStr = "refuse";
                                // Dismissed in callback when the notify result comes back.
                                ProgressDialogUtil.show(activity);
                                indexToVideoChatImpP.agoraCallNotify(activity.getBaseContext(), "refuse", channelID, uid);
                            }
                        }, 10L);

                    }
                }, 10L);
            }
        });

        Glide.with(this);
        loadData();
        // Locks the call screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        checkIsLoginAgora();
    }

    /**
     * Shows the progress dialog and requests the caller's profile; callback's OPERATOR_0 branch
     * shows it on success or finishes the screen on failure.
     */
    private void loadData() {
        // 第一次加载数据
        final IndexReceiveVideoChatActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                indexReceiveVideoChatImpP.loadData(activity.getBaseContext(), uid);
            }
        }, 10L);
    }

    /**
     * Every presenter result is handled 500 ms later on the handler: the dialog is dismissed, code
     * 2000 sends the user to login, then the branch is chosen by operator code.
     */
    @Override
    public void callback(final ResultVo resultVo) {
        final IndexReceiveVideoChatActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                //判断是否在其他地方登录
                boolean isOk = checkIsLoginByOther(code);
                if(!isOk) return;
                if(ResultVo.OPERATOR_0 == operatorCode) { // 加载数据返回
                    if(ResultVo.SUCCESS == code) {
                        showView(resultVo.getData());
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        activity.finish();
                    }
                } else if(ResultVo.OPERATOR_2 == operatorCode) {
                    if(ResultVo.SUCCESS == code) {
                        // Success always finishes this screen, but the chat screen opens only
                        // after a join, so a refuse result just closes.
                        if("join".equals(oprStr)) {
                            //关闭响铃
                            PlaySoundPoolUtils.stopBell(activity);
                            Intent intent = new Intent(activity, IndexVideoChatActivity.class);
                            Bundle bundle = new Bundle();
                            UserInfo userInfo = UserInfo.getInstance();
                            Integer selfUid = userInfo.getUid(activity.getBaseContext());
                            // A missing own uid is passed as -1.
                            bundle.putInt("uid", (null != selfUid) ? selfUid.intValue() : -1);
                            bundle.putInt("otherUid", activity.uid);
                            bundle.putString("tchannelKey", tchannelKey);
                            bundle.putString("roomid", channelID);
                            // The chat screen is opened with a fixed fee of 10 and minute checking
                            // turned off.
                            bundle.putInt("movieFee", Integer.valueOf(10));
                            bundle.putBoolean("isCheckMinutes", false);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        activity.finish();
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        activity.finish();
                    }
                } else if(ResultVo.OPERATOR_4 == operatorCode) {
                    if(ResultVo.SUCCESS == code) {
                        // OPERATOR_4 carries the token requested by reLoadAgora; login2 logs in
                        // with the app ID and the user's own uid as the account.
                        String token = (String) resultVo.getData().get("agora_token");
                        UserInfo userInfo = UserInfo.getInstance();
                        AGApplication.the().getmAgoraAPI().login2(appId, "" +userInfo.getUid(activity.getBaseContext()), token, 0, "", 5, 1);
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        activity.finish();
                    }
                }
            }
        }, 500L);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        callback(resultVo);
    }

    /**
     * A null map gives an empty nickname and no avatar load.
     */
    private void showView(Map<String, Object> data) {
        //开始响铃
        if(!isOverCall) {
            PlaySoundPoolUtils.playBell(this);
        }
        //用户昵称和头像
        String nickname = data != null ? (String) data.get("nickname") : "";
        index_receive_video_chat_anchor_nickname_tv.setText(nickname);
        Map<String, Object> avatorImgMap = data != null ? (Map<String, Object>) data.get("avatorImg") : null;
        String avatorImg = avatorImgMap != null ? (String) avatorImgMap.get("url") : "";
        displayHeadImg(avatorImg);
    }

    /**
     * An empty path skips loading, leaving the view's current image.
     */
    private void displayHeadImg(String filepath) {
        if(!StringUtils.isEmpty(filepath)) {
            GlideUtils.loadImgToImageView(this, filepath, index_receive_video_chat_anchor_img_iv);
        }
    }

    /**
     * Runs only when joining the channel fails with code 700, asking the presenter to switch the
     * caller back to the normal state.
     */
    private void agoraCallOn() {
        final IndexReceiveVideoChatActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //切换到 正常状态 接口
                indexReceiveVideoChatImpP.agoraCallOn(activity.getBaseContext(), uid);
            }
        }, 10L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen's signaling callbacks each time it resumes.
        addSignalingCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the bell here covers every path that finishes the screen.
        PlaySoundPoolUtils.stopBell(this);
    }

    private void addSignalingCallback() {
        final IndexReceiveVideoChatActivity activity = this;
        // Each handler below moves to the UI thread with runOnUiThread and returns early if the
        // activity is already finishing.
        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onLogout(int ecode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(String name, int ecode, String desc) {
                //产生异常后退出
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if(activity.isFinishing()) return;
                        // Error 1003 triggers a login check instead of closing; any other error
                        // dismisses the dialog and finishes.
                        if(1003 == ecode) {
                            //重新登陆
                            checkIsLoginAgora();
                        } else {
                            ProgressDialogUtil.dismiss();
                            activity.finish();
                        }
                        return;
                    }
                });
            }

            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activity.isFinishing()) return;
                        // 加入频道后
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After joining, the "join" notify is sent; its success result in
                                // callback opens IndexVideoChatActivity.
                                oprStr = "join";
                                ProgressDialogUtil.show(activity);
                                indexToVideoChatImpP.agoraCallNotify(activity.getBaseContext(), "join", activity.channelID, uid);
                            }
                        }, 10L);
                    }
                });
            }

            @Override
            public void onChannelJoinFailed(String channelID, int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                // 加入频道失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activity.isFinishing()) return;
                        // Code 700 calls agoraCallOn; any other failure logs out of signaling and
                        // closes the screen.
                        if(ecode == 700) {
                            agoraCallOn();
                        } else {
                            AGApplication.the().getmAgoraAPI().logout();
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onInviteEndByPeer(final String channelID, final String account, final int uid, final String extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activity.isFinishing()) return;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //设置响铃状态
                                AgoraUtils.setIsVideo(activity.getBaseContext(), false);
                                //结束邀请
                                AGApplication.the().getmAgoraAPI().channelInviteEnd(channelID, account, 0/*uid*/);
                                // Set before finishing so a pending profile result cannot start
                                // the bell again.
                                isOverCall = true;
                                CommToastUtil.show(activity, "对方结束呼叫！");
                                //关闭响铃
                                PlaySoundPoolUtils.stopBell(activity);
                                activity.finish();
                            }
                        }, 10L);
                    }
                });
            }

            @Override
            public void onChannelQueryUserNumResult(final String channelID, final int ecode, final int num) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activity.isFinishing()) return;
                        // A count above 0 means the peer is still in the channel; 0 means the call
                        // is already over.
                        if(num > 0) {
                            //加入房间
                            AGApplication.the().getmAgoraAPI().channelJoin(channelID);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isOverCall = true;
                                    CommToastUtil.show(activity, "对方结束呼叫！");
                                    //关闭响铃
                                    PlaySoundPoolUtils.stopBell(activity);
                                    //退出界面
                                    activity.finish();
                                }
                            }, 10L);
                        }
                    }
                });
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, final String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                // Messages that are not a JSON object are ignored.
                final HashMap<String, Object> extraMap = JsonUtils.jsonStrToMapOrNull(msg);
                if (extraMap == null) {
                    return;
                }
                final String imageUrl = (String) extraMap.get("imageUrl");
                Integer tmpNumbers = 0;
                // imageCount may be a String, e.g. "3" gives 3, or a Double, e.g. 3.0 gives 3; any
                // other type leaves 0. A non-numeric string makes Integer.valueOf throw
                // NumberFormatException.
                Object imageCountObj = extraMap.get("imageCount");
                if(null != imageCountObj && imageCountObj instanceof String) {
                    tmpNumbers = Integer.valueOf((String) imageCountObj);
                } else if(null != imageCountObj && imageCountObj  instanceof  Double){
                    Double imageCount = (Double) extraMap.get("imageCount");
                    tmpNumbers= null != imageCount ? imageCount.intValue() : 0;
                }
                final Integer numbers = tmpNumbers;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activity.isFinishing()) return;
                        // Shows the gift image and count in a dialog over the call screen.
                        IndexAnchorDetailSendGiftShowMsgDialog indexAnchorDetailSendGiftShowMsgDialog = new IndexAnchorDetailSendGiftShowMsgDialog(activity);
                        indexAnchorDetailSendGiftShowMsgDialog.show(imageUrl, numbers);
                    }
                });
            }
        });
    }

    /**
     * Status 0 means signaling is not logged in, which starts a token request; any other status
     * does nothing.
     */
    public void checkIsLoginAgora() {
        int status = AGApplication.the().getmAgoraAPI().getStatus();
        // 未登录
        if(0 == status) {
            //重新登陆
            reLoadAgora();
        }
    }

    private void reLoadAgora() {
        final IndexReceiveVideoChatActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result is handled by callback's OPERATOR_4 branch, which calls login2 with
                // the token.
                indexToVideoChatImpP.getAgoraToken(ResultVo.OPERATOR_4, activity.getBaseContext());
            }
        }, 10L);
    }

    /**
     * A null code or any code other than 2000 returns true. For 2000 it shows a toast, opens
     * LoginActivity, finishes this screen and returns false so the caller stops.
     */
    public Boolean checkIsLoginByOther(Integer code) {
        Boolean isOk = true;
        if(null != code && code.intValue() == 2000) {
            CommToastUtil.show(this, "账号已在其他地方登录！");
            //退出
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            isOk = false;
        }
        return isOk;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the screen closes only through accept, refuse or the call ending;
        // other keys return false without calling the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
