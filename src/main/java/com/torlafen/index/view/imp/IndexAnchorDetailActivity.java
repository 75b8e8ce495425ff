/*
 * Shows the profile of the user whose id arrives in the "uid" extra, and offers actions on it:
 * follow, chat, gift, a video call, and browsing that user's friend-circle and private-house
 * items. onCreate wires the views and starts loadData. Every presenter reports back through
 * callback, which waits 500 ms, dismisses the progress dialog and branches on the operator code.
 * The profile result reaches showView, which fills the header and banner and then starts the tag,
 * gift, friend-circle and private-house loads. A video call runs agoraCallOn, then the OPERATOR_8
 * branch joins the returned channel, then onChannelJoined invites the peer and opens the video
 * screen; that last step works only while the signaling callback set in onResume is in place. The
 * paging counters, the busy flags and the call fields roomId, channelKey, tchannelKey, extra and
 * timeLong are shared between these steps.
 */
package com.torlafen.index.view.imp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.jgchat.utils.JgCommonUtil;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.convenientbanner.ConvenientBanner;
import com.torlafen.common.widget.convenientbanner.holder.CBViewHolderCreator;
import com.torlafen.common.widget.convenientbanner.model.Banner;
import com.torlafen.common.widget.convenientbanner.view.NetworkImageHolderView;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.friendCircle.model.imp.FriendCircleImpM;
import com.torlafen.friendCircle.presenter.imp.FriendCircleImpP;
import com.torlafen.friendCircle.view.FriendCircleView;
import com.torlafen.friendCircle.view.imp.MyFriendCircleListViewForAnchorDetail;
import com.torlafen.friendCircle.view.imp.MyPrivateHouseActivity;
import com.torlafen.game.view.imp.GameDialog;
import com.torlafen.index.presenter.imp.IndexAnchorDetailAbilityImpP;
import com.torlafen.index.presenter.imp.IndexAnchorDetailImpP;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.IndexAnchorDetailView;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import io.agora.NativeAgoraAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jiguang.chat.activity.ChatActivity;

/**
 * Implements both view interfaces so the profile presenters and the friend-circle presenter all
 * hand their results to the single callback method, which tells them apart by operator code.
 */
