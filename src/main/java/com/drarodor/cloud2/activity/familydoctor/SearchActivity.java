/*
 * Searches sign-up teams by name as the user types and lists the matches with GroupAdapter. Each
 * edit of the search box sends a request with the trimmed text. The callback turns the response
 * into the list, the empty-result message, a captcha prompt or an error dialog. Tapping a result
 * opens GroupInfoActivity with that GroupBean and closes this screen, and the cancel text closes
 * it without choosing.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索签约团队
 */
public class SearchActivity extends BaseActivity {

	/**
	 * Tags search responses so the callback ignores any other request code.
	 */
	private static final int REQUEST_CODE_SEARCH = 1;

	private TextView cancelText;
	private ListView listView;
	private EditText searchInput;
	private TextView noDataText;

	/**
	 * The same list object is given to the adapter, so it is only cleared and refilled, never
	 * replaced.
	 */
	private ArrayList<GroupBean> groups;

	private GroupAdapter adapter;

	private final LoadingDialog progressDialog = new LoadingDialog();
	protected RequestManager requestClient = new RequestManager();

	/**
	 * Response code "0" with a data array shows the parsed groups, and "0" without data shows the
	 * empty message. "501" calls getCaptcha, and any other code shows the server's messageOut text
	 * in a dialog.
	 */
	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(final String content, final int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(content);
			if (requestCode == REQUEST_CODE_SEARCH) {
				if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					JSONArray array = JsonUtils.getJsonArray(json, "data");
					if (array != null) {
						// fastjson maps each array element onto a GroupBean by field name.
						ArrayList<GroupBean> groupList = (ArrayList<GroupBean>) JSON
								.parseArray(array.toString(), GroupBean.class);
						showGroups(groupList);
					} else {
						showNoData();
					}
				} else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
					getCaptcha();
				} else {
					alertMyDialog(JsonUtils.getStringOrNull(json, "messageOut"));
				}

			}
		}

	};

	/**
	 * 加载对话框取消事件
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
		setContentView(R.layout.acitvity_search_group);
		// initViews must run first because initAdapter attaches the adapter to listView.
		initViews();
		initAdapter();
		bindListeners();

	}

	private void initViews() {
		cancelText = (TextView) findViewById(R.id.cancel_text);
		listView = (ListView) findViewById(R.id.list);
		searchInput = (EditText) findViewById(R.id.search_input);
		noDataText = (TextView) findViewById(R.id.tv_nodata);
	}

	private void showNoData() {
		noDataText.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

	}

	private void showList() {
		noDataText.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void initAdapter() {
		groups = new ArrayList<GroupBean>();
		adapter = new GroupAdapter(SearchActivity.this, groups);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke triggers its own search, so typing "ab" sends one request for "a"
				// and another for "ab".
				String content = searchInput.getText().toString().trim();
				searchGroups(content);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Ignores taps while the list is empty.
				if (groups == null || groups.size() == 0) {
					return;
				}
				GroupBean group = groups.get(position);
				Intent intent = new Intent(SearchActivity.this,
						GroupInfoActivity.class);
				intent.putExtra("groupInfo", group);
				startActivity(intent);

				// Finishing here means going back from the team page skips this search screen.
				finish();
			}

		});
	}

	private void searchGroups(final String keyWord) {
		// An empty or whitespace-only keyword, trimmed by the caller, hides both the list and the
		// empty message and sends nothing.
		if (TextUtils.isEmpty(keyWord)) {
			noDataText.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			return;
		}

		// Without a network connection a toast is shown and no request is made.
		if (!NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		// The body carries the stored sysCode and psnId (empty strings when unset) and the keyword
		// as teamName.
		JSONObject json = new JSONObject();
		try {
			json.put("sysCode", AppSettings.getString("sysCode", ""));
			json.put("psnId", AppSettings.getString("psnId", ""));
			json.put("teamName", keyWord);
			requestClient
					.startPhs("120318", json.toString(),
							AppSettings.getString("token", ""),
							responseCallback, REQUEST_CODE_SEARCH);
		} catch (JSONException e) {
			LogUtils.logVerbose("获取数据失败" + e.getMessage());
		}
	}

	private void showGroups(final ArrayList<GroupBean> newGroups) {
		// An empty result shows the no-data text but leaves the old groups in the hidden list.
		if (newGroups == null || newGroups.size() == 0) {
			showNoData();
			return;
		}
		// Makes the list visible again after an earlier no-data or empty-keyword state.
		showList();
		groups.clear();
		groups.addAll(newGroups);
		adapter.notifyDataSetChanged();
	}

}
