package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyMemberImpP;
import com.torlafen.my.view.MyMemberView;

import java.util.List;
import java.util.Map;

/**
 * Shows the user's VIP name and validity period, plus a paged list of membership plans that
 * MyMemberImpP fetches. reload and loadNextPageData are guarded by isLoad, so only one request is
 * in flight; they set pageNo and post a delayed request. The presenter answers through callback.
 * On the main thread, callback clears the loading state, checks login and operator code, and then
 * either appends the page through loadListData or rolls back pageNo and shows the message as a
 * toast. MyMemberListView calls reload and loadNextPageData from its scroll handling. onDestroy
 * drops every pending post.
 */
public class MyMemberActivity extends BaseActivity implements MyMemberView {

    private RelativeLayout my_vip_sm_rl;
    private RelativeLayout my_return_rl;
    private Handler handler;
    private MyMemberListView listView;
    private MyMemberImpP myMemberImpP;
    /**
     * Set when a request starts and cleared by callback or loadListData; while true, further
     * reload or next-page calls are ignored.
     */
    private boolean isLoad = false;
    /**
     * Zero-based index of the page last requested.
     */
    private Integer pageNo = 0;
    private Integer pageSize = 10;
    /**
     * Taken from the last successful response; it stays 0 before the first one, so no next page
     * can be requested until then.
     */
    private Integer totalPageCount = 0;
    private RelativeLayout my_member_no_data_msg_rl;
    private TextView my_member_vipname_tv;
    private TextView time_flag_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so every posted runnable runs there.
        handler = new Handler();
        myMemberImpP = new MyMemberImpP(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member);

        my_vip_sm_rl = (RelativeLayout) findViewById(R.id.my_vip_sm_rl);
        // Captured because "this" inside the anonymous listener refers to the listener, not the
        // activity.
        final MyMemberActivity activity = this;
        my_vip_sm_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,MyMemberSmActivity.class);
                startActivity(intent);
            }
        });

        my_return_rl = (RelativeLayout) findViewById(R.id.my_return_rl);
        my_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_member_no_data_msg_rl = (RelativeLayout) findViewById(R.id.my_member_no_data_msg_rl);
        my_member_vipname_tv = (TextView) findViewById(R.id.my_member_vipname_tv);
        time_flag_tv = (TextView) findViewById(R.id.time_flag_tv);

        LayoutInflater inflater = this.getLayoutInflater();
        // The list wrapper looks up its ListView in this activity, so it has to be built after
        // setContentView; initData then starts the first load.
        listView = new MyMemberListView(this, inflater);
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        UserInfo userInfo = UserInfo.getInstance();
        String vipName = userInfo.getVipName(this);
        if(StringUtils.isEmpty(vipName)){
            vipName="";
        }
        my_member_vipname_tv.setText(vipName);
        /**
         * 开通VIP时间
         */
        String buyTime = userInfo.getBuyTime(this);
        /**
         * VIP到期时间
         */
        String expiredTime = userInfo.getExpiredTime(this);
        /**
         * 是否为终身vip
         * 0表示不为永久,1表示为永久
         */
        Integer permanent = userInfo.getPermanent(this);
        // The range is shown only when both dates are present, as the buy time, "至", then the
        // expiry time.
        if (!StringUtils.isEmpty(buyTime) && !StringUtils.isEmpty(expiredTime)) {
            time_flag_tv.setText(buyTime + "至" + expiredTime);
        }
        // Set after the range, so a permanent flag of 1 replaces the date text; a null flag leaves
        // it unchanged.
        if (permanent != null && permanent == 1) {
            time_flag_tv.setText("永久有效");
        }
        reload();
    }

    private void loadData() {
        final MyMemberActivity activity = this;
        // After 500 ms the progress dialog is shown and the current pageNo and pageSize are
        // requested with the base context.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myMemberImpP.loadData(activity.getBaseContext(), pageNo, pageSize);
            }
        }, 500);

    }

    /**
     * Ignored while a load is running; otherwise it resets to page 0 and empties the list,
     * together with its row cache, before fetching.
     */
    public void reload() {
        if (!isLoad) {
            isLoad = true;
            pageNo = 0;
            listView.clearData();
            loadData();
        }
    }

    /**
     * With totalPageCount 3 and pageNo 2, pageNo becomes 3, which is not below 3, so it is clamped
     * to 3, isLoad is cleared and nothing is requested.
     */
    public void loadNextPageData() {
        if (!isLoad) {
            isLoad = true;
            pageNo += 1;
            if (pageNo < totalPageCount) {
                loadData();
            } else {
                pageNo = totalPageCount;
                isLoad = false;
            }
        }
    }

    /**
     * 回调
     */
    @Override
    public void callback(final ResultVo resultVo) {
        final MyMemberActivity activity = this;
        // Reposted on the main-thread handler after 10 ms, so the views are touched on the UI
        // thread whichever thread the presenter answers from.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed before the runnable runs; in that case nothing is
                // touched.
                if (isDestroyed()) {
                    return;
                }
                ProgressDialogUtil.dismiss();
                isLoad = false;
                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                boolean isOk = activity.checkIsLoginByOther(code);
                // The dialog is already dismissed and isLoad cleared before this early return, so
                // a rejected response still allows the next request.
                if (!isOk || ResultVo.OPERATOR_1 != operatorCode) {
                    return;
                }
                if (ResultVo.SUCCESS == code) {
                    Map<String, Object> dataMap = resultVo.getData();
                    resultVo.getParamsMap();
                    loadListData(dataMap);
                } else {
                    // A failed page undoes the increment made by loadNextPageData, so the next
                    // scroll asks for the same page again; page 0 stays at 0.
                    if (pageNo > 0) {
                        pageNo = pageNo - 1;
                    }
                    String msg = "";
                    if (resultVo != null) {
                        msg = resultVo.getMsg();
                    }
                    CommToastUtil.show(activity, msg);
                }
            }
        }, 10);
    }

    @SuppressWarnings("unchecked")
    private void loadListData(Map<String, Object> dataMap) {
        List<Map<String, Object>> dataList = null;
        if (dataMap != null) {
            dataList = (List<Map<String, Object>>) dataMap.get("dataList");
        }
        isLoad = false;
        Double totalPageCountDb = null;
        if (dataMap != null) {
            totalPageCountDb = (Double) dataMap.get("totalPageCount");
        }
        totalPageCount = 0;
        if (totalPageCountDb != null) {
            totalPageCount = totalPageCountDb.intValue();
        }
        // An empty first page shows the no-data message and hides the list only if the list also
        // holds nothing; since reload cleared it, this covers a fresh empty result.
        if (pageNo == 0 && (dataList == null || (dataList != null && dataList.size() <= 0))) {
            if (listView.isNoData()) {
                my_member_no_data_msg_rl.setVisibility(View.VISIBLE);
                listView.hide();
            } else {
                my_member_no_data_msg_rl.setVisibility(View.GONE);
            }
        } else {
            // Any other page is appended; a null dataList on a later page appends nothing but
            // still hides the no-data message.
            listView.show();
            my_member_no_data_msg_rl.setVisibility(View.GONE);
            listView.addListViewDatas(dataList);
        }
    }

    /**
     * Posts the same delayed request as loadData for the current page, without resetting pageNo or
     * setting isLoad.
     */
    public void rechargeVip(final Integer id) {
        final MyMemberActivity activity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                myMemberImpP.loadData(activity.getBaseContext(), pageNo, pageSize);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable on this handler so no load or callback body runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
