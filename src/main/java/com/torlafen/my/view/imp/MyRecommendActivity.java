/*
 * Shows a user's recommendation summary (accumulated earnings, invite count, nickname, avatar)
 * above three paged referral lists that the user switches between with tabs. onCreate binds the
 * views and list wrappers, then initData asks the presenter for the summary. The presenter answers
 * through callback, which fills the header on success and selects tab 1. Selecting a tab clears
 * that list and requests page 0. List responses return through callback carrying a "showType"
 * param, and loadListData routes them to the matching list. Each tab keeps its own pageNo,
 * totalPageCount and isLoad flag, and all presenter calls and result handling are posted through
 * one Handler.
 */
package com.torlafen.my.view.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.common.widget.GlideCircleTransform;
import com.torlafen.my.presenter.imp.MyRecommendImpP;
import com.torlafen.my.view.MyRecommendView;

import java.util.List;
import java.util.Map;

/**
 * Implements MyRecommendView so the presenter, which is built with this activity, can deliver
 * every result through callback.
 */
public class MyRecommendActivity extends BaseActivity implements MyRecommendView {

	/**
	 * Tab identifiers. callback matches the "showType" param of list results against these, while
	 * loadData_1..3 pass the literals 1, 2 and 3 as the list type, so the two must stay in step.
	 */
	public final static int to_show_1 = 1;
	public final static int to_show_2 = 2;
	public final static int to_show_3 = 3;

	/**
	 * Created on the main thread in onCreate, so every runnable posted to it runs on the UI
	 * thread, including result handling in callback whatever thread calls it.
	 */
	private Handler handler;
	private MyRecommendImpP myRecommendImpP;

	private RelativeLayout my_recommend_return_rl;

	// 标签切换
	private TextView my_recommend_line1_tv;// 直接推荐ListView标记
	private TextView my_recommend_opr1_tv;// 直接推荐
	private RelativeLayout my_recommend_opr1_rl;
	private TextView my_recommend_line2_tv;// 间接推荐ListView标记
	private TextView my_recommend_opr2_tv;// 间接推荐
	private RelativeLayout my_recommend_opr2_rl;
	private TextView my_recommend_line3_tv;// 合伙人推荐ListView标记
	private TextView my_recommend_opr3_tv;// 合伙人推荐
	private RelativeLayout my_recommend_opr3_rl;

	private TextView my_recommend_totalGlod_tv;// 累计收益
	private TextView my_recommend_totalInviteNums_tv;// 累计推荐人数
	private TextView my_recommend_nickName_tv;// 昵称
	private ImageView my_recommend_head_img_rv;// 用户头象

	// 直接推荐ListView
	private MyRecommendListView1 listView1;
	/**
	 * Zero-based page of the direct list. Reload resets it to 0, next-page increments it, and a
	 * failed load steps it back. totalPageCount_1 is 0 until the first successful response, so
	 * next-page requests before then do nothing.
	 */
	private Integer pageNo_1 = 0;
	private Integer pageSize_1 = 10;
	private Integer totalPageCount_1 = 0;
	// 间接推荐ListView
	private MyRecommendListView2 listView2;
	private Integer pageNo_2 = 0;
	private Integer pageSize_2 = 10;
	private Integer totalPageCount_2 = 0;
	// 合伙人推荐ListView
	private MyRecommendListView3 listView3;
	private Integer pageNo_3 = 0;
	private Integer pageSize_3 = 10;
	private Integer totalPageCount_3 = 0;

	/**
	 * True while a request for that tab is outstanding; reload and next-page calls are ignored
	 * while it is set. It is cleared by a list response, success or failure, or at once when there
	 * is no further page.
	 */
	private boolean isLoad_1 = false;
	private boolean isLoad_2 = false;
	private boolean isLoad_3 = false;
	/**
	 * Tab last chosen through doOprate, 0 before any. loadListData checks it so an empty response
	 * for a hidden tab does not show the no-data panel.
	 */
	private int currentShow = 0;

