/*
 * Adapts RecordItem entries to famdoc_record_item rows, each showing either a questionnaire record
 * or only a patient name. A row view is tagged with its position and reused only when that tag
 * matches the requested position.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.BaseInflaterAdapter;
import com.drarodor.cloud2.activity.familydoctor.bean.RecordItem;

import java.util.List;

public class RecordAdapter extends BaseInflaterAdapter {

	private List<RecordItem> records;

	public RecordAdapter(Context context, List<RecordItem> records) {
		super(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isInflate = false;
		if (convertView == null || ((int) convertView.getTag()) != position) {
			isInflate = true;
		}
		if (isInflate) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.famdoc_record_item, parent, false);
			convertView.setTag(position);
		}
		RecordItem r = records.get(position);
		if (r != null) {
			String qUrl = r.getQuestionnaireTitle();
			String aTime = r.getAnswerTimeFormat();
			String name = r.getPatientName();
			View nameLayout = convertView.findViewById(R.id.name_layout);
			View recordLayout = convertView.findViewById(R.id.record_layout);
			// A non-empty questionnaire title, held in qUrl, selects the record layout with its
			// title and formatted answer time. A null or empty title shows the name layout
			// instead, so one row type serves both kinds of entry.
			if (!TextUtils.isEmpty(qUrl)) {
				nameLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(qUrl)) {
					((TextView) convertView.findViewById(R.id.title_name_text)).setText(qUrl);
				}
				// The formatted time is shown after a fixed date label. An empty time leaves the
				// text view as it was inflated.
				if (!TextUtils.isEmpty(aTime)) {
					((TextView) convertView.findViewById(R.id.time_text)).setText("随访日期：" + aTime);
				}

			} else {
				nameLayout.setVisibility(View.VISIBLE);
				recordLayout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(name)) {
					((TextView) convertView.findViewById(R.id.name_text)).setText(name);
				}
			}

		}
		return convertView;
	}

}
