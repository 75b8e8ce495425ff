/*
 * Shows the signed-in user's own short videos one at a time in a full-screen player, where
 * vertical swipes move through a page of items loaded through a presenter. loadShortVideoData
 * posts a delayed request, and every presenter result comes back through callback, which branches
 * on the operator code: list load, follow, like, token login, call setup and delete. showData
 * copies the current item's id, uploader uid, like count and URLs into fields, and the click
 * handlers later read those fields. A video call runs in order: the chat click asks for room data,
 * the OPERATOR_8 result joins the Agora channel, and onChannelJoined invites the uploader and
 * opens the chat screen. isShortVideoLoad keeps reloads and next-page requests from overlapping.
 */
package com.torlafen.shortVideo.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.GlideCircleTransform;
import com.torlafen.common.widget.dialog.BdDialogUtil;
import com.torlafen.index.presenter.imp.IndexAnchorDetailImpP;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.IndexAnchorDetailView;
import com.torlafen.index.view.imp.IndexAnchorDetailSendGiftDialog;
import com.torlafen.index.view.imp.IndexToVideoChatActivity;
import com.torlafen.my.view.imp.MyShareLinkMoreDialog;
import com.torlafen.shortVideo.presenter.imp.ShortVideoImpP;
import com.torlafen.shortVideo.view.ShortVideoView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import io.agora.NativeAgoraAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter results for both view interfaces arrive in callback; the touch listener is attached to
 * each player controller that doPlay creates, so swipes on the video reach onTouch.
 */
public class MyShortVideoActivity extends BaseActivity implements ShortVideoView, IndexAnchorDetailView, View.OnTouchListener {

    private IndexAnchorDetailImpP indexAnchorDetailImpP;
    private Handler handler;
    private LayoutInflater inflater;
    private IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog;
    private ImageView short_video_head_iv;
    private TextView short_voideo_nickname_tv;
    private TextView short_video_forward_tv;
    private TextView short_video_like_tv;
    private TextView short_video_comment_tv;
    private RelativeLayout short_video_comment_rl;
    private ImageView short_video_add_follow_iv;
    private TextView short_video_subject_tv;
    private ShortVideoImpP shortVideoImpP;
    /**
     * Set before a reload or next-page request and cleared when any OPERATOR_0 result arrives,
     * success or not, so those two paths never have two list requests in flight.
     */
    private boolean isShortVideoLoad = false;
    /**
     * Like count of the displayed item: copied from likeNums in showData and incremented locally
     * after a successful like.
     */
    private Integer beLikeNum = 0;
    /**
     * Zero-based page index sent with each list request; totalPageCountShortVideo from the last
     * response bounds it.
     */
    private Integer pageNoShortVideo = 0;
    private Integer pageSizeShortVideo = 10;
    private Integer totalPageCountShortVideo = 0;

    private RelativeLayout short_video_forward_rl;
    private RelativeLayout short_video_like_rl;
    private RelativeLayout short_video_gift_rl;

    private RelativeLayout short_video_chat_rl;
    private RelativeLayout short_video_delete_rl;
    private RelativeLayout shortVideo_shortVideo_no_data_shortVideo_rl;
    private String channelKey;
    private String tchannelKey;
    private String roomId;
    private String extra;
    /**
     * Uploader id of the displayed item, not the signed-in user; it is the target of follow, gift,
     * call and share. It is 0 when the item has no uid.
     */
    private Integer uid;
    /**
     * Id of the displayed item, sent with like and delete requests; 0 when the item has no id.
     */
    private Integer videoid;
    private String account = null;
    private Integer timeLong = 0;
    private IndexToVideoChatImpP indexToVideoChatImpP;

    private Integer isMasterUpload;
    private RelativeLayout my_short_video_return_rl;
    private RelativeLayout my_short_video_add_rl;
    private MyShareLinkMoreDialog myShareLinkMoreDialog;
    private FrameLayout my_short_video_main_fl;
    private LinearLayout my_short_video_main_ll;
    private RelativeLayout my_short_video_no_data_msg_rl;
    private RelativeLayout short_video_btn_rl;

