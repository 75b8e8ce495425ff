/*
 * Shows a paged feed of circle posts and sends like and comment actions to a presenter, which
 * returns every outcome through callback. Each request is posted 500 ms later on a new Handler,
 * shows a progress dialog and calls the presenter with an operator code. After another 500 ms on
 * the latest handler, callback dismisses the dialog and branches on that code. Paging state (page
 * number, total page count, in-flight and next-page flags) is shared between the load methods and
 * the page-load branch of callback, which clears the in-flight flag. A successful like or comment
 * triggers a reload from page 0.
 */
package com.torlafen.friendCircle.view.imp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseFragment;
import com.torlafen.friendCircle.model.imp.FriendCircleImpM;
import com.torlafen.friendCircle.presenter.imp.FriendCircleImpP;
import com.torlafen.friendCircle.view.FriendCircleView;

import java.util.List;
import java.util.Map;

public class FriendCircleFragment extends BaseFragment implements FriendCircleView{
    private View contentView;
    /**
     * Set by the reload and next-page methods before they request. It is cleared only when a
     * page-load result (operator 0) arrives or no further page exists, and while it is true those
     * methods do nothing.
     */
    private boolean isFriendCircleLoad = false;
    /**
     * Marks that the pending page load advanced the page number, so callback can step it back if
     * that load fails.
     */
    private boolean isFriendCircleNextPage = false;
    /**
     * Zero-based page index sent to the presenter; page 0 makes callback clear the list before
     * appending.
     */
    private Integer pageNoFriendCircle = 0;
    private Integer pageSizeFriendCircle = 10;
    /**
     * Taken from the last successful page load's totalPageCount and 0 until then, so a next-page
     * request before any load finds no next page.
     */
    private Integer totalPageCountFriendCircle = 0;
    private FriendCircleListView friendCircleListView;

    private RelativeLayout friend_circle_no_data_msg_rl;
    private LayoutInflater inflater;

    private FriendCircleImpP friendCircleImpP;

    /**
     * Replaced by each request method; callback posts onto whichever handler was created last,
     * which is bound to the looper of the thread that created it.
     */
    private Handler handler;

    private Integer id;

    private FragmentActivity activity;
    /**
     * Row index of the item last liked or commented; a single-record result (operator 3) updates
     * this row.
     */
    private Integer position;



    public FriendCircleFragment () {

    }

