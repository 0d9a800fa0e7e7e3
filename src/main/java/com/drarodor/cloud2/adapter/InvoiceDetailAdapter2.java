/*
 * Lists invoice line items, one row per InvoiceDetails, showing the name, type, amount with unit,
 * cost and own-pay rate. Each bind shows or hides the own-pay rate column according to
 * AppConfig.isOwnPayRateHidden(), so recycled rows follow the current setting. getItem delegates
 * to getDetail, which returns null for a null or empty list.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InvoiceDetails;
import com.drarodor.cloud2.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于发票详情列表数据显示的适配器
 */
public class InvoiceDetailAdapter2 extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<InvoiceDetails> details;
	
	public InvoiceDetailAdapter2(Context context, ArrayList<InvoiceDetails> details) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.details = details;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		if(details != null && details.size() > 0){
			return details.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getDetail(position);
	}
	public InvoiceDetails getDetail(int position){
		if(details != null && details.size() > 0){
			return details.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder = null;
		// The holder and its five text views are set up only when a row is first inflated.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_invoice_detail_layout, parent, false);
			viewHolder = new ViewHolder2();
			viewHolder.itemName = (TextView)convertView.findViewById(R.id.tv_item_name_invoice);
			viewHolder.itemType = (TextView)convertView.findViewById(R.id.tv_item_type);
			viewHolder.itemAmount = (TextView)convertView.findViewById(R.id.tv_item_amount);
			viewHolder.itemCost = (TextView)convertView.findViewById(R.id.tv_item_cost);
			viewHolder.ownPayRate = (TextView)convertView.findViewById(R.id.tv_ownpay_rate);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder2)convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still be in the other
		// state.
		if (AppConfig.isOwnPayRateHidden()) {
			viewHolder.ownPayRate.setVisibility(View.GONE);
		}else{
			viewHolder.ownPayRate.setVisibility(View.VISIBLE);
		}
		InvoiceDetails invoiceDetails = details.get(position);
		// Null entries are skipped, so no text is written for them.
		if(invoiceDetails != null){
			viewHolder.itemName.setText(invoiceDetails.getItemName());
			viewHolder.itemType.setText(invoiceDetails.getItemTyep());
			// Amount and unit are joined as amount(unit); for example, an amount of 2 and a unit
			// of box give "2(box)".
			viewHolder.itemAmount.setText(invoiceDetails.getItemAmount() + "(" + invoiceDetails.getUnit() + ")");
			viewHolder.itemCost.setText(invoiceDetails.getItemCost());
			viewHolder.ownPayRate.setText(invoiceDetails.getOwnPayRate());
		}
		return convertView;
	}
	
	// 选择条目的展示布局内容的集合模型
	class ViewHolder2{
		public TextView itemName;
		public TextView itemType;
		public TextView itemAmount;
		public TextView itemCost;
		//自负比例，按配置决定是否展示
		public TextView ownPayRate;
	}

}