public class IndexAnchorDetailActivity extends BaseActivity implements IndexAnchorDetailView,FriendCircleView{
    private IndexAnchorDetailImpP indexAnchorDetailImpP;
    private RelativeLayout index_anchor_detail_return_rl;
    private ConvenientBanner index_anchor_detail_convenientBanner;
    /**
     * Created on the main thread in onCreate and used for every delayed request and for callback's
     * UI work; several loaders assign a fresh Handler before posting, which is bound to the thread
     * that calls them.
     */
    private Handler handler;
    private ImageView index_anchor_detail_sex_iv;
    private TextView index_anchor_detail_age_tv;
    private TextView index_anchor_detail_title_tv;
    private TextView index_anchor_detail_city_tv;
    private TextView index_anchor_detail_zb_id_tv;
    private TextView index_anchor_detail_movie_fee_tv;
    private TextView index_anchor_detail_connect_probability_tv;
    private RelativeLayout index_anchor_detail_follow_rl;
    /**
     * Id of the profile being shown; null when the "uid" extra is absent.
     */
    private Integer uid=null;
    private IndexAnchorDetailAbilityImpP indexAnchorDetailAbilityImpP;
    private IndexAnchorDetailAbilityGridView indexAnchorDetailAbilityGridView;
    private RelativeLayout index_anchor_detail_video_rl;
    private RelativeLayout index_anchor_detail_chat_rl;
    private RelativeLayout index_anchor_detail_send_gift_rl;
    private RelativeLayout index_anchor_detail_more_rl;
    private IndexAnchorDetailGiftGridView indexAnchorDetailGiftGridView;
    private IndexAnchorDetailMoreDialog indexAnchorDetailMoreDialog;
    private IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog;
    private String account=null;
    /**
     * Call length from the OPERATOR_8 response, forwarded to the video screen; stays 0 until that
     * response arrives.
     */
    private Integer timeLong=0;
    /**
     * Per-minute fee parsed in showView, -1 when the profile has no "movieFee".
     */
    private Integer movieFee=0;
    private TextView ds_tv;
    private IndexToVideoChatImpP indexToVideoChatImpP;
    /**
     * roomId, channelKey and tchannelKey are all set in the OPERATOR_8 branch; extra is built
     * later in onChannelJoined and then forwarded by toIndexToVideoChat.
     */
    private String roomId;
    private String extra;
    private String channelKey;
    private String tchannelKey;
    private GameDialog gameDialog;
    private FriendCircleImpP friendCircleImpP;
    private LinearLayout friend_circle_list_view_ll;
    private MyFriendCircleListViewForAnchorDetail myFriendCircleListViewForAnchorDetail;
    /**
     * Friend-circle paging: zero-based page number, 10 items per page and the total page count
     * from the last response; the flag blocks a second paging request until the OPERATOR_9 result
     * clears it.
     */
    private Integer pageNoFriendCircle=0;
    private Integer pageSizeFriendCircle=10;
    private Integer totalPageCountFriendCircle=0;
    private boolean isFriendCircleLoad=false;
    private RelativeLayout private_house_list_view_rl;
    private IndexAnchorDetailPrivateHouseGridView indexAnchorDetailPrivateHouseGridView;
    /**
     * Same scheme for private-house items, three per page, with the flag cleared by the
     * OPERATOR_11 result.
     */
    private Integer pageNoPrivateHouse=0;
    private Integer pageSizePrivateHouse=3;
    private Integer totalPageCountPrivateHouse=0;
    private boolean isPrivateHouseLoad=false;
    private RelativeLayout private_house_more_rl;
    /**
     * Online status from the profile, -1 when the key is missing.
     */
    private int online;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_anchor_detail);
        // The presenters get this activity as their view, so their results come back through
        // callback.
        indexAnchorDetailImpP = new IndexAnchorDetailImpP(this);
        indexToVideoChatImpP=new IndexToVideoChatImpP(this);
        handler = new Handler();

        // The extras must hold "uid" as an Integer; a value of another type fails this cast.
        Bundle bundle=getIntent().getExtras();
        uid=(Integer) bundle.get("uid");


        index_anchor_detail_return_rl = (RelativeLayout) findViewById(R.id.index_anchor_detail_return_rl);
        index_anchor_detail_return_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        index_anchor_detail_title_tv = (TextView) findViewById(R.id.index_anchor_detail_title_tv);
        index_anchor_detail_convenientBanner = (ConvenientBanner) findViewById(R.id.index_anchor_detail_convenientBanner);
        index_anchor_detail_convenientBanner.setPageIndicator(new int[]{R.mipmap.icon_point, R.mipmap.icon_point_pre});

        index_anchor_detail_sex_iv = (ImageView) findViewById(R.id.index_anchor_detail_sex_iv);
        index_anchor_detail_age_tv = (TextView) findViewById(R.id.index_anchor_detail_age_tv);
        index_anchor_detail_city_tv = (TextView) findViewById(R.id.index_anchor_detail_city_tv);
        index_anchor_detail_zb_id_tv = (TextView) findViewById(R.id.index_anchor_detail_zb_id_tv);
        index_anchor_detail_movie_fee_tv= (TextView) findViewById(R.id.index_anchor_detail_movie_fee_tv);

        index_anchor_detail_connect_probability_tv = (TextView) findViewById(R.id.index_anchor_detail_connect_probability_tv);
        index_anchor_detail_follow_rl = (RelativeLayout) findViewById(R.id.index_anchor_detail_follow_rl);
        final IndexAnchorDetailActivity activity=this;
        index_anchor_detail_follow_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The follow request is posted with a 10 ms delay; the progress dialog shown here
                // is dismissed at the start of callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        indexAnchorDetailImpP.doFollow(activity.getBaseContext(),uid);
                    }
                },10);
            }
        });


        LayoutInflater inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        UserInfo.getInstance();


        indexAnchorDetailAbilityGridView=new IndexAnchorDetailAbilityGridView(this,inflater);
        indexAnchorDetailGiftGridView=new IndexAnchorDetailGiftGridView(this,inflater);
        indexAnchorDetailAbilityImpP=new IndexAnchorDetailAbilityImpP(this);

        index_anchor_detail_video_rl = (RelativeLayout) findViewById(R.id.index_anchor_detail_video_rl);
        index_anchor_detail_video_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The dialog warns that connecting may take 40 seconds; confirming runs
                // checkIsLoginAgora, then agoraCallOn, then closes the dialog, and cancelling only
                // closes it.
                BdDialogUtil.showTextDialog(activity, "温馨提示", "接通视频需要等待40秒哦~", "继续拨打", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkIsLoginAgora();

                        agoraCallOn();
                        BdDialogUtil.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BdDialogUtil.cancel();
                    }
                });
            }
        });

        index_anchor_detail_chat_rl = (RelativeLayout) findViewById(R.id.index_anchor_detail_chat_rl);
        index_anchor_detail_chat_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                UserInfo userInfo=UserInfo.getInstance();
                Boolean canPrivateLetter= userInfo.getCanPrivateLetter(activity);
                // With letter permission, or as an anchor, the chat opens. Otherwise the user is
                // sent to the upgrade page.
                if(canPrivateLetter){
                    toChat();
                }else{
                    Boolean masterFlag=userInfo.getMasterFlag(activity);
                    if(!masterFlag) {
                        Intent intent=new Intent(activity,IndexRechargeRemaindActivity.class);
                        intent.putExtra("title","请升级会员才能进行私信!");
                        startActivity(intent);
                    }else{
                        toChat();
                    }
                }
            }
        });

        index_anchor_detail_send_gift_rl = (RelativeLayout) findViewById(R.id.index_anchor_detail_send_gift_rl);
        index_anchor_detail_send_gift_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                UserInfo userInfo=UserInfo.getInstance();
                Boolean masterFlag= userInfo.getMasterFlag(activity.getBaseContext());
                // A null master flag counts as not an anchor, so the gift dialog opens for that
                // user.
                boolean isMaster=masterFlag==null?false:masterFlag.booleanValue();
                if(isMaster){
                    CommToastUtil.show(activity,"主播不能送礼物!");
                }else {
                    indexAnchorDetailSendGiftDialog.show(uid);
                }

            }
        });

        index_anchor_detail_more_rl = (RelativeLayout) findViewById(R.id.index_anchor_detail_more_rl);
        index_anchor_detail_more_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                indexAnchorDetailMoreDialog.show(uid);
            }
        });

        // Both dialogs are built after the listeners that use them; clicks can only arrive after
        // onCreate returns, by which time these fields are set.
        indexAnchorDetailMoreDialog=new IndexAnchorDetailMoreDialog(this);
        indexAnchorDetailSendGiftDialog=new IndexAnchorDetailSendGiftDialog(this);


        friendCircleImpP=new FriendCircleImpP(this);

        friend_circle_list_view_ll = (LinearLayout) findViewById(R.id.friend_circle_list_view_ll);
        myFriendCircleListViewForAnchorDetail=new MyFriendCircleListViewForAnchorDetail(inflater,this);


        private_house_list_view_rl = (RelativeLayout) findViewById(R.id.private_house_list_view_rl);
        indexAnchorDetailPrivateHouseGridView=new IndexAnchorDetailPrivateHouseGridView(this,inflater);
        private_house_more_rl = (RelativeLayout) findViewById(R.id.private_house_more_rl);
        private_house_more_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the private-house list for this profile in view mode, with isManage false
                // and the profile uid.
                Intent intent=new Intent(activity,MyPrivateHouseActivity.class);
                intent.putExtra("isManage",false);
                intent.putExtra("uid",uid);
                startActivity(intent);
            }
        });


        ds_tv = (TextView) findViewById(R.id.ds_tv);
        // Releases any player still held by the shared video player manager before this page is
        // used.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();

        // Starts the load chain: the profile result goes to showView, which then starts the tag,
        // gift, friend-circle and private-house loads.
        loadData();

        gameDialog=new GameDialog(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }


    /**
     * Maps uid to a chat account name with JgCommonUtil.getUserId and fetches that account from
     * JMessage. On code 0 it opens ChatActivity, titled by the note name, falling back to the
     * nickname and then to the user name.
     */
    private void toChat() {
        String userName= JgCommonUtil.getUserId(uid);
        final IndexAnchorDetailActivity activity=this;
        JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int code, String msg, cn.jpush.im.android.api.model.UserInfo useInfo) {

                if(code==0){
                    Intent intent=new Intent(activity,ChatActivity.class);
                    String title = useInfo.getNotename();
                    if (TextUtils.isEmpty(title))
                        title = useInfo.getNickname();
                    if (TextUtils.isEmpty(title)) {
                        title = useInfo.getUserName();
                    }
                    intent.putExtra("conv_title", title);
                    intent.putExtra("targetId",  useInfo.getUserName());
                    intent.putExtra("targetAppKey",useInfo.getAppKey());
                    startActivity(intent);
                }else{
                    // Any non-zero code runs loginToJg and shows a retry toast; the chat is not
                    // opened, so the user must tap again.
                    JgCommonUtil.loginToJg(activity);
                    CommToastUtil.show(activity,"请求失败,稍后重试");
                }
            }
        });
    }

    /**
     * Requests one TYPE_GG page for this profile 500 ms later, using the current page number and a
     * page size of 10; the result comes back tagged OPERATOR_9.
     */
    private void loadFriendCircleData() {
        handler=new Handler();
        final IndexAnchorDetailActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载数据
                ProgressDialogUtil.show(activity);
                friendCircleImpP.loadFriendCircleData(activity,pageNoFriendCircle,pageSizeFriendCircle,uid,FriendCircleImpM.TYPE_GG,ResultVo.OPERATOR_9);
            }
        },500);
    }

    /**
     * Asks the server to set up a call to uid, tagged OPERATOR_8; that branch stores the room and
     * keys and joins the channel.
     */
    private void agoraCallOn() {
        final IndexAnchorDetailActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                indexToVideoChatImpP.agoraCallOn(activity.getBaseContext(),uid,ResultVo.OPERATOR_8);
            }
        },10);
    }

    /**
     * Called only from onChannelJoined, after the invitation has gone out; callback has no
     * OPERATOR_5 branch, so this screen does nothing with the result of the call message.
     */
    private void toIndexToVideoChat() {
        indexToVideoChatImpP.sendCallMessage(this,roomId,ResultVo.OPERATOR_5);

        // Passes uid, timeLong, roomId, extra and channelKey; tchannelKey reaches the other side
        // only inside extra.
        Intent intent=new Intent(this,IndexToVideoChatActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("uid",uid);
        bundle.putInt("timeLong",timeLong);
        bundle.putString("roomId",roomId);
        bundle.putString("extra",extra);
        bundle.putString("channelKey",channelKey);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Posts the profile request 10 ms later with the progress dialog showing; the result is
     * handled by the OPERATOR_0 branch.
     */
    private void loadData() {
        final IndexAnchorDetailActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载数据
                ProgressDialogUtil.show(activity);
                indexAnchorDetailImpP.loadData(activity.getBaseContext(),uid);
            }
        },10);
    }

    /**
     * The tag string from the profile goes to the ability presenter, and its list comes back as
     * OPERATOR_2.
     */
    private void loadAbilityGridViewData(final String tags) {
        handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indexAnchorDetailAbilityImpP.loadData(tags);
            }
        },10);
    }

    /**
     * The gift list goes straight to the grid view and may be null when the profile has no
     * "gifts".
     */
    private void loadGiftGridViewData(List<Map<String,Object>>giftItemList) {
        indexAnchorDetailGiftGridView.createListView(giftItemList);
    }

    /**
     * Each result is handled 500 ms later on the handler: the progress dialog is dismissed first,
     * the result is acted on only when checkIsLoginByOther(code) returns true, and the work is
     * then chosen by operator code. Several branches only toast the server message.
     */
    @Override
    public void callback(final ResultVo resultVo) {
        final IndexAnchorDetailActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode=resultVo.getOperatorCode();
                Integer code=resultVo.getCode();
                boolean isOk= checkIsLoginByOther(code);
                if(isOk) {
                    // A successful profile load fills the whole page through showView.
                    if (ResultVo.OPERATOR_0 == operatorCode) {

                        if (ResultVo.SUCCESS == code) {
                            showView(resultVo.getData());
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_1 == operatorCode) {
                        // A successful follow records in UserInfo that the follow state changed;
                        // the server message is toasted on both paths.
                        if (ResultVo.SUCCESS == code) {

                            UserInfo userInfo = UserInfo.getInstance();
                            userInfo.setIsFollowChange(activity.getBaseContext(), true);

                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_2 == operatorCode) {
                        // The ability list is shown without checking the result code.
                        indexAnchorDetailAbilityGridView.createListView(resultVo.getDataList());
                    } else if (ResultVo.OPERATOR_3 == operatorCode) {
                        if (ResultVo.SUCCESS == code) {

                        }
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    } else if (ResultVo.OPERATOR_4 == operatorCode) {
                        if (ResultVo.SUCCESS == code) {
                            // The token from the response is used to log the current user's uid
                            // into Agora signaling, with the app id taken from resources.
                            String agora_token = (String) resultVo.getData().get("agora_token");

                            UserInfo userInfo = UserInfo.getInstance();

                            // 登录声网账号系统
                            AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id), "" + userInfo.getUid(activity.getBaseContext()), agora_token, 0, "", 5, 1);
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_8 == operatorCode) {
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> data = resultVo.getData();
                            // Missing strings become empty. timeLong arrives as a Double, so 60.0
                            // becomes 60, and a missing value becomes 0.
                            channelKey = data.get("channelKey") != null ? (String) data.get("channelKey") : "";
                            tchannelKey = data.get("tchannelKey") != null ? (String) data.get("tchannelKey") : "";
                            roomId = data.get("roomId") != null ? (String) data.get("roomId") : "";
                            timeLong = (Double) data.get("timeLong") != null ? ((Double) data.get("timeLong")).intValue() : 0;
                            // Continues in onChannelJoined or onChannelJoinFailed, registered in
                            // addSignalingCallback.
                            AGApplication.the().getmAgoraAPI().channelJoin(roomId);
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_9 == operatorCode) {
                        // The flag is cleared before the code is checked, so paging can continue
                        // after a failed request too.
                        isFriendCircleLoad=false;
                        if (ResultVo.SUCCESS == code) {

                            Map<String, Object> dataMap = resultVo.getData();

                            Double totalDb=(Double) dataMap.get("total");
                            int total=totalDb != null ? totalDb.intValue() : 0;

                            Double totalPageCountDb=dataMap != null ? (Double) dataMap.get("totalPageCount") : null;
                            // Page counts arrive as Doubles, for example 3.0 becomes 3; a missing
                            // count becomes 0, which stops next-page loads.
                            totalPageCountFriendCircle=totalPageCountDb != null ? totalPageCountDb.intValue() : 0;

                            List<Map<String,Object>> dataList = dataMap != null?(List<Map<String,Object>>) dataMap.get("dataList"):null;

                            // A non-empty page is appended, after clearing the list when it is
                            // page 0; a null or empty list hides the whole friend-circle
                            // container.
                            if(dataList!=null&&(dataList==null||dataList.size()>0)){
                                if(pageNoFriendCircle==0){
                                    myFriendCircleListViewForAnchorDetail.clearData();
                                }
                                myFriendCircleListViewForAnchorDetail.addListViewDatas(dataList);

                            }else{
                                friend_circle_list_view_ll.setVisibility(View.GONE);
                            }

                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_10) {

                        if (ResultVo.SUCCESS == code) {

                            CommToastUtil.show(activity,"点赞成功!");
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_11 == operatorCode) {
                        // Cleared before the code is checked, as in the friend-circle branch.
                        isPrivateHouseLoad=false;
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> dataMap = resultVo.getData();

                            Double totalDb=(Double) dataMap.get("total");
                            int total=totalDb != null ? totalDb.intValue() : 0;

                            Double totalPageCountDb=dataMap != null ? (Double) dataMap.get("totalPageCount") : null;
                            totalPageCountPrivateHouse=totalPageCountDb != null ? totalPageCountDb.intValue() : 0;

                            List<Map<String,Object>> dataList = dataMap != null?(List<Map<String,Object>>) dataMap.get("dataList"):null;
                            // The item list goes to showPrivateHouse, which shows or hides the
                            // section.
                            showPrivateHouse(dataList);

                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_12) {

                        if (ResultVo.SUCCESS == code) {
                            CommToastUtil.show(activity,"评论成功!");
                            // After a successful comment the list reloads from page 0, unless a
                            // load is already in flight.
                            reloadFriendCircle();
                        } else {
                            CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                        }
                    }
                }
            }
        },500);
    }

    /**
     * A non-empty list is handed to the grid view; a null or empty one hides the private-house
     * container.
     */
    private void showPrivateHouse(List<Map<String, Object>> dataList) {
        if(dataList!=null&&(dataList==null||dataList.size()>0)){
            indexAnchorDetailPrivateHouseGridView.createListView(dataList);
        }else{
            private_house_list_view_rl.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume, replacing the empty callback set in onPause, so channel-join
        // results are handled only while this screen is in front.
        addSignalingCallback();
    }

    /**
     * Holds no reference to any screen, so it can stay set while this one is in the background.
     */
    private static final NativeAgoraAPI.CallBack EMPTY_SIGNALING_CALLBACK = new NativeAgoraAPI.CallBack() {
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Set again by addSignalingCallback in onResume.
        AGApplication.the().getmAgoraAPI().callbackSet(EMPTY_SIGNALING_CALLBACK);
    }

    /**
     * Installs the Agora signaling callback for this screen. Its two methods run on the signaling
     * thread and hop to the UI thread, where they either complete the call set up by the
     * OPERATOR_8 branch or report the join error.
     */
    private void addSignalingCallback() {
        final IndexAnchorDetailActivity activity=this;
        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        UserInfo userInfo=UserInfo.getInstance();
                        Integer selfUid=userInfo.getUid(activity.getBaseContext());

                        // For example, selfUid 7 and tchannelKey "k" give
                        // {"name":"7","_require_peer_online":0,"tchannelKey":"k"}; the same string
                        // is later passed to the video screen.
                        extra="{\"name\":\""+ selfUid +"\",\"_require_peer_online\":0,\"tchannelKey\":\""+ tchannelKey +"\"}";
                        // The peer is invited into roomId using its uid as a string, and only then
                        // does toIndexToVideoChat open the call screen.
                        AGApplication.the().getmAgoraAPI().channelInviteUser2(roomId, ""+String.valueOf(uid), extra);
                        toIndexToVideoChat();
                    }
                });
            }

            @Override
            public void onChannelJoinFailed(String channelID, final int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Agora error code is appended to the failure toast; the call screen
                        // is not opened.
                        CommToastUtil.show(activity, "加入失败"+ecode);
                    }
                });
            }
        });
    }

    private void showView(Map<String, Object> data) {

        Boolean like=Boolean.valueOf(data != null && data.get("like") != null ? (Boolean) data.get("like") : false);

        String nickname= (String) data.get("nickname");

        // A missing status becomes -1. The nickname gets "(离线)" offline for online_0, "(在线)"
        // online for online_1, and "(正忙)" busy for any other value.
        online = data != null && data.get("online") != null ? ((Double) data.get("online")).intValue() : -1;
        if(UserInfo.online_0==online){
            nickname+="(离线)";
        }else if(UserInfo.online_1==online){
            nickname+="(在线)";
        }else{
            nickname+="(正忙)";
        }
        index_anchor_detail_title_tv.setText(nickname);

        List<Map<String,Object>> applyImgs= (List<Map<String, Object>>) data.get("applyImgs");
        Map<String,Object> masterImgMap= (Map<String, Object>) data.get("masterImg");
        if(masterImgMap!=null) {
            // The main image goes to the front so it is the first banner page. This changes the
            // list held in the result map, when there is one.
            if(applyImgs==null) {
                applyImgs=new ArrayList<Map<String,Object>>();
            }
            applyImgs.add(0, masterImgMap);
        }
        // For example, masterImg M with applyImgs [A, B] gives pages M, A, B; M alone gives one
        // page; if both are absent the list is null and the banner is left unchanged.
        setBannerData(applyImgs);

        String birthday= data != null ? (String) data.get("birthday") : "";
        // The age is computed by TimeUtils from the birthday string and shown with a 岁 suffix.
        index_anchor_detail_age_tv.setText(TimeUtils.getAgeByBirthdayStr(birthday)+"岁");

        String gender= data != null ? (String) data.get("gender") : "";
        // Only "M" loads an icon; any other value keeps the image already in the layout.
        if("M".equals(gender)){
            Glide.with(this).load(R.mipmap.list_view_friend_circle_sex_m_icon).into(index_anchor_detail_sex_iv);
        }

        String city= data != null ? (String) data.get("city") : "";
        index_anchor_detail_city_tv.setText(city);
        String userName= data != null ? (String) data.get("nickname") : "";

        String zbId= data != null ? (String) data.get("zbId") : "";
        index_anchor_detail_zb_id_tv.setText("ID:"+zbId);

        // The fee is shown per minute and is -1 when missing.
        movieFee = data != null && data.get("movieFee") != null ? ((Double) data.get("movieFee")).intValue() : -1;
        index_anchor_detail_movie_fee_tv.setText(movieFee+"麦子/分钟");

        Integer connectProbability = data != null && data.get("connectProbability") != null ? ((Double) data.get("connectProbability")).intValue() : -1;
        index_anchor_detail_connect_probability_tv.setText("接通率"+connectProbability+"%");

        String tags= data != null ? (String) data.get("tags") : "";
        loadAbilityGridViewData(tags);

        List<Map<String,Object>> giftsList= (List<Map<String, Object>>) data.get("gifts");
        loadGiftGridViewData(giftsList);

        // The gift count appears in parentheses, or (0) when the list is missing.
        if(giftsList!=null) {
            ds_tv.setText("(" + giftsList.size() + ")");
        }else{
            ds_tv.setText("(0)");
        }

        // Both loads are posted 500 ms later, so they run after the current callback run has
        // finished.
        loadFriendCircleData();

        loadPrivateHouseData();
    }

    /**
     * Each map's "url" becomes one Banner, and a NetworkImageHolderView is created for each page;
     * a null list leaves the banner as it was.
     */
    private void setBannerData(List<Map<String, Object>> bannerList) {
        if(bannerList!=null) {
            List<Banner> mBennerList = new ArrayList<Banner>();
            for (Map<String, Object> map : bannerList) {
                Banner banner = new Banner();
                String imageUrl = (String) map.get("url");
                banner.setImageUrl(imageUrl);
                mBennerList.add(banner);
            }

            index_anchor_detail_convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, mBennerList, this);
        }

    }

    /**
     * Restarts the list at page 0 unless a load is in flight; the OPERATOR_9 branch then clears
     * the old items before adding the new page.
     */
    public void reloadFriendCircle(){
        if(!isFriendCircleLoad) {
            isFriendCircleLoad=true;
            pageNoFriendCircle=0;
            loadFriendCircleData();
        }
    }

    /**
     * With totalPageCountFriendCircle 3, calls move the page to 1 and 2 and load each one; the
     * next call reaches 3, which is not below 3, so it resets the page to 3 and clears the flag
     * without a request.
     */
    public void loadFriendCircleNextPageData(){
        if(!isFriendCircleLoad) {
            isFriendCircleLoad=true;
            pageNoFriendCircle++;
            if(pageNoFriendCircle<totalPageCountFriendCircle) {
                loadFriendCircleData();
            } else {
                pageNoFriendCircle=totalPageCountFriendCircle;
                isFriendCircleLoad=false;
            }
        }
    }

    /**
     * Posts a like for the given item 500 ms later; the OPERATOR_10 result toasts a fixed success
     * text or the server message.
     */
    public void doLike(final Integer id) {
        handler=new Handler();
        final IndexAnchorDetailActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doLike(activity,id,ResultVo.OPERATOR_10);
            }
        },500);
    }

    /**
     * Same request as loadFriendCircleData, but for TYPE_SF items with a page size of 3, tagged
     * OPERATOR_11.
     */
    private void loadPrivateHouseData() {
        handler=new Handler();
        final IndexAnchorDetailActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载数据
                ProgressDialogUtil.show(activity);
                friendCircleImpP.loadFriendCircleData(activity,pageNoPrivateHouse,pageSizePrivateHouse,uid,FriendCircleImpM.TYPE_SF,ResultVo.OPERATOR_11);
            }
        },500);
    }

    /**
     * Restarts the private-house items at page 0 unless a load is in flight.
     */
    public void reloadPrivateHouseData(){
        if(!isPrivateHouseLoad) {
            isPrivateHouseLoad=true;
            pageNoPrivateHouse=0;
            loadPrivateHouseData();
        }
    }

    /**
     * Stops at the last page the same way as loadFriendCircleNextPageData, clamping the page
     * number to totalPageCountPrivateHouse.
     */
    public void loadPrivateHouseNextPageData(){
        if(!isPrivateHouseLoad) {
            isPrivateHouseLoad=true;
            pageNoPrivateHouse++;
            if(pageNoPrivateHouse<totalPageCountPrivateHouse) {
                loadPrivateHouseData();
            } else {
                pageNoPrivateHouse=totalPageCountPrivateHouse;
                isPrivateHouseLoad=false;
            }
        }
    }

    /**
     * Posts a comment on the given item 500 ms later; a successful OPERATOR_12 result toasts and
     * then reloads the friend circle.
     */
    public void doComment(final Integer id,final String content) {
        handler=new Handler();
        final IndexAnchorDetailActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doComment(activity,id,content,ResultVo.OPERATOR_12);
            }
        },500);
    }
}
