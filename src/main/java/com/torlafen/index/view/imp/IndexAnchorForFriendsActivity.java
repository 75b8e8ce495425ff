/*
 * Shows the friends list of anchors in pages, and keeps the paging state between the list
 * component and the presenter. onCreate builds the presenter, the IndexAnchorForFriendsListView
 * and the empty-data message, then asks for page 0. Pulling down at the top calls reload and
 * reaching the bottom calls loadNextPageData, and both go through loadData. Results come back
 * through callback, which runs on the Handler's thread, clears isLoadingData and stores the total
 * page count. It then replaces, appends or keeps the rows and shows or hides the empty message.
 * Page numbers start at 0.
 */
package com.torlafen.index.view.imp;

import android.content.Context;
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
import com.torlafen.index.presenter.imp.IndexAnchorForFriendsImpP;
import com.torlafen.index.view.IndexAnchorForFriendsView;

import java.util.List;
import java.util.Map;

/**
 * 好朋友界面Activity类
 */
public class IndexAnchorForFriendsActivity extends BaseActivity implements IndexAnchorForFriendsView {
	
	/** 好朋友界面访问处理类实体 P */
	private IndexAnchorForFriendsImpP indexAnchorForFriendsImpP;
	
	/** Handler对象 */
	private Handler handler;
	
	/** 好朋友主播列表展示组件 */
	private IndexAnchorForFriendsListView index_anchor_for_friends_list_view;
	
	/** 数据为空提示组件 */
	private RelativeLayout index_anchor_for_friends_no_data_msg_rl;
	
	/** 返回按钮组件 */
	private RelativeLayout index_anchor_for_friends_return_rl;
	
	/** 页码 */
	private Integer pageNo = 0;
	
	/** 每页显示数据数量 */
	private Integer pageSize = 10;
	
	/** 查询结果总页数 */
	private Integer totalPageCount = 0;
	
	/** 判断当前是否正处于查询状态 */
	private boolean isLoadingData = false;
	
	/**
	 * The list component is built before loadData runs, so callback always has a list to fill.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_anchor_for_friends);
		
		// 获取好朋友界面访问处理类实体P
		indexAnchorForFriendsImpP = new IndexAnchorForFriendsImpP(this);
		
		// 创建Handler对象
		handler = new Handler();
		
		// 返回按钮
		index_anchor_for_friends_return_rl = (RelativeLayout) findViewById(R.id.index_anchor_for_friends_return_rl);
		index_anchor_for_friends_return_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// 从系统服务中获得布局填充器对象
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 创建主播列表展示组件
		ListView listView = (ListView) findViewById(R.id.index_anchor_for_friends_list_view);
		index_anchor_for_friends_list_view = new IndexAnchorForFriendsListView(this, inflater, listView);
	
		// 数据为空提示
		index_anchor_for_friends_no_data_msg_rl = (RelativeLayout) findViewById(R.id.index_anchor_for_friends_no_data_msg_rl);
		
		// 查询主播列表数据
		loadData();
	}
	
	/**
	 * 查询主播列表数据
	 */
	public void loadData() {
		// 获取Activity对象
		final IndexAnchorForFriendsActivity activity = this;
        // The dialog and the presenter call are posted 10 ms later on the Handler rather than run
        // at once.
        handler.postDelayed(new Runnable() {    
            public void run() {  
        		//查询主播列表信息
        		ProgressDialogUtil.show(activity);
        		// getBaseContext is passed to the presenter, while the activity itself is used for
        		// the dialog.
        		indexAnchorForFriendsImpP.loadData(activity.getBaseContext(), pageNo, pageSize);
            }
        }, 10);// 启动定时器
	}
	
	/**
	 * 重新加载数据
	 */
	public void reload() {
		// isLoadingData blocks a second request while one is pending; callback clears it.
		if(!isLoadingData){
			isLoadingData = true;
			pageNo = 0;
			loadData();
		}
	}
	
