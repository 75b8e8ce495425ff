/*
 * Shows a paged list of wallet income records for one month, with the month total above it.
 * onCreate wires the views, sets the current month through initShow and calls loadData, which
 * after 500 ms shows a progress dialog and asks the presenter for one page. Results come back
 * through callback, which updates the total, the page count and the list rows. Scrolling in
 * MyWalletIncomeDetailListView calls reload or loadNextPageData, and a month result resets paging
 * to page 0. The shared state (month, pageNo, totalPageCount) is read and written by these methods
 * and by the Runnables posted to handler.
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
import com.torlafen.my.presenter.imp.MyWalletIncomeDetailImpP;
import com.torlafen.my.view.MyWalletIncomeDetailView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyWalletIncomeDetailActivity extends BaseActivity implements MyWalletIncomeDetailView {

	/**
	 * Created in onCreate, so posted Runnables run on the thread that ran onCreate; callback posts
	 * through it before touching any view, whatever thread calls callback.
	 */
	private Handler handler;
	private RelativeLayout my_wallet_income_detail_return_rl;
	private RelativeLayout list_no_data_msg_rl;
	private MyDatePicker myDatePicker;
	private TextView my_wallet_income_date_tv;
	private TextView my_wallet_income_total_tv;
	private MyWalletIncomeDetailImpP myWalletIncomeDetailImpP;
	private MyWalletIncomeDetailListView listView;
    private  Integer pageNo =0;//请求查询的页号
    private  Integer pageSize =10;//请求分页查询每页返回记录数
    private  Integer totalPageCount =0;//服务器查到的总页数
    /**
     * Month sent with each request. initShow sets it with StringUtils.getYearMonth, and the month
     * branch of callback sets it as year, dash and two-digit month, so month 3 gives a value
     * ending in "-03".
     */
    private String month ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_income_detail);
        final MyWalletIncomeDetailActivity activity=this;
		my_wallet_income_detail_return_rl = (RelativeLayout) findViewById(R.id.my_wallet_income_detail_return_rl);
		my_wallet_income_detail_return_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back control opens MyWalletActivity and finishes this screen.
				Intent intent = new Intent(activity, MyWalletActivity.class);
				startActivity(intent);
				finish();
			}
		});
		list_no_data_msg_rl = (RelativeLayout) findViewById(R.id.list_no_data_msg_rl);
		my_wallet_income_total_tv = (TextView) findViewById(R.id.my_wallet_income_total_tv);
		my_wallet_income_date_tv = (TextView) findViewById(R.id.my_wallet_income_date_tv);
		myDatePicker = new MyDatePicker(this,this);
		myDatePicker.initConfig(true,true,false);
		my_wallet_income_date_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDatePicker.show();
			}
		});
		// The presenter must exist before the first loadData is posted, because that Runnable uses
		// it 500 ms later.
		myWalletIncomeDetailImpP = new MyWalletIncomeDetailImpP(this);
		LayoutInflater inflater = getLayoutInflater();
		// The list wrapper looks up its ListView in this activity's layout, so it must be built
		// after setContentView.
		listView = new MyWalletIncomeDetailListView(this,inflater);
		// initShow must run first so the first request carries the current month instead of the
		// empty default.
		this.initShow();
		this.loadData();
	}
	private void initShow(){
		this.month = StringUtils.getYearMonth(new Date());
		//设置当前年月
		this.my_wallet_income_date_tv.setText(StringUtils.getYearMonth1(new Date()));
	}
	private void loadData(){
		final MyWalletIncomeDetailActivity activity=this;
		// Capturing pageNo here pins the request to the page chosen now, even if reload or
		// loadNextPageData change pageNo during the delay.
		final Integer requestPageNo = pageNo;
		// month is read when the runnable runs, 500 ms later; the page number is taken when it is posted.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				myWalletIncomeDetailImpP.loadData(activity.getBaseContext(),month,requestPageNo,pageSize);
			}
		},500);
	}

    public void reload(){
        // Page 0 makes callback clear the list before adding rows, so the reloaded first page
        // replaces the old ones.
        pageNo=0;
        loadData();
    }
    public void loadNextPageData(){
        // Pages are zero-based. With totalPageCount 3, calls request pages 1 and 2; the third call
        // raises pageNo to 3, finds it not below 3 and leaves it at 3 with no request. Before the
        // first response totalPageCount is 0, so pageNo goes to 1 and is set back to 0.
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
		final MyWalletIncomeDetailActivity activity=this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Called for every result, whichever operator it carries.
				ProgressDialogUtil.dismiss();
				Integer operatorCode = resultVo.getOperatorCode();
				Integer code = resultVo.getCode();
				boolean isOk = checkIsLoginByOther(code);
				if(isOk){
					if(operatorCode == ResultVo.OPERATOR_0){
						if(ResultVo.SUCCESS == code){


                            Map<String,Object> dataMap = resultVo.getData();

                            Integer total = 0;
                            // The data map holds numbers as Double, and intValue drops the
                            // fraction, so a total of 12.7 shows as 12 and a missing total shows
                            // 0.
                            Double totalDb = (Double)dataMap.get("total");
                            if(totalDb != null){
                                total = totalDb.intValue();
                            }

                            my_wallet_income_total_tv.setText(total+"");

                            // A value of another type under this key makes the cast throw
                            // ClassCastException.
                            Map<String,Object> detailsMap = (Map<String,Object>)dataMap.get("moneyDetaiDTOList");
                            Double totalPageCountDb = null;

                            if(detailsMap != null){
                                totalPageCountDb = (Double)detailsMap.get("totalPageCount");
                            }
                            // Reset before reading, so a response without a page count stops
                            // further next-page loads.
                            totalPageCount =0;
                            if(totalPageCountDb != null){
                                totalPageCount = totalPageCountDb.intValue();
                            }


                            List<Map<String,Object>> dataList=null;
                            if(detailsMap != null){
                                dataList = (List<Map<String,Object>>)detailsMap.get("dataList");
                            }
                            // pageNo is 0 at start and after reload, so the first page replaces
                            // the list while later pages append to it.
                            if(pageNo == 0 ){
                                listView.clearData();
                            }
                            // Rows are added only when the list is non-null and non-empty.
                            // Otherwise the empty message shows only if the list holds no rows, so
                            // an empty later page keeps earlier rows visible.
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

                            // Both keys must hold Integer values; a missing month throws
                            // NullPointerException on unboxing in the comparison below.
                            Integer year =  (Integer)dataMap.get("year");
                            Integer monthOfYear = (Integer)dataMap.get("month");
                            String month = "";
                            // Pads the month to two digits: 3 becomes "03", and 11 stays "11".
                            if(monthOfYear < 10){
                                month = "0"+monthOfYear;
                            }else{
                                month = monthOfYear+"";
                            }
                            // The local month shadows the field, so the field is set through the
                            // outer this before reload sends it.
                            MyWalletIncomeDetailActivity.this.month=year+"-"+month;
                            my_wallet_income_date_tv.setText(year+"年"+month+"月");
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
