/*
 * Lists the user's recharge records for one month, page by page, with the month's total above
 * them. onCreate sets the current month, builds a MyWalletRechargeDetailListView and requests page
 * 0 through MyWalletRechargeDetailImpP after a short delay. The list view calls reload on a pull
 * at the top and loadNextPageData at the bottom. Answers come to callback: OPERATOR_0 results fill
 * the total, the page count and the list. OPERATOR_6 results carry a picked year and month, which
 * replace month and restart at page 0. pageNo, totalPageCount and month hold the shared paging
 * state.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.MyDatePicker;
import com.torlafen.my.presenter.imp.MyWalletRechargeDetailImpP;
import com.torlafen.my.view.MyWalletRechargeDetailView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyWalletRechargeDetailActivity extends BaseActivity implements MyWalletRechargeDetailView{
	//月充值额度
	private TextView my_wallet_recharge_total_tv;
	//充值日期选择
	private TextView my_wallet_recharge_date_tv;
	private MyDatePicker myDatePicker;
	//返回按钮 绑定点击事件
	private RelativeLayout my_wallet_recharge_detail_return_rl;
	private MyWalletRechargeDetailImpP myWalletRechargeDetailImpP;
	private Handler handler;
	
	//列表无数据提示
	private RelativeLayout list_no_data_msg_rl;
	//充值列表
	private MyWalletRechargeDetailListView listView;
	/**
	 * Zero-based page index sent with each request. reload resets it to 0, which also makes the
	 * next list result clear the rows already shown.
	 */
	private Integer pageNo = 0;
	private Integer pageSize = 10;
	/**
	 * Page count from the last list response. It stays 0 until a response arrives, so paging
	 * forward is refused before then.
	 */
	private Integer totalPageCount = 0;
	/**
	 * Month used as the query key; initShow sets it and so does a date-picker result.
	 */
	private String month = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_recharge_detail);
		//初始化界面
		final MyWalletRechargeDetailActivity activity = this;
		my_wallet_recharge_detail_return_rl = (RelativeLayout)findViewById(R.id.my_wallet_recharge_detail_return_rl);
		my_wallet_recharge_detail_return_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity,MyWalletActivity.class);
				startActivity(intent);
				MyWalletRechargeDetailActivity.this.finish();
			}
		});
		
		list_no_data_msg_rl = (RelativeLayout)findViewById(R.id.list_no_data_msg_rl);
		//初始化日期选择器
		my_wallet_recharge_total_tv = (TextView)findViewById(R.id.my_wallet_recharge_total_tv);
		my_wallet_recharge_date_tv = (TextView)findViewById(R.id.my_wallet_recharge_date_tv);
		myDatePicker = new MyDatePicker(this, this);
		myDatePicker.initConfig(true, true, false);
		my_wallet_recharge_date_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				myDatePicker.show();
			}
		});
		myWalletRechargeDetailImpP = new MyWalletRechargeDetailImpP(this);
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        listView = new MyWalletRechargeDetailListView(this,inflater);
		initShow();
        loadData();
	}

	private void initShow(){
		// The query key and the label are two different renderings of the current date.
		month = StringUtils.getYearMonth(new Date());
		my_wallet_recharge_date_tv.setText(StringUtils.getYearMonth1(new Date()));
	}
	
	private void loadData(){
		final MyWalletRechargeDetailActivity activity = this;
		// The request starts 500 ms later with the pageNo and month current at that moment, not at
		// the time of the call.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				myWalletRechargeDetailImpP.loadData(activity.getBaseContext(),month,pageNo,pageSize);
			}
		},500);
		
	}
	
	public void reload(){
		pageNo = 0;
		loadData();
	}

	/**
	 * Moves one page forward only while pages remain. With totalPageCount 3 and pageNo 2, pageNo
	 * becomes 3, 3 < 3 fails, and it stays at 3 with no request. Before any response, pageNo goes
	 * from 0 to 1, fails against 0, and is set back to 0.
	 */
	public void loadNextPageData(){
		pageNo = pageNo + 1;
		if(pageNo < totalPageCount){
			loadData();
		}else{
			pageNo = totalPageCount;
		}
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public void callback(ResultVo resultVo) {
		final ResultVo result = resultVo;
		final MyWalletRechargeDetailActivity activity = this;
		// Results are applied 500 ms later on the handler's thread.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();
				Integer operatorCode = result.getOperatorCode();
				Integer code = result.getCode();
				boolean isOk = activity.checkIsLoginByOther(code);
				if(!isOk){return;}
				if(operatorCode == ResultVo.OPERATOR_0){
					if(ResultVo.SUCCESS == code){
						Map<String,Object> dataMap = (Map<String,Object>)result.getData();
						Double totalDb = (Double)dataMap.get("total");
						// The total arrives as a Double and is truncated, so 120.7 shows as 120; a
						// missing total shows 0.
						Integer total = totalDb != null ? totalDb.intValue() :0;
						my_wallet_recharge_total_tv.setText(""+total);
						Map<String,Object> detailsMap = (Map<String,Object>)dataMap.get("moneyDetaiDTOList");
						Double totalPageCountDb = detailsMap != null ? (Double)detailsMap.get("totalPageCount"):null;
						totalPageCount = totalPageCountDb != null ? totalPageCountDb.intValue():0;
						List<Map<String, Object>> dataList = detailsMap != null ? (List<Map<String, Object>>)detailsMap.get("dataList"): null;
						// Page 0 means a fresh load, so earlier rows are dropped before this page
						// is added.
						if(pageNo == 0){//刷新，已有数据清空
							listView.clearData();
						}
						// An empty page shows the no-data message only if the whole list is empty,
						// so an empty later page keeps the rows already shown.
						if(dataList == null ||(dataList != null && dataList.size() <= 0)){
							if(listView.isNoData()){
								list_no_data_msg_rl.setVisibility(View.VISIBLE);
							}else{
								list_no_data_msg_rl.setVisibility(View.GONE);
							}
						}else{
							list_no_data_msg_rl.setVisibility(View.GONE);
							listView.addListViewDatas(dataList);
						}
					}else{
						CommToastUtil.show(activity, result!=null?result.getMsg():"");
					}
				}
				if(operatorCode == ResultVo.OPERATOR_6){
					if(ResultVo.SUCCESS == code){
						Map<String,Object> dataMap = (Map<String,Object>)result.getData();
						Integer year = (Integer)dataMap.get("year");
						Integer monthOfYear = (Integer)dataMap.get("month");
						// Month numbers below 10 get a leading zero, so 3 gives "03" in both the
						// query key and the label.
						String _monthOfYear = monthOfYear < 10 ? ("0"+monthOfYear) : (""+monthOfYear);
						month = year+"-"+_monthOfYear;
						my_wallet_recharge_date_tv.setText(year+"年"+_monthOfYear+"月");
						// Restarts paging for the new month from page 0.
						reload();
					}else{
						CommToastUtil.show(activity, result!=null?result.getMsg():"");
					}
				}
			}
		},500);		
	}
}