    /**
     * The system recreates fragments through the no-argument constructor, in which case activity
     * is taken from the host in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public FriendCircleFragment (FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (activity == null) {
            activity = getActivity();
        }
        contentView = inflater.inflate(R.layout.fragment_friend_circle,null);
        friendCircleListView = new FriendCircleListView(contentView,inflater,activity,this);

        friend_circle_no_data_msg_rl = (RelativeLayout)contentView.findViewById(R.id.friend_circle_no_data_msg_rl);

        friend_circle_no_data_msg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFriendCircleData();
            }
        });


        // Created before the first load so it is set when that load's runnable runs 500 ms later.
        friendCircleImpP = new FriendCircleImpP(this);

        loadFriendCircleData();

        return contentView;
    }


    /**
     * Requests page pageNoFriendCircle with size 10 and operator 0 after a 500 ms delay. It
     * neither checks nor sets the in-flight flag, so callers that need that guard go through the
     * reload methods.
     */
    private void loadFriendCircleData() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.loadFriendCircleData(activity,
                        pageNoFriendCircle,pageSizeFriendCircle, 0, FriendCircleImpM.TYPE_GG, ResultVo.OPERATOR_0);
            }
        },500);
    }

    /**
     * Restarts paging at page 0 unless a load is already in flight; callback then clears the list
     * before adding the new first page.
     */
    public void reloadFriendCircle () {
        if (!isFriendCircleLoad) {
            isFriendCircleLoad = true;

            pageNoFriendCircle = 0;
            loadFriendCircleData();
        }
    }

    //重新加载圈子数据
    public void reloadFriendCircleCurPage() {
        if(!isFriendCircleLoad){
            isFriendCircleLoad = true;
            loadFriendCircleData();
        }
    }

    //加载下一页圈子数据
    public void loadFriendCircleNextPageData() {
        // With a total page count of 3, page 1 becomes 2 and loads. Page 2 becomes 3, which is not
        // below 3, so it is clamped to 3, nothing loads and the flag is released at once.
        if(!isFriendCircleLoad){
            isFriendCircleLoad = true;
            pageNoFriendCircle = pageNoFriendCircle + 1;
            if(pageNoFriendCircle < totalPageCountFriendCircle){
                isFriendCircleNextPage = true;
                loadFriendCircleData();
            }else{
                pageNoFriendCircle = totalPageCountFriendCircle;
                isFriendCircleLoad = false;
            }
        }
    }

    /**
     * Fetches one post by id with operator 3; callback then replaces the row at the stored
     * position with the returned record.
     */
    private void loadFriendCircleOneRecord(final int id) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.loadFriendCircleOneRecord(activity,
                        id, ResultVo.OPERATOR_3);
            }
        },500);
    }

    @Override
    public void callback (final ResultVo resultVo) {
        // Inside the runnable, this is the Runnable, so the fragment is captured for the
        // base-class login check and the toast context.
        final FriendCircleFragment fragment = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                // When the base-class check on the result code returns false, nothing below runs,
                // including the clearing of the in-flight flag.
                boolean isOk = fragment.checkIsLoginByOther(code);
                if (isOk) {
                    if (operatorCode == ResultVo.OPERATOR_0) {
                        isFriendCircleLoad = false;
                        // Read before clearing so the failure branch still knows whether this load
                        // had advanced the page number.
                        boolean wasNextPage = isFriendCircleNextPage;
                        isFriendCircleNextPage = false;
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> dataMap = resultVo.getData();
                            // Counts are cast from Double, so the data map must hold them as
                            // Double values; a missing map or key gives 0.
                            Double totalDb = dataMap != null ?
                                    (Double)dataMap.get("total") : null;
                            Integer total = totalDb != null ? totalDb.intValue() : 0;

                            Double totalPageCountDb = dataMap != null ?
                                    (Double)dataMap.get("totalPageCount") : null;
                            totalPageCountFriendCircle = totalPageCountDb != null ? totalPageCountDb.intValue() : 0;

                            List<Map<String, Object>> dataList = dataMap != null ?
                                    (List<Map<String, Object>>)dataMap.get("dataList") : null;
                            if (dataList != null && (dataList == null || dataList.size() > 0)) {
                                friend_circle_no_data_msg_rl.setVisibility(View.GONE);
                                // Page 0 replaces the list; later pages append to what is already
                                // shown.
                                if (pageNoFriendCircle == 0) {
                                    friendCircleListView.clearData();
                                }
                                // 列表中数据
                                friendCircleListView.addListViewDatas(dataList);
                            } else {
                                // An empty page shows the empty-state layout only if the list
                                // holds nothing from earlier pages.
                                if (friendCircleListView.isNoData()) {
                                    friend_circle_no_data_msg_rl.setVisibility(View.VISIBLE);
                                } else {
                                    friend_circle_no_data_msg_rl.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (wasNextPage) {
                                // Undoes the increment made in loadFriendCircleNextPageData, so a
                                // retry asks for the same page again.
                                pageNoFriendCircle = pageNoFriendCircle - 1;
                            }
                            CommToastUtil.show(fragment.getActivity(),
                                    resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_1) {
                        if (ResultVo.SUCCESS == code) {
                            CommToastUtil.show(fragment.getActivity(),
                                    "点赞成功!");

                            // Refreshes from page 0 so the change shows; reloadFriendCircle skips
                            // this if a page load is still in flight.
                            reloadFriendCircle();
                        } else {
                            CommToastUtil.show(fragment.getActivity(),
                                    resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_2) {
                        if (ResultVo.SUCCESS == code) {
                            CommToastUtil.show(fragment.getActivity(),
                                    "评论成功!");

                            reloadFriendCircle();
                        } else {
                            CommToastUtil.show(fragment.getActivity(),
                                    resultVo != null ? resultVo.getMsg() : "");
                        }
                    } else if (operatorCode == ResultVo.OPERATOR_3) {
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> oneRecordMap = resultVo.getData();
                            if (oneRecordMap != null) {
                                friendCircleListView.updateSingleRow(position, oneRecordMap);
                            }
                        } else {
                            CommToastUtil.show(fragment.getActivity(),
                                    resultVo != null ? resultVo.getMsg() : "");
                        }
                    }
                }
            }
        },500);
    }

    @Override
    public void callbackForBase (ResultVo resultVo) {

    }

    //执行点赞
    public void doLike (final Integer id, int position) {
        this.id = id;
        this.position = position;

        handler = new Handler();
        setIsReLoadThisPageData(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                friendCircleImpP.doLike(activity,
                        id, ResultVo.OPERATOR_1);
            }
        },500);
    }

    public void doComment (final Integer id, final String content, int position) {
        this.id = id;
        this.position = position;
        setIsReLoadThisPageData(true);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(getActivity());
                // Uses the fragment's current host rather than the stored activity field, so the
                // fragment must be attached when the runnable runs.
                friendCircleImpP.doComment(getActivity(),
                        id, content, ResultVo.OPERATOR_2);
            }
        },500);
    }

    /**
     * 是否刷新当前页
     */
    private Boolean isReLoadThisPageData = false;
    public void setIsReLoadThisPageData(Boolean isReLoadThisPageData) {
        this.isReLoadThisPageData = isReLoadThisPageData;
    }
}
