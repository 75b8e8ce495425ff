/*
 * Shows one month's cash records as a paged list together with the month's total, and lets the
 * user pick another month. onCreate builds the views, the date picker, the presenter and a
 * MyWalletCashDetailListView. It sets month to the current month and requests page 0. loadData
 * sends month, pageNo and pageSize to the presenter after 500 ms. callback then fills the total
 * and appends rows, or, for a year and month result, switches month and reloads. pageNo,
 * totalPageCount and month are shared with the list wrapper, whose scroll handling calls reload
 * and loadNextPageData.
 */
package com.torlafen.my.view.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.MyDatePicker;
import com.torlafen.my.presenter.imp.MyWalletCashDetailImpP;
import com.torlafen.my.view.MyWalletCashDetailView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyWalletCashDetailActivity extends BaseActivity implements MyWalletCashDetailView {

    private Handler handler;
    private RelativeLayout my_wallet_cash_detail_return_rl;
    private MyWalletCashDetailListView listView;
    private MyWalletCashDetailImpP myWalletCashDetailImpP;
    private RelativeLayout list_no_data_msg_rl;

    private TextView my_wallet_cash_date_tv;
    private TextView my_wallet_cash_total_tv;
    private MyDatePicker myDatePicker;

    /**
     * pageNo counts from 0; totalPageCount is taken from the latest operator-0 reply and bounds
     * loadNextPageData.
     */
    private Integer pageNo = 0;
    private Integer pageSize = 10;
    private Integer totalPageCount = 0;

    /**
     * Query key sent to the presenter; the label text is kept separately in
     * my_wallet_cash_date_tv.
     */
    private String month="";


    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_cash_detail);
        //返回
        my_wallet_cash_detail_return_rl=(RelativeLayout)this.findViewById(R.id.my_wallet_cash_detail_return_rl);
        final Activity activity=this;
        my_wallet_cash_detail_return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens MyWalletActivity explicitly and finishes this screen.
                Intent intent=new Intent(activity,MyWalletActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        list_no_data_msg_rl=(RelativeLayout)this.findViewById(R.id.list_no_data_msg_rl);

        my_wallet_cash_total_tv = (TextView) this.findViewById(R.id.my_wallet_cash_total_tv);
        my_wallet_cash_date_tv = (TextView) this.findViewById(R.id.my_wallet_cash_date_tv);
        myDatePicker = new MyDatePicker(this, this);
        myDatePicker.initConfig(true, true, false);
        my_wallet_cash_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDatePicker.show();
            }
        });

        myWalletCashDetailImpP = new MyWalletCashDetailImpP(this);
        final LayoutInflater inflater = getLayoutInflater();
        // Created after setContentView because the wrapper looks up its ListView by id in this
        // activity.
        listView = new MyWalletCashDetailListView(this,inflater);

        initShow();
        loadData();
    }

    private void initShow(){
        // The query value and the label come from two different StringUtils formatters, so the key
        // sent to the server and the visible text can differ in format.
        month = StringUtils.getYearMonth(new Date());
        my_wallet_cash_date_tv.setText(StringUtils.getYearMonth1(new Date()));
    }

    /**
     * month and pageNo are read when the runnable fires, so a reload or page change made within
     * the 500 ms is what gets sent.
     */
    private void loadData(){

        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            public void run() {
                ProgressDialogUtil.show(activity);
                myWalletCashDetailImpP.loadData(activity.getBaseContext(),month,pageNo,pageSize);
            }
        }, 500);
    }

    /**
     * Resets to the first page; because pageNo is 0, callback clears the list before adding rows,
     * so a reload replaces rather than duplicates.
     */
    public void reload(){
        pageNo=0;
        loadData();
    }

    /**
     * Example: with totalPageCount 3 and pageNo 2, pageNo becomes 3, which is not below 3, so no
     * request is made and pageNo stays 3. With totalPageCount 0 (no reply yet, or no data) nothing
     * is loaded.
     */
    public void loadNextPageData(){
        pageNo++;
        if(pageNo<totalPageCount){
            loadData();
        }else{
            pageNo=totalPageCount;
        }
    }

    @Override
    public void callback(final ResultVo resultVo) {
        final Activity activity=this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                Integer operatorCode=resultVo.getOperatorCode();
                Integer code = resultVo.getCode();
                boolean isOk = checkIsLoginByOther(code);
                if(isOk){
                    if(operatorCode==resultVo.OPERATOR_0){
                        if(resultVo.SUCCESS==code){
                            Map<String,Object> dataMap=resultVo.getData();

                            // The total is expected as a Double and truncated by intValue, e.g.
                            // 12.9 is shown as "12"; a missing total shows 0.
                            Double totalDb=(Double)dataMap.get("total");
                            Integer total=(totalDb!=null)?totalDb.intValue():0;
                            my_wallet_cash_total_tv.setText(""+total);

                            // Paging data sits in the nested moneyDetaiDTOList map; if it is
                            // absent, totalPageCount becomes 0 and no rows are added.
                            Map<String,Object> detailsMap=(Map<String,Object>)dataMap.get("moneyDetaiDTOList");
                            Double totalPageCountDb=(detailsMap!=null)?(Double)detailsMap.get("totalPageCount"):null;
                            totalPageCount=(totalPageCountDb!=null)?totalPageCountDb.intValue():0;
                            List<Map<String,Object>> dataList=(detailsMap!=null)?(List<Map<String,Object>>)detailsMap.get("dataList"):null;
                            if(pageNo==0) {
                                listView.clearData();
                            }
                            // An empty page shows the no-data panel only when the list holds
                            // nothing at all, so an empty later page keeps earlier rows visible.
                            if(dataList==null || (dataList!=null && dataList.size()<=0)){
                                if(listView.isNoData()){
                                    list_no_data_msg_rl.setVisibility(View.VISIBLE);
                                }else{
                                    list_no_data_msg_rl.setVisibility(View.GONE);
                                }
                            }else {
                                list_no_data_msg_rl.setVisibility(View.GONE);
                                listView.addListViewDatas(dataList);
                            }
                        }else{
                            CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                    if(operatorCode==resultVo.OPERATOR_6){
                        if(resultVo.SUCCESS==code){
                            Map<String, Object> dataMap = resultVo.getData();
                            Integer year = (Integer) dataMap.get("year");
                            Integer monthOfYear = (Integer) dataMap.get("month");
                            // Pads single-digit months, e.g. 7 becomes "07" while 11 stays "11";
                            // the same padded value goes into both the query key and the
                            // year/month label before reloading from page 0.
                            String monthStr = (monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear);

                            month = year + "-" + monthStr;
                            my_wallet_cash_date_tv.setText(year + "年" + monthStr + "月");
                            reload();
                        }else{
                            CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                        }
                    }else if(ResultVo.OPERATOR_4==operatorCode){
                        if(ResultVo.SUCCESS==code){
                            // Same login2 call as on the binding screen, using the returned
                            // agora_token and the user id as text.
                            String agora_token= (String)resultVo.getData().get("agora_token");
                            UserInfo userInfo = UserInfo.getInstance();
                            AGApplication.the().getmAgoraAPI().login2(MyWalletCashDetailActivity.this.getString(R.string.agora_app_id), ""+userInfo.getUid(activity.getBaseContext()), agora_token, 0, "", 5,1);
                        }else{
                            CommToastUtil.show(activity,resultVo!=null?resultVo.getMsg():"");
                        }
                    }
                }
            }
        }, 500);
    }

}
