/*
 * Shows check report result rows from the temporary JSON stored under "reportInfo" in
 * AppDataStore, one row per element of its "list" array. getCount and getView reload that JSON on
 * every call. A rebind always inflates a fresh check_report_item and tags it with its position as
 * an Integer, so a recycled view that already shows the requested position is returned untouched.
 * Long item names, reference ranges and values get a click listener that opens the full text in a
 * cancelable dialog built on the activity passed in. The result text is colored, and may get an
 * arrow, according to the item's "flag" field.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckReportAdapter extends BaseInflaterAdapter
{
	private Context context;
	/**
	 * The dialogs below are built with this activity, not with baseContext.
	 */
	private Activity activity;
	public CheckReportAdapter(Context baseContext, Activity activity) {
		super(baseContext);
		this.context = baseContext;
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		// A missing stored object or "list" array gives 0 rows.
		JSONObject tmpCheckReportInfo = AppDataStore
				.loadTmpJson("reportInfo");
		JSONArray jsonArray = JsonUtils.getJsonArray(tmpCheckReportInfo, "list");
		if (jsonArray != null)
		{
			return jsonArray.length();
		} else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A rebind is needed for a new view, or for a recycled view whose stored position differs
		// from the requested one.
		boolean needRebind = (convertView == null);
		if (convertView == null)
		{
		} else
		{
			// Views bound here carry their position as an Integer tag, and the comparison unboxes
			// it. For example, a recycled row tagged 3 that is asked for position 3 is returned as
			// it is.
			Integer storedPosition = (Integer) convertView.getTag();
			if (storedPosition != position)
			{
				needRebind = true;
			}
		}

		if (needRebind)
		{
			JSONObject json = AppDataStore.loadTmpJson("reportInfo");
			JSONArray jsonArray = JsonUtils.getJsonArray(json, "list");
			// When there is no list, or no element at this position, the incoming view is returned
			// unchanged.
			if (jsonArray == null || jsonArray.length() <= 0)
			{
				return convertView;
			}

			JSONObject jsonObj = JsonUtils.getJsonObjectAt(jsonArray, position);
			if (jsonObj == null)
			{
				return convertView;
			}

			// A new row is inflated on every rebind instead of reusing convertView, so click
			// listeners from an earlier bind never carry over.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.check_report_item, parent, false);
			TextView projectText = (TextView) convertView.findViewById(R.id.iv_project);
			TextView resultText = (TextView) convertView.findViewById(R.id.tv_result);
			TextView referText = (TextView) convertView.findViewById(R.id.iv_refer);
			TextView unitText = (TextView) convertView.findViewById(R.id.iv_unit);
			ImageView flagImage = (ImageView) convertView.findViewById(R.id.iv_report_flag);

			//获取数据
			final String itemName = JsonUtils.getStringOrNull(jsonObj,"itemName");
			final String normalVal = JsonUtils.getStringOrNull(jsonObj,"normalVal");
			final String itemUnits = JsonUtils.getStringOrNull(jsonObj,"itemUnits");
			final String flag = JsonUtils.getStringOrNull(jsonObj,"flag");
			final String itemVal = JsonUtils.getStringOrNull(jsonObj,"itemVal");

			//设置数据
			projectText.setText(itemName);
			// Only names longer than 10 characters get the tap-to-expand dialog: an 11-character
			// name is clickable, a 10-character one is not.
			if(!TextUtils.isEmpty(itemName) && itemName.length()>10){
				projectText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("");
						builder.setMessage(itemName);
						builder.setCancelable(true);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				});
			}

			referText.setText(normalVal);
			// The reference range uses a threshold of 8 characters, so a 9-character range gets
			// the dialog.
			if(!TextUtils.isEmpty(normalVal) && normalVal.length()>8){
				referText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("");
						builder.setMessage(normalVal);
						builder.setCancelable(true);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				});
			}

			unitText.setText(itemUnits);
			// The value also uses the 8-character threshold, with the listener on the result text;
			// the result text itself is set below according to the flag.
			if(!TextUtils.isEmpty(itemVal) && itemVal.length()>8){
				resultText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("");
						builder.setMessage(itemVal);
						builder.setCancelable(true);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				});
			}

			// "H" shows the value in red with an up arrow and "L" in blue with a down arrow. "Y"
			// uses blue without an arrow, and "N" or any other flag uses the default dark color.
			// For example, value "5.2" with flag "H" displays "5.2 ↑".
			if ("H".equals(flag))
			{
				resultText.setTextColor(baseContext.getResources().getColor(R.color.red_check_report));
				resultText.setText(itemVal+" ↑");
			} else if ("L".equals(flag))
			{
				resultText.setTextColor(baseContext.getResources().getColor(R.color.blue_check_report));
				resultText.setText(itemVal+" ↓");
			} else if ("N".equals(flag))
			{
				resultText.setTextColor(baseContext.getResources().getColor(R.color.black_two_font));
				resultText.setText(itemVal);
			} else if ("Y".equals(flag))
			{
				resultText.setTextColor(baseContext.getResources().getColor(R.color.blue_check_report));
				resultText.setText(itemVal);
			}else {
				resultText.setTextColor(baseContext.getResources().getColor(R.color.black_two_font));
				resultText.setText(itemVal);
			}

			// Recording the bound position lets getView skip the rebind when this view is asked
			// for the same position again.
			convertView.setTag(Integer.valueOf(position));
		}

		return convertView;
	}
	/**
	 * Turns a source string into a drawable resource id with Integer.parseInt, which throws on
	 * non-numeric text. It then loads that drawable and sets its bounds to its intrinsic size,
	 * because Html needs bounds to draw inline images.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// source 为图片资源 id 的字符串，返回对应的图片
			int id = Integer.parseInt(source);
			Drawable drawable = baseContext.getResources()
					.getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}

	};

}
