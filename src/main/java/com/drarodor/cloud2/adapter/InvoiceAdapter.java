/*
 * Lists hospitalization invoices, binding each entry's time, number, amount and reimbursement
 * amount into a row with a cached view holder. The invoices list is a public field set by the
 * caller rather than a constructor argument, so it must be assigned before the adapter is attached
 * to a list view.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InvoiceInfo;

import java.util.List;

/**
 * 类描述：住院发票条目适配器
 */
public class InvoiceAdapter extends BaseAdapter {

    //发票集合
    public List<InvoiceInfo> invoices;

    //布局解析器
    private LayoutInflater inflater;


    /**
     * 构造函数
     * @param context 上下文
     */
    public InvoiceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // There is no null check here, so invoices must already be set when the list first asks
        // for its count.
        return invoices.size();
    }

    @Override
    public Object getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceHolder holder = null;
        // Each row is inflated once and its views are cached in the holder stored as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invoice_layout, parent, false);
            holder = new InvoiceHolder();
            // 开立时间
            holder.time = (TextView) convertView.findViewById(R.id.tv_invoice_time);
            // 发票号
            holder.num = (TextView) convertView.findViewById(R.id.tv_invoice_num);
            // 发票金额
            holder.amount = (TextView) convertView.findViewById(R.id.tv_invoice_amount);
            // 报销金额
            holder.reimbursementAmount = (TextView) convertView.findViewById(R.id.tv_invoice_reimbursementAmount);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceHolder) convertView.getTag();
        }

        // All four texts are rewritten on every bind, so a recycled row shows only the current
        // invoice.
        holder.time.setText(invoices.get(position).getInvoiceTime());
        holder.num.setText(invoices.get(position).getInvoiceNum());
        holder.amount.setText(invoices.get(position).getAmount());
        holder.reimbursementAmount.setText(invoices.get(position).getReimbursementAmount());
        return convertView;
    }


    private final class InvoiceHolder {

        //发票开立时间
        public TextView time;

        //发票号
        public TextView num;

        //发票金额
        public TextView amount;

        //发票报销金额
        public TextView reimbursementAmount;

    }
}
