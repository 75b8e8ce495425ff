/*
 * Shows a feed of short videos one at a time in a full-screen player, loading them a page at a
 * time through ShortVideoImpP and showing the uploader's details, like count and action buttons
 * for each item. Every presenter result arrives in callback, which runs 500 ms later on the
 * handler and branches on the operator code. Paging state, the current page's dataList and
 * currVideoIndex are shared between the loaders, the swipe handler and the display code. A video
 * call takes three steps in order: the call request, then a signaling channel join, then
 * onChannelJoined invites the uploader and opens the chat screen.
 */
package com.torlafen.shortVideo.view.imp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.torlafen.common.view.imp.BaseFragment;
import com.torlafen.common.widget.GlideCircleTransform;
import com.torlafen.index.presenter.imp.IndexAnchorDetailImpP;
import com.torlafen.index.presenter.imp.IndexToVideoChatImpP;
import com.torlafen.index.view.IndexAnchorDetailView;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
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
 * Is the view for three presenters, so their results all come back here, and is the touch listener
 * set on each player controller created in doPlay.
 */
public class ShortVideoFragment extends BaseFragment implements ShortVideoView, IndexAnchorDetailView, View.OnTouchListener {
    private FragmentActivity activity;
    /**
     * The framework can re-create a fragment through this no-argument constructor, and then
     * onCreateView fills activity from getActivity().
     */
    public ShortVideoFragment() {
    }
    /**
     * Most calls below go through this activity. It is assigned by this constructor, or taken from
     * getActivity() in onCreateView when missing.
     */
    @SuppressLint("ValidFragment")
    public ShortVideoFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    private View contentView;
    private Handler handler;

    private LayoutInflater inflater;
    private ImageView short_video_head_iv;
    private TextView short_video_forward_tv;
    private TextView short_video_like_tv;
    private TextView short_video_comment_tv;
    private TextView short_voideo_nickname_tv;

    private RelativeLayout short_video_forward_rl;
    private RelativeLayout short_video_comment_rl;
    private RelativeLayout short_video_like_rl;
    private RelativeLayout short_video_gift_rl;

    private RelativeLayout shortVideo_shortVideo_no_data_shortVideo_rl;

    /**
     * Uploader id of the item on screen. It is the target of follow, gift, share, detail and call
     * actions, and it is 0 when the item has no uid.
     */
    private Integer uid;

    private RelativeLayout no_data_msg_rl;
    private RelativeLayout short_video_content_rl;

    private ShortVideoImpP shortVideoImpP;
    private IndexAnchorDetailImpP indexAnchorDetailImpP;
    private IndexToVideoChatImpP indexToVideoChatImpP;
    private MyShareLinkMoreDialog myShareLinkMoreDialog;
    private IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog;
    /**
     * Set while a page request is in flight so that reload and next-page calls do not start a
     * second one. The OPERATOR_0 result clears it, and so does the next-page path once it passes
     * the last page.
     */
    private boolean isShortVideoLoad = false;
    private Integer videoid;
    private String videoUrl;
    private Integer beLikeNum = 0;
    /**
     * Zero-based page being requested. pageNoShortVideoLoaded keeps the last page that loaded
     * successfully, so a failed request can roll back to it.
     */
    private Integer pageNoShortVideo = 0;
    private Integer pageSizeShortVideo = 10;
    private Integer totalPageCountShortVideo = 0;
    private Integer pageNoShortVideoLoaded = 0;
    private String account = null;

    private TextView short_video_subject_tv;
    private ImageView short_video_add_follow_iv;
    /**
     * channelKey, roomId, timeLong and tchannelKey come from the OPERATOR_8 call result. They are
     * read later by onChannelJoined and toIndexToVideoChat.
     */
    private String channelKey;
    private String roomId;
    private Integer timeLong = 0;
    private String extra;
    private String tchannelKey;
    /**
     * Holds only the current page, because each successful load replaces it rather than appending.
     * Numeric fields arrive as Double, so every read casts to Double.
     */
    List<Map<String,Object>> dataList = new ArrayList<Map<String, Object>>(0);

