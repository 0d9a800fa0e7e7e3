/*
 * Binds a list of PersonBean contacts to rows that show a name, an optional letter header and an
 * invite button. getView marks a row as the start of a letter section by asking
 * getPositionForSelection for the first row with the same initial, so the list is expected to be
 * sorted by initial already. Tapping invite opens an SMS compose screen prefilled with the SDK's
 * configured share text.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.contact.PersonBean;

import java.util.List;

public class SortAdapter extends BaseAdapter {
	private List<PersonBean> persons;
	private LayoutInflater inflater;
	private Context context;

	public SortAdapter(Context context, List<PersonBean> persons) {
		this.context = context;
		this.persons = persons;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return persons.size();
	}

	public Object getItem(int position) {
		return persons.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the three row views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView tv_tag;
		TextView tv_name;
		TextView tv_invite;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final PersonBean person = persons.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item, null);

			holder.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_lv_item_tag);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_name);
			holder.tv_invite = (TextView) convertView
					.findViewById(R.id.tv_lv_item_invite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag shows only on the first row of a section. For people whose initials are A, A, B,
		// rows 0 and 2 show "A" and "B" and row 1 hides its tag.
		int section = person.getFirstPinYin().charAt(0);
		if (position == getPositionForSelection(section)) {
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(person.getFirstPinYin());
		} else {
			holder.tv_tag.setVisibility(View.GONE);
		}
		holder.tv_name.setText(person.getName());
		// A new listener is bound on every call, so a recycled row always messages the person it
		// now shows.
		holder.tv_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toIntentMsg(person.getPhoneNumber());
			}
		});
		return convertView;

	}

	/**
	 * Scans from the top and compares the upper-cased first character of each person's initial
	 * with the given character. It returns the first match, or -1 when no person matches.
	 */
	public int getPositionForSelection(int selection) {
		for (int i = 0; i < persons.size(); i++) {
			String sortStr = persons.get(i).getFirstPinYin();
			char firstLetter = sortStr.toUpperCase().charAt(0);
			if (firstLetter == selection) {
				return i;
			}
		}
		return -1;
	}

	public void toIntentMsg(String phoneNum) {
		// The smsto scheme with ACTION_SENDTO opens a messaging app addressed to this number, and
		// sms_body supplies the prefilled text.
		Uri smsToUri = Uri.parse("smsto:" + phoneNum);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra(
				"sms_body",
				IMApplication.getInstance().getSdkConfig().getShareMsgConfig()
						.getShareText());

		context.startActivity(intent);
	}

}
