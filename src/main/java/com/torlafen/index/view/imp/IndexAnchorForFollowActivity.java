/*
 * Shows a paged list of followed entries and also logs the user into Agora signaling when a token
 * comes back. Paging works through pageNo, totalPageCount and the isLoadingData guard. reload and
 * loadNextPageData adjust pageNo and call loadData, which posts a request tagged OPERATOR_0, and
 * the list helper triggers those two at the top or bottom of the list. callback runs on the
 * handler's thread after a delay and branches on the operator code. OPERATOR_0 fills or clears the
 * list, OPERATOR_1 shows a message, and OPERATOR_4 performs the Agora login.
 */
package com.torlafen.index.view.imp;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.index.presenter.imp.IndexAnchorForFollowImpP;
import com.torlafen.index.view.IndexAnchorForFollowView;

import java.util.List;
import java.util.Map;

public class IndexAnchorForFollowActivity extends BaseActivity implements IndexAnchorForFollowView {
    private Handler handler;
    private IndexAnchorForFollowImpP indexAnchorForFollowImpP;

    /**
     * Zero-based page index; page 0 replaces the list in callback, and later pages append.
     */
    private Integer pageNo = 0;
    private Integer pageSize = 10;
    /**
     * Stays 0 until a page arrives, so loadNextPageData sends nothing before the first result.
     */
    private Integer totalPageCount = 0;
    /**
     * Set by reload and loadNextPageData. A list result or reaching the last page clears it; a
     * failed request also steps pageNo back so the same page can be requested again.
     */
    private boolean isLoadingData = false;
    private RelativeLayout index_anchor_for_follow_return_rl;
    private IndexAnchorForFollowListView index_anchor_for_follow_list_view;
    private RelativeLayout index_anchor_for_follow_no_data_msg_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_anchor_for_follow);
        indexAnchorForFollowImpP = new IndexAnchorForFollowImpP(this);
        // Bound to the UI thread that runs onCreate; both loadData and callback post to it.
        handler=new Handler();

        index_anchor_for_follow_return_rl = (RelativeLayout) findViewById(R.id.index_anchor_for_follow_return_rl);
        index_anchor_for_follow_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        ListView listView=(ListView)findViewById(R.id.index_anchor_for_follow_list_view);
        index_anchor_for_follow_list_view=new IndexAnchorForFollowListView(this,inflater,listView);
        index_anchor_for_follow_no_data_msg_rl=(RelativeLayout)findViewById(R.id.index_anchor_for_follow_no_data_msg_rl);
        // The first page loads without setting isLoadingData.
        loadData();
    }

    public void loadData(){
        final BaseActivity activity=this;
        // pageNo is read when the posted runnable runs, 10 ms later, not at the time of the call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                // OPERATOR_0 is the same code callback treats as a page-load result.
                indexAnchorForFollowImpP.loadData(activity.getBaseContext(),pageNo,pageSize, ResultVo.OPERATOR_0);
            }
        },10);
    }

    /**
     * 重新加载
     */
    public void reload(){
        if(!isLoadingData){
            isLoadingData=true;
            pageNo=0;
            loadData();
        }
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPageData(){
        if(!isLoadingData){
            isLoadingData=true;
            // Example: with totalPageCount 2 and pageNo 1, pageNo becomes 2, the check fails,
            // pageNo stays 2 and the guard is released without a request.
            pageNo=pageNo+1;
            if(pageNo<totalPageCount){
                loadData();
            }else{
                pageNo=totalPageCount;
                isLoadingData=false;
            }
        }
    }

    public void callback(final ResultVo resultVo){
        final BaseActivity activity=this;
        // The 500 ms post keeps every view change on the handler's thread, whatever thread called
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode=resultVo.getOperatorCode();
                Integer code=resultVo.getCode();
                boolean isOk=checkIsLoginByOther(code);
                // Everything after the dialog dismissal depends on checkIsLoginByOther accepting
                // the code.
                if(isOk){
                    if(ResultVo.OPERATOR_0 == operatorCode){//加载数据
                        if(ResultVo.SUCCESS==code){
                            isLoadingData=false;
                            Map<String,Object> dataMap=resultVo.getData();
                            Double totalPageCountDb= (Double) dataMap.get("totalPageCount");
                            // Read as a Double and truncated, so 2.0 gives 2; a missing value
                            // becomes -1, and loadNextPageData then requests no further pages.
                            totalPageCount=null!=totalPageCountDb?totalPageCountDb.intValue():-1;

                            List<Map<String,Object>> dataList= (List<Map<String,Object>>)dataMap.get("dataList");
                            if(dataList!=null&&(null==dataList||dataList.size()>0)){
                                index_anchor_for_follow_no_data_msg_rl.setVisibility(View.GONE);
                                if(pageNo==0){
                                    index_anchor_for_follow_list_view.clearData();
                                }
                                index_anchor_for_follow_list_view.addListViewDatas(dataList);
                            }else{
                                // Clearing an empty page 0 removes rows left from before a reload,
                                // so the no-data message can show.
                                if(pageNo==0){
                                    index_anchor_for_follow_list_view.clearData();
                                }
                                if(index_anchor_for_follow_list_view.isNoData()){//首页无数据
                                    index_anchor_for_follow_no_data_msg_rl.setVisibility(View.VISIBLE);
                                }else{//只是没有下一页数据
                                    index_anchor_for_follow_no_data_msg_rl.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            isLoadingData=false;
                            // Steps back one page so the next scroll to the bottom asks for the
                            // same page again; page 0 stays at 0.
                            if(pageNo>0){
                                pageNo=pageNo-1;
                            }
                            CommToastUtil.show(activity, null!=resultVo?resultVo.getMsg():"");
                        }
                    }else if(ResultVo.OPERATOR_1 == operatorCode){
                        CommToastUtil.show(activity, null!=resultVo?resultVo.getMsg():"");
                    }else if(ResultVo.OPERATOR_4 == operatorCode){//取得agora_token后登录声网
                        if(ResultVo.SUCCESS==code){
                            // The token from the result data is passed to login2 together with the
                            // app id from resources and the user's uid as a string.
                            String agora_token=(String)resultVo.getData().get("agora_token");

                            final UserInfo userInfo=UserInfo.getInstance();
                            AGApplication.the().getmAgoraAPI().login2(getString(R.string.agora_app_id),
                                    userInfo.getUid(activity.getBaseContext())+"",agora_token,0,"",5,1);
                        }else{
                            CommToastUtil.show(activity, null!=resultVo?resultVo.getMsg():"");
                        }
                    }
                }
            }
        },500);
    }
}
