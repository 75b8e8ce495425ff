/*
 * Hosts the main tabbed screen: a RadioGroup picks one of six fragments, which are added on first
 * show and afterwards only hidden or shown. On creation it asks IndexImpP, after a delay, to load
 * user info and check the version; results come back through callback, which may raise an update
 * dialog. It installs an Agora callback on each resume to handle incoming call invites and gift
 * messages, and a five-second timer polls Agora login status while the Home key has not been
 * pressed. A broadcast receiver sets the isHome flag that pauses that polling, and for master
 * users it logs out of Agora.
 */
package com.torlafen.index.view.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.agora.utils.AgoraUtils;
import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.jgchat.utils.JgCommonUtil;
import com.torlafen.common.service.MyService;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.CrashHandler;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.follow.view.imp.FollowFragment;
import com.torlafen.friendCircle.view.imp.FriendCircleFragment;
import com.torlafen.index.presenter.imp.IndexImpP;
import com.torlafen.index.view.IndexView;
import com.torlafen.msg.view.imp.MsgFragment;
import com.torlafen.my.view.imp.MyFragment;
import com.torlafen.shortVideo.view.imp.ShortVideoFragment;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import io.agora.NativeAgoraAPI;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends BaseActivity implements IndexView {

    private FragmentManager frManager;
    private RadioGroup mGroup;

    private IndexFragment indexFragment;
    private FollowFragment followFragment;
    private Fragment msgFragment;
    private MyFragment myFragment;
    private FriendCircleFragment friendCircleFragment;
    private ShortVideoFragment shortVideoFragment;


    /**
     * Set to true when the short-video tab is opened.
     */
    private Boolean isOpenShortVideo = false;

    /**
     * Outer-instance reference used inside the anonymous TimerTask, where this would mean the
     * task.
     */
    final IndexActivity me = this;

    /**
     * Starts as a placeholder that is never added, so the first chageFragment call has something
     * to hide.
     */
    private Fragment currentFragment = new Fragment();

    private Handler handler;
    private IndexImpP indexImpP;

    /**
     * Becomes true once the "my" tab has been shown, which means myFragment has been added;
     * reShowOnLine refreshes it only after that.
     */
    private Boolean isLoadMy = false;

    /**
     * tchannelKey and uidInt hold the last received invite's values from onInviteReceived until
     * onChannelQueryUserNumResult passes them to the receiving activity; uidInt stays -1 when the
     * invite carries no name.
     */
    String tchannelKey = "";
    Integer uidInt = -1;
    private String appId;
    String channelKey = "";
    String roomId = "";
    /**
     * Cancelled in onDestroy; after that the task can no longer be scheduled.
     */
    Timer timer = new Timer();

    /**
     * Set by InnerRecevier when the Home key is pressed and cleared in onRestart; while true, the
     * timer task skips its Agora status poll.
     */
    private Boolean isHome = false;//是否按home

    private JPluginPlatformInterface pHuaweiPushInterface;

    /**
     * Runs on the Timer's background thread, so the Agora calls are posted to the UI thread; any
     * exception raised while posting is written to the crash log, not rethrown.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            try {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isHome) {
                            AGApplication.the().getmAgoraAPI().getStatus();
                            me.checkIsLoginAgora();
                        }
                    }
                });
            } catch (Exception ex) {
                CrashHandler.writeToFile("报错了" + ex.getMessage());
            }
        }
    };

    /**
     * Order matters here: fragments must exist before the first chageFragment call, and handler
     * and indexImpP must be set before checkVersion posts work that uses them.
     */
    @RequiresApi(api = 19)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index);
        initFragments();
        mGroup = (RadioGroup) findViewById(R.id.rgTab);
        mGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        chageFragment(indexFragment);

        handler = new Handler();
        indexImpP = new IndexImpP(this);

        final IndexActivity activity = this;

        // Shows the progress dialog and loads user info after 500 ms; callback dismisses that
        // dialog when the result arrives.
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                indexImpP.loadUserInfo(activity);
            }
        }, 500);

        appId = this.getString(R.string.agora_app_id);

        UserInfo.setIndexActivity(this);

        checkVersion();

        // The screen-off action is also registered, but onReceive only acts on
        // close-system-dialogs intents whose reason is the Home key.
        innerReceiver = new InnerRecevier();
        /* 动态注册的Receiver */
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(innerReceiver, intentFilter);

        if(!isNotificationEnabled(this)){
            showDialogTipUserGoToAppSettting("消息通知权限");
        }

        UserInfo userInfo = UserInfo.getInstance();

        Boolean masterFlag = userInfo.getMasterFlag(this);
        // A missing master flag counts as false, so MyService starts only for users whose flag is
        // stored as true.
        masterFlag = masterFlag != null ? masterFlag : false;
        if(masterFlag){
            Intent intent = new Intent(this, MyService.class);
            startService(intent);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        JgCommonUtil.loginToJg(this);

        startTimer();

        //华为推送start
        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
        //华为推送end
    }

    @Override
    public void onStart() {
        super.onStart();

        //华为推送start
        pHuaweiPushInterface.onStart(this);
        //华为推送end
    }

    @Override
    public void onStop() {
        super.onStop();

        //华为推送start
        pHuaweiPushInterface.onStop(this);
        //华为推送end
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //华为推送start
        if(requestCode == 10001){
            CommToastUtil.show(me, "华为手机requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
            pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
        }
        //华为推送end
    }

    private void startTimer() {
        // First run is immediate (delay 0), then one run every 5000 ms until onDestroy cancels the
        // timer.
        timer.schedule(task, 0, 5000);
    }

    private void initFragments() {
        frManager = getSupportFragmentManager();
        // Each fragment is built once and kept for the activity's lifetime; chageFragment adds
        // them lazily, so a tab's state survives switching away and back.
        indexFragment = new IndexFragment(this);
        followFragment = new FollowFragment(this);
        msgFragment = new MsgFragment(this);
        myFragment = new MyFragment(this);
        friendCircleFragment = new FriendCircleFragment(this);
        shortVideoFragment = new ShortVideoFragment(this);


    }

    @Override
    public void onBackPressed() {

        // Back never closes the screen directly; it always goes through the exit confirmation
        // dialog.
        exitApp();
    }

    private void exitApp() {
        final IndexActivity activity = this;

        BdDialogUtil.showTextDialog(this, "亲,要走了吗~⊙﹏⊙",
                "要不再瞧瞧,说不定有新发现哦~",
                "残忍退出", "再逛一会",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Pauses short-video playback before finishing so it does not keep playing
                        // once the activity is gone.
                        if (shortVideoFragment != null) {
                            shortVideoFragment.pause();
                        }
                        BdDialogUtil.cancel();
                        activity.finish();
                    }
                },
                new View.OnClickListener() {

                    public void onClick(View v) {
                        BdDialogUtil.cancel();
                    }
                });

    }

    @Override
    public void callback(final ResultVo resultVo) {

        final IndexActivity activity = this;

        // Every result is handled 500 ms later on the main thread, and the progress dialog shown
        // in onCreate is dismissed first whatever the outcome.
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();

                Integer operatorCode = resultVo.getOperatorCode();

                Integer code = resultVo.getCode();

                boolean isOk = activity.checkIsLoginByOther(code);

                // Nothing else is handled unless checkIsLoginByOther accepts the code.
                if (isOk) {
                    if (ResultVo.OPERATOR_0 == operatorCode) {

                        // For operator 0 only failures show a message; success needs no UI here.
                        if (ResultVo.SUCCESS != code) {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_5 == operatorCode) {

                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> data = resultVo.getData();

                            if (data != null) {
                                String version = (String) data.get("version");

                                // The update dialog appears only when the server returns a version
                                // that isNewerVersion ranks above the installed one; a missing
                                // version skips it.
                                if (version != null && isNewerVersion(version)) {

                                    Boolean mustUpload = (Boolean) data.get("mustUpload");

                                    // A missing mustUpload value makes the update optional.
                                    mustUpload = mustUpload != null ? mustUpload : false;

                                    String androidUrl = (String) data.get("androidUrl");

                                    String upgradeRemark = (String) data.get("upgradeRemark");

                                    isUpdateConfig(mustUpload, androidUrl, upgradeRemark, version);
                                }
                            }
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        super.callbackForBase(resultVo);
    }

    /**
     * 服务器版本是否比当前版本新（逐段按数字比较）
     */
    private static boolean isNewerVersion(String version) {
        // Splits both strings on dots and compares them segment by segment as numbers, so "1.2.10"
        // against "1.2.9" compares 10 with 9 and returns false (the installed version is newer). A
        // missing segment counts as 0, so "1.2" against "1.2.1" compares 0 with 1 and returns
        // true. Non-digits are stripped and "0" is prepended, so a segment such as "beta" becomes
        // 0 and does not throw. A segment with more digits than a long can hold throws
        // NumberFormatException. Equal versions fall through to false.
        String[] current = ApiUrlConstants.versionNum.split("\\."), latest = version.split("\\.");
        for (int i = 0; i < Math.max(current.length, latest.length); i++) {
            long currentPart = i < current.length ? Long.parseLong("0" + current[i].replaceAll("\\D", "")) : 0;
            long latestPart = i < latest.length ? Long.parseLong("0" + latest[i].replaceAll("\\D", "")) : 0;
            if (currentPart != latestPart) {
                return currentPart < latestPart;
            }
        }
        return false;
    }

    private void isUpdateConfig(final Boolean mustUpload, final String androidUrl, final String upgradeRemark, final String version) {

        // An empty server URL falls back to a fixed download address, so the update button always
        // has something to open.
        final String url = StringUtils.isEmpty(androidUrl) ? "http://static.example/android/app.apk" : androidUrl;

        final IndexActivity activity = this;

        BdDialogUtil.showTextDialog(this, "检测到新版本(" + version + ")",
                upgradeRemark,
                "马上更新", "暂不更新",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // For an optional update the dialog is closed before the download URL is
                        // opened in a viewer; for a mandatory one the URL opens while the dialog
                        // stays up.
                        if (!mustUpload) {
                            BdDialogUtil.cancel();

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }
                },
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // For a mandatory update declining only shows a toast and leaves the
                        // dialog open, so neither button dismisses it.
                        if (!mustUpload) {
                            BdDialogUtil.cancel();
                        } else {
                            CommToastUtil.show(activity, "改版本变更较大，会影响使用，请马上更新！");
                        }
                    }
                });
    }

    private void checkVersion() {
        final IndexActivity activity = this;

        // Delayed by 500 ms and posted on handler, which onCreate must have created before this
        // call.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                indexImpP.checkVersion(activity);
            }
        }, 500);


    }

    private void reloadFollowData() {
        UserInfo userInfo = UserInfo.getInstance();
        // Reloads the follow list only when the stored follow-changed flag is set, then clears it
        // so the next visit does not reload again.
        Boolean isFollowChange = userInfo.getIsFollowChange(this.getBaseContext());

        if (isFollowChange) {
            followFragment.reload();
            userInfo.setIsFollowChange(this.getBaseContext(), false);
        }

    }

    public void chageFragment(final Fragment show) {
        // Reselecting the fragment already shown does nothing. Otherwise the current fragment is
        // hidden and the new one is added to index_content on first use, or just shown after that,
        // all in one transaction.
        if (currentFragment != show) {
            FragmentTransaction ft = frManager.beginTransaction();
            ft.hide(currentFragment);
            currentFragment = show;
            if (!show.isAdded()) { // 先判断是否被add过
                ft.add(R.id.index_content, show).show(show).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.show(show).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every tab releases the NiceVideoPlayer; the short-video tab does it before
            // switching, the other tabs after.
            switch (checkedId) {
                case R.id.index_index_rb:
                    chageFragment(indexFragment);
                    //加载长虚无频释放
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    break;
                case R.id.index_follow_rb:
                    chageFragment(followFragment);
                    // Runs after the switch so followFragment has been added before reload is
                    // called.
                    reloadFollowData();
                    //加载长虚无频释放
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    break;
                case R.id.index_short_video_rb:
                    //加载长虚无频释放
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    chageFragment(shortVideoFragment);
                    isOpenShortVideo = true;
                    break;
                case R.id.index_friend_circle_rb:
                    chageFragment(friendCircleFragment);
                    //加载长虚无频释放
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    break;
                case R.id.index_msg_rb:
                    chageFragment(msgFragment);
                    //加载长虚无频释放
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    break;
                case R.id.index_my_rb:
                    chageFragment(myFragment);

                    isLoadMy = true;

                    //加载长虚无频释放
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    break;

            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Installed on every resume because the Home-key handler in InnerRecevier swaps in a
        // callback that handles only logout; resuming puts the full set of handlers back.
        addCallback();
    }

    private void addCallback() {

        final IndexActivity activity = this;

        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onLogout(final int ecode) {
                IndexActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(String name, final int ecode, String desc) {
                IndexActivity.this.runOnUiThread(new Runnable() {
                    public void run() {



                    }
                });
            }

            @Override
            public void onInviteEndByPeer(final String channelID, final String account, int uid, String extra) {
                IndexActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Ends the invite on this side as well when the peer ends it, then tells
                        // the user the call is over.
                        AGApplication.the().getmAgoraAPI().channelInviteEnd(channelID, account, 0);

                        CommToastUtil.show((BaseActivity) activity, "通话结束！");
                    }
                });
            }

            @Override
            public void onInviteReceived(final String channelID, final String account, int uid, final String extra) {
                super.onInviteReceived(channelID, account, uid, extra);

                IndexActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // The invite's extra is JSON such as {"name":"42","tchannelKey":"k"}; that
                        // gives uidInt 42 and the stored tchannelKey. Extra that does not parse
                        // ignores the invite. A non-numeric name makes Integer.valueOf throw.
                        Map<String, Object> extraMap = JsonUtils.jsonStrToMapOrNull(extra);
                        if (extraMap == null) {
                            return;
                        }

                        String uid = (String) extraMap.get("name");

                        uidInt = StringUtils.isEmpty(uid) ? -1 : Integer.valueOf(uid);

                        tchannelKey = (String) extraMap.get("tchannelKey");

                        // The caller is not yet answered here; the channel's user count is queried
                        // and onChannelQueryUserNumResult decides using the fields just stored.
                        AGApplication.the().getmAgoraAPI().channelQueryUserNum(channelID);
                    }
                });
            }

            @Override
            public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {

                // A count above zero means the caller is still in the channel, and the receive
                // screen opens only when no video call is already running; otherwise the user is
                // told the caller hung up.
                if (num > 0 && !AgoraUtils.getIsVideo((BaseActivity) activity)) {
                    Intent intent = new Intent((BaseActivity) activity, IndexReceiveVideoChatActivity.class);

                    Bundle bundle = new Bundle();

                    bundle.putInt("uid", uidInt);
                    bundle.putString("tchannelKey", tchannelKey);
                    bundle.putString("channelID", channelID);

                    intent.putExtras(bundle);

                    // 启动Activity
                    startActivity(intent);
                } else {
                    CommToastUtil.show((BaseActivity) activity, "对方已挂断！");
                }
            }

            @Override
            public void onInviteFailed(final String channelID, final String account, int uid, final int ecode, String extra) {
                super.onInviteFailed(channelID, account, uid, ecode, extra);

                Integer.valueOf(account);

                IndexActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // Error code 700 makes the app send the invite again, to roomId with its
                        // own uid and the stored tchannelKey in the extra and _require_peer_online
                        // set to 0. Any other failure logs out of Agora and finishes the activity.
                        if (ecode == 700) {

                            UserInfo userInfo = UserInfo.getInstance();
                            Integer selfUid = userInfo.getUid(((BaseActivity) activity).getBaseContext());

                            String extra = "{\"name\":\"" + selfUid + "\",\"_require_peer_online\":0,\"tchannelKey\":\"" + tchannelKey + "\"}";

                            AGApplication.the().getmAgoraAPI().channelInviteUser2(roomId, account, extra);
                        } else {


                            AGApplication.the().getmAgoraAPI().logout();

                            ((BaseActivity) activity).finish();
                        }
                    }
                });
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);

                Map<String, Object> extraMap = JsonUtils.jsonStrToMapOrNull(msg);
                if (extraMap == null) {
                    return;
                }

                final String imageUrl = (String) extraMap.get("imageUrl");
                final Integer numbers;
                Integer tmpNumbers = 0;

                // The count may come from the parser as a String or a Double: "3" gives 3 and 3.0
                // gives 3. A missing value or any other type leaves it at 0, and a non-numeric
                // string throws.
                Object imageCountObj = extraMap.get("imageCount");  //这里的extraMap为map<string,object>
                if(imageCountObj!=null&&imageCountObj instanceof String){
                    tmpNumbers = Integer.valueOf((String)imageCountObj);
                }else if(imageCountObj!=null&&imageCountObj instanceof Double){
                    Double imageCount = (Double) extraMap.get("imageCount");
                    tmpNumbers = imageCount != null ? imageCount.intValue() : 0;
                }

                numbers = tmpNumbers;

                ((BaseActivity) activity).runOnUiThread(new Runnable() {
                    public void run() {

                        IndexAnchorDetailSendGiftShowMsgDialog indexAnchorDetailSendGiftShowMsgDialog = new IndexAnchorDetailSendGiftShowMsgDialog((BaseActivity) activity);
                        indexAnchorDetailSendGiftShowMsgDialog.show(imageUrl, numbers);
                    }
                });
            }
        });
    }

    /**
     * Always refreshes the online state of the index fragment, but touches myFragment only after
     * its tab has been opened at least once.
     */
    public void reShowOnLine() {
        indexFragment.reShowOnLine();

        if (isLoadMy) {
            myFragment.reShowOnLine();

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back from the background lets the timer resume polling Agora status.
        isHome = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the five-second polling and unregisters the receiver registered in onCreate, so
        // neither outlives the activity.
        timer.cancel();
        unregisterReceiver(innerReceiver);
    }

    private InnerRecevier innerReceiver;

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
                    // Only a Home-key press is acted on here; other reasons for closing system
                    // dialogs are ignored.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 短按Home键
                        isHome = true;

                        UserInfo userInfo = UserInfo.getInstance();

                        Boolean masterFlag = userInfo.getMasterFlag(context);

                        // Master users who are not in a video call are logged out of Agora, and
                        // the callback is replaced by one that only watches the logout result;
                        // onResume puts the full callback back.
                        if(!AgoraUtils.getIsVideo(context) && Boolean.TRUE.equals(masterFlag)) {
                            AGApplication.the().getmAgoraAPI().logout();

                            AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {

                                @Override
                                public void onLogout(final int ecode) {
                                    IndexActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // A logout result other than 101 triggers another
                                            // logout attempt and writes the code to the crash log.
                                            if (ecode != 101) {
                                                AGApplication.the().getmAgoraAPI().logout();

                                                CrashHandler.writeToFile("登出失败:" + ecode);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        // Releases the video player on every Home-key press, whether or not the
                        // user was logged out.
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        }
    }

}
