/*
 * Subclasses only choose the hosId. onCreate builds the grid and two tab links, then loadHomeItems
 * sends 300106 with mode 2. The reply callback refills the shared items list, which the adapter
 * holds by reference, and then tells the adapter to redraw. A reply code of 501 triggers one token
 * refresh and a repeat of the request before anything is parsed.
 */
package com.drarodor.cloud2.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.hospital.HomePageParser;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.activity.personalcenter.JhMeActivity;
import com.drarodor.cloud2.adapter.HomeGridAdapter;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home screens that MainActivity picks by AppConfig (personal-centre, automatic and jh area
 * homes, automatic single-hospital home) share this form: the home items of 300106 in a grid whose
 * taps go through HomeGridAdapter to FunctionRouter, and links to the messages and to "me".
 */
public abstract class HomeGridActivity extends BaseActivity {

	private static final int REQ_HOME_ITEMS = 1;

	private GridView grid;
	/**
	 * Set by the first 501 and never cleared, so at most one refresh-and-repeat happens for the
	 * life of this screen. A later 501 is parsed like any other reply.
	 */
	private boolean retried;
	private TextView emptyView;
	/**
	 * This is the same list object the adapter was given, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private final ArrayList<HomePageBean> items = new ArrayList<HomePageBean>();

	/** The hosId sent with 300106: "" for the area's items, the chosen hospital's otherwise. */
	protected abstract String homeHosId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_grid);
		setTitle(AppSettings.getString("app_name", getString(R.string.app_name)));
		grid = (GridView) findViewById(R.id.screens_grid);
		emptyView = (TextView) findViewById(R.id.screens_empty);
		grid.setAdapter(new HomeGridAdapter(this, this, items));
		findViewById(R.id.screens_tab_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeGridActivity.this, MyMessageActivity.class));
			}
		});
		findViewById(R.id.screens_tab_me).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeGridActivity.this, JhMeActivity.class));
			}
		});
		loadHomeItems();
	}

	private void loadHomeItems() {
		// Without a network nothing is sent and the grid is left unchanged; only a toast tells the
		// user.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			args.put("mode", 2);
			args.put("hosId", homeHosId());
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
		// The token defaults to null when none is stored. The request code comes back to the
		// callback, but the callback does not read it.
		httpClient.startPhs("300106", args.toString(), AppSettings.getString("token", null),
				callback, REQ_HOME_ITEMS);
	}

	private final PhsRequestTask.PhsResultCallback callback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			String code = JsonUtils.getStringOrNull(json, "code");
			if ("501".equals(code) && !retried) {
				retried = true;
				TokenRefresher.refreshThen(new Runnable() {
					@Override
					public void run() {
						loadHomeItems();
					}
				});
				return;
			}
			// Cleared for every reply that is not retried, error codes included, so a failed reply
			// leaves an empty grid with the empty text showing.
			items.clear();
			JSONArray data = JsonUtils.getJsonArray(json, "data");
			HomePageParser parser = new HomePageParser();
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject obj = JsonUtils.getJsonObjectAt(data, i);
				if (obj == null) {
					continue;
				}
				HomePageBean bean = parser.parseHomePage(obj);
				// Items with an empty function code are dropped. ANDROIDXT031 among the kept items
				// turns ImHelper's doctor-consultation flag on, and nothing here turns it off.
				if (StringUtils.isNotEmpty(bean.getFunctionCode())) {
					items.add(bean);
					if ("ANDROIDXT031".equals(bean.getFunctionCode())) {
						ImHelper.getInstance().setHasDoctorConsultation(true);
					}
				}
			}
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			((HomeGridAdapter) grid.getAdapter()).notifyDataSetChanged();
		}
	};
}
