/*
 * Shows the user's blacklist as a paged list and lets entries be removed. loadData asks
 * MyBlacklistImpP for page pageNo of pageSize items after a 500 ms delay. callback then replaces
 * the list on page 0 or appends on later pages, and toggles the empty-list message. A successful
 * cancelBlack result (OPERATOR_1) calls reload, which restarts from page 0.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyBlacklistImpP;
import com.torlafen.my.view.MyBlacklistView;

import java.util.List;
import java.util.Map;

/**
 * 黑名单
 */
public class MyBlacklistActivity extends BaseActivity implements MyBlacklistView {
    private Handler handler;
    private RelativeLayout my_blacklist_return_rl;
    private RelativeLayout my_blacklist_no_data_msg_rl;

    private MyBlacklistImpP myBlacklistImpP;
    private MyBlacklistListView listView;

    /**
     * pageNo is 0-based; totalPageCount is taken from each page-load response and bounds
     * loadNextPageData.
     */
    private Integer pageNo=0;
    private Integer pageSize=10;
    private Integer totalPageCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blacklist);

        my_blacklist_return_rl = (RelativeLayout)findViewById(R.id.my_blacklist_return_rl);
        final MyBlacklistActivity activity = this;
        my_blacklist_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调转到我的设置
                Intent intent = new Intent(activity, MySetActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_blacklist_no_data_msg_rl = (RelativeLayout)findViewById(R.id.my_blacklist_no_data_msg_rl);


        myBlacklistImpP = new MyBlacklistImpP(this);

        //黑名单列表信息展示
        LayoutInflater inflater = getLayoutInflater();
        // The list wrapper is given this activity and the inflater; it holds the rows that
        // callback clears and fills.
        listView = new MyBlacklistListView(this,inflater);

        this.loadData();
    }

    private void loadData(){
        final MyBlacklistActivity activity = this;
        // Waits 500 ms, then shows the progress dialog and requests the current page; callback
        // dismisses the dialog.
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);

                myBlacklistImpP.loadData(activity.getBaseContext(), pageNo, pageSize);
            }
        }, 500);
    }

    public void reload(){
        // Resetting to page 0 makes the next successful response clear the list before adding
        // rows.
        pageNo = 0;
        //加载需要展示的列表信息
        this.loadData();
    }

    /**
     * 滚动条滚动到底部，加载下一页信息
     */
    public void loadNextPageData(){
        // Advances only while pages remain: with totalPageCount 3 and pageNo 1, pageNo becomes 2
        // and a load is sent. From 2 it becomes 3, fails the check and is set to 3, so no request
        // goes out.
        pageNo = pageNo + 1;
        if(pageNo<totalPageCount){
            //刷新列表数据
            this.loadData();
        }else{
            pageNo = totalPageCount;
        }
    }


    /**
     * 回掉处理
     *
     * @param resultVo ResultVo
     */
    @Override
    public void callback(final ResultVo resultVo) {
        final MyBlacklistActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.dismiss();

                Integer operatorCode = resultVo.getOperatorCode();
                Integer code = resultVo.getCode();

                boolean isOk = checkIsLoginByOther(code);
                if (isOk) {
                    if(operatorCode == ResultVo.OPERATOR_0){
                        if (ResultVo.SUCCESS == code) {
                            Map<String, Object> data = resultVo.getData();

                            // The cast requires totalPageCount to arrive as a Double; a missing
                            // data map or value gives 0 pages.
                            Double totalPageCountDb = data != null?(Double)data.get("totalPageCount"):null;
                            totalPageCount = totalPageCountDb!=null?totalPageCountDb.intValue():0;

                            List<Map<String, Object>> dataList =data != null? (List<Map<String, Object>>)data.get("dataList"):null;

                            // Page 0 replaces the list; later pages append.
                            if(pageNo == 0){
                                //清空原有数据
                                listView.clearData();
                            }
                            if(dataList != null && (dataList == null || dataList.size()>0)) {
                                my_blacklist_no_data_msg_rl.setVisibility(View.GONE);
                                //添加数据
                                listView.addListViewDatas(dataList);
                            }else{
                                // An empty or missing page shows the empty message only when the
                                // list holds no rows, so an empty later page leaves earlier rows
                                // visible.
                                if(listView.isNoData()) {
                                    my_blacklist_no_data_msg_rl.setVisibility(View.VISIBLE);
                                }else{
                                    my_blacklist_no_data_msg_rl.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }else if(operatorCode == ResultVo.OPERATOR_1){
                        // Removing an entry succeeded, so the list is reloaded from page 0.
                        if(ResultVo.SUCCESS == code){
                            reload();
                        }else{
                            CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * Removes uid from the blacklist through the presenter after 500 ms, with the progress dialog
     * shown; the result is handled by callback's OPERATOR_1 branch, which reloads on success.
     */
    public void cancelBlack(final Integer uid) {
        final MyBlacklistActivity activity = this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);

                myBlacklistImpP.cancelBlack(activity.getBaseContext(),uid);
            }
        }, 500);
    }
}
