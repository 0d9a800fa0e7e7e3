/*
 * Search screen with a keyword box, a grid of fixed hot labels and a history list. A keyboard
 * search, a grid tap or a history tap each moves the term to the front of history, saves it to
 * SharedPreferences as one comma-joined string, and opens MapMainActivity with that title and
 * fromtype 1. onResume reads the saved string back and rebuilds the history list and adapter each
 * time. The delete icon and the footer's clear button remove entries and save again.
 */
package com.brivavex.sdkmap.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.helpers.KeyboardUtils;
import com.brivavex.sdkmap.helpers.MarkerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity implements TextView.OnEditorActionListener, OnCellClickListener {

	private List<String> historyList; // 历史记录列表

	private HistoryAdapter historyAdapter;
	private RmLabelAdapter gridAdapter;

	private ListView historyListView;
	private LinearLayout historyLayout;
	private GridView gridView;
	
	private View footerView;
	private TextView clearButton; // 删除所有历史记录
	private EditText searchEdit;

	/**
	 * Set on the first onResume; until then persistHistory skips saving.
	 */
	private SharedPreferences prefs;

	// 保存标签文字的常量
	private String[] hotTags = { "挂号/缴费", "取药", "洗手间", "门诊办", "ATM", "自助机", "综合服务台", "预约中心" };
	private List<String> hotLabels;

	/**
	 * Intent extra keys, plus the from-type value 1 sent with every search started from this
	 * screen.
	 */
	final private String fromTypeKey = "fromtype";
	final private String titleKey = "title";
	final private int searchFromType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brivavex_activity_search);

		searchEdit = (EditText) MarkerHelper.findView(this, R.id.brivavex_et_keyword);
		searchEdit.setOnEditorActionListener(this);

		gridView = (GridView) MarkerHelper.findView(this, R.id.brivavex_gridview_array);
		historyListView = (ListView) MarkerHelper.findView(this, R.id.brivavex_histry_listview);
		historyLayout = (LinearLayout) MarkerHelper.findView(this, R.id.brivavex_histry_layout);

		setupGrid();
	}

	private void setupGrid() {

		hotLabels = new ArrayList<String>();
		for (int i = 0; i < hotTags.length; i++) {
			hotLabels.add(hotTags[i]);
		}

		gridAdapter = new RmLabelAdapter(this, hotLabels);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				KeyboardUtils.hideKeyboard(searchEdit, SearchActivity.this);

				String title = hotLabels.get(position);

				addHistory(title);

				Intent it = new Intent(SearchActivity.this, MapMainActivity.class);
				it.putExtra(titleKey, title);
				it.putExtra(fromTypeKey, searchFromType);
				startActivity(it);
			}
		});

		KeyboardUtils.showKeyboard(searchEdit, this);
	}

	// 添加历史记录
	private void addHistory(String query) {

		// historyList is first created in onResume; this branch covers a call that comes earlier.
		if (historyList == null) {
			historyList = new ArrayList<String>();
		}

		// Removing an existing copy before inserting at index 0 keeps entries unique and newest
		// first: ["a", "b"] plus "b" becomes ["b", "a"].
		if (historyList.contains(query)) {
			historyList.remove(query);
		}
		historyList.add(0, query);

		persistHistory();
	}

	/**
	 * Each entry is followed by a comma, so ["b", "a"] is saved as "b,a,"; onResume splits this
	 * back and drops the empty pieces.
	 */
	private void persistHistory() {

		String labels = "";

		int len = historyList.size();
		StringBuilder sbLables = new StringBuilder(labels);
		for (int i = 0; i < len; i++) {
			sbLables.append(historyList.get(i)).append(",");
		}

		labels = sbLables.toString();

		if (prefs != null) {
			prefs.edit().putString("HistoryLabels", labels).apply();
		}
	}

	/**
	 * 键盘点击搜索的事件处理.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean bRet = false;

		// Only the keyboard's search action is handled, and an empty box does nothing; this method
		// returns false in every case.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			KeyboardUtils.hideKeyboard(searchEdit, SearchActivity.this);

			String keyWord = searchEdit.getText().toString();
			if (TextUtils.isEmpty(keyWord)) {
				return bRet;
			}

			addHistory(keyWord);

			Intent it = new Intent(this, MapMainActivity.class);

			it.putExtra(titleKey, keyWord);
			it.putExtra(fromTypeKey, searchFromType);

			startActivity(it);
		}

		return bRet;
	}

	private View createListFooterView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View footer = inflater.inflate(R.layout.brivavex_listview_footer, null);

		clearButton = (TextView) MarkerHelper.findView(footer, R.id.brivavex_clear_txt);
		clearButton.setOnClickListener(new ThrottledClickListener() {


			@Override
			protected void onThrottledClick(View v) {

				// Clears the list the adapter shows, then saves an empty string with commit, which
				// writes at once and reports success; the history section is hidden only when that
				// write succeeded.
				historyList.clear();
				historyAdapter.notifyDataSetChanged();
				if(prefs != null){
					boolean bRet = prefs.edit().putString("HistoryLabels", "").commit();
					if(bRet){
						historyLayout.setVisibility(LinearLayout.GONE);
					}
				}
			}
		});

		return footer;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The footer is built once and reused, since onResume runs on every return to this screen.
		if (footerView == null)
			footerView = createListFooterView();

		// History is rebuilt from the saved string on each resume, so the list always starts from
		// what was last saved.
		historyList = new ArrayList<String>();

		String HistoryLables = "";
		if (prefs == null) {
			prefs = this.getSharedPreferences("MapNaviglibrary", MODE_PRIVATE);
		}

		HistoryLables = prefs.getString("HistoryLabels", HistoryLables);
		// Square brackets are stripped before splitting. With no comma, the whole string is one
		// entry if it is not empty; otherwise empty pieces are skipped, so "b,a," gives ["b",
		// "a"].
		HistoryLables = HistoryLables.replace("[", "");
		HistoryLables = HistoryLables.replace("]", "");
		try {
			boolean hasLabels = HistoryLables.indexOf(",") != -1;
			if (hasLabels) {
				String HistoryLablesArr[] = HistoryLables.split(",");
				if (HistoryLablesArr != null && HistoryLablesArr.length > 0) {
					int len = HistoryLablesArr.length;
					for (int i = 0; i < len; i++) {
						if (!TextUtils.isEmpty(HistoryLablesArr[i])) {
							
							historyList.add(HistoryLablesArr[i]);
						}
					}
				}
			} else {

				if (!TextUtils.isEmpty(HistoryLables))
					historyList.add(HistoryLables);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (historyList != null && !historyList.isEmpty()) {

				historyLayout.setVisibility(LinearLayout.VISIBLE);

				// Prevents adding the same footer a second time on repeated resumes.
				if (historyListView.getFooterViewsCount() == 0)
					historyListView.addFooterView(footerView, null, false);

				// A new adapter is made over the fresh list on each resume, and this activity
				// becomes its click listener.
				historyAdapter = new HistoryAdapter(this, historyList);
				historyListView.setAdapter(historyAdapter);
				historyAdapter.setClickListener(this);

			} else {

				historyLayout.setVisibility(LinearLayout.GONE);
			}
		}

		
	}

	@Override
	public void onCellClick(View v, int position, int type) {

		// Type 0 is a tap on the name and type 1 a tap on the delete icon; the size check ignores
		// positions that fall outside the current list.
		switch (type) {
		case 0: {
			if (position < historyList.size()) {

				KeyboardUtils.hideKeyboard(searchEdit, this);

				String title = historyList.get(position);
				// Re-adding moves the tapped entry to the front before the map opens.
				addHistory(title);

				Intent i = new Intent(this, MapMainActivity.class);
				i.putExtra(titleKey, title);
				i.putExtra(fromTypeKey, searchFromType);
				startActivity(i);
			}
		}
			break;
		case 1: {
			if (position < historyList.size()) {

				historyList.remove(position);
				historyAdapter.notifyDataSetChanged();

				persistHistory();

				// Hides the whole history section once the last entry is removed.
				if (historyList.isEmpty()) {

					historyLayout.setVisibility(LinearLayout.GONE);
				}
			}
		}
			break;
		}

	}

	public void goBack(View v) {

		KeyboardUtils.hideKeyboard(searchEdit, SearchActivity.this);
		finish();
	}

}
