/*
 * Builds the condition search screen, where the user filters by gender, range, online status and
 * ability. It can also search directly by one typed ID. The sex, range and state grids are filled
 * from fixed lists in initShow. The ability grid is filled later, when the presenter answers
 * through callback. Each grid wrapper keeps its own selection inside its item maps and reports it
 * back through the afterSelected methods. sumbit reads every grid's current selection into the
 * extras for IndexAnchorByConditionActivity and closes this screen.
 */
package com.torlafen.index.view.imp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.CommToastUtil;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.common.view.imp.BaseActivity;
import com.torlafen.my.presenter.imp.MyApplymaimaiAbilityImpP;
import com.torlafen.my.view.MyApplymaimaiAbilityView;
import com.torlafen.my.view.imp.MyEditUserInfoCityActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 条件查询
 */
public class IndexAnchorConditionActivity extends BaseActivity implements
		MyApplymaimaiAbilityView {

	/**
	 * Last ID typed into the text box; it is read only when the top search icon is tapped.
	 */
	private String maimaiId;// 麦麦id

	/**
	 * These four fields hold the latest selection strings pushed back by the grid wrappers; sumbit
	 * reads the grids directly instead of these fields.
	 */
	private String sexs;// 性别选项

	private String fanweis;// 范围选项

	private String states;// 状态选项

	private String abilitys;// 才能选项

	private RelativeLayout index_anchor_condition_return_rl;// 返回

	private RelativeLayout index_anchor_condition_up_search_rl;// 查询图标

	private EditText index_anchor_condition_maimai_id_et;// 麦麦id

	private IndexAnchorConditionSexGridView index_anchor_condition_sex_gv;// 性别

	private IndexAnchorConditionFanweiGridView index_anchor_condition_fanwei_gv;// 范围

	private IndexAnchorConditionStateGridView index_anchor_condition_state_gv;// 状态

	private IndexAnchorConditionAbilityGridView index_anchor_condition_ability_gv;// 才能

	private Button index_anchor_condition_down_search_btn;// 查询按钮

	/**
	 * Posts callback's UI work, so it must exist before the presenter answers; loadGridViewData
	 * replaces the one made in onCreate.
	 */
	private Handler handler;

	private MyApplymaimaiAbilityImpP myApplymaimaiAbilityImpP;// P类

	/**
	 * Range items shared by getFanweiDatas and onActivityResult; the range grid holds this same
	 * list object, so picked cities are appended to what it shows.
	 */
	List<Map<String, Object>> fanweiMapList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_anchor_condition);
		handler = new Handler();
		myApplymaimaiAbilityImpP = new MyApplymaimaiAbilityImpP(this);
		// Captured for the anonymous listeners, where this would refer to the listener itself.
		final IndexAnchorConditionActivity activity = this;

		index_anchor_condition_return_rl = (RelativeLayout) this
				.findViewById(R.id.index_anchor_condition_return_rl);
		// 返回
		index_anchor_condition_return_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		index_anchor_condition_maimai_id_et = (EditText) this
				.findViewById(R.id.index_anchor_condition_maimai_id_et);
		index_anchor_condition_up_search_rl = (RelativeLayout) this
				.findViewById(R.id.index_anchor_condition_up_search_rl);

		// 查询图标
		index_anchor_condition_up_search_rl
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The ID search goes straight to the result screen with only zbID and
						// ignores every grid selection.
						maimaiId = index_anchor_condition_maimai_id_et
								.getText().toString();
						// Empty input shows a toast and stays on this screen.
						if (StringUtils.isEmpty(maimaiId)) {
							CommToastUtil.show(activity, "请输入麦麦ID!");
							return;
						}
						Intent intent = new Intent(activity,
								IndexAnchorByConditionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("zbID", maimaiId);
						// 导航条code
						bundle.putString("channelCode", "recommend");
						// 导航条名称
						bundle.putString("channelName", "条件查询");
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing removes this screen from the back stack, so going back from
						// the results does not return here.
						activity.finish();
					}
				});

		// The grid wrappers find their MyGridView by id in their constructors, so this must come
		// after setContentView. The selection fields are still null here, so each grid starts with
		// no preset values.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		index_anchor_condition_sex_gv = new IndexAnchorConditionSexGridView(
				this, inflater, sexs);

		index_anchor_condition_fanwei_gv = new IndexAnchorConditionFanweiGridView(
				this, inflater, fanweis);

		index_anchor_condition_state_gv = new IndexAnchorConditionStateGridView(
				this, inflater, states);

		index_anchor_condition_ability_gv = new IndexAnchorConditionAbilityGridView(
				this, inflater, abilitys);

		// 查询按钮
		index_anchor_condition_down_search_btn = (Button) this
				.findViewById(R.id.index_anchor_condition_down_search_btn);
		index_anchor_condition_down_search_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						sumbit();
					}
				});

		initShow();

	}

	/**
	 * Sex, range and state get fixed lists at once; the ability list is filled in callback.
	 */
	private void initShow() {
		index_anchor_condition_sex_gv.createListView(getSexDatas());
		index_anchor_condition_fanwei_gv.createListView(getFanweiDatas());
		index_anchor_condition_state_gv.createListView(getStateDatas());

		loadGridViewData();
	}

	// 性别列表
	private List<Map<String, Object>> getSexDatas() {
		// Each item map carries value, which is sent in the query, and name, which is the shown
		// text; the none item is the 不限 entry, and selecting it makes the grid return an empty
		// selection.
		List<Map<String, Object>> sexMapList = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("value", "none");
		map1.put("name", "不限");
		sexMapList.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("value", "M");
		map2.put("name", "男");
		sexMapList.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("value", "F");
		map3.put("name", "女");
		sexMapList.add(map3);

		return sexMapList;
	}

	// 范围列表
	private List<Map<String, Object>> getFanweiDatas() {
		// Appends to the shared field instead of a fresh list, so each call adds three more items;
		// only initShow calls it.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("value", "none");
		map1.put("name", "不限");
		fanweiMapList.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		// selectCity is not a filter value: the range grid opens the city picker on it and leaves
		// it out of the joined result.
		map2.put("value", "selectCity");
		map2.put("name", "城市选择");
		fanweiMapList.add(map2);

		UserInfo userInfo = UserInfo.getInstance();
		Map<String, Object> map3 = new HashMap<String, Object>();
		// The same-city item filters by the user's stored city.
		map3.put("value", userInfo.getCity(this));
		map3.put("name", "同城");
		fanweiMapList.add(map3);

		return fanweiMapList;
	}

	// 状态列表
	private List<Map<String, Object>> getStateDatas() {
		List<Map<String, Object>> stateMapList = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("value", "none");
		map1.put("name", "不限");
		stateMapList.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		// These values are the status codes sent as onlineStatus.
		map2.put("value", "1");
		map2.put("name", "在线");
		stateMapList.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("value", "2");
		map3.put("name", "繁忙");
		stateMapList.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("value", "0");
		map4.put("name", "离线");
		stateMapList.add(map4);

		return stateMapList;
	}

	/** 显示GridView的数据 **/
	private void loadGridViewData() {
		// 获取才能
		handler = new Handler();
		final IndexAnchorConditionActivity activity = this;
		// The presenter load is posted 10 ms later instead of being run inside onCreate.
		handler.postDelayed(new Runnable() {
			public void run() {
				/** 类目数据 **/
				myApplymaimaiAbilityImpP.loadData(activity.getBaseContext());
			}
		}, 10);
	}

	// 提交
	private void sumbit() {
		// Each grid's getSelectedValues returns a comma-joined list, or an empty string when
		// nothing or 不限 is selected.
		Intent intent = new Intent(this, IndexAnchorByConditionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("genders",
				index_anchor_condition_sex_gv.getSelectedValues());
		bundle.putString("citys", index_anchor_condition_fanwei_gv
				.getSelectedValues());
		bundle.putString("onlineStatus",
				index_anchor_condition_state_gv.getSelectedValues());
		bundle.putString("tags", index_anchor_condition_ability_gv
				.getSelectedValues());
		// 导航条code
		bundle.putString("channelCode", "recommend");
		// 导航条名称
		bundle.putString("channelName", "条件查询");
		intent.putExtras(bundle);
		startActivity(intent);
		this.finish();
	}

	// 获取才能回调
	@Override
	public void callback(final ResultVo resultVo) {
		final IndexAnchorConditionActivity activity = this;
		// The result is handled 500 ms later on the handler's thread, where the dialog and the
		// grid can be touched.
		handler.postDelayed(new Runnable() {
			public void run() {
				ProgressDialogUtil.dismiss();
				Integer code = resultVo.getCode();
				Integer operatorCode = resultVo.getOperatorCode();
				// Stops when checkIsLoginByOther returns false.
				boolean isOk = checkIsLoginByOther(code);
				if (!isOk) {
					return;
				}
				// Only operator code OPERATOR_0 is handled; other codes are dropped without a
				// message.
				if (operatorCode == ResultVo.OPERATOR_0) {
					if (ResultVo.SUCCESS == code) {
						List<Map<String, Object>> dataList = resultVo
								.getDataList();

						// 设置不限类型
						Map<String, Object> tmpMap = new HashMap<String, Object>();
						// Prepends a 不限 item that has a name but no value key, so it shows first
						// in the ability grid.
						tmpMap.put("name", "不限");
						dataList.add(0, tmpMap);
						index_anchor_condition_ability_gv
								.createListView(dataList);
					} else {
						CommToastUtil.show(activity,
								resultVo != null ? resultVo.getMsg() : "");
					}
				}
			}
		}, 500);
	}

	/** 选择性别后执行 **/
	public void afterSelectedSex(String sexs) {
		// Called by the sex grid after each click with its current joined values.
		this.sexs = sexs;
	}

	/** 选择范围后执行 **/
	public void afterSelectedFanwei(String fanweis) {
		this.fanweis = fanweis;
	}

	/** 选择状态后执行 **/
	public void afterSelectedState(String states) {
		this.states = states;
	}

	/** 选择才能后执行 **/
	public void afterSelectedAbility(String abilitys) {
		this.abilitys = abilitys;
	}

	public void toSelectedCitys() {
		// Opens the city picker with isNoSave set to true and request code 1; the pick comes back
		// in onActivityResult.
		Intent intent = new Intent(this, MyEditUserInfoCityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNoSave", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String key = "";
		String value = "";
		if (data != null) {
			key = data.getStringExtra("key");// 省份
		}
		if (data != null) {
			value = data.getStringExtra("value");// 城市
		}
		// A missing intent or an empty value, such as a cancelled pick, leaves the range list
		// unchanged; the request and result codes are not checked.
		if (StringUtils.isEmpty(value)) {
			return;
		}
		// The city is added already selected, with its name as both value and label. For example,
		// picking city X appends value X, name X, isSelected 1 at the end.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("value", value);
		map.put("name", value);
		map.put("isSelected", "1");
		fanweiMapList.add(map);
		// Rebuilding keeps the earlier row views, because the wrapper caches rows by position;
		// only the new last position is inflated, and it shows as selected.
		index_anchor_condition_fanwei_gv.createListView(fanweiMapList);
	}

}
