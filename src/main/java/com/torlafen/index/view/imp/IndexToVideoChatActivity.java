package com.torlafen.index.view.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.IndexToVideoChatView;
import com.torlafen.login.view.imp.LoginActivity;

import io.agora.NativeAgoraAPI;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 视聊---发起呼叫后等待对方接听的界面
 */
public class IndexToVideoChatActivity extends AppCompatActivity implements IndexToVideoChatView {
    //关联接口
    private IndexToVideoChatImpP indexToVideoChatImpP;
    //关联数据
    private Integer uid = null;
    private String roomId;//房间号
    private String extra;//扩展信息
    private String channelKey;//频道key
    private String appId;
    private Handler handler;
    private String account = null;
    //主播展示
    private ImageView index_to_video_chat_anchor_img_iv;
    private TextView index_to_video_chat_anchor_nickname_tv;
    private RelativeLayout index_to_video_chat_canel_rl;
    //进入页面的时间
    private Long firstTime = new Date().getTime();
    //可聊时长（秒）
    private Integer timeLong = 0;
    //是否是正常取消
    private Boolean isOkCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_to_video_chat);
        final IndexToVideoChatActivity activity = this;
        //接口实现
        indexToVideoChatImpP = new IndexToVideoChatImpP(this);
        handler = new Handler();
        //赋值
        Bundle bundle = this.getIntent().getExtras();
        // getInt returns 0 when the key is missing, so uid is never null after this line.
        uid = bundle.getInt("uid");
        timeLong = bundle.getInt("timeLong");
        account = uid + "";
        //校验是否是自己
        Boolean isChatToSelf = this.checkIsChatToSelf(uid);
        //当前房间号
        roomId = bundle.getString("roomId");
        //扩充信息
        extra = bundle.getString("extra");
        channelKey = bundle.getString("channelKey");
        //初始化控件
        index_to_video_chat_anchor_img_iv = (ImageView) this.findViewById(R.id.index_to_video_chat_anchor_img_iv);
        index_to_video_chat_anchor_nickname_tv = (TextView) this.findViewById(R.id.index_to_video_chat_anchor_nickname_tv);
        index_to_video_chat_canel_rl = (RelativeLayout) this.findViewById(R.id.index_to_video_chat_canel_rl);
        //点击取消
        index_to_video_chat_canel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否达到40秒
                Boolean isOk = checkIsTimeOver();
                if(isOk){
                    //弹出确认取消窗口
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BdDialogUtil.showTextDialog(activity,"温馨提示", "主播正在火速打开app接听您的视频！请稍后再挂断哦~",  "果断放弃", "继续等待", new View.OnClickListener(){
                                public void onClick(View v) {
                                    //显示加载
                                    ProgressDialogUtil.show(activity);
                                    // Declining to wait ends the invite and closes this screen.
                                    // The loading dialog shown here is not dismissed by this
                                    // class's code on that path.
                                    IndexToVideoChatActivity.this.doCancel();
                                }
                            }, new View.OnClickListener(){
                                public void onClick(View v) {
                                    //销毁窗口
                                    BdDialogUtil.cancel();
                                }
                            });
                        }
                    }, 10L);
                }else {
                    // Before 40 s, a tap only shows this toast, and the call keeps ringing.
                    CommToastUtil.show(activity,"接通视频需要等待40秒哦!");
                }
            }
        });
        //是否是自己
        if (!isChatToSelf) {
            //数据加载
            this.loadData();
        }
        //Agora应用id
        appId = this.getString(R.string.agora_app_id);
        if (this != null) {
            Glide.with(this);
        }
        //竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //数据初始化
        UserInfo userInfo = UserInfo.getInstance();
        //设置致是否正在连接视频:true正在连接视频，false未连接视频
        userInfo.setIsVideo(this.getBaseContext(), true);
        //注册home键监听
        receiver = new IndexToVideoChatActivity.InnerRecevier();
        // This broadcast is sent for home, recent apps and other system dialogs. InnerRecevier
        // reacts only to the "homekey" reason.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(receiver, filter);
        //校验是否登录信令
        this.checkIsLoginAgora();
        //显示剩余聊天时长
        this.showRemainMinutes();
    }

    /**
     * 显示剩余聊天时长
     */
    private void showRemainMinutes(){
        //转换分钟
        Integer minutes = this.timeLong/60;
        String text = "您还可以聊"+minutes+"分钟";
        //显示提示
        BdDialogUtil.showTextDialogOk(this,"温馨提示", text, "我知道了", new View.OnClickListener(){
            public void onClick(View v) {
                //销毁窗口
                BdDialogUtil.cancel();
            }
        });
    }

    /**
     * 取消通话
     */
    public void doCancel(){
        //数据初始化
        UserInfo userInfo = UserInfo.getInstance();
        //设置致是否正在连接视频:true正在连接视频，false未连接视频
        userInfo.setIsVideo(IndexToVideoChatActivity.this, false);
        // The invite is ended and the channel left before the screen closes, so the callee stops
        // ringing.
        AGApplication.the().getmAgoraAPI().channelInviteEnd(roomId, account, 0);
        AGApplication.the().getmAgoraAPI().channelLeave(roomId);
        final IndexToVideoChatActivity activity = this;
        //通知服务器已拒绝
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "refuse" is reported to the server even when the caller cancels.
                indexToVideoChatImpP.agoraCallNotify(activity.getBaseContext(), "refuse", roomId, uid);
            }
        }, 10L);
        //销毁窗口
        this.finish();
    }


    /**
     * 判断是否是自己
     */
    private Boolean checkIsChatToSelf(Integer checkUid) {
        //获取当前登录的人
        UserInfo userInfo = UserInfo.getInstance();
        Integer selefUid = userInfo.getUid(this);
        // The values are compared with intValue() because == on two Integer objects compares
        // identity, not value.
        if (checkUid != null && selefUid != null && checkUid.intValue() == selefUid.intValue()) {
            CommToastUtil.show(this, "麦麦不能和自己发起聊天!");
            //销毁窗口
            this.finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否达到40秒
     */
    private Boolean checkIsTimeOver() {
        Boolean resluit = false;
        Long curTile = new Date().getTime();
        // Cancelling is only offered once 40000 ms (40 s) have passed since firstTime, which is
        // set when the activity object is created. For example, a tap at 39 s shows the toast, and
        // a tap at 40 s or later opens the confirm dialog.
        if ((firstTime + 40000) <= curTile) {
            resluit = true;
        } else {
            resluit = false;
        }
        return resluit;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        final IndexToVideoChatActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示加载
                ProgressDialogUtil.show(activity);
                indexToVideoChatImpP.loadData(activity.getBaseContext(), uid);
            }
        }, 10L);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final IndexToVideoChatActivity activity = this;
        // The result is handled 500 ms later on the handler's thread, not inside the presenter's
        // call.
        this.handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                //销毁加载
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                //判断是否已在其他地方登录
                boolean isOk = activity.checkIsLoginByOther(code);
                if (isOk) {
                    // operatorCode tells apart the two requests this screen makes. OPERATOR_0
                    // fills in the anchor view, and OPERATOR_4 carries the signalling token.
                    if (ResultVo.OPERATOR_0 == operatorCode ) {
                        if(ResultVo.SUCCESS == code){
                            //展示页面
                            showView(resultVo.getData());
                        }else{
                            CommToastUtil.show(activity, null != resultVo && null != resultVo ? resultVo.getMsg() : "");
                        }

                    } else if( ResultVo.OPERATOR_4== operatorCode ) {
                        if(ResultVo.SUCCESS == code){
                            String token = (String) resultVo.getData().get("agora_token");
                            UserInfo userInfo = UserInfo.getInstance();
                            // The current user's uid is the signalling account, and the token
                            // comes from the server result.
                            AGApplication.the().getmAgoraAPI().login2(appId, userInfo.getUid(activity.getBaseContext()) + "", token, 0, "", 5, 1);
                        }else{
                            CommToastUtil.show(activity, null != resultVo && null != resultVo ? resultVo.getMsg() : "");
                        }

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
     * 展示页面
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showView(Map<String,Object> data) {
        // A null data map leaves an empty nickname and no head image.
        String nickname = null != data ? (String) data.get("nickname") : "";
        index_to_video_chat_anchor_nickname_tv.setText(nickname);
        Map<String, Object> masterImgMap = (null != data ? (Map<String, Object>) data.get("masterImg") : null);
        this.displayHeadImg(null != masterImgMap ? (String) masterImgMap.get("url") : "");
    }

    /**
     * 显示头像
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void displayHeadImg(String filepath) {
        // isDestroyed() needs API 17, which is why the RequiresApi markers are there. Empty URLs
        // and destroyed activities are skipped because Glide refuses a destroyed activity.
        if (!StringUtils.isEmpty(filepath) && !this.isDestroyed()) {
            GlideUtils.loadImgToImageView(this, filepath, index_to_video_chat_anchor_img_iv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加回调
        this.addSignalingCallback();
    }

    /**
     * 添加信令回调
     */
    private void addSignalingCallback() {
        final IndexToVideoChatActivity activity = this;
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
            public void onInviteRefusedByPeer(final String channelID, final String account, final int uid, final String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                //对方拒绝接听
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //数据初始化
                        UserInfo userInfo = UserInfo.getInstance();
                        //设置致是否正在连接视频:true正在连接视频，false未连接视频
                        userInfo.setIsVideo(activity, false);
                        //退出聊天
                        CommToastUtil.show(activity, "对方拒绝!");
                        //关闭当前窗口
                        activity.finish();
                    }
                });
            }

            @Override
            public void onInviteAcceptedByPeer(final String channelID, final String account, final int uid, final String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                //对方允许接听
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //跳转视频聊天
                        Intent intent = new Intent(activity, IndexVideoChatActivity.class);
                        Bundle bundle = new Bundle();
                        UserInfo userInfo = UserInfo.getInstance();
                        //自己
                        Integer myUid = userInfo.getUid(activity.getBaseContext());
                        // -1 is passed when the current user's uid cannot be read.
                        bundle.putInt("uid", myUid != null ? myUid.intValue() : -1);
                        // 主播
                        bundle.putInt("otherUid", activity.uid);
                        bundle.putInt("timeLong", timeLong);
                        //检查通话时长
                        bundle.putBoolean("isCheckMinutes", true);
                        bundle.putString("tchannelKey", channelKey);
                        bundle.putString("roomid", roomId);
                        intent.putExtras(bundle);
                        IndexToVideoChatActivity.this.startActivity(intent);
                        // 如果正常结束标识
                        IndexToVideoChatActivity.this.isOkCancel = true;
                        //关闭当前窗口
                        activity.finish();
                    }
                });
            }

            @Override
            public void onInviteFailed(final String channelID, final String account, int uid, final int code, final String extra) {
                super.onInviteFailed(channelID, account, uid, code, extra);
                //呼叫发起失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 700 retries the invite. Any other failure logs out of
                        // signalling and closes the screen.
                        if (code == 700) {
                            //重新发送呼叫
                            AGApplication.the().getmAgoraAPI().channelInviteUser2(roomId, activity.account, activity.extra);
                        } else {
                            //设置致是否正在连接视频:true正在连接视频，false未连接视频
                            UserInfo.getInstance().setIsVideo(activity, false);
                            //退出聊天
                            AGApplication.the().getmAgoraAPI().logout();
                            //关闭当前窗口
                            activity.finish();
                        }
                    }
                });
            }


            @Override
            public void onError(String name, final int ecode, String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only 1003 leads to a login check, which may fetch a new token. Every
                        // other error cancels the call, which closes the screen.
                        if (1003 == ecode) {
                            //进行检查是否登录信令
                            checkIsLoginAgora();
                        } else {
                            //销毁加载
                            ProgressDialogUtil.dismiss();
                            //取消通话并销毁窗口
                            doCancel();
                        }
                    }
                });
            }

            @Override
            public void onLog(String s) {
                super.onLog(s);
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                // imageCount may arrive either as a String or as a Double. For example, "3" gives
                // 3 and 3.0 gives 3, while any other type gives 0.
                HashMap<String, Object> extraMap = JsonUtils.jsonStrToMapOrNull(msg);
                if (extraMap == null) {
                    return;
                }
                final String imageUrl = (String) extraMap.get("imageUrl");
                final Integer numbers;
                Object imageCountObj = extraMap.get("imageCount");
                Integer tmpNumbers = 0;
                if (null != imageCountObj && imageCountObj instanceof String) {
                    tmpNumbers = Integer.valueOf((String) imageCountObj);
                } else if (null != imageCountObj && imageCountObj instanceof Double) {
                    Double imageCount = (Double) extraMap.get("imageCount");
                    tmpNumbers = (null != imageCount ? imageCount.intValue() : 0);
                }
                numbers = tmpNumbers;
                // Signalling callbacks do not arrive on the UI thread, so the gift dialog is shown
                // through runOnUiThread.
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

    /**
     * 校验是否登录信令
     */
    public void checkIsLoginAgora() {
        int state = AGApplication.the().getmAgoraAPI().getStatus();
        // A status of 0 triggers a token request tagged OPERATOR_4. callback() answers it with
        // login2.
        if (state == 0) {
            //请求服务器重新获取信令的配置数据
            this.reLoadAgora();
        }
    }

    /**
     * 重新加载agora
     */
    private void reLoadAgora() {
        final IndexToVideoChatActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indexToVideoChatImpP.getAgoraToken(ResultVo.OPERATOR_4, activity.getBaseContext());
            }
        }, 10L);
    }

    /**
     * 判断是否已在其他地方登录，用此统一判断
     *
     * @param code 结果码
     * @return false:已在其他地方登录，true:正常
     */
    public Boolean checkIsLoginByOther(Integer code) {
        if (null != code && code.intValue() == 2000) {
            CommToastUtil.show(this, "账号已在其他地方登录！");
            //关闭窗口，并跳转到登录页面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            //销毁当前窗口
            this.finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 拦截手机返回键实现
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user can leave only through the cancel button, a peer answer or
        // an error. Every other key is reported as not handled.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    private InnerRecevier receiver;

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 监听home键，按下时取消通话
     */
    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //表示按了home键,程序到了后台
                        if (!IndexToVideoChatActivity.this.isOkCancel) {
                            doCancel();
                        }
                    }
                }
            }
        }
    }
}
