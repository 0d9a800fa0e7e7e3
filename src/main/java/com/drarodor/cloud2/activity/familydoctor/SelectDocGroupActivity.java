/*
 * Two-pane picker in which the left list holds divisions and the right list holds the sign-up
 * teams of the selected division. Divisions come from DivisionHolder when already stored,
 * otherwise from a request, and showing them selects the first one and loads its teams. Teams are
 * looked up in GroupDataHolder by division code before any request, and fetched results are stored
 * there under currentDivisionCode. Both requests share one callback that tells them apart by
 * request code. Tapping a team opens GroupInfoActivity, and the search bar opens SearchActivity.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.DivisionBean;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupDataHolder;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择家庭医生签约团队
 */
public class SelectDocGroupActivity extends BaseActivity {
	/**
	 * Passed with each request and handed back to responseCallback to choose how the data is
	 * parsed.
	 */
	private static final int REQUEST_CODE_DIVISIONS = 1;
	private static final int REQUEST_CODE_GROUPS = 2;

	private ListView divisionListView;
	private ListView groupListView;
	private View searchLayout;

	/**
	 * Both lists are passed to their adapters and changed only in place, so notifyDataSetChanged
	 * is enough to redraw.
	 */
	private ArrayList<DivisionBean> divisions;
	private ArrayList<GroupBean> groups;

	private DivisionAdapter divisionAdapter;
	private GroupAdapter groupAdapter;

	/**
	 * Set in loadGroups just before a team request, then read in the callback as the key under
	 * which the returned teams are stored.
	 */
	private String currentDivisionCode;