	// 邀请好友
	private RelativeLayout my_recommend_invite_friend_rl;
	// 底部分享对话框
	private MyShareDialog myShareDialog;
	// 无数据信息显示
	private RelativeLayout my_recommend_no_data_msg_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		handler = new Handler();
		myRecommendImpP = new MyRecommendImpP(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_recommend);
		// Kept because inside the anonymous listeners below, this refers to the listener rather
		// than the activity.
		final MyRecommendActivity _this = this;
		/******************************** 头顶 ********************************/

		// 返回
		my_recommend_return_rl = ((RelativeLayout) this.findViewById(R.id.my_recommend_return_rl));
		my_recommend_return_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_this.finish();
			}
		});

		/******************************** 标签切换 ********************************/
		my_recommend_line1_tv = ((TextView) this.findViewById(R.id.my_recommend_line1_tv));
		my_recommend_opr1_tv = ((TextView) this.findViewById(R.id.my_recommend_opr1_tv));
		my_recommend_opr1_rl = (RelativeLayout) this.findViewById(R.id.my_recommend_opr1_rl);
		// Any click, even on the tab already selected, reloads that list from page 0 unless a load
		// for it is in flight.
		my_recommend_opr1_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doOprate(to_show_1);
			}
		});
		my_recommend_line2_tv = ((TextView) this.findViewById(R.id.my_recommend_line2_tv));
		my_recommend_opr2_tv = ((TextView) this.findViewById(R.id.my_recommend_opr2_tv));
		my_recommend_opr2_rl = (RelativeLayout) this.findViewById(R.id.my_recommend_opr2_rl);
		my_recommend_opr2_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doOprate(to_show_2);
			}
		});

		my_recommend_line3_tv = ((TextView) this.findViewById(R.id.my_recommend_line3_tv));
		my_recommend_opr3_tv = ((TextView) this.findViewById(R.id.my_recommend_opr3_tv));
		my_recommend_opr3_rl = ((RelativeLayout) this.findViewById(R.id.my_recommend_opr3_rl));
		my_recommend_opr3_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doOprate(to_show_3);
			}
		});

		/******************************** 展开信息 ********************************/
		// 累计收益
		my_recommend_totalGlod_tv = ((TextView) this.findViewById(R.id.my_recommend_totalGlod_tv));
		// 累计推荐人数
		my_recommend_totalInviteNums_tv = ((TextView) this.findViewById(R.id.my_recommend_totalInviteNums_tv));

		// 昵称
		my_recommend_nickName_tv = ((TextView) this.findViewById(R.id.my_recommend_nickName_tv));
		// 用户头象
		my_recommend_head_img_rv = ((ImageView) this.findViewById(R.id.my_recommend_head_img_rv));

		/******************************** 列表 ********************************/
		LayoutInflater inflater = _this.getLayoutInflater();
		// 直接推荐
		listView1 = new MyRecommendListView1(_this, inflater);
		// 间接推荐
		listView2 = new MyRecommendListView2(_this, inflater);
		// 合伙人推荐
		listView3 = new MyRecommendListView3(_this, inflater);

		// 无数据信息
		my_recommend_no_data_msg_rl = (RelativeLayout) this.findViewById(R.id.my_recommend_no_data_msg_rl);

		// 邀请好友
		my_recommend_invite_friend_rl = ((RelativeLayout) this.findViewById(R.id.my_recommend_invite_friend_rl));
		my_recommend_invite_friend_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_this, MyShareActivity.class);
				startActivity(intent);
			}
		});

		Glide.with(this);
		// The lists are not loaded here; tab 1 is selected only after the summary request succeeds
		// in callback, so if it fails all lists stay empty.
		initData();
	}

	/**
	 * Hides the no-data panel first so one left by another tab does not linger, then highlights
	 * the chosen tab and reloads it. Example: doOprate(2) colours underline 2 with 33C5CB and the
	 * others EEEEEE, shows listView2, hides lists 1 and 3, and calls reload_2. Any other value
	 * only hides the panel and sets currentShow.
	 */
	private void doOprate(int toShow) {
		my_recommend_no_data_msg_rl.setVisibility(View.GONE);
		currentShow = toShow;
		if (toShow == to_show_1) {
			my_recommend_line1_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_33C5CB));
			my_recommend_line2_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_EEEEEE));
			my_recommend_line3_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_EEEEEE));
			my_recommend_opr1_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_33C5CB));
			my_recommend_opr2_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_363636));
			my_recommend_opr3_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_363636));
			listView1.show();
			listView2.hide();
			listView3.hide();
			reload_1();
		} else if (toShow == to_show_2) {
			my_recommend_line1_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_EEEEEE));
			my_recommend_line2_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_33C5CB));
			my_recommend_line3_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_EEEEEE));
			my_recommend_opr1_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_363636));
			my_recommend_opr2_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_33C5CB));
			my_recommend_opr3_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_363636));
			listView1.hide();
			listView2.show();
			listView3.hide();
			reload_2();
		} else if (toShow == to_show_3) {
			my_recommend_line1_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_EEEEEE));
			my_recommend_line2_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_EEEEEE));
			my_recommend_line3_tv.setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_33C5CB));
			my_recommend_opr1_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_363636));
			my_recommend_opr2_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_363636));
			my_recommend_opr3_tv.setTextColor(ContextCompat.getColor(this, R.color.my_color_33C5CB));
			listView1.hide();
			listView2.hide();
			listView3.show();
			reload_3();
		}

	}

	/********************************************** 初始化数据 **********************************************/
	final MyRecommendActivity activity = this;

	/**
	 * Posted with a 10 ms delay. The progress dialog shown here is dismissed at the start of
	 * callback.
	 */
	public void initData() {
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.show(activity);
				myRecommendImpP.initData(activity.getBaseContext());
			}
		}, 10);
	}

	// type = 1:直接推荐，2：间接推荐，3：合伙人推荐
	private void loadData_1() {
		// Posted 500 ms later, and pageNo_1 is read when the runnable runs, not when it is posted.
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.show(activity);
				myRecommendImpP.loadData(activity.getBaseContext(), 1, pageNo_1, pageSize_1);
			}
		}, 500);
	}

	/** 载入（重新） */
	public void reload_1() {
		// A reload while a request is in flight is dropped, not queued, so the list keeps its
		// current data.
		if (!isLoad_1) {
			isLoad_1 = true;
			pageNo_1 = 0;
			listView1.clearData();
			loadData_1();
		}
	}

	/** 载入（下一页） */
	public void loadNextPageData_1() {
		if (!isLoad_1) {
			isLoad_1 = true;

			// Example: totalPageCount_1 = 3 and pageNo_1 = 2 gives 3, which is not below 3, so the
			// page is clamped back to 3 and the flag cleared with no request. Later calls repeat
			// this.
			pageNo_1 = pageNo_1 + 1;
			if (pageNo_1 < totalPageCount_1) {
				loadData_1();
			} else {
				pageNo_1 = totalPageCount_1;
				isLoad_1 = false;
			}
		}
	}

	// type = 1:直接推荐，2：间接推荐，3：合伙人推荐
	private void loadData_2() {
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.show(activity);
				myRecommendImpP.loadData(activity.getBaseContext(), 2, pageNo_2, pageSize_2);
			}
		}, 500);
	}

	/** 载入（重新） */
	public void reload_2() {
		// Same as reload_1, for the indirect list and its own fields.
		if (!isLoad_2) {
			isLoad_2 = true;
			pageNo_2 = 0;
			listView2.clearData();
			loadData_2();
		}
	}

	/** 载入（下一页） */
	public void loadNextPageData_2() {
		// Same paging rule as loadNextPageData_1, applied to the indirect list.
		if (!isLoad_2) {
			isLoad_2 = true;

			pageNo_2 = pageNo_2 + 1;
			if (pageNo_2 < totalPageCount_2) {
				loadData_2();
			} else {
				pageNo_2 = totalPageCount_2;
				isLoad_2 = false;
			}
		}
	}

	// type = 1:直接推荐，2：间接推荐，3：合伙人推荐
	private void loadData_3() {
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.show(activity);
				myRecommendImpP.loadData(activity.getBaseContext(), 3, pageNo_3, pageSize_3);
			}
		}, 500);
	}

	/** 载入（重新） */
	public void reload_3() {
		// Same as reload_1, for the partner list.
		if (!isLoad_3) {
			isLoad_3 = true;
			pageNo_3 = 0;
			listView3.clearData();
			loadData_3();
		}
	}

	/** 载入（下一页） */
	public void loadNextPageData_3() {
		// Same paging rule as loadNextPageData_1, applied to the partner list.
		if (!isLoad_3) {
			isLoad_3 = true;

			pageNo_3 = pageNo_3 + 1;
			if (pageNo_3 < totalPageCount_3) {
				loadData_3();
			} else {
				pageNo_3 = totalPageCount_3;
				isLoad_3 = false;
			}
		}
	}

	// 回调
	@Override
	@SuppressWarnings("rawtypes")
	public void callback(final ResultVo resultVo) {
		// Dismisses the dialog for every result. Results are handled only when
		// checkIsLoginByOther(code) returns true. OPERATOR_0 results are the summary and
		// OPERATOR_1 results are list pages; any other operator code is ignored.
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.dismiss();
				Integer opCode = resultVo.getOperatorCode();
				Integer code = resultVo.getCode();
				boolean isOk = checkIsLoginByOther(code);
				if (isOk) {
					if (ResultVo.OPERATOR_0 == opCode) {
						if (ResultVo.SUCCESS == code) {
							initShow(resultVo.getData());
							doOprate(to_show_1);
						} else {
							CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
						}
					} else if (ResultVo.OPERATOR_1 == opCode) {
						if (ResultVo.SUCCESS == code) {
							Map<String, Object> dataMap = resultVo.getData();
							// Casting the Object param to int unboxes it as an Integer, so a
							// missing "showType" throws NullPointerException and a non-Integer
							// throws ClassCastException.
							int showType = (int) resultVo.getParamsMap().get("showType");
							loadListData(showType, dataMap);
						} else {
							// Clears the tab's flag so it can retry and undoes the next-page
							// increment. Example: a failed request for page 2 leaves pageNo_1 at
							// 1, so the next attempt asks for page 2 again. A failed reload stays
							// at 0.
							int showType = (int) resultVo.getParamsMap().get("showType");
							if (showType == to_show_1) {
								isLoad_1 = false;
								if (pageNo_1 > 0) pageNo_1--;
							} else if (showType == to_show_2) {
								isLoad_2 = false;
								if (pageNo_2 > 0) pageNo_2--;
							} else if (showType == to_show_3) {
								isLoad_3 = false;
								if (pageNo_3 > 0) pageNo_3--;
							}
							CommToastUtil.show(activity, resultVo != null ? resultVo.getMsg() : "");
						}
					}
				}
			}
		}, 10);
	}

	@SuppressWarnings("rawtypes")
	private void initShow(Map<String, Object> data) {
		if (data != null) {
			// Numbers arrive as Double, and any other Number type fails the cast. intValue
			// truncates, so 12.9 shows as 12; a missing key shows 0.
			Double totalGlodDb = (Double) data.get("totalGlod");
			Integer totalGlod = (totalGlodDb != null ? totalGlodDb.intValue() : 0);
			my_recommend_totalGlod_tv.setText("" + totalGlod);

			Double totalInviteNumsDb = (Double) data.get("totalInviteNums");
			Integer totalInviteNums = (totalInviteNumsDb != null ? totalInviteNumsDb.intValue() : 0);
			my_recommend_totalInviteNums_tv.setText("" + totalInviteNums);

			String nickName = (String) data.get("nickName");
			my_recommend_nickName_tv.setText(nickName);
			// 用户头象
			String avatarImgUrl = (String) data.get("avatarImgUrl");
			setHeadImg(avatarImgUrl);

			// A missing uid falls back to 0 before the share dialog is built with the avatar URL.
			UserInfo userInfo = UserInfo.getInstance();
			Integer uid = userInfo.getUid(this);
			uid = (uid != null ? uid : 0);
			myShareDialog = new MyShareDialog(this, avatarImgUrl, uid);
		}
	}

	private void setHeadImg(String filepath) {
		// A null or empty URL leaves the image view as the layout set it. Otherwise Glide
		// center-crops the image and then applies the circle transform.
		if (!StringUtils.isEmpty(filepath)) {
			Glide.with(this) //
					.load(filepath) //
					.centerCrop()//
					.transform(new GlideCircleTransform(this)) //
					.into(my_recommend_head_img_rv);
		}
	}

	@SuppressWarnings("rawtypes")
	private void loadListData(int showType, Map<String, Object> dataMap) {
		// Stays null when dataMap is null or has no "dataList" entry; both cases count as an empty
		// page below.
		List<Map<String, Object>> dataList = null;

		if (dataMap != null) {
			dataList = (List<Map<String, Object>>) dataMap.get("dataList");
		}

		if (showType == to_show_1) { // 直接推荐
			// Clears this tab's in-flight guard after a successful list response.
			isLoad_1 = false;

			// Read as Double and truncated, 0 if absent. It is refreshed by every successful page,
			// not only the first.
			Double totalPageCountDb = (dataMap != null ? (Double) dataMap.get("totalPageCount") : null);
			totalPageCount_1 = (totalPageCountDb != null ? totalPageCountDb.intValue() : 0);
			// An empty first page shows the no-data panel only if the list holds nothing yet and
			// its tab is selected; later pages are handed to the list even when empty.
			if (pageNo_1 == 0 && (dataList == null || (dataList != null && dataList.size() <= 0))) {
				if (listView1.isNoData() && currentShow == to_show_1) {
					my_recommend_no_data_msg_rl.setVisibility(View.VISIBLE);
				} else {
					my_recommend_no_data_msg_rl.setVisibility(View.GONE);
				}
			} else {
				my_recommend_no_data_msg_rl.setVisibility(View.GONE);
				listView1.addListViewDatas(dataList);
			}
		} else if (showType == to_show_2) { // 间接推荐
			// Tabs 2 and 3 repeat tab 1's handling with their own flag, counters and list.
			isLoad_2 = false;

			Double totalPageCountDb = (dataMap != null ? (Double) dataMap.get("totalPageCount") : null);
			totalPageCount_2 = (totalPageCountDb != null ? totalPageCountDb.intValue() : 0);
			if (pageNo_2 == 0 && (dataList == null || (dataList != null && dataList.size() <= 0))) {
				if (listView2.isNoData() && currentShow == to_show_2) {
					my_recommend_no_data_msg_rl.setVisibility(View.VISIBLE);
				} else {
					my_recommend_no_data_msg_rl.setVisibility(View.GONE);
				}
			} else {
				my_recommend_no_data_msg_rl.setVisibility(View.GONE);
				listView2.addListViewDatas(dataList);
			}
		} else if (showType == to_show_3) { // 合伙人推荐
			isLoad_3 = false;

			Double totalPageCountDb = (dataMap != null ? (Double) dataMap.get("totalPageCount") : null);
			totalPageCount_3 = (totalPageCountDb != null ? totalPageCountDb.intValue() : 0);
			if (pageNo_3 == 0 && (dataList == null || (dataList != null && dataList.size() <= 0))) {
				if (listView3.isNoData() && currentShow == to_show_3) {
					my_recommend_no_data_msg_rl.setVisibility(View.VISIBLE);
				} else {
					my_recommend_no_data_msg_rl.setVisibility(View.GONE);
				}
			} else {
				my_recommend_no_data_msg_rl.setVisibility(View.GONE);
				listView3.addListViewDatas(dataList);
			}
		}

	}
}
