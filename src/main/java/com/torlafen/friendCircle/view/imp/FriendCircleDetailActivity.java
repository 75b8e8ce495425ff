/*
 * Shows one friend-circle post, chosen by the int id in the launching intent, in a list view and
 * lets the user like or comment on it. Each request is posted to a Handler with a 500 ms delay,
 * shows a progress dialog, and goes through FriendCircleImpP with an operator code: OPERATOR_0
 * loads the record, OPERATOR_1 likes it and OPERATOR_3 comments. Results arrive in callback, which
 * waits another 500 ms on the same handler, hides the progress dialog and dispatches on the
 * operator code. A successful like or comment triggers a fresh load so the list shows the updated
 * post.
 */
package com.torlafen.friendCircle.view.imp;

import android.content.Context;
import android.content.Intent;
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
import com.torlafen.friendCircle.model.imp.FriendCircleImpM;
import com.torlafen.friendCircle.presenter.imp.FriendCircleImpP;
import com.torlafen.friendCircle.view.FriendCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈 详情页
 */
public class FriendCircleDetailActivity extends BaseActivity implements FriendCircleView {
    /**
     * Replaced by each request method. callback posts onto whichever instance was set last, so
     * loadDetailData must run before any result can arrive, as it does in onCreate.
     */
    private Handler handler;
    private MyFriendCircleDialog myFriendCircleDialog;
    private boolean isFriendCircleLoad = false;
    private Integer pageNoFriendCircle = 0;
    private Integer pageSizeFriendCircle = 10;
    private Integer totalPageCountFriendCircle = 0;
    private Boolean isManage = false;
    private RelativeLayout friend_circle_detail_return_rl;
    private RelativeLayout friend_circle_detail_no_data_msg_rl;
    private FriendCircleDetailListView friendCircleDetailListView;
    private FriendCircleImpP friendCircleImpP;
    private Integer id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_circle_detail);

        friend_circle_detail_return_rl = (RelativeLayout) findViewById(R.id.friend_circle_detail_return_rl);
        friend_circle_detail_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myFriendCircleDialog = new MyFriendCircleDialog(this, FriendCircleImpM.TYPE_SF);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friendCircleDetailListView = new FriendCircleDetailListView(inflater, this);
        friend_circle_detail_no_data_msg_rl = (RelativeLayout) findViewById(R.id.friend_circle_detail_no_data_msg_rl);

        Intent intent=this.getIntent();
        Bundle bundle=intent.getExtras();
        // The launching intent must carry extras; Bundle.getInt returns 0 when the "id" key is
        // absent.
        id = bundle.getInt("id");

        friendCircleDetailListView.setIsManage(isManage);
        // The presenter is created before the first load, which uses it inside the delayed
        // runnable.
        friendCircleImpP = new FriendCircleImpP(this);
        loadDetailData();
    }

    private void loadDetailData() {
        handler= new Handler();
        final FriendCircleDetailActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A request scheduled just before the activity closed is dropped here rather than
                // shown or sent.
                if (activity.isFinishing()) {
                    return;
                }
                ProgressDialogUtil.show(activity);
                friendCircleImpP.loadFriendCircleOneRecord(activity, id, ResultVo.OPERATOR_0);
            }
        }, 500);
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final FriendCircleDetailActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the progress dialog for every result, including the ones that return early
                // below.
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                // When this check fails, nothing below runs: no toast and no list update.
                boolean isOk = checkIsLoginByOther(code);
                if (!isOk) {
                    return;
                }

                // 查询朋友圈
                if (operatorCode == ResultVo.OPERATOR_0) {
                    isFriendCircleLoad = false;
                    if (ResultVo.SUCCESS == code) {
                        Map<String, Object> dataMap = resultVo.getData();
                        // The single record is wrapped in a one-item list because the list view
                        // takes lists; a null data map leaves the list empty.
                        List<Map<String, Object>> dataList = new ArrayList();
                        if (dataMap != null) {
                            dataList.add(dataMap);
                        }
                        if (dataList != null && dataList.size() > 0) {
                            friend_circle_detail_no_data_msg_rl.setVisibility(View.GONE);
                            // Clearing first makes a reload after a like or comment replace the
                            // shown post rather than append a second copy.
                            friendCircleDetailListView.clearData();
                            friendCircleDetailListView.addListViewDatas(dataList);
                        } else {
                            // 是否没有数据
                            if (friendCircleDetailListView.isNoData()) {
                                friend_circle_detail_no_data_msg_rl.setVisibility(View.VISIBLE);
                            } else {
                                friend_circle_detail_no_data_msg_rl.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                } else if (operatorCode == ResultVo.OPERATOR_1) {
                    // 点赞
                    if (ResultVo.SUCCESS == code) {
                        CommToastUtil.show(activity, "点赞成功!");
                        // Reloading goes through loadDetailData, so the fresh record arrives as
                        // another OPERATOR_0 result about a second later: 500 ms before the
                        // request and 500 ms after the answer.
                        loadDetailData();
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                } else if (operatorCode == ResultVo.OPERATOR_3) {
                    // 评论
                    if (ResultVo.SUCCESS == code) {
                        CommToastUtil.show(activity, "评论成功!");
                        loadDetailData();
                    } else {
                        CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                    }
                }
            }
        }, 500);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    /**
     * Sends a like for the given post id with OPERATOR_1; the result comes back through callback.
     */
    public void doLike(final Integer id) {
        handler= new Handler();
        final FriendCircleDetailActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doLike(activity, id, ResultVo.OPERATOR_1);
            }
        }, 500);
    }

    /**
     * Sends the comment text for the given post id with OPERATOR_3; the text is passed on as
     * given.
     */
    public void doComment(final Integer id, final String content) {
        handler= new Handler();
        final FriendCircleDetailActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doComment(activity, id, content, ResultVo.OPERATOR_3);
            }
        }, 500);
    }
}
