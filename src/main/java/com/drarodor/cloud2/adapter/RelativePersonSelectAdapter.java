/*
 * Shows a list of relatives to choose from and marks the row whose id card matches the id given to
 * the constructor. getView inflates relativeperson_layout for new rows. It binds the name, masked
 * id card, masked phone and sex on every call, then shows or hides the iv_choose_person mark. The
 * caller's list is read directly, and this adapter does no click handling of its own.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.common.IdCardUtil;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class RelativePersonSelectAdapter extends BaseAdapter {

	public List<RelativePersonBean> persons;
	private Context context;
	/**
	 * Set only in the constructor; nothing here changes it afterwards.
	 */
	private String selectedIdCard;

	public RelativePersonSelectAdapter(String id,
			List<RelativePersonBean> persons, Context context) {
		this.persons = persons;
		this.context = context;
		// selectedIdCard must be non-null, since equals is called on it for every row.
		this.selectedIdCard = id;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated; every row, new or recycled, is bound to its person and selection
		// mark.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.relativeperson_layout, null);
		}
			final TextView name = (TextView) convertView.findViewById(R.id.name);
			final TextView sex = (TextView) convertView.findViewById(R.id.sex);
			final TextView idCard = (TextView) convertView
					.findViewById(R.id.idCard);
			final TextView phone = (TextView) convertView
					.findViewById(R.id.phone);
			final ImageView iv_choose_person = (ImageView) convertView
					.findViewById(R.id.iv_choose_person);
			RelativePersonBean person = persons.get(position);
			name.setText(person.getTruename());
			idCard.setText(person.getIdCard());
			
			// Same masking as the management list: for an 18-character id, characters 0–7, six
			// stars, then 14–17; shorter or empty ids show as given.
			if(StringUtil.isNotEmpty(person.getIdCard()) && person.getIdCard().length() > 17){
				idCard.setText(person.getIdCard().substring(0, 8)+"******"+person.getIdCard().substring(14, person.getIdCard().length()));// 默认显示前8位,后4位，中间显示6*
			}else{
				idCard.setText(person.getIdCard());							  //身份证信息明文显示
			}
			
			
			if(StringUtil.isNotEmpty(person.getPhone())){
				if(person.getPhone().length() ==11){
					phone.setText(person.getPhone().substring(0, 3)+"*****"+person.getPhone().substring(7, person.getPhone().length()));
				}else{
					phone.setText(person.getPhone());
				}
			}else{
				// An empty phone is still written back, so a recycled row drops the earlier
				// number.
				phone.setText(person.getPhone());
			}

			String idc = IdCardUtil.getGender(person.getIdCard());
			// Only "2" maps to 女; every other gender value shows 男.
			if (idc.equals("2")){
				sex.setText("女");
			}else
			{
				sex.setText("男");
			}
			
			// The test uses string equality, so two persons with the same id card would both be
			// marked; hiding the mark otherwise clears a stale mark on recycled rows.
			if (selectedIdCard.equals(person.getIdCard())) {
				iv_choose_person.setVisibility(View.VISIBLE);
			} else {

				iv_choose_person.setVisibility(View.GONE);
			}

		return convertView;
	}
}
