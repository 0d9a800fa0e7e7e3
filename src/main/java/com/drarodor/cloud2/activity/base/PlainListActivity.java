/*
 * onCreate binds the views, wires row clicks and calls load. load either shows localRows when
 * funcode is null, or sends one request with sysCode plus whatever putArgs adds. The callback
 * finds the row array with rowsOf and hands it to show, which rebuilds the parallel rows and lines
 * lists that the adapter draws. Subclasses shape the request in putArgs, each row's text in
 * rowText and the tap in onRowClick.
 */
package com.drarodor.cloud2.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Form shared by the list screens: a title, the rows one server call returns (each shown as one
 * line of its main fields), an empty text, and an optional action button. A reply code "501"
 * fetches a new token and asks again once.
 */
public abstract class PlainListActivity extends BaseActivity {

	protected ListView listView;
	protected TextView emptyView;
	protected Button actionButton;
	protected final List<JSONObject> rows = new ArrayList<JSONObject>();
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Never reset, so only the first 501 in the screen's life leads to a refresh. A later 501 is
	 * treated as an error reply.
	 */
	private boolean retried;

	protected abstract String screenTitle();

	/** The funcode of the list call; null when the rows are local (see {@link #localRows()}). */
	protected abstract String funcode();

	/**
	 * Called after sysCode is set, so a subclass may overwrite sysCode as well as add other
	 * request keys.
	 */
	protected void putArgs(JSONObject args) throws JSONException {
	}

	protected abstract String rowText(JSONObject row);

	protected void onRowClick(JSONObject row) {
	}

	protected List<JSONObject> localRows() {
		return new ArrayList<JSONObject>();
	}

	/** The row array of a reply: "data" itself, or its "list", "dataList" or first array. */
	protected JSONArray rowsOf(JSONObject reply) {
		JSONArray array = JsonUtils.getJsonArray(reply, "data");
		if (array != null) {
			return array;
		}
		JSONObject data = JsonUtils.getJsonObject(reply, "data");
		if (data == null) {
			return null;
		}
		array = JsonUtils.getJsonArray(data, "list");
		if (array == null) {
			array = JsonUtils.getJsonArray(data, "dataList");
		}
		if (array == null) {
			// Falls back to the first key, in data.keys() order, whose value is a JSONArray; for
			// {total: 3, records: [...]} that is records. Returns null when no value is an array.
			java.util.Iterator<String> keys = data.keys();
			while (keys.hasNext() && array == null) {
				array = data.optJSONArray(keys.next());
			}
		}
		return array;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitle(screenTitle());
		listView = (ListView) findViewById(R.id.screens_list);
		emptyView = (TextView) findViewById(R.id.screens_empty);
		actionButton = (Button) findViewById(R.id.screens_action);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views take the first positions, so they are subtracted. Taps on headers
				// or footers fall outside rows and are ignored.
				int row = position - listView.getHeaderViewsCount();
				if (row >= 0 && row < rows.size()) {
					onRowClick(rows.get(row));
				}
			}
		});
		load();
	}

	/** Shows the action button with this text; a tap calls {@link #onAction()}. */
	protected void showAction(String text) {
		actionButton.setText(text);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction();
			}
		});
	}

	protected void onAction() {
	}

	protected void load() {
		String funcode = funcode();
		// Local screens skip both the network check and the request.
		if (funcode == null) {
			show(localRows());
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			putArgs(args);
		} catch (JSONException e) {
			LogUtils.logError(e.getMessage());
		}
		// Request code 0 is fixed because the one shared callback ignores it.
		httpClient.startPhs(funcode, args.toString(), AppSettings.getString("token", ""), callback, 0);
	}

	private final PhsRequestTask.PhsResultCallback callback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			String code = JsonUtils.getStringOrNull(json, "code");
			if ("501".equals(code) && !retried) {
				// Token expired: fetch a new one, then ask for the list again once.
				retried = true;
				TokenRefresher.refreshThen(new Runnable() {
					@Override
					public void run() {
						load();
					}
				});
				return;
			}
			// Any other code that is not "0" ends with an empty list. Its messageOut, if present,
			// replaces the empty text and stays for later loads.
			List<JSONObject> found = new ArrayList<JSONObject>();
			if ("0".equals(code)) {
				JSONArray array = rowsOf(json);
				// Entries that are not objects are skipped, so rows may be fewer than the array's
				// length.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject row = JsonUtils.getJsonObjectAt(array, i);
					if (row != null) {
						found.add(row);
					}
				}
			} else {
				String message = JsonUtils.getStringOrNull(json, "messageOut");
				if (StringUtils.isNotEmpty(message)) {
					emptyView.setText(message);
				}
			}
			show(found);
		}
	};

	protected void show(List<JSONObject> found) {
		rows.clear();
		rows.addAll(found);
		lines.clear();
		// rows and lines keep the same length and order; the click handler relies on this to map a
		// line back to its JSON row.
		for (JSONObject row : rows) {
			lines.add(rowText(row));
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The non-empty values of these keys of a row, joined by two spaces. */
	protected static String join(JSONObject row, String... keys) {
		// Empty and missing values add no separator: {name: "A", dept: "", room: "3"} with keys
		// name, dept, room gives "A  3".
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = JsonUtils.getStringOrNull(row, key);
			if (StringUtils.isNotEmpty(value)) {
				if (sb.length() > 0) {
					sb.append("  ");
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}

	protected String extra(String key, String defaultValue) {
		String value = getIntent().getStringExtra(key);
		return StringUtils.isNotEmpty(value) ? value : defaultValue;
	}
}
