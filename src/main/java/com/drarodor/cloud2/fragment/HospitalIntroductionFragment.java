/*
 * Requests the hospital's details with code 100501 when the view is made, sending sysCode, hosId
 * and mapType 1. A "0" response code adds one text row each for name, address, phone and
 * plain-text introduction. The hospital's coordinates and name then go to the host activity if it
 * implements MapLocationListener. The request is cancelled when the view is destroyed.
 */
package com.drarodor.cloud2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Introduction tab of the hospital guides: the stored hospital's name, address, phone and
 * introduction (100501). Its place is reported to the guide (MapLocationListener) for the map tab.
 */
public class HospitalIntroductionFragment extends Fragment {

	/** The guide screen that shows the map tab. */
	public interface MapLocationListener {
		/**
		 * Called once per successful response. Coordinates that cannot be parsed arrive as 0.
		 */
		void setMapLocation(float latitude, float longitude, String title);
	}

	/**
	 * Each fragment has its own request manager, so cancelPhs only affects this fragment's
	 * request.
	 */
	private final RequestManager requests = new RequestManager();
	private LinearLayout content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(24, 24, 24, 24);
		scroll.addView(content);
		JSONObject args = new JSONObject();
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			args.put("hosId", AppSettings.getString("hosId", ""));
			args.put("mapType", 1);
		} catch (Exception e) {
			// the request goes with what was put
		}
		// Request code 0 is passed to the callback unchanged.
		requests.startPhs("100501", args.toString(), AppSettings.getString("token", ""), callback, 0);
		return scroll;
	}

	@Override
	public void onDestroyView() {
		// Cancelling first keeps a late reply from adding rows to a view that has been destroyed.
		requests.cancelPhs();
		super.onDestroyView();
	}

	private final PhsRequestTask.PhsResultCallback callback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			// A failed or unparsable reply, or a fragment no longer attached, adds nothing.
			if (!"0".equals(JsonUtils.getStringOrNull(json, "code")) || getActivity() == null) {
				return;
			}
			JSONObject data = JsonUtils.getJsonObject(json, "data");
			String hosName = JsonUtils.getStringOrNull(data, "hosName");
			// addText skips null or empty text, so a missing field leaves no row. label likewise
			// returns null for an empty value.
			addText(hosName);
			addText(label("地址", JsonUtils.getStringOrNull(data, "address")));
			addText(label("电话", JsonUtils.getStringOrNull(data, "phone")));
			String intro = JsonUtils.getStringOrNull(data, "hosIntro");
			if (StringUtils.isNotEmpty(intro)) {
				// The HTML introduction is reduced to its plain text.
				addText(Html.fromHtml(intro).toString());
			}
			Activity activity = getActivity();
			if (activity instanceof MapLocationListener) {
				((MapLocationListener) activity).setMapLocation(toFloat(JsonUtils.getStringOrNull(data, "latitude")),
						toFloat(JsonUtils.getStringOrNull(data, "longitude")), hosName);
			}
		}
	};

	private static String label(String label, String value) {
		return StringUtils.isNotEmpty(value) ? label + "：" + value : null;
	}

	/**
	 * A null or non-numeric value such as "abc" gives 0.
	 */
	private static float toFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private void addText(String text) {
		if (StringUtils.isEmpty(text)) {
			return;
		}
		TextView view = new TextView(getActivity());
		view.setPadding(0, 8, 0, 8);
		view.setText(text);
		content.addView(view);
	}
}
