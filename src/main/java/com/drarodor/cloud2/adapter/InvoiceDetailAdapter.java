/*
 * Lists the fee items of a hospitalization invoice, with each row showing the item name, cost and
 * self-pay rate. The self-pay rate column is shown or hidden on every bind according to
 * AppConfig.hideOwnPayRate. getCount and getDetail treat a null list and an empty list the same
 * way.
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
 * 
 * 类描述：住院发票详情适配器
 */
public class InvoiceDetailAdapter extends BaseAdapter {

    //上下文
    private  Context context;

    //发票费用明细费用列表
    private List<InvoiceDetails> details;

    //布局解析器
    private LayoutInflater inflater;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param details
     *            账单费用明细集合
     */
    public InvoiceDetailAdapter(Context context, ArrayList<InvoiceDetails> details) {
        this.context = context;
        // The inflater is created once and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.details = details;
    }

    /**
     * 返回列表项总数
     */
    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (details != null && details.size() > 0) {
            return details.size();
        } else {
            return 0;
        }
    }

    /**
     * 获取某个位置的子项数据对象
     */
    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    /**
     * 获取某个位置的子项数据对象
     * @param position 子项位置
     * @return 某个位置的子项数据对象
     */
    public InvoiceDetails getDetail(int position) {
        if (details != null && details.size() > 0) {
            // Returns null for a null or empty list; otherwise an index out of range throws from
            // List.get.
            return details.get(position);
        } else {
            return null;
        }
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceDetailHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hospitalization_invoice_detail_layout, parent, false);
            holder = new InvoiceDetailHolder();
            holder.itemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.itemCost = (TextView) convertView.findViewById(R.id.tv_item_cost);
            holder.ownPayRate = (TextView) convertView.findViewById(R.id.tv_ownpay_rate);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceDetailHolder) convertView.getTag();
        }
        //按配置决定是否显示自付比例
        if (AppConfig.hideOwnPayRate()) {
            // Visibility is set on every bind because a recycled row keeps its previous
            // visibility.
            holder.ownPayRate.setVisibility(View.GONE);
        } else {
            holder.ownPayRate.setVisibility(View.VISIBLE);
        }
        // Reads the list directly. A null entry skips binding, so the row keeps the texts it last
        // had.
        InvoiceDetails detail = details.get(position);
        if (detail != null) {
            holder.itemName.setText(detail.getItemName());
            holder.itemCost.setText(detail.getItemCost());
            holder.ownPayRate.setText(detail.getOwnPayRate());
        }
        return convertView;
    }

    private final class InvoiceDetailHolder {

        //项目名称
        public TextView itemName;

        //项目费用
        public TextView itemCost;

        //自付比例
        public TextView ownPayRate;
    }
    
}