	private final LoadingDialog progressDialog = new LoadingDialog();
	protected RequestManager requestClient = new RequestManager();

	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(final String content, final int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(content);
			// Dismissed before the code is checked, so the dialog closes on success and on every
			// error path alike.
			progressDialog.dismiss();
			if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
				if (requestCode == REQUEST_CODE_DIVISIONS) {
					JSONArray array = JsonUtils.getJsonArray(json, "data");
					if (array != null) {
						// The array is serialized and re-parsed through fastjson before being
						// mapped to beans; a missing data array leaves the screen unchanged.
						List<DivisionBean> diviList = JSON.parseArray(
								JSON.parseArray(array.toString()).toJSONString(),
								DivisionBean.class);
						// Storing the list before display lets a later visit skip the request in
						// loadDivisions.
						DivisionHolder.getInstance().setDivisions(diviList);
						showDivisions(diviList);
					}

				} else if (requestCode == REQUEST_CODE_GROUPS) {
					JSONArray array = JsonUtils.getJsonArray(json, "data");
					if (array != null) {
						List<GroupBean> groupList = JSON.parseArray(
								JSON.parseArray(array.toString()).toJSONString(),
								GroupBean.class);
						GroupDataHolder.getInstance().putGroupInfo(groupList,
								currentDivisionCode);
						showGroups(groupList);
					}
				}

			} else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
				getCaptcha();
			} else {
				alertMyDialog(JsonUtils.getStringOrNull(json, "messageOut"));
			}

		}

	};

	/**
	 * 医院，团队的对话框取消事件
	 */
	private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {

		@Override
		public void onCancel() {
			BaseActivity.httpClient.cancel();
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_select_group);
		setTitle("选择家庭医生签约团队");
		// initAdapters needs the list views from initViews, and it also starts loadDivisions.
		initViews();
		initAdapters();
		bindListeners();
	}

	private void initViews() {
		divisionListView = (ListView) findViewById(R.id.hospital_list);
		groupListView = (ListView) findViewById(R.id.group_list);
		searchLayout = findViewById(R.id.search_layout);
	}

	private void initAdapters() {
		groups = new ArrayList<GroupBean>();
		groupAdapter = new GroupAdapter(SelectDocGroupActivity.this, groups);
		groupListView.setAdapter(groupAdapter);

		divisions = new ArrayList<DivisionBean>();
		divisionAdapter = new DivisionAdapter(SelectDocGroupActivity.this,
				divisions);
		divisionListView.setAdapter(divisionAdapter);

		loadDivisions();
	}

	private void bindListeners() {

		divisionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Only the tapped division stays flagged; tapping position 2 of 4, for example,
				// clears 0, 1 and 3.
				for (int i = 0; i < divisions.size(); i++) {
					if (i == position) {
						divisions.get(i).setSelected(true);
					} else {
						divisions.get(i).setSelected(false);
					}
				}
				divisionAdapter.notifyDataSetChanged();

				DivisionBean division = divisions.get(position);
				loadGroups(division.getDivisionCode());
			}
		});

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				if (groups == null || groups.size() == 0) {
					return;
				}
				GroupBean group = groups.get(position);
				Intent intent = new Intent(SelectDocGroupActivity.this,
						GroupInfoActivity.class);
				intent.putExtra("groupInfo", group);
				// Unlike SearchActivity this screen stays open, so going back returns to the
				// picker.
				startActivity(intent);
			}

		});

		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(SelectDocGroupActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void loadDivisions() {

		// 是否缓存了科室信息
		if (DivisionHolder.getInstance().getDivisions().size() != 0) {
			showDivisions(DivisionHolder.getInstance().getDivisions());
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(SelectDocGroupActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("sysCode", AppSettings.getString("sysCode", ""));
			json.put("psnId", AppSettings.getString("psnId", ""));
			// Uses the divisionCode saved in AppSettings, not a selected division.
			json.put("divisionCode", AppSettings.getString("divisionCode", ""));
			progressDialog.showWithCallback(SelectDocGroupActivity.this,
					"正在查询中...", dialogCancelListener);
			// Goes through the shared BaseActivity httpClient, which dialogCancelListener cancels.
			httpClient
					.request("300111", json.toString(),
							AppSettings.getString("token", null),
							responseCallback, REQUEST_CODE_DIVISIONS);
		} catch (Exception e) {

		}
	}

	private void loadGroups(final String divisionCode) {
		ArrayList<GroupBean> groupList = GroupDataHolder.getInstance()
				.getGroups(divisionCode);
		// Any non-null stored list, even an empty one, counts as a hit and skips the request.
		if (groupList != null) {
			showGroups(groupList);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(SelectDocGroupActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("psnId", AppSettings.getString("psnId", ""));
			json.put("sysCode", AppSettings.getString("sysCode", ""));
			json.put("hosId", "");
			json.put("divisionCode", divisionCode);
			// Recorded only when a request is about to be sent, so hits from GroupDataHolder leave
			// it unchanged.
			currentDivisionCode = divisionCode;

			progressDialog.showWithCallback(SelectDocGroupActivity.this,
					"正在查询中...", dialogCancelListener);
			httpClient
					.request("120310", json.toString(),
							AppSettings.getString("token", null),
							responseCallback, REQUEST_CODE_GROUPS);
		} catch (Exception e) {

		}
	}

	/**
	 * Marks the first division selected and loads its teams, and clears the flag on the rest. With
	 * divisions A, B and C, A is selected and its teams are loaded while B and C are cleared. The
	 * flags are set on the given beans, which are the same objects DivisionHolder holds. An empty
	 * list still clears the left pane, and null changes nothing.
	 */
	private void showDivisions(final List<DivisionBean> newDivisions) {

		if (newDivisions != null) {
			if (newDivisions.size() != 0) {
				for (int i = 0; i < newDivisions.size(); i++) {
					if (i == 0) {
						newDivisions.get(i).setSelected(true);
						loadGroups(newDivisions.get(0).getDivisionCode());
					} else {
						newDivisions.get(i).setSelected(false);
					}
				}
			}
			divisions.clear();
			divisions.addAll(newDivisions);
			divisionAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Null keeps the current teams, while an empty list clears them.
	 */
	private void showGroups(final List<GroupBean> newGroups) {
		if (newGroups != null) {
			groups.clear();
			groups.addAll(newGroups);
			groupAdapter.notifyDataSetChanged();
		}
	}

}