    private RelativeLayout short_video_chat_rl;
    private NiceVideoPlayer mNiceVideoPlayer;
    private String videoCoverUrl;
    private String imgUrl;
    /**
     * Touch coordinates saved on ACTION_DOWN and ACTION_UP, which onTouch compares to detect a
     * swipe.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    /**
     * Position in dataList of the item on screen. It is reset to 0 whenever a new page arrives.
     */
    private Integer currVideoIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (activity == null) {
            activity = getActivity();
        }
        // init looks up the player inside contentView, so it can only run after this inflate.
        contentView = inflater.inflate(R.layout.fragment_short_video, null);
        init();

        myShareLinkMoreDialog = new MyShareLinkMoreDialog(activity);

        // Each presenter gets this fragment as its view and reports back through callback.
        shortVideoImpP = new ShortVideoImpP(this);
        indexAnchorDetailImpP = new IndexAnchorDetailImpP(this);
        indexToVideoChatImpP = new IndexToVideoChatImpP(this);
        // Created before any click can fire, because the follow and call buttons post their work
        // on it.
        handler = new Handler();
        short_video_head_iv = contentView.findViewById(R.id.short_video_head_iv);
        short_video_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDetail();

            }
        });

        short_voideo_nickname_tv = contentView.findViewById(R.id.short_voideo_nickname_tv);
        short_video_forward_tv = contentView.findViewById(R.id.short_video_forward_tv);
        short_video_like_tv = contentView.findViewById(R.id.short_video_like_tv);
        short_video_comment_tv = contentView.findViewById(R.id.short_video_comment_tv);
        short_video_add_follow_iv = contentView.findViewById(R.id.short_video_add_follow_iv);
        short_video_add_follow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow request runs in a post delayed by 10 ms. callback dismisses the
                // progress dialog shown here whatever the result.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        indexAnchorDetailImpP.doFollow(activity,uid);
                    }
                }, 10);
            }
        });
        short_video_subject_tv = contentView.findViewById(R.id.short_video_subject_tv);
        short_video_forward_rl = contentView.findViewById(R.id.short_video_forward_rl);
        short_video_forward_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShareDialog();
            }
        });
        short_video_like_rl = contentView.findViewById(R.id.short_video_like_rl);
        short_video_like_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.show(activity);
                // On success, callback raises beLikeNum by one and writes it back into the item,
                // so the new count survives moving away and back.
                shortVideoImpP.doLike(activity,videoid, ResultVo.OPERATOR_3);
            }
        });
        short_video_comment_rl = contentView.findViewById(R.id.short_video_comment_rl);
        short_video_comment_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the player before the comment screen opens. The detail screen gets only
                // the video id.
                pause();
                Intent intent = new Intent(activity, ShortVideoDetailActivity.class);
                intent.putExtra("id", videoid);
                activity.startActivity(intent);
            }
        });
        short_video_gift_rl = contentView.findViewById(R.id.short_video_gift_rl);
        short_video_gift_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserInfo.getInstance();
                Boolean masterFlag = userInfo.getMasterFlag(activity);
                // A null master flag counts as not an anchor, so the gift dialog still opens. Only
                // a flag that is true shows the refusal toast.
                if (!(masterFlag != null && masterFlag)) {
                    indexAnchorDetailSendGiftDialog.show(uid);
                } else {
                    CommToastUtil.show(activity,"主播不能送礼物!");
                }
            }

        });
        short_video_chat_rl = contentView.findViewById(R.id.short_video_chat_rl);
        short_video_chat_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: stop playback, reconnect signaling if its status is 0, then
                // request the call, whose OPERATOR_8 result starts the channel join.
                pause();
                checkIsLoginAgora();
                agoraCallOn();
            }
        });

        no_data_msg_rl = contentView.findViewById(R.id.no_data_msg_rl);
        // Tapping the empty-state panel requests pageNoShortVideo again without changing it.
        no_data_msg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShortVideoData();
            }
        });
        short_video_content_rl = contentView.findViewById(R.id.short_video_content_rl);

        indexAnchorDetailSendGiftDialog = new IndexAnchorDetailSendGiftDialog(activity);

        loadShortVideoData();

        return contentView;
    }
    private void init() {
        mNiceVideoPlayer = contentView.findViewById(R.id.nice_video_player);
        // Every video starts from the beginning on the IJK player type.
        mNiceVideoPlayer.continueFromLastPosition(false);
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
    }
    @Override
    public void checkIsLoginAgora() {
        int status = AGApplication.the().getmAgoraAPI().getStatus();
        // A status of 0 is the only case that triggers reLoadAgoraForBase; any other value goes
        // straight on to the call.
        if (status == 0) {
            reLoadAgoraForBase();
        }
    }
    private void agoraCallOn() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                // The result arrives as OPERATOR_8, which stores the room data and joins the
                // signaling channel.
                indexToVideoChatImpP.agoraCallOn(activity,uid,ResultVo.OPERATOR_8);
            }
        }, 10);
    }

    private void addSignalingCallback() {
        // Registered again on every onResume, so channel join events go to this fragment's
        // activity while it is in front.
        AGApplication.the().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo userInfo = UserInfo.getInstance();
                        Integer selfUid = userInfo.getUid(activity);
                        // Builds the invitation payload from this user's uid and the stored
                        // tchannelKey. For selfUid 7 and tchannelKey "k" it gives
                        // {"name":"7","_require_peer_online":0,"tchannelKey":"k"}.
                        extra = "{\"name\":\""+selfUid+"\",\"_require_peer_online\":0,\"tchannelKey\":\""+ tchannelKey +"\"}";
                        // Invites the uploader into the joined room, then opens the chat screen
                        // with the same room data.
                        AGApplication.the().getmAgoraAPI().channelInviteUser2(roomId,""+uid,extra);
                        toIndexToVideoChat();
                    }
                });
            }

            @Override
            public void onChannelJoinFailed(String channelID, int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure toast adds the numeric error code after the fixed message.
                        CommToastUtil.show(activity,"加入失败" + ecode);
                    }
                });

            }
        });
    }

    private void toIndexToVideoChat() {

        // The call message is sent as OPERATOR_9 before the chat activity starts. The bundle
        // carries the room, duration, payload and channel key taken from the OPERATOR_8 result.
        indexToVideoChatImpP.sendCallMessage(activity,roomId,ResultVo.OPERATOR_9);
        Intent intent = new Intent(activity,IndexToVideoChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid",uid);
        bundle.putInt("timeLong",timeLong);
        bundle.putString("roomId",roomId);
        bundle.putString("extra",extra);
        bundle.putString("channelKey",channelKey);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void loadShortVideoData() {
        // Each load creates a fresh Handler, and callback then posts on it. The request runs after
        // 500 ms with an empty first argument and the current page number and size.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                shortVideoImpP.loadShortVideoData(activity, "", pageNoShortVideo, pageSizeShortVideo);
            }
        }, 500);
    }

    public void reloadShortVideo() {
        // Does nothing while a load is in flight. Otherwise it restarts from page 0.
        if (!isShortVideoLoad ) {
            isShortVideoLoad = true;
            pageNoShortVideo = 0;
            loadShortVideoData();
        }
    }

    public void loadShortVideoNextPageData() {
        if (!isShortVideoLoad) {
            isShortVideoLoad = true;
            // Example: with totalPageCountShortVideo 3 and the page at 1, it moves to 2 and loads.
            // At page 2, the page becomes 3, which is not below 3, so it is clamped to 3, the flag
            // clears and nothing loads.
            pageNoShortVideo = pageNoShortVideo + 1;
            if (pageNoShortVideo < totalPageCountShortVideo) {
                loadShortVideoData();
            } else {
                pageNoShortVideo = totalPageCountShortVideo;
                isShortVideoLoad = false;
            }
        }

    }

    @Override
    public void callback(final ResultVo resultVo) {
        // Every result runs on the handler after 500 ms, so the UI work below happens on the
        // handler's thread.
        final ShortVideoFragment fragment = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                // A result is handled only if checkIsLoginByOther accepts its code. Otherwise it
                // is dropped after the dialog is dismissed.
                boolean isOk = fragment.checkIsLoginByOther(code);
                if (isOk) {
                    if (operatorCode == ResultVo.OPERATOR_0) {
                        isShortVideoLoad = false;
                        if (ResultVo.SUCCESS == code) {
                            // Marks the requested page as loaded, so a later failure rolls back to
                            // this page.
                            pageNoShortVideoLoaded = pageNoShortVideo;
                            Map<String, Object> dataMap = resultVo.getData();
                            Double totalDb = dataMap != null ? (Double) dataMap.get("total") : null;
                            Integer total = totalDb != null ? totalDb.intValue() : 0;
                            Double totalPageCountDb = dataMap != null ? (Double) dataMap.get("totalPageCount") : null;
                            totalPageCountShortVideo = totalPageCountDb != null ? totalPageCountDb.intValue() : 0;
                            // The new page replaces the list and display restarts at its first
                            // item. A missing dataMap leaves the list null, which shows the
                            // empty-state panel.
                            dataList = dataMap != null ? (List)dataMap.get("dataList") : null;
                            currVideoIndex = 0;
                            showShortVideoItem();
                        } else {
                            // Rolls the page number back, so the next next-page call asks for the
                            // failed page again.
                            pageNoShortVideo = pageNoShortVideoLoaded;
                            CommToastUtil.show(fragment.getActivity(), resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_1) {
                        if (ResultVo.SUCCESS == code) {
                            UserInfo userInfo = UserInfo.getInstance();
                            userInfo.setIsFollowChange(fragment.getActivity(),true);
                            CommToastUtil.show(fragment.getActivity(), resultVo != null ? resultVo.getMsg() : "");
                        } else {
                            CommToastUtil.show(fragment.getActivity(), resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_3 == operatorCode) {
                        if(ResultVo.SUCCESS == code) {
                            beLikeNum = beLikeNum + 1;
                            short_video_like_tv.setText("" + beLikeNum);
                            // Writes the new count into the current dataList item as well as the
                            // label.
                            updateLikeNum();
                        }
                        CommToastUtil.show(activity, resultVo!=null ? resultVo.getMsg() : "");
                    } else if (ResultVo.OPERATOR_4 == operatorCode) {
                        if(ResultVo.SUCCESS == code){
                            // On success, logs in to signaling with the app id resource, this
                            // user's uid and the token returned in the result.
                            String agora_token = (String)resultVo.getData().get("agora_token");
                            UserInfo userInfo = UserInfo.getInstance();
                            AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id), ""+userInfo.getUid(activity), agora_token, 0, "", 5, 1);
                        } else {
                            CommToastUtil.show(activity, resultVo!=null ? resultVo.getMsg() : "");
                        }
                    } else if (ResultVo.OPERATOR_8 == operatorCode) {
                        if(ResultVo.SUCCESS == code) {
                            Map<String, Object> data = resultVo.getData();
                            // Missing keys fall back to empty strings and a timeLong of 0. The
                            // channelJoin call on the next lines then leads to onChannelJoined or
                            // onChannelJoinFailed.
                            channelKey = data.get("channelKey")!=null ? (String)data.get("channelKey") : "";
                            tchannelKey = data.get("tchannelKey")!=null ? (String)data.get("tchannelKey") : "";
                            roomId = data.get("roomId")!=null ? (String)data.get("roomId") : "";
                            timeLong = ((Double)data.get("timeLong"))!=null ? ((Double)data.get("timeLong")).intValue() : 0;
                            AGApplication.the().getmAgoraAPI().channelJoin(roomId);
                        } else {
                            CommToastUtil.show(activity, resultVo!=null ? resultVo.getMsg() : "");
                        }
                    }
                }
            }
        }, 500);

    }
    @Override
    public void onResume() {
        super.onResume();
        addSignalingCallback();
    }
    @Override
    public void callbackForBase(final ResultVo resultVo) {
        // Results delivered through the base class go through the same delayed dispatch.
        callback(resultVo);
    }

    private  void showNextVideoItem() {
        // Example: with 10 items lastIndex is 9, so from index 9 the next page is requested
        // instead. A null list gives 0, and an empty list gives -1, so both go straight to the
        // next page.
        Integer lastIndex = dataList != null ? dataList.size() - 1: 0;
        if (currVideoIndex < lastIndex) {
            currVideoIndex = currVideoIndex + 1;
            showShortVideoItem();
        } else {
            loadShortVideoNextPageData();
        }
    }

    private  void showPreVideoItem() {
        // Stops at index 0 and replays the first item. It never goes back to an earlier page.
        currVideoIndex = currVideoIndex > 0 ? currVideoIndex - 1 : 0;
        showShortVideoItem();

    }

    private void showShortVideoItem() {
        // An empty or null list hides the content and shows the retry panel.
        if (dataList != null && dataList.size() > 0) {
            Map<String, Object> shortVideoItemData = dataList.get(currVideoIndex);
            showData(shortVideoItemData);
            no_data_msg_rl.setVisibility(View.GONE);
            short_video_content_rl.setVisibility(View.VISIBLE);
        } else {
            short_video_content_rl.setVisibility(View.GONE);
            no_data_msg_rl.setVisibility(View.VISIBLE);
        }
    }

    private Integer isMasterUpload;
    private void showData(Map<String, Object> shortVideoItemData) {
        Map<String, Object> userData = shortVideoItemData != null ? (Map<String, Object>)shortVideoItemData.get("user") : null;
        Double videoidDbl = shortVideoItemData != null ? (Double)shortVideoItemData.get("id"): null;
        videoid = videoidDbl != null ? videoidDbl.intValue() : 0;

        Double masterFlagDbl = shortVideoItemData != null ? (Double)shortVideoItemData.get("masterFlag"): null;
        // A masterFlag that is 0 or missing hides both the gift button and the follow button for
        // this item.
        isMasterUpload = masterFlagDbl != null ? masterFlagDbl.intValue() : 0;
        if (isMasterUpload == 0) {
            short_video_gift_rl.setVisibility(View.GONE);
            short_video_add_follow_iv.setVisibility(View.GONE);
        } else {
            short_video_gift_rl.setVisibility(View.VISIBLE);
            short_video_add_follow_iv.setVisibility(View.VISIBLE);
        }
        Double uidDbl = shortVideoItemData != null ? (Double)shortVideoItemData.get("uid"): null;
        uid = uidDbl != null ? uidDbl.intValue() : 0;

        Double forwardNumsDbl = 0D;
        String forwardNums = String.valueOf(forwardNumsDbl != null ? forwardNumsDbl.intValue() : 0);
        short_video_forward_tv.setText(forwardNums);

        Double likeNumsDbl = shortVideoItemData != null ? (Double)shortVideoItemData.get("likeNums") : Double.valueOf(0);
        Integer likeNums = likeNumsDbl != null ? likeNumsDbl.intValue() : 0;
        // Seeds the local like counter from the item, and a successful like increments it from
        // here.
        beLikeNum = likeNums;
        short_video_like_tv.setText("" + likeNums);

        String commentNums = "0";
        short_video_comment_tv.setText(commentNums);


        Map<String, Object> avatorImgData = userData != null ? (Map<String, Object>)userData.get("avatorImg") : null;
        String avatorImgUrl = avatorImgData != null ? (String)avatorImgData.get("url") : "";
        // With an empty avatar URL nothing is loaded, so the previous item's avatar stays on
        // screen.
        if(!StringUtils.isEmpty(avatorImgUrl)){
            Glide.with(this)
                    .load(avatorImgUrl)
                    .centerCrop()
                    .transform(new GlideCircleTransform(activity))
                    .into(short_video_head_iv);
        }
        String nickname = userData != null ? (String)userData.get("nickname") : "";
        short_voideo_nickname_tv.setText(nickname);
        String subject = shortVideoItemData != null ? (String)shortVideoItemData.get("subject") : "";
        short_video_subject_tv.setText(subject);
        videoCoverUrl = shortVideoItemData != null ? (String)shortVideoItemData.get("videoCoverUrl") : "";
        videoUrl = shortVideoItemData != null ? (String)shortVideoItemData.get("videoUrl") : "";

        // imgUrl repeats the cover URL and is the image passed to the share dialog.
        doPlay(videoCoverUrl,videoUrl);
        imgUrl = shortVideoItemData != null ? (String)shortVideoItemData.get("videoCoverUrl") : "";

    }

    private void toShareDialog() {
        // The share dialog gets the mode 1, the cover image, the uploader id, null and the video
        // URL.
        myShareLinkMoreDialog.show(1,imgUrl, uid,null,videoUrl);
    }

    public void doPlay(String videoCoverUrl, String videoUrl) {
        // With an empty URL nothing happens, and the current player is not released.
        if (!StringUtils.isEmpty(videoUrl)){
            mNiceVideoPlayer.releasePlayer();
            // A new controller is built for each video. It loops playback, hides the top and
            // bottom bars and routes touches to onTouch for swiping.
            TxVideoPlayerController controller = new TxVideoPlayerController(activity);
            controller.setOnTouchListener(this);
            controller.setIsLoopPlay(true);
            controller.setIsHidenTopBottom(true);
            GlideUtils.loadImgToImageView(activity,videoCoverUrl, controller.imageView());
            mNiceVideoPlayer.setUp(videoUrl, null);
            mNiceVideoPlayer.setController(controller);
            mNiceVideoPlayer.start();
        }
    }
    public void pause() {
        // Releases whichever player the shared NiceVideoPlayerManager holds as current.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
    public void reLoadVideo() {
        // Rebuilds the current item, which calls doPlay and restarts its video.
        showShortVideoItem();
    }
    private void updateLikeNum() {
        if (dataList != null) {
            Map<String, Object> shortVideoItemData = dataList.get(currVideoIndex);
            // Stored as a double so that the Double cast in showData still works when the item is
            // shown again.
            shortVideoItemData.put("likeNums", (double) beLikeNum.intValue());
        }
    }
    // Swipe left opens the anchor detail; swipe up/down switches to the next/previous video.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The two actions are checked separately, so a single gesture may record both points.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // Only a leftward drag of more than 200 px opens the detail screen. A rightward drag
            // does nothing.
            if (x1 - x2 > 200) {
                toDetail();
            } else if (x2 - x1 > 50) {
            }

            // Example: down at y 800 and up at y 600 gives 200, which is over 50, so the next item
            // shows. The horizontal and vertical checks are independent, so a diagonal swipe can
            // do both.
            if (y1 - y2 > 50) {
                showNextVideoItem();
            } else if (y2 - y1 > 50) {
                showPreVideoItem();
            }
        }
        // Returns false so the controller still gets the event for its own handling.
        return false;
    }
    private void toDetail(){
        // Stops playback before the anchor detail screen opens for the current uploader id.
        pause();
        Intent intent = new Intent(activity, IndexAnchorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
