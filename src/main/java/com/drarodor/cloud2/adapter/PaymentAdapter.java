/*
 * Lists payments, one row per PaymentData, showing the hospital name, creation time and fee, each
 * with a pay button. Rows are recycled through a holder stored in the view tag. Each bind sets a
 * new click listener on the button that opens PaymentDetailsActivity with the hosId of the payment
 * now shown.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PaymentData;
import com.drarodor.cloud2.activity.medicalwisdom.PaymentDetailsActivity;
import com.drarodor.cloud2.common.StringUtils;

import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter{

	private ArrayList<PaymentData> payments;
	private Context context;

	public PaymentAdapter(Context context, ArrayList<PaymentData> payments) {
		this.payments = payments;
		this.context = context;
	}

	@Override
	public int getCount() {
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list was given, unlike getCount, which reads the list directly.
		if (payments != null) {
			return payments.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PaymentViewHolder viewHolder;
		// The first use inflates payment_item_layout and looks up its views once. On reuse the
		// holder from the tag supplies them.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.payment_item_layout, parent, false);
			viewHolder = new PaymentViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.hospital_name_text);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.pay_last_time);
			viewHolder.feeText = (TextView) convertView.findViewById(R.id.credit_pay_fee_text);
			viewHolder.payButton = (Button) convertView.findViewById(R.id.to_pay_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PaymentViewHolder) convertView.getTag();
		}
		if (payments.size() > 0) {
			final PaymentData payment = payments.get(position);
			
			// Each of the three fields falls back to the same fixed placeholder text when empty,
			// so a recycled row never shows an earlier payment's value in them.
			if (StringUtils.isNotEmpty(payment.getHosName())) {
				viewHolder.nameText.setText(payment.getHosName());
			} else {
				viewHolder.nameText.setText("未知");
			}
			String payTime = payment.getCreateTime();
			if (StringUtils.isNotEmpty(payTime)) {
				viewHolder.timeText.setText(payTime);
			} else {
				viewHolder.timeText.setText("未知");
			}
			if (StringUtils.isNotEmpty(payment.getFee())) {
				viewHolder.feeText.setText(payment.getFee());
			} else {
				viewHolder.feeText.setText("未知");
			}
			
			// payment is final so the anonymous listener can capture it. Setting a new listener
			// here replaces the one left from the row's earlier use.
			viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PaymentDetailsActivity.class);
					intent.putExtra("hosId", payment.getHosId());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's views so lookups happen once per inflated row. timeText holds the creation
	 * time and feeText holds the fee.
	 */
	static class PaymentViewHolder {
		//医院名称
		TextView nameText;
		TextView timeText;
		TextView feeText;
		Button payButton;
	}

}