	/**
	 * 加载下一页数据
	 */
	public void loadNextPageData() {
		// The page number is raised before the request, and callback lowers it again if that
		// request fails.
		if(!isLoadingData){
			isLoadingData = true;
			
			// 页码加1
			pageNo = pageNo + 1;
			
			// 判断是否超过总页数
			if (pageNo < totalPageCount) {
				loadData();
			} else {
				// Page numbers run from 0 to totalPageCount-1: with 3 pages and pageNo at 2, the
				// next value 3 is not less than 3, so no request goes out; pageNo stays at 3 and
				// the flag is cleared.
				pageNo = totalPageCount;
				isLoadingData = false;
			}
		}
	}
	
	/**
	 * 回调方法,用于更新页面信息
	 * 
	 * @param resultVo 调用结果
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void callback(final ResultVo resultVo){
		// 获取Activity对象
		final IndexAnchorForFriendsActivity activity = this;
		
		// 定时器更新主界面
		handler.postDelayed(new Runnable() {

			// The 500 ms delay means the rows are updated at least half a second after the
			// presenter answers.
			public void run() {
				// The dialog is closed and the flag cleared before any checks, so a result with
				// another operator code or a failed login check still frees the next request.
				ProgressDialogUtil.dismiss();
				// 更改访问标识状态
				isLoadingData = false;
				// 获取操作值
				Integer operatorCode = resultVo.getOperatorCode();
				
				//获取状态码
				Integer code = resultVo.getCode();
				
				// 用户是否在其他地方登录，并判断是否操作此方法
				boolean isOk = activity.checkIsLoginByOther(code);
				
				// Nothing is updated unless checkIsLoginByOther returns true for this code.
				if(isOk){
					if(ResultVo.OPERATOR_0 == operatorCode){
						if(ResultVo.SUCCESS == code){
			        		
			        		// 获取返回数据对象
			        		Map<String, Object> dataMap = resultVo.getData();
			        		
			        		// 获取总页数
			        		Double totalPageCountDb = (Double) dataMap.get("totalPageCount");
			        		// A missing total gives -1, and then loadNextPageData never requests a
			        		// further page.
			        		totalPageCount = totalPageCountDb != null ? totalPageCountDb.intValue() : -1;
			        		
			        		// 查询结果列表
			        		List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("dataList");
			        		// An empty answer to page 0 empties the list, so a reload with no
			        		// results shows no stale rows.
			        		if(pageNo == 0 && (dataList == null || dataList.size() == 0)){
			        			index_anchor_for_friends_list_view.clearData();
			        		}
			        		// Only a non-empty page hides the empty message and reaches the list.
			        		if(dataList != null && (dataList == null || dataList.size() > 0)){
			        			// Gone当前控件
			        			index_anchor_for_friends_no_data_msg_rl.setVisibility(View.GONE);
			        			
			        			
			        			// Page 0 replaces the rows and every later page is appended after
			        			// them.
			        			if(pageNo == 0){
			        				index_anchor_for_friends_list_view.clearData();
			        			}
			        			index_anchor_for_friends_list_view.addListViewDatas(dataList);
			        		} else if(index_anchor_for_friends_list_view.isNoData()){
			        			// Visible当前控件
			        			index_anchor_for_friends_no_data_msg_rl.setVisibility(View.VISIBLE);
			        		} else{
			        			// Gone当前控件
			        			index_anchor_for_friends_no_data_msg_rl.setVisibility(View.GONE);
			        		}
						} else {
							// A failed page request steps pageNo back, so the next scroll to the
							// bottom asks for the same page again.
							if(pageNo > 0){
								pageNo = pageNo - 1;
							}
							// 提示信息
							CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
						}
						
					} else if(ResultVo.OPERATOR_1 == operatorCode) {
						// 提示信息
						CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
					}
				}
			}
		}, 500);// 启动定时器
	}
}
