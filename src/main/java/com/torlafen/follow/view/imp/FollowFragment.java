/*
 * Shows the user's followed anchors as a paged list: page pageNo is loaded through FollowImpP and
 * each returned page is rendered into FollowListView. A pull-down calls reload(), which resets to
 * page 0, and reaching the bottom calls loadNextPageData(). Both are guarded by isLoadingData,
 * which the result callback clears. The request and the result handling are each delayed by 500 ms
 * on a Handler, with a progress dialog shown in between.
 */
package com.torlafen.follow.view.imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseFragment;
import com.torlafen.follow.presenter.imp.FollowImpP;
import com.torlafen.follow.view.FollowView;

import java.util.List;
import java.util.Map;

public class FollowFragment extends BaseFragment implements FollowView {

    private FollowListView listView;
    private Activity activity;
    private Handler handler;
    private FollowImpP followImpP;
    /**
     * Zero-based page index. On page 0 the results replace the existing rows instead of being
     * appended.
     */
    private Integer pageNo = 0;
    private Integer pageSize= 10;
    /**
     * Page count from the last successful response, or -1 if that response had no totalPageCount.
     */
    private Integer totalPageCount = 0;
    private boolean isLoadingData = false;//正在加载数据

    //没有数据时显示的提示
    private RelativeLayout follow_no_data_msg_rl;

    /**
     * No-argument constructor used when the framework recreates the fragment. In that case
     * activity is filled from getActivity() in onCreateView.
     */
    public FollowFragment() {
        followImpP = new FollowImpP(this);

    }

    @SuppressLint("ValidFragment")
    public FollowFragment(Activity activity) {
        this.activity = activity;
        followImpP = new FollowImpP(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, null);
        if (activity == null) {
            activity = getActivity();
        }

        listView = new FollowListView(view, inflater, activity, this);
        follow_no_data_msg_rl = (RelativeLayout) view.findViewById(R.id.follow_no_data_msg_rl);

        // The initial load of page 0 starts as soon as the view exists.
        loadData();

        return view;
    }

    /**
     * 加载数据，刷新后首次加载也是调这个
     */
    public void loadData() {
        final FollowFragment fragment = this;
        // callback() posts onto this handler, so loadData must have run before a result arrives.
        // Each call replaces the previous handler.
        handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.show(activity);
                        followImpP.loadData(fragment.getContext(), pageNo, pageSize);
                    }
                }, 500);
    }

    /**
     * 刷新
     */
    public void reload(){
        if(!isLoadingData){//如果正在加载数据就不加载了
            isLoadingData = true;
            pageNo = 0;//注意pageNo要重置
            loadData();
        }
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPageData(){
        if(!isLoadingData){
            isLoadingData = true;
            // Example with totalPageCount 3: from page 1, pageNo becomes 2 and that page loads.
            // From page 2 it becomes 3, is pinned at 3, and the guard is released without a
            // request.
            pageNo++;
            if(pageNo<totalPageCount) {
                loadData();
            }else{
                pageNo = totalPageCount;
                isLoadingData = false;//没有下一页，不再加载
            }
        }
    }

    @Override
    public void callback(final ResultVo resultVo) {

        final FollowFragment fragment = this;
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.dismiss();
                        // The result code also signals a login from another device. Nothing below
                        // runs when checkIsLoginByOther returns false.
                        Integer code = resultVo.getCode();//结果码也用于判断是否为异地登录

                        boolean isOk = fragment.checkIsLoginByOther(code); //异地登录时返回false
                        if(isOk) {
                            if (ResultVo.SUCCESS == code) {
                                isLoadingData = false;
                                Map<String, Object> dataMap = resultVo.getData();
                                Double totalPageCountDb = (Double) dataMap.get("totalPageCount");
                                totalPageCount = totalPageCountDb != null ? totalPageCountDb.intValue() : -1;
                                List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("dataList");

                                //如果数据为空的处理
                                if (pageNo == 0 && (dataList == null || dataList.size() == 0)) {
                                    listView.clearData();
                                }
                                // For a non-empty page: hide the empty-state message, replace the
                                // rows on page 0, and append them otherwise.
                                if (dataList != null && (dataList == null || dataList.size() > 0)) {
                                    follow_no_data_msg_rl.setVisibility(View.GONE);
                                    if (pageNo == 0) {//刷新时清空原来的内容，接着把新的数据放进去
                                        listView.clearData();
                                    }
                                    listView.addListViewDatas(dataList);
                                } else if (listView.isNoData()) {//如果原来就是无数据
                                    follow_no_data_msg_rl.setVisibility(View.VISIBLE);
                                } else {//加载更多可能会用到
                                    // For an empty later page with rows already shown, for example
                                    // when the total fills an exact number of pages: keep the rows
                                    // and keep the message hidden.
                                    follow_no_data_msg_rl.setVisibility(View.GONE);//防止恰好整数页刷新没有下一页的情况
                                }
                            } else {
                                isLoadingData = false;
                                // Undoes the increment from loadNextPageData, so the same page is
                                // requested again on the next scroll to the bottom.
                                if (pageNo > 0) {
                                    pageNo = pageNo - 1;
                                }
                                CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
                            }
                        }
                    }
                }
                , 500);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
