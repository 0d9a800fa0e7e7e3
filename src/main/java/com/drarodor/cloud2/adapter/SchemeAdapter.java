/*
 * Lists appointment schedule slots, one row per SchemeInfo, showing the date, weekday, time-sign
 * label and a status badge styled by the slot's img value. Tapping the badge always saves the
 * slot's fee, date, time sign, ids and category to AppSettings. If the slot state is "0" and both
 * a token and a psnId are stored, it also saves the dept id and calls
 * SchemeCallback.onSchemeChosen. Otherwise it opens LoginActivity with sourceTag as fromWhere and
 * finishes the current screen, so the context must be an Activity.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SchemeInfo;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SchemeAdapter extends BaseAdapter {

	private ArrayList<SchemeInfo> schemes;
	private Context context;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Called only after a slot with state "0" is tapped while a token and a psnId are both stored.
	 */
	public interface SchemeCallback {
		void onSchemeChosen();
	}

	private SchemeCallback callback;
	/**
	 * Passed to LoginActivity as the fromWhere extra.
	 */
	private String sourceTag;

	public SchemeAdapter(Context context, String sourceTag, ArrayList<SchemeInfo> schemes, SchemeCallback callback) {
		this.sourceTag = sourceTag;
		this.schemes = schemes;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (schemes != null) {
			return schemes.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return schemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The inflater comes from the parent's context, not from the stored one.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ViewHolder2 viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder2();
			view = inflater.inflate(R.layout.ampmadapter_item, parent, false);
			viewHolder.dateText = (TextView) view.findViewById(R.id.scheme_data);
			viewHolder.weekText = (TextView) view.findViewById(R.id.scheme_week);
			viewHolder.timeText = (TextView) view.findViewById(R.id.scheme_time);
			viewHolder.stateText = (TextView) view.findViewById(R.id.scheme_state);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder2) view.getTag();
		}
		// The slot is final so the listener below captures this row's slot.
		final SchemeInfo scheme = schemes.get(position);
		if (scheme != null) {

			viewHolder.dateText.setText(DateUtil.formatDashMonthDay(scheme.getResDate()));
			viewHolder.weekText.setText(DateUtil.weekdayName(scheme.getResDate()));
			viewHolder.timeText.setText(StringUtil.getTimeSignText(scheme.getResTimeSign()));
			viewHolder.stateText.setText(scheme.getSchStateName());

			applyStateStyle(viewHolder.stateText, scheme.getImg());
		}
		// A new listener is set on each bind, so a recycled badge acts on the slot it currently
		// shows.
		viewHolder.stateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// These values are written on every tap, whatever the slot state, before the state
				// check below.
				AppSettings.setString("regFee", scheme.getRegFee());
				AppSettings.setString("resDate", scheme.getResDate());
				AppSettings.setString("resTimeSign", scheme.getResTimeSign());
				AppSettings.setString("schemeId", scheme.getSchemeId());
				AppSettings.setString("fee", scheme.getFee());
				AppSettings.setString("categor", scheme.getCategor());
				AppSettings.setString("categorName", scheme.getCategorName());
				AppSettings.setString("extend", scheme.getExtend());
				
				// When the config asks for it, the doctor name is saved, falling back to the
				// department name if the doctor name is empty.
				if (AppConfig.shouldSaveDoctorName()) {
					String docName = scheme.getDocName();
					AppSettings.setString("doctorname",TextUtils.isEmpty(docName) ? scheme.getDeptName() : docName);
				}
				
				if (StringUtils.isNotEmpty(scheme.getDeptName())) {
					AppSettings.setString("departName", scheme.getDeptName());
				}
				
				// Only state "0" goes further; other states save the values above and stop.
				if ("0".equals(scheme.getImg())) {
					// Counts as logged in only when both token and psnId are stored and non-empty.
					if (!TextUtils.isEmpty(AppSettings.getString("token", null))
							&& !StringUtils.isEmpty(AppSettings.getString("psnId", null))) {
						if (StringUtils.isNotEmpty(scheme.getDeptId())) {
							AppSettings.setString("deptid", scheme.getDeptId());
						}

						callback.onSchemeChosen();
					} else {

						// Stores a fixed value under key "0000", then starts the login screen and
						// finishes this one; both steps cast the context to Activity.
						AppSettings.setString("0000", "1006");
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("fromWhere", sourceTag);
						((Activity) context).startActivity(intent);
						((Activity) context).finish();
					}
				}

			}
		});
		return view;
	}

	/**
	 * 更改显示号源状态的样式
	 */
	private void applyStateStyle(TextView stateText, String state) {
		// The text is white for every state; only the visibility and background change below.
		stateText.setTextColor(context.getResources().getColor(R.color.white));
		// A null or empty state leaves the visibility and background as they were.
		if (StringUtils.isNotEmpty(state)) {
			// State "3" uses INVISIBLE, so the badge keeps its space in the row. Any value not
			// listed falls to the last branch, which shows the badge with a transparent
			// background.
			if ("0".equals(state)) {
				// 可预约
				stateText.setVisibility(View.VISIBLE);
				stateText.setBackgroundColor(context.getResources().getColor(R.color.is_regist));
			} else if ("2".equals(state)) {
				// 已预约
				stateText.setVisibility(View.VISIBLE);
				stateText.setBackgroundColor(context.getResources().getColor(R.color.bg_deep_bule));
			} else if("1".equals(state)){
				// 待支付
				stateText.setVisibility(View.VISIBLE);
				stateText.setBackgroundColor(context.getResources().getColor(R.color.registration_unpay));
			}else if("3".equals(state)){
				// 已过期
				stateText.setVisibility(View.INVISIBLE);
				
			}else {
				// 未放号
				stateText.setVisibility(View.VISIBLE);
				stateText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}
		}

	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder2 {
		private TextView dateText;
		private TextView weekText;
		private TextView timeText;
		private TextView stateText;
	}
}
