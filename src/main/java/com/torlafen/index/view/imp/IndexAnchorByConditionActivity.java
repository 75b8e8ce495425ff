/*
 * Shows a paged list of anchors filtered by the channel, city, gender, online-status and tag
 * values passed in the starting Intent's extras. onCreate reads those extras, sets up the title,
 * back button and list helper, then calls loadData, which builds the request map and posts a
 * presenter call to the Handler. The presenter answers through callback, which posts result
 * handling onto the same Handler, updates totalPageCount and replaces or appends rows. The list
 * helper calls reload and loadNextPageData on scroll, and those calls share pageNo, totalPageCount
 * and isLoadingData with callback.
 */
package com.torlafen.index.view.imp;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.index.presenter.imp.IndexAnchorByConditionImpP;
import com.torlafen.index.view.IndexAnchorByConditionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexAnchorByConditionActivity extends BaseActivity implements IndexAnchorByConditionView{

	/**
	 * Zero-based page index sent to the presenter; page 0 means the list is replaced rather than
	 * appended to.
	 */
	private Integer             pageNo= 0;
	private Integer             pageSize= 10;
	/**
	 * Set from each successful response; it becomes -1 when the response carries no
	 * totalPageCount.
	 */
	private Integer				totalPageCount = 0;                		/* 总页数 */
	/**
	 * Set by reload and loadNextPageData. Cleared when a response arrives or when paging
	 * stops at the last page. While it is true, both calls do nothing.
	 */
	private boolean             isLoadingData = false;					/* 是否正在加载数据 */
	private Handler handler;
	private IndexAnchorByConditionImpP	indexAnchorByConditionImpP;
	private IndexAnchorByConditionListView		index_anchor_by_condition_list_view;
	private RelativeLayout 		index_anchor_by_condition_return_rl;
	private TextView 			index_anchor_by_condition_title_tv;
	private RelativeLayout index_anchor_by_condition_no_data_msg_rl;
	
	private String channelCode;
	private String zbID;
	private String citys;
	private String genders;
	private String onlineStatus;
	private String tags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_anchor_by_condition);
		indexAnchorByConditionImpP = new IndexAnchorByConditionImpP(IndexAnchorByConditionActivity.this);
		handler = new Handler();
		
		// getExtras is used without a null check, so this screen must be started with an extras
		// Bundle; a missing key leaves that filter null, which loadData sends as an empty string.
		Bundle bundle = this.getIntent().getExtras();
		channelCode = bundle.getString("channelCode");
		String channelName = bundle.getString("channelName");
		zbID = bundle.getString("zbID");
		citys = bundle.getString("citys");
		genders = bundle.getString("genders");
		onlineStatus = bundle.getString("onlineStatus");
		tags = bundle.getString("tags");
		
		//返回
		index_anchor_by_condition_return_rl = (RelativeLayout)this.findViewById(R.id.index_anchor_by_condition_return_rl);
		index_anchor_by_condition_return_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				IndexAnchorByConditionActivity.this.finish();
			}
		});
		
		//title
		index_anchor_by_condition_title_tv = (TextView)this.findViewById(R.id.index_anchor_by_condition_title_tv);
		index_anchor_by_condition_title_tv.setText(channelName);
		
		//ListView
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		ListView listView = (ListView)this.findViewById(R.id.index_anchor_by_condition_list_view);
		index_anchor_by_condition_list_view = new IndexAnchorByConditionListView(this, inflater, listView);
		
		index_anchor_by_condition_no_data_msg_rl = (RelativeLayout)this.findViewById(R.id.index_anchor_by_condition_no_data_msg_rl);
		
		// The first load calls loadData directly rather than reload, so isLoadingData is not set
		// for it.
		loadData();
	}
	
	public void loadData(){
		final Map<String, Object> params = new HashMap<String, Object>();
		// A non-empty zbID overrides every other filter: the request then uses channel "recommend"
		// with blank filters. Otherwise each empty filter is sent as "".
		if(StringUtils.isEmpty(zbID)) {
			if (!StringUtils.isEmpty(channelCode)) {
				params.put("channel", channelCode);
			} else {
				params.put("channel", "");
			}
			if (!StringUtils.isEmpty(citys)) {
				params.put("citys", citys);
			} else {
				params.put("citys", "");
			}
			if (!StringUtils.isEmpty(genders)) {
				params.put("genders", genders);
			} else {
				params.put("genders", "");
			}
			if (!StringUtils.isEmpty(onlineStatus)) {
				params.put("onlineStatus", onlineStatus);
			} else {
				params.put("onlineStatus", "");
			}
			if (!StringUtils.isEmpty(tags)) {
				params.put("tags", tags);
			} else {
				params.put("tags", "");
			}
			params.put("zbID", "");
		}else{
			params.put("zbID", zbID);
			params.put("channel", "recommend");
			params.put("citys", "");
			params.put("genders", "");
			params.put("onlineStatus", "");
			params.put("tags", "");
		}
		
		final IndexAnchorByConditionActivity activity = IndexAnchorByConditionActivity.this;
		//延迟加载数据
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				// pageNo is read when the Runnable runs, not when loadData was called; OPERATOR_0
				// tags the request as a list load so callback handles its rows.
				indexAnchorByConditionImpP.loadData(
						activity.getBaseContext(), 
						params,
						pageNo, 
						pageSize, 
						ResultVo.OPERATOR_0);
			}
		}, 10);
	}

	/**
	 * Restarts from page 0; it is ignored while a request is pending, so repeated pulls at the top
	 * send one request.
	 */
	public void reload() {
		if(!isLoadingData){
			isLoadingData=true;
			pageNo=0;
			loadData();
		}
	}

	/**
	 * Advances pageNo and loads only while it stays below totalPageCount. Example: totalPageCount
	 * 3 and pageNo 2 gives pageNo 3, which fails the check, so pageNo stays 3 and the flag is
	 * cleared at once without a request.
	 */
	public void loadNextPageData() {
		if(!isLoadingData){
			isLoadingData=true;
			pageNo++;
			if( pageNo<totalPageCount){
				loadData();
			}else{
				pageNo = totalPageCount;
				isLoadingData = false;
			}
		}
	}

	@Override
	public void callback(final ResultVo resultVo) {
		final IndexAnchorByConditionActivity activity = IndexAnchorByConditionActivity.this;
		//延迟处理数据加载结果
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();
				isLoadingData = false;
				
				Integer operatorCode = resultVo.getOperatorCode();
				Integer  code = resultVo.getCode();
				//检查是否被他人登录
				boolean isOk = checkIsLoginByOther(code);
				if(!isOk){
					return;
				}
				
				/* 加载列表数据 */
				if(ResultVo.OPERATOR_0 == operatorCode){
					if(ResultVo.SUCCESS == code){
						Map<String, Object> dataMap = resultVo.getData();
						// totalPageCount arrives as a Double and is truncated to an int.
						Double totalPageCountDb = (Double)dataMap.get("totalPageCount");
						totalPageCount = totalPageCountDb!=null?totalPageCountDb.intValue():-1;
						List<Map<String, Object>> dataList = (List<Map<String, Object>>)dataMap.get("dataList");
						if(dataList!=null&&dataList.size()>0){
							index_anchor_by_condition_no_data_msg_rl.setVisibility(View.GONE);
							// On page 0 the old rows are cleared first, so a reload replaces the
							// list; later pages are appended.
							if(pageNo == 0){
								index_anchor_by_condition_list_view.clearData();
							}
							index_anchor_by_condition_list_view.addListViewDatas(dataList);
						}else{
							if(pageNo == 0){
								index_anchor_by_condition_list_view.clearData();
							}
							// An empty later page keeps the rows already shown, so the no-data
							// message appears only when the whole list is empty.
							if(index_anchor_by_condition_list_view.isNoData()==true){
								index_anchor_by_condition_no_data_msg_rl.setVisibility(View.VISIBLE);
							}else{
								index_anchor_by_condition_no_data_msg_rl.setVisibility(View.GONE);
							}
						}
					}else{
						// A failed load steps pageNo back, so the next bottom scroll requests the
						// same page again.
						if(pageNo > 0){
							pageNo--;
						}
						CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
					}
				}
				/* 只提示信息 */
				else if(ResultVo.OPERATOR_1 == operatorCode){
					CommToastUtil.show(activity, resultVo!=null?resultVo.getMsg():"");
				}
			}//end run
		}, 500);
	}

}
