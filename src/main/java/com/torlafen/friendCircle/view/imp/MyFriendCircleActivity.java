/*
 * Lists the user's own friend-circle posts page by page and lets them post, like, comment on and
 * delete entries. Each request is posted on handler with a 500 ms delay, shows a progress dialog
 * and goes to FriendCircleImpP with an operator code. The presenter answers through callback,
 * which is also posted on handler; it dismisses the dialog and branches on that code.
 * isFriendCircleLoad keeps reload and next-page calls from starting while one of their list
 * requests is pending. A successful like, comment or delete reloads from page 0, as does a return
 * from the add screens that MyFriendCircleDialog opens.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.friendCircle.model.imp.FriendCircleImpM;
import com.torlafen.friendCircle.presenter.imp.FriendCircleImpP;
import com.torlafen.friendCircle.view.FriendCircleView;

import java.util.List;
import java.util.Map;

public class MyFriendCircleActivity extends BaseActivity implements FriendCircleView {

	public static Integer PIC_RQ_CODE = 100;

	private FriendCircleImpP friendCircleImpP;
	private Handler handler;
	private RelativeLayout my_friend_circle_return_rl;
	private ImageView friend_circle_add_iv;
	private MyFriendCircleDialog myFriendCircleDialog;
	private MyFriendCircleListView myFriendCircleListView;
	private RelativeLayout friend_circle_no_data_msg_rl;

	/**
	 * Set when reloadFriendCircle or loadFriendCircleNextPageData starts a request, and cleared
	 * when a list result reaches callback.
	 */
	private boolean isFriendCircleLoad = false;
	/**
	 * Zero-based page index sent to the presenter; a value of 0 also tells callback to replace the
	 * list rather than append to it.
	 */
	private Integer pageNoFriendCircle = 0;
	private Integer pageSizeFriendCircle = 10;
	/**
	 * Page count from the last successful list result; it stays 0 until one arrives, which blocks
	 * next-page loading.
	 */
	private Integer totalPageCountFriendCircle = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_circle);

		my_friend_circle_return_rl = (RelativeLayout)findViewById(R.id.my_friend_circle_return_rl);
		my_friend_circle_return_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFriendCircleActivity.this.finish();
			}
		});

		friend_circle_add_iv = (ImageView)findViewById(R.id.friend_circle_add_iv);
		friend_circle_add_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myFriendCircleDialog.show();
			}
		});
		// The dialog is built after the click listener is attached, which works because the
		// listener only reads it when clicked.
		myFriendCircleDialog = new MyFriendCircleDialog(MyFriendCircleActivity.this,FriendCircleImpM.TYPE_GG);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		myFriendCircleListView = new MyFriendCircleListView(inflater, MyFriendCircleActivity.this);
		friend_circle_no_data_msg_rl = (RelativeLayout)findViewById(R.id.friend_circle_no_data_msg_rl);
		friendCircleImpP = new FriendCircleImpP(this);
		// Created in onCreate on the main thread, so posted requests and callbacks run on the UI
		// thread; it must exist before loadFriendCircleData posts onto it.
		handler = new Handler();
		loadFriendCircleData();
	}

	private void loadFriendCircleData() {
		UserInfo userInfo = UserInfo.getInstance();
		// The uid is read once, when the request is scheduled, while pageNoFriendCircle is read
		// only when the runnable runs.
		final Integer uid = userInfo.getUid(this);
		final MyFriendCircleActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				friendCircleImpP.loadFriendCircleData(activity, pageNoFriendCircle, pageSizeFriendCircle, uid, FriendCircleImpM.TYPE_GG, ResultVo.OPERATOR_0);
			}
		}, 500);
	}

	/*** 重新加载朋友数据 ***/
	public void reloadFriendCircle() {
		// Does nothing while a guarded load is pending; otherwise it restarts at page 0, so
		// callback clears the list before adding the new page.
		if (!isFriendCircleLoad) {
			isFriendCircleLoad = true;
			pageNoFriendCircle = 0;
			loadFriendCircleData();
		}
	}

	/*** 加载朋友下一页数据 ***/
	public void loadFriendCircleNextPageData() {
		if (!isFriendCircleLoad) {
			isFriendCircleLoad = true;
			// Example: after page 1 of 2 pages the index becomes 2, which is not below 2, so it
			// stays at 2, the flag is cleared and no request is sent.
			pageNoFriendCircle++;
			if (pageNoFriendCircle < totalPageCountFriendCircle) {
				loadFriendCircleData();
			} else {
				pageNoFriendCircle = totalPageCountFriendCircle;
				isFriendCircleLoad = false;
			}
		}
	}

	/**
	 * Every returning result triggers a reload, whatever its request or result code, unless a
	 * guarded load is still pending.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//发布朋友圈后返回
		reloadFriendCircle();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(final ResultVo resultVo) {
		final MyFriendCircleActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss();

				Integer operatorCode = resultVo.getOperatorCode();
				Integer code = resultVo.getCode();

				// When the base check returns false, the callback stops here, before the loading
				// flag or the list is touched.
				boolean isOk = activity.checkIsLoginByOther(code);
				if (!isOk) {
					return;
				}

				//加载数据
				if (operatorCode == ResultVo.OPERATOR_0) {
					// Cleared on success and on error alike, so paging can start again after a
					// failed page.
					isFriendCircleLoad = false;
					if (ResultVo.SUCCESS == code) {
						Map<String,Object> dataMap = resultVo.getData();

						// Numbers in the data map are cast to Double and truncated to int; a
						// missing map or key gives 0.
						Double totalDb = dataMap!=null?(Double)dataMap.get("total"):null;
						Integer total = totalDb!=null?totalDb.intValue():0;

						Double totalPageCountDb = dataMap!=null?(Double)dataMap.get("totalPageCount"):null;
						totalPageCountFriendCircle = totalPageCountDb!=null?totalPageCountDb.intValue():0;

						List<Map<String,Object>> dataList = dataMap!=null?(List<Map<String,Object>>)dataMap.get("dataList"):null;
						// This branch runs only for a non-null, non-empty page.
						if ((dataList != null) && (dataList == null || dataList.size() > 0)) {
							//不显示无数据文字提示
							friend_circle_no_data_msg_rl.setVisibility(View.GONE);
							//清空原先数据
							if (pageNoFriendCircle == 0) {
								myFriendCircleListView.clearData();
							}
							//原有数据上加上dataList
							myFriendCircleListView.addListViewDatas(dataList);
						} else {
							// An empty or missing first page clears the old items so the no-data
							// hint shows, while an empty later page keeps what is already loaded.
							if (pageNoFriendCircle == 0) {
								myFriendCircleListView.clearData();
							}
							if (myFriendCircleListView.isNoData()) {
								//显示无数据文字提示
								friend_circle_no_data_msg_rl.setVisibility(View.VISIBLE);
							} else {
								//不显示无数据文字提示
								friend_circle_no_data_msg_rl.setVisibility(View.GONE);
							}
						}
					} else {
						//error process
						String msg = resultVo!=null?resultVo.getMsg():"";
						CommToastUtil.show(activity, msg);
					}
				} else if (operatorCode == ResultVo.OPERATOR_1) {
					//点赞
					if (ResultVo.SUCCESS == code) {
						CommToastUtil.show(activity, "点赞成功!");
						// After a successful like, the whole list is reloaded from page 0 so the
						// change shows.
						reloadFriendCircle();
					} else {
						//error process
						String msg = resultVo!=null?resultVo.getMsg():"";
						CommToastUtil.show(activity, msg);
					}
				} else if (operatorCode == ResultVo.OPERATOR_2) {
					//删除
					if (ResultVo.SUCCESS == code) {
						CommToastUtil.show(activity, "删除成功!");
						reloadFriendCircle();
					} else {
						//error process
						String msg = resultVo!=null?resultVo.getMsg():"";
						CommToastUtil.show(activity, msg);
					}
				} else if (operatorCode == ResultVo.OPERATOR_3) {
					//评论
					if (ResultVo.SUCCESS == code) {
						CommToastUtil.show(activity, "评论成功!");
						reloadFriendCircle();
					} else {
						//error process
						String msg = resultVo!=null?resultVo.getMsg():"";
						CommToastUtil.show(activity, msg);
					}
				}
			}
		}, 500);
	}

	/**
	 * Like, comment and delete follow one pattern: after the delay, show progress and call the
	 * presenter with the operator code that callback uses to pick its branch.
	 */
	public void doLike(final Integer id) {
		final MyFriendCircleActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				friendCircleImpP.doLike(activity,id,ResultVo.OPERATOR_1);
			}
		}, 500);
	}

	public void doComment(final Integer id,final String content) {
		final MyFriendCircleActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				friendCircleImpP.doComment(activity, id, content, ResultVo.OPERATOR_3);
			}
		}, 500);
	}

	public void doDelete(final Integer id) {
		final MyFriendCircleActivity activity = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.show(activity);
				friendCircleImpP.doDelete(activity,id,ResultVo.OPERATOR_2);
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		// Drops all pending delayed requests and callbacks so none of them run after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void callbackForBase(ResultVo resultVo) {

	}
}
