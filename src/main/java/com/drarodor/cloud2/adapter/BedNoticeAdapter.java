/*
 * Shows a list of bed notices, one row per message, with its info text and its timestamp formatted
 * to the minute. Rows are recycled through a holder kept in the view's tag. Tapping a row's detail
 * area opens the bed reservation detail screen for that message's card number and card type.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.BedReserveDetailActivity;
import com.drarodor.cloud2.common.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class BedNoticeAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Held by reference rather than copied, so the count and rows follow whatever the caller later
     * does to this list.
     */
    private ArrayList<GeiTuiMessage> items;
    private LayoutInflater listContainer;    // 视图容器


    public BedNoticeAdapter(Context context, ArrayList<GeiTuiMessage> items) {
        this.items = items;
        this.listContainer = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder2 viewHolder;
        if (convertView == null) {
            convertView = this.listContainer.inflate(R.layout.bed_notice_layout, parent, false);
            viewHolder = new ViewHolder2();
            viewHolder.bedInfo = (TextView) convertView.findViewById(R.id.bed_info);
            viewHolder.feedbackTime = (TextView) convertView.findViewById(R.id.feedback_time);
            viewHolder.feedbackDetail=(RelativeLayout)convertView.findViewById(R.id.feedback_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        // With no messages, the inflated row is returned as it is, and its views keep whatever
        // they were last bound to.
        if (this.items == null || this.items.isEmpty()) return convertView;
        final GeiTuiMessage message = this.items.get(position);
        String info=message.getInfo();
        viewHolder.bedInfo.setText(info);
        // The timestamp string is read as epoch milliseconds. A non-numeric value makes parseLong
        // throw NumberFormatException, and the bind fails.
        long currentTime = Long.parseLong(message.getTsTime());
        viewHolder.feedbackTime.setText(DateUtil.formatSlashDateMinute(new Date(currentTime)));

        // A new listener is set on each bind, so a recycled row opens the message it shows now,
        // not the one it was first inflated for.
        viewHolder.feedbackDetail.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context , BedReserveDetailActivity.class);
                intent.putExtra("cardNum",message.getCardNum());
                intent.putExtra("cardType",message.getCardType());
                 context.startActivity(intent);
            }
        });

        return convertView;
    }

    private final class ViewHolder2 {
        public TextView bedInfo;
        public TextView feedbackTime;
        public RelativeLayout feedbackDetail;
    }

}
