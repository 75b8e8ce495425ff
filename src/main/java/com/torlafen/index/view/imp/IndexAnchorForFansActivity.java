/*
 * Shows a paged list of fan entries and fetches each page through the presenter. loadData posts a
 * request for the current pageNo and shows a progress dialog. reload and loadNextPageData set
 * pageNo and the isLoadingData guard before calling it, and the list helper calls those two when
 * the user scrolls to the top or bottom. Results come back through callback, which dismisses the
 * dialog, records totalPageCount, and replaces or appends rows depending on whether pageNo is 0.
 * pageNo, totalPageCount and isLoadingData are the state these steps share.
 */
package com.torlafen.index.view.imp;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.index.presenter.imp.IndexAnchorForFansImpP;
import com.torlafen.index.view.IndexAnchorForFansView;

import java.util.List;
import java.util.Map;

public class IndexAnchorForFansActivity extends BaseActivity implements IndexAnchorForFansView {
    private Handler handler;
    private IndexAnchorForFansImpP indexAnchorForFansImpP;

    /**
     * Zero-based page index sent to the presenter; page 0 clears the list before its rows are
     * added.
     */
    private Integer pageNo = 0;
    private Integer pageSize = 10;
    /**
     * Page count from the last successful load; it stays 0 until then, so loadNextPageData sends
     * nothing before the first result arrives.
     */
    private Integer totalPageCount = 0;
    /**
     * Blocks overlapping reload and next-page requests. It is cleared when a load result arrives
     * or when there is no next page.
     */
    private boolean isLoadingData = false;
    private RelativeLayout index_anchor_for_fans_return_rl;
    private IndexAnchorForFansListView index_anchor_for_fans_list_view;
    private RelativeLayout index_anchor_for_fans_no_data_msg_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_anchor_for_fans);
        indexAnchorForFansImpP = new IndexAnchorForFansImpP(this);
        // Created in onCreate, so posted runnables run on the UI thread that builds the views.
        handler=new Handler();

        index_anchor_for_fans_return_rl = (RelativeLayout) findViewById(R.id.index_anchor_for_fans_return_rl);
        index_anchor_for_fans_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        ListView listView=(ListView)findViewById(R.id.index_anchor_for_fans_list_view);
        index_anchor_for_fans_list_view=new IndexAnchorForFansListView(this,inflater,listView);
        index_anchor_for_fans_no_data_msg_rl=(RelativeLayout)findViewById(R.id.index_anchor_for_fans_no_data_msg_rl);
        // The first page loads without setting isLoadingData.
        loadData();
    }

    public void loadData(){
        final BaseActivity activity=this;
        // The 10 ms post runs the request on the handler thread after the current event finishes,
        // and pageNo is read when it runs, not when loadData was called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(activity);
                indexAnchorForFansImpP.loadData(activity.getBaseContext(),pageNo,pageSize);
            }
        },10);
    }

    /**
     * 重新加载
     */
    public void reload(){
        // Ignored while a load is pending; otherwise it restarts from page 0 so callback clears
        // the list before adding rows.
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
            // Example: with totalPageCount 3 and pageNo 2, pageNo becomes 3, the check fails,
            // pageNo is held at 3 and the guard is released without a request.
            pageNo=pageNo+1;
            if(pageNo<totalPageCount){
                loadData();
            }else{
                pageNo=totalPageCount;
                isLoadingData=false;
            }
        }
    }

    /**
     * Runs after 500 ms on the handler thread, so list and view updates happen there whatever
     * thread called callback.
     */
    public void callback(final ResultVo resultVo){
        final BaseActivity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode=resultVo.getOperatorCode();
                Integer code=resultVo.getCode();
                boolean isOk=checkIsLoginByOther(code);
                // The guard is released for any page-load result, success or failure, and before
                // the login check decides whether anything else runs.
                if(ResultVo.OPERATOR_0 == operatorCode){
                    isLoadingData=false;
                }
                if(isOk){
                    if(ResultVo.OPERATOR_0 == operatorCode){//加载数据
                        if(ResultVo.SUCCESS==code){
                            Map<String,Object> dataMap=resultVo.getData();
                            // Read as a Double and truncated, so 3.0 gives 3; when absent it
                            // becomes -1, and then no next-page request passes the pageNo <
                            // totalPageCount check.
                            Double totalPageCountDb= (Double) dataMap.get("totalPageCount");
                            totalPageCount=null!=totalPageCountDb?totalPageCountDb.intValue():-1;

                            List<Map<String,Object>> dataList= (List<Map<String,Object>>)dataMap.get("dataList");
                            if(dataList!=null&&(null==dataList||dataList.size()>0)){
                                index_anchor_for_fans_no_data_msg_rl.setVisibility(View.GONE);
                                // Page 0 replaces the list; later pages append to it.
                                if(pageNo==0){
                                    index_anchor_for_fans_list_view.clearData();
                                }
                                index_anchor_for_fans_list_view.addListViewDatas(dataList);
                            }else{
                                // An empty page 0 still clears old rows, so the no-data message
                                // shows after a reload that finds nothing.
                                if(pageNo==0){
                                    index_anchor_for_fans_list_view.clearData();
                                }
                                if(index_anchor_for_fans_list_view.isNoData()){//首页无数据
                                    index_anchor_for_fans_no_data_msg_rl.setVisibility(View.VISIBLE);
                                }else{//只是没有下一页数据
                                    index_anchor_for_fans_no_data_msg_rl.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            // Steps back to the page that last loaded, so scrolling to the bottom
                            // again requests the failed page once more; page 0 stays 0.
                            if(pageNo>0){
                                pageNo=pageNo-1;
                            }
                            CommToastUtil.show(activity, null!=resultVo?resultVo.getMsg():"");
                        }
                    }else if(ResultVo.OPERATOR_1 == operatorCode){
                        CommToastUtil.show(activity, null!=resultVo?resultVo.getMsg():"");
                    }
                }
            }
        },500);
    }
}