    private String imgUrl;
    private String videoUrl;
    private String videoCoverUrl;

    /**
     * Holds only the most recently loaded page; each successful list result replaces it, and it
     * becomes null if the response has no dataList.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(0);
    /**
     * Start and end points of a touch, read by onTouch to decide the swipe direction.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    /**
     * Index into dataList of the item on screen; reset to 0 on every page load.
     */
    private Integer currVideoIndex = 0;
    /**
     * Set just before a delete request so the OPERATOR_9 branch of callback acts on the delete
     * result and on nothing else.
     */
    private boolean isDeleteRequested = false;
    /**
     * Lets showForHasData() switch from the no-data panel to the player once; an empty list
     * shows the panel again and sets it back.
     */
    private boolean isInit = true;

    private NiceVideoPlayer mNiceVideoPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_short_video);
        // init binds the player before any result can reach doPlay, which uses it.
        init();

        myShareLinkMoreDialog = new MyShareLinkMoreDialog(this);
        shortVideoImpP = new ShortVideoImpP(this);
        indexAnchorDetailImpP = new IndexAnchorDetailImpP(this);
        indexToVideoChatImpP = new IndexToVideoChatImpP(this);

        // Created on the main thread, so every runnable posted through it runs there and may touch
        // views.
        handler = new Handler();
        // 映射绑定
        short_video_head_iv = (ImageView) findViewById(R.id.short_video_head_iv);
        short_voideo_nickname_tv = (TextView) findViewById(R.id.short_voideo_nickname_tv);
        short_video_forward_tv = (TextView) findViewById(R.id.short_video_forward_tv);
        short_video_like_tv = (TextView) findViewById(R.id.short_video_like_tv);

        short_video_comment_tv = (TextView) findViewById(R.id.short_video_comment_tv);
        final MyShortVideoActivity activity = this;
        short_video_add_follow_iv = (ImageView) findViewById(R.id.short_video_add_follow_iv);
        short_video_add_follow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deferred by 10 ms through the handler; callback's OPERATOR_1 branch takes the
                // result and marks the follow change in UserInfo.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        indexAnchorDetailImpP.doFollow(activity, uid);
                    }
                }, 10L);
            }
        });
        short_video_subject_tv = (TextView) findViewById(R.id.short_video_subject_tv);

        short_video_forward_rl = (RelativeLayout) findViewById(R.id.short_video_forward_rl);
        short_video_forward_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShareDialog();
            }
        });
        short_video_like_rl = (RelativeLayout) findViewById(R.id.short_video_like_rl);
        short_video_like_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.show(activity);
                // The OPERATOR_3 branch of callback raises the shown count on success.
                shortVideoImpP.doLike(activity, videoid, ResultVo.OPERATOR_3);
            }
        });

        short_video_comment_rl = (RelativeLayout) findViewById(R.id.short_video_comment_rl);
        short_video_comment_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        short_video_gift_rl = (RelativeLayout) findViewById(R.id.short_video_gift_rl);
        short_video_gift_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserInfo.getInstance();
                // A null master flag counts as false, so only a user flagged as an anchor is
                // refused.
                Boolean masterFlag = userInfo.getMasterFlag(activity);
                masterFlag = masterFlag == null ? false : masterFlag;
                if (!masterFlag) {
                    indexAnchorDetailSendGiftDialog.show(uid);
                } else {
                    CommToastUtil.show(activity, "主播不能送礼物!");
                }
            }
        });
        short_video_chat_rl = (RelativeLayout) findViewById(R.id.short_video_chat_rl);
        short_video_chat_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the player is released, Agora signalling is logged in again if
                // needed, then the call request goes out.
                pause();
                checkIsLoginAgora();
                agoraCallOn();
            }
        });

        my_short_video_return_rl = (RelativeLayout) findViewById(R.id.my_short_video_return_rl);
        my_short_video_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        my_short_video_add_rl = (RelativeLayout) findViewById(R.id.my_short_video_add_rl);
        my_short_video_add_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; onActivityResult reloads the list whatever the request or result
                // code.
                pause();
                Intent intent = new Intent(activity, MyShortVideoAddActivity.class);
                startActivityForResult(intent, 1);
            }
        });


        short_video_delete_rl = (RelativeLayout) findViewById(R.id.short_video_delete_rl);
        short_video_delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only happens from the first button; the second just closes the dialog.
                BdDialogUtil.showTextDialog(activity, "友情提示", "是否确认删除小视频 ", "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pause();
                        BdDialogUtil.cancel();
                        ProgressDialogUtil.show(activity);
                        // Must be set before the request, or the OPERATOR_9 result would be
                        // ignored and the list not reloaded.
                        isDeleteRequested = true;
                        shortVideoImpP.doDelete(activity, videoid, ResultVo.OPERATOR_9);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BdDialogUtil.cancel();
                    }
                });
            }
        });

        my_short_video_no_data_msg_rl = (RelativeLayout) findViewById(R.id.my_short_video_no_data_msg_rl);
        my_short_video_main_fl = (FrameLayout) findViewById(R.id.my_short_video_main_fl);
        my_short_video_main_ll = (LinearLayout) findViewById(R.id.my_short_video_main_ll);
        short_video_btn_rl = (RelativeLayout)findViewById(R.id.short_video_btn_rl);

        indexAnchorDetailSendGiftDialog = new IndexAnchorDetailSendGiftDialog(this);

        // Runs after all views are bound, because the result handler writes to them.
        loadShortVideoData();
    }

    private void init() {
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        mNiceVideoPlayer.continueFromLastPosition(false);
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK); // IjkPlayer or MediaPlayer
    }

    @Override
    public void checkIsLoginAgora() {
        // A status of 0 makes the base class log in to Agora signalling again.
        int status = AGApplication.the().getmAgoraAPI().getStatus();
        if (status == 0) {
            reLoadAgoraForBase();
        }
    }

    /**
     * The presenter asks for call room data; its OPERATOR_8 result stores the keys and joins the
     * channel, and onChannelJoined carries the call on.
     */
    private void agoraCallOn() {
        final MyShortVideoActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                indexToVideoChatImpP.agoraCallOn(activity, uid, ResultVo.OPERATOR_8);
            }
        }, 10L);
    }

    private void addSignalingCallback() {
        /** 声网返回  */
        final MyShortVideoActivity activity = this;
        // Registered again on every onResume, so this screen's handlers receive signalling events
        // while it is in front.
        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                // runOnUiThread moves the work to the main thread, where starting an activity and
                // showing a toast belong.
                runOnUiThread(new Runnable() {
                    public void run() {
                        UserInfo userInfo = UserInfo.getInstance();
                        Integer selfUid = userInfo.getUid(activity);
                        // Built by string concatenation: for selfUid 42 and tchannelKey "k" the
                        // result is {"name":"42","_require_peer_online":0,"tchannelKey":"k"}.
                        extra = "{\"name\":\"" + selfUid + "\",\"_require_peer_online\":0,\"tchannelKey\":\"" + tchannelKey + "\"}";
                        // Invites the uploader's uid into the room that the OPERATOR_8 result
                        // named.
                        AGApplication.the().getmAgoraAPI().channelInviteUser2(roomId, "" + String.valueOf(uid), extra);
                        toIndexToVideoChat();
                    }
                });
            }

            @Override
            public void onChannelJoinFailed(String channelID, int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The Agora error code is appended to the toast text.
                        CommToastUtil.show(activity, "加入失败" + ecode);
                    }
                });
            }
        });
    }

    private void toIndexToVideoChat() {
        // This request also reports as OPERATOR_9. callback() handles that code only while a
        // delete is pending, so this result does not reload the list.
        indexToVideoChatImpP.sendCallMessage(this, roomId, ResultVo.OPERATOR_9);
        // The chat screen gets the uploader uid and the room, key and time values stored by the
        // OPERATOR_8 branch.
        Intent intent = new Intent(this, IndexToVideoChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putInt("timeLong", timeLong);
        bundle.putString("roomId", roomId);
        bundle.putString("extra", extra);
        bundle.putString("channelKey", channelKey);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadShortVideoData() {
        UserInfo userInfo = UserInfo.getInstance();
        // A local that shadows the uploader field: the list is requested for the signed-in user,
        // so only their own videos appear.
        final Integer uid = userInfo.getUid(this);
        // Replaces the field, so later posts go to the new handler; runnables already posted on
        // the old one still run.
        handler = new Handler();
        final MyShortVideoActivity activity = this;
        // After 500 ms a progress dialog is shown and the page request is sent; callback's
        // OPERATOR_0 branch handles the result.
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                shortVideoImpP.loadShortVideoData(activity, "" + String.valueOf(uid), pageNoShortVideo, pageSizeShortVideo);
            }
        }, 500L);
    }

    /**
     * Goes back to page 0 unless a list load is in progress; called after a successful delete and
     * after returning from the add screen.
     */
    public void reloadShortVideo() {
        if (!this.isShortVideoLoad) {
            this.isShortVideoLoad = true;
            pageNoShortVideo = 0;
            loadShortVideoData();
        }
    }

    /**
     * With 3 pages and page 1 loaded, page 2 is requested; on page 2 the index becomes 3, is not
     * below 3, stays clamped at 3 and the flag is cleared without a request.
     */
    public void loadShortVideoNextPageData() {
        if (!this.isShortVideoLoad) {
            this.isShortVideoLoad = true;

            pageNoShortVideo++;
            if (pageNoShortVideo < totalPageCountShortVideo) {
                loadShortVideoData();
            } else {
                pageNoShortVideo = totalPageCountShortVideo;
                this.isShortVideoLoad = false;
            }
        }
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final MyShortVideoActivity activity = this;
        // Every result is handled 500 ms later on the main thread, and the progress dialog is
        // dismissed first, whatever the operator code.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                // The base class checks the result code; only when it returns true are the
                // branches below run.
                boolean isOk = activity.checkIsLoginByOther(code);
                if (isOk) {
                    if (operatorCode == ResultVo.OPERATOR_0) {
                        // Cleared on failure as well as success, so a later swipe can ask again.
                        isShortVideoLoad = false;
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> dataMap = resultVo.getData();
                            // Numbers in the result maps are Doubles and are truncated to int,
                            // e.g. 3.0 becomes 3; a missing value counts as 0.
                            Double totalDb = dataMap != null ? (Double) dataMap.get("total") : null;
                            Integer totalCount = (totalDb != null) ? totalDb.intValue() : 0;
                            Double totalPageCountDb = dataMap != null ? (Double) dataMap.get("totalPageCount") : null;
                            totalPageCountShortVideo = totalPageCountDb != null ? totalPageCountDb.intValue() : 0;
                            // The new page replaces the old one, so swiping down past index 0
                            // stays on this page.
                            dataList = (dataMap != null) ? (List<Map<String, Object>>) dataMap.get("dataList") : null;
                            currVideoIndex = 0;
                            showShortVideoItem();
                        } else {
                            CommToastUtil.show(activity, (resultVo != null) ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_1) {
                        if (ResultVo.SUCCESS == code) {
                            UserInfo userInfo = UserInfo.getInstance();
                            userInfo.setIsFollowChange(activity, true);
                            CommToastUtil.show(activity, (resultVo != null) ? resultVo.getMsg() : "");
                        } else {
                            CommToastUtil.show(activity, (resultVo != null) ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_3 == operatorCode) {
                        if (ResultVo.SUCCESS == code) {
                            // The count is raised locally instead of fetched again; updateLikeNum
                            // writes it back so that revisiting the item shows it.
                            beLikeNum++;
                            short_video_like_tv.setText(beLikeNum + "");
                            updateLikeNum();
                        }
                        CommToastUtil.show(activity, (resultVo != null) ? resultVo.getMsg() : "");
                    } else if (ResultVo.OPERATOR_4 == operatorCode) {
                        if (ResultVo.SUCCESS == code) {
                            String agora_token = (String) resultVo.getData().get("agora_token");
                            UserInfo userInfo = UserInfo.getInstance();
                            // Logs in to Agora signalling as the signed-in user with the token
                            // from the result.
                            AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id), userInfo.getUid(activity) + "", agora_token, 0, "", 5, 1);
                        } else {
                            CommToastUtil.show(activity, (resultVo != null) ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_8 == operatorCode) {
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> data = resultVo.getData();
                            // Missing keys become empty strings and a missing timeLong becomes 0;
                            // timeLong arrives as a Double, e.g. 30.0 becomes 30.
                            channelKey = (data.get("channelKey") != null) ? (String) data.get("channelKey") : "";
                            tchannelKey = (data.get("tchannelKey") != null) ? (String) data.get("tchannelKey") : "";
                            roomId = (data.get("roomId") != null) ? (String) data.get("roomId") : "";
                            timeLong = (data.get("timeLong") != null) ? ((Double) data.get("timeLong")).intValue() : 0;
                            // Joining leads to onChannelJoined or onChannelJoinFailed, registered
                            // in addSignalingCallback.
                            AGApplication.the().getmAgoraAPI().channelJoin(roomId);
                        } else {
                            CommToastUtil.show(activity, (resultVo != null) ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_9 == operatorCode && isDeleteRequested) {
                        isDeleteRequested = false;
                        if (ResultVo.SUCCESS == code) {
                            // The list is reloaded only on success, but the server message is
                            // shown either way.
                            reloadShortVideo();
                        }
                        CommToastUtil.show(activity, (resultVo != null) ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the signalling callbacks each time the screen comes to the front.
        addSignalingCallback();
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        // Results routed through the base class go to the same dispatcher.
        callback(resultVo);
    }

    private void showNextVideoItem() {
        // For 3 items lastIndex is 2; at index 2 a swipe up asks for the next page instead. A null
        // list gives 0.
        Integer lastIndex = dataList != null ? dataList.size() - 1 : 0;
        if (currVideoIndex < lastIndex) {
            currVideoIndex++;
            showShortVideoItem();
        } else {
            loadShortVideoNextPageData();
        }
    }

    private void showPreVideoItem() {
        // Clamped at 0, so swiping down on the first item shows it again.
        currVideoIndex = currVideoIndex > 0 ? currVideoIndex - 1 : 0;
        showShortVideoItem();
    }

    private void showShortVideoItem() {
        if (dataList != null && dataList.size() > 0) {
            // currVideoIndex is reset to 0 on each load and moves only within the list bounds, so
            // this lookup stays in range.
            Map<String, Object> shortVideoItemData = dataList.get(currVideoIndex);
            showData(shortVideoItemData);
            showForHasData();
        } else {
            // As ShortVideoFragment does: an empty list shows the no-data panel again.
            my_short_video_no_data_msg_rl.setVisibility(View.VISIBLE);
            my_short_video_main_fl.setVisibility(View.GONE);
            my_short_video_main_ll.setVisibility(View.GONE);
            short_video_btn_rl.setVisibility(View.GONE);
            isInit = true;
        }
    }

    private void showForHasData() {
        // Runs the panel switch once, until an empty list sets isInit back.
        if (isInit) {
            my_short_video_no_data_msg_rl.setVisibility(View.GONE);
            my_short_video_main_fl.setVisibility(View.VISIBLE);
            my_short_video_main_ll.setVisibility(View.VISIBLE);
            short_video_btn_rl.setVisibility(View.VISIBLE);
            isInit = false;
        }
    }


    private void showData(Map<String, Object> shortVideoItemData){
        String nickname = "";
        String subject = "";
        Map<String, Object> userData = (shortVideoItemData != null) ? (Map<String, Object>) shortVideoItemData.get("user") : null;
        // The id arrives as a Double and is truncated to int.
        Double videoidDbl = (shortVideoItemData != null) ? (Double) shortVideoItemData.get("id") : null;
        videoid = (videoidDbl != null) ? videoidDbl.intValue() : 0;
        Double masterFlagDbl = (shortVideoItemData != null) ? (Double) shortVideoItemData.get("masterFlag") : null;
        isMasterUpload = (masterFlagDbl != null) ? masterFlagDbl.intValue() : 0;
        // A masterFlag of 0, or none, hides the gift and follow controls.
        if (isMasterUpload == 0) {//not master Upload
            short_video_gift_rl.setVisibility(View.GONE);
            short_video_add_follow_iv.setVisibility(View.GONE);
        }
        Double uidDbl = (shortVideoItemData != null) ? (Double) shortVideoItemData.get("uid") : null;
        uid = uidDbl != null ? uidDbl.intValue() : 0;
        // Forward and comment counts are always shown as 0.
        Integer forwardNums = 0;
        short_video_forward_tv.setText(forwardNums + "");
        Integer likeNums = (shortVideoItemData != null) ? ((Double) shortVideoItemData.get("likeNums")).intValue() : 0;
        short_video_like_tv.setText(likeNums + "");
        beLikeNum = likeNums;
        Integer commentNums = 0;
        short_video_comment_tv.setText(commentNums + "");
        Map<String, Object> avatorImgData = (userData != null) ? (Map<String, Object>) userData.get("avatorImg") : null;
        String avatorImgUrl = (avatorImgData != null) ? (String) avatorImgData.get("url") : "";
        if (!StringUtils.isEmpty(avatorImgUrl)) {
            // The avatar is loaded only for a non-empty URL; otherwise the previous image stays.
            Glide.with(this).load(avatorImgUrl).centerCrop().transform(new GlideCircleTransform(this)).into(short_video_head_iv);
        }
        nickname = (userData != null) ? (String) userData.get("nickname") : "";
        short_voideo_nickname_tv.setText(nickname);
        subject = (shortVideoItemData != null) ? (String) shortVideoItemData.get("subject") : "";
        short_video_subject_tv.setText(subject);
        videoCoverUrl = (shortVideoItemData != null) ? (String) shortVideoItemData.get("videoCoverUrl") : "";
        videoUrl = (shortVideoItemData != null) ? (String) shortVideoItemData.get("videoUrl") : "";
        // Playback starts here; imgUrl, set just after from the same cover field, is used for
        // sharing.
        doPlay(videoCoverUrl, videoUrl);
        imgUrl = (shortVideoItemData != null) ? (String) shortVideoItemData.get("videoCoverUrl") : "";
    }

    public void doPlay(String videoCoverUrl, String videoUrl){
        if(!StringUtils.isEmpty(videoUrl)){
            // The old player is released before the new source is set up, with a fresh controller
            // each time.
            mNiceVideoPlayer.releasePlayer();
            TxVideoPlayerController controller = new TxVideoPlayerController(this);
            controller.setOnTouchListener(this);
            // The video loops, so it keeps playing until the user swipes or leaves.
            controller.setIsLoopPlay(true);
            controller.setIsHidenTopBottom(true);
            GlideUtils.loadImgToImageView(this, videoCoverUrl, controller.imageView());
            mNiceVideoPlayer.setUp(videoUrl, null);
            mNiceVideoPlayer.setController(controller);
            mNiceVideoPlayer.start();
        }
    }

    public void pause() {
        // Releases the player through the manager instead of pausing, so playback only starts
        // again when doPlay runs.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    private void updateLikeNum(){
        if(dataList!=null){
            // Stored as a Double to match the type that showData casts likeNums to.
            Map<String, Object> shortVideoItemData = dataList.get(currVideoIndex);
            shortVideoItemData.put("likeNums", Double.valueOf(beLikeNum));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any return, whatever the request or result code.
        reloadShortVideo();
    }

    private void toShareDialog() {
        // Shares with type 1, the cover image, the uploader uid and the video URL.
        myShareLinkMoreDialog.show(1, imgUrl, uid, null, videoUrl);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records where the finger went down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // swipe up shows the next video, swipe down the previous one
            if (y1 > y2) {
                showNextVideoItem();
            } else if (y1 < y2) {
                showPreVideoItem();
            }
        }
        // Returns false so the controller still receives the event.
        return false;
    }
}
