/*
 * Shows the detail of one short video, identified by the id extra, in a list view and lets the
 * user like or comment on it. Every request runs 500 ms later through the shared handler and
 * carries an operator code: OPERATOR_0 loads the record, OPERATOR_1 likes, OPERATOR_3 comments.
 * callback routes replies by that code, and a successful like or comment calls loadDetailData
 * again, which replaces the list contents with the fresh record. doLike and doComment are public
 * entry points into this flow.
 */
package com.torlafen.shortVideo.view.imp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.shortVideo.presenter.imp.ShortVideoImpP;
import com.torlafen.shortVideo.view.ShortVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShortVideoDetailActivity extends BaseActivity implements ShortVideoView {

    private RelativeLayout short_video_no_data_msg_rl;
    private RelativeLayout short_video_return_rl;
    /**
     * Replaced by every request method; callback posts onto the latest one, which exists because
     * onCreate already called loadDetailData.
     */
    private Handler handler;
    private Integer id;
    private ShortVideoDetailListView shortVideoDetailListView;

    //是否首次加载时请求
    private boolean isShortVideoLoad = false;
    private ShortVideoImpP shortVideoImpP;
    private Integer pageNoShortVideo = 0;
    private Integer pageSizeShortVideo = 10;
    private Integer totalPageCountShortVideo = 0;
    //是否管理自己短视频
    private Boolean isManage = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video);
        short_video_return_rl = (RelativeLayout) findViewById(R.id.short_video_return_rl);
        short_video_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //整个列表项
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shortVideoDetailListView = new ShortVideoDetailListView(inflater, this);
        //size为0对应的view
        short_video_no_data_msg_rl = (RelativeLayout) findViewById(R.id.short_video_no_data_msg_rl);
        //视频ID
        id = this.getIntent().getExtras().getInt("id");
        // isManage is still false here, so the list view gets false before any data arrives.
        shortVideoDetailListView.setIsManage(isManage);
        shortVideoImpP = new ShortVideoImpP(this);
        // Called last because its runnable uses shortVideoImpP.
        loadDetailData();
    }

    /**
     * 加载详情数据
     */
    private void loadDetailData() {
        handler = new Handler();
        final Activity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the screen is closing during the 500 ms wait, no progress dialog is shown and
                // no request is sent.
                if (activity.isFinishing()) {
                    return;
                }
                ProgressDialogUtil.show(activity);
                // id was read from the int extra id; Bundle.getInt gives 0 when that key is
                // absent.
                shortVideoImpP.loadShortVideoOneRecord(activity, id, ResultVo.OPERATOR_0);
            }
        }, 500);
    }

    /**
     * 回调函数
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        final Activity activity = this;
        final ResultVo resultVoFinal = resultVo;
        // Reply handling is delayed 500 ms and runs on the handler's thread, together with the
        // list updates and toasts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVoFinal.getOperatorCode();
                Integer code = resultVoFinal.getCode();
                // Replies are acted on only when checkIsLoginByOther accepts the code.
                boolean isOk = checkIsLoginByOther(code);
                if(isOk) {
                    if(operatorCode == ResultVo.OPERATOR_0) {
                        isShortVideoLoad = false;
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> data = resultVoFinal.getData();
                            // The single record is wrapped as a one-item list; a non-null map
                            // clears the list view and adds it, so a reload after a like or
                            // comment replaces the row rather than appending a second one.
                            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                            if (data != null) {
                                dataList.add(data);
                            }
                            if(dataList != null && dataList.size() > 0) {
                                short_video_no_data_msg_rl.setVisibility(View.GONE);
                                shortVideoDetailListView.clearData();
                                shortVideoDetailListView.addListViewDatas(dataList);
                            } else {
                                //空状态
                                if(shortVideoDetailListView.isNoData()) {
                                    // With no record returned, the empty message shows only when
                                    // the list view holds nothing; earlier rows are kept
                                    // otherwise.
                                    short_video_no_data_msg_rl.setVisibility(View.VISIBLE);
                                } else {
                                    //如果哪里没列表没有加进来数据，所以得把空状态进行隐藏
                                    short_video_no_data_msg_rl.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // As in the like and comment branches, a failed load shows the
                            // server's message as a toast.
                            String msg = resultVoFinal != null ? resultVoFinal.getMsg() : "";
                            CommToastUtil.show(activity, msg);
                        }
                    } else if(operatorCode == ResultVo.OPERATOR_1) {
                        if (ResultVo.SUCCESS == code) {
                            CommToastUtil.show(activity, "点赞成功!");
                            // Reload so the list shows the record as it is after the like.
                            loadDetailData();
                        } else {
                            String msg = resultVoFinal != null ? resultVoFinal.getMsg() : "";
                            CommToastUtil.show(activity, msg);
                        }
                    } else if(operatorCode == ResultVo.OPERATOR_3) {
                        if (ResultVo.SUCCESS == code) {
                            CommToastUtil.show(activity, "评论成功!");
                            // Same reload after a comment is accepted.
                            loadDetailData();
                        } else {
                            String msg = resultVoFinal != null ? resultVoFinal.getMsg() : "";
                            CommToastUtil.show(activity, msg);
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * Left empty; only callback is used by this screen.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    /**
     * 点赞
     */
    public void doLike(Integer id) {
        // Same pattern as loadDetailData: new handler, 500 ms delay, finishing check, progress
        // dialog, then the request tagged OPERATOR_1.
        handler = new Handler();
        final Activity activity = this;
        final Integer videoId = id;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ProgressDialogUtil.show(activity);
                shortVideoImpP.doLike(activity, videoId, ResultVo.OPERATOR_1);
            }
        }, 500);
    }

    /**
     * 评论
     * @param id
     * @param content
     */
    public void doComment(Integer id, String content) {
        // The content is passed on unchanged, empty or not, tagged OPERATOR_3 so callback reloads
        // the detail on success.
        handler = new Handler();
        final Activity activity = this;
        final Integer videoId = id;
        final String contentData = content;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ProgressDialogUtil.show(activity);
                shortVideoImpP.doComment(activity, videoId, contentData, ResultVo.OPERATOR_3);
            }
        }, 500);
    }

}
