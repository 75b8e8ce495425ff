/*
 * Shows a paged list of wallet pay records for one month, with the month total. onCreate wires the
 * views, sets the current month in initShow and calls loadData, which after 500 ms shows a
 * progress dialog and asks MyWalletPayDetailImpP for one page. Results come back through callback,
 * which sets the total, the page count and the rows in MyWalletPayDetailListView. That list's
 * scroll listener calls reload or loadNextPageData, and a month result resets paging to page 0.
 * month, pageNo and totalPageCount are shared by these methods and the posted Runnables.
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
import com.torlafen.my.presenter.imp.MyWalletPayDetailImpP;
import com.torlafen.my.view.MyWalletPayDetailView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyWalletPayDetailActivity extends BaseActivity implements MyWalletPayDetailView {

	/**
	 * Created in onCreate, so posted Runnables run on that thread; callback goes through it before
	 * touching views.
	 */
	private Handler handler;
	private RelativeLayout my_wallet_pay_detail_return_rl;
	private RelativeLayout list_no_data_msg_rl;
	private MyDatePicker myDatePicker;
	private TextView my_wallet_pay_date_tv;
	private TextView my_wallet_pay_total_tv;
	private MyWalletPayDetailImpP myWalletPayDetailImpP;
	private MyWalletPayDetailListView listView;
    private  Integer pageNo =0;//请求查询的页号
    private  Integer pageSize =10;//请求分页查询每页返回记录数
    private  Integer totalPageCount =0;//服务器查到的总页数
    /**
     * Set by initShow with StringUtils.getYearMonth, and by the month branch of callback as year,
     * dash and two-digit month.
     */
    private String month ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_pay_detail);
        final MyWalletPayDetailActivity activity=this;
		my_wallet_pay_detail_return_rl = (RelativeLayout) findViewById(R.id.my_wallet_pay_detail_return_rl);
		my_wallet_pay_detail_return_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back control opens MyWalletActivity and finishes this screen.
				Intent intent = new Intent(activity, MyWalletActivity.class);
				startActivity(intent);
				finish();
			}
		});
		list_no_data_msg_rl = (RelativeLayout) findViewById(R.id.list_no_data_msg_rl);
		my_wallet_pay_total_tv = (TextView) findViewById(R.id.my_wallet_pay_total_tv);
		my_wallet_pay_date_tv = (TextView) findViewById(R.id.my_wallet_pay_date_tv);
		myDatePicker = new MyDatePicker(this,this);
		myDatePicker.initConfig(true,true,false);
		my_wallet_pay_date_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDatePicker.show();
			}
		});
		myWalletPayDetailImpP = new MyWalletPayDetailImpP(this);
		LayoutInflater inflater = getLayoutInflater();
		// Needs setContentView done first, because the list wrapper finds its ListView in this
		// layout.
		listView = new MyWalletPayDetailListView(this,inflater);
		// Runs before loadData so the first request carries the current month.
		this.initShow();
		this.loadData();
	}
	private void initShow(){
		this.month = StringUtils.getYearMonth(new Date());
		//设置当前年月
		this.my_wallet_pay_date_tv.setText(StringUtils.getYearMonth1(new Date()));
	}
	private void loadData(){
		final MyWalletPayDetailActivity activity=this;
		// Both month and pageNo are read when the Runnable runs, 500 ms after posting, so a change
		// made in that gap goes into the request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				myWalletPayDetailImpP.loadData(activity.getBaseContext(),month,pageNo,pageSize);
			}
		},500);
	}

    public void reload(){
        // Page 0 makes callback clear the list first, so the new first page replaces the old rows.
        pageNo=0;
        loadData();
    }
    public void loadNextPageData(){
        // Paging is zero-based. With totalPageCount 2, the first call loads page 1; the next call
        // raises pageNo to 2, which is not below 2, so it stays 2 and nothing is requested.
        pageNo++;
        if(pageNo < totalPageCount){
            loadData();
        }else{
            pageNo=totalPageCount;
        }
    }


	/**
	 * Handles each presenter result after a 500 ms delay on handler, and only if
	 * checkIsLoginByOther accepts the code. OPERATOR_0 carries a page of records and OPERATOR_6 a
	 * chosen month; a non-success code shows the message as a toast.
	 */
	public void callback(final ResultVo resultVo) {
		final MyWalletPayDetailActivity activity=this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();
				Integer operatorCode = resultVo.getOperatorCode();
				Integer code = resultVo.getCode();
				boolean isOk = checkIsLoginByOther(code);
				if(isOk){
					if(operatorCode == ResultVo.OPERATOR_0){
						if(ResultVo.SUCCESS == code){


                            Map<String,Object> dataMap = resultVo.getData();

                            Integer total = 0;
                            // Numbers in the data map are Double, and intValue truncates, so 8.9
                            // shows as 8 and a missing total shows 0.
                            Double totalDb = (Double)dataMap.get("total");
                            if(totalDb != null){
                                total = totalDb.intValue();
                            }

                            my_wallet_pay_total_tv.setText(total+"");

                            Map<String,Object> detailsMap = (Map<String,Object>)dataMap.get("moneyDetaiDTOList");
                            Double totalPageCountDb = null;

                            if(detailsMap != null){
                                totalPageCountDb = (Double)detailsMap.get("totalPageCount");
                            }
                            // Reset first, so a response without a page count blocks further
                            // next-page loads.
                            totalPageCount =0;
                            if(totalPageCountDb != null){
                                totalPageCount = totalPageCountDb.intValue();
                            }


                            List<Map<String,Object>> dataList=null;
                            if(detailsMap != null){
                                dataList = (List<Map<String,Object>>)detailsMap.get("dataList");
                            }
                            // At page 0 the list is cleared before adding, so reload and a month
                            // change replace rows while later pages append.
                            if(pageNo == 0 ){
                                listView.clearData();
                            }
                            // Rows are added only for a non-null, non-empty list. Otherwise the
                            // empty message is shown only if the list holds no rows.
                            if(dataList != null && (dataList == null || dataList.size() > 0)){
                                list_no_data_msg_rl.setVisibility(View.GONE);
                                listView.addListViewDatas(dataList);
                            }else  if(listView.isNoData()){
                                list_no_data_msg_rl.setVisibility(View.VISIBLE);
                            }else{
                                list_no_data_msg_rl.setVisibility(View.GONE);
                            }
						}else{
							CommToastUtil.show(activity, resultVo!=null ? resultVo.getMsg():"");
						}
					}
					if(operatorCode == ResultVo.OPERATOR_6){//月份选择
						if(ResultVo.SUCCESS == code){

                            Map<String,Object> dataMap = resultVo.getData();

                            // Both keys must hold Integer values; a missing month throws on
                            // unboxing in the comparison below.
                            Integer year =  (Integer)dataMap.get("year");
                            Integer monthOfYear = (Integer)dataMap.get("month");
                            String month ="";
                            // Pads the month to two digits: 7 becomes "07", and 12 stays "12".
                            if(monthOfYear < 10){
                                month="0"+monthOfYear;
                            }else{
                                month=monthOfYear+"";
                            }
                            // The local month hides the field, so the outer this is needed to
                            // update what loadData sends.
                            MyWalletPayDetailActivity.this.month=year+"-"+month;
                            my_wallet_pay_date_tv.setText(year+"年"+month+"月");
                            reload();
                        }else{
                            CommToastUtil.show(activity, resultVo!=null ? resultVo.getMsg():"");
                        }
					}

				}
			}
		},500);
	}

}
