/*
 * Fills a ListView with medical advice rows, one MedicalAdviceInfo per row, showing order class,
 * order text, administration, frequency, dosage and date range. The constructor only prepares the
 * inflater; adviceList is a public field that the caller must assign before the list first asks
 * for its count, because getCount calls size() on it. getView inflates a row only when no
 * convertView is offered, and otherwise reuses the AdviceViewHolder stored in that view's tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalAdviceInfo;

import java.util.List;

public class MedicalAdviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public List<MedicalAdviceInfo> adviceList;

    public MedicalAdviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return adviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return adviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AdviceViewHolder adviceViewHolder;
        // A recycled convertView already carries its holder in the tag set at creation, so
        // findViewById runs once per inflated row.
        if (convertView == null) {
            // 获得容器
            convertView = inflater.inflate(
                    R.layout.item_medical_advice_layout, viewGroup, false);
            // 初始化组件
            adviceViewHolder = new AdviceViewHolder();
            adviceViewHolder.orderClassText = (TextView) convertView.findViewById(
                    R.id.tv_orderclass);
            adviceViewHolder.orderText = (TextView) convertView.findViewById(
                    R.id.tv_ordertext);
            adviceViewHolder.administrationText = (TextView) convertView.findViewById(
                    R.id.tv_administration);
            adviceViewHolder.frequencyText = (TextView) convertView.findViewById(
                    R.id.tv_frequency);

            adviceViewHolder.dosageText = (TextView) convertView.findViewById(
                    R.id.tv_dosage);

            adviceViewHolder.dateTimeText = (TextView) convertView.findViewById(
                    R.id.tv_date_time);
            convertView.setTag(adviceViewHolder);
        } else {
            adviceViewHolder = (AdviceViewHolder) convertView.getTag();
        }

        adviceViewHolder.orderClassText.setText(adviceList.get(i).getOrderClass());
        adviceViewHolder.orderText.setText(adviceList.get(i).getOrderText());
        adviceViewHolder.administrationText.setText(adviceList.get(i).getAdministration());
        adviceViewHolder.frequencyText.setText(adviceList.get(i).getFrequency());
        // Dosage and unit are joined with no space and the per-dose suffix is added, e.g. dosage
        // "0.5" and unit "mg" give "0.5mg/次"; a null part prints as "null".
        adviceViewHolder.dosageText.setText(adviceList.get(i).getDosage() + adviceList.get(i).getDosageUnit() + "/次");
        // Null or empty start and stop times become "", so a missing stop time still shows the
        // start followed by the separator alone.
        String startDate = TextUtils.isEmpty(adviceList.get(i).getStartDateTime()) ? "" : adviceList.get(i).getStartDateTime();
        String endDate = TextUtils.isEmpty(adviceList.get(i).getStopDateTime()) ? "" : adviceList.get(i).getStopDateTime();
        adviceViewHolder.dateTimeText.setText(startDate + " 至 " + endDate);


        return convertView;
    }

    /**
     * Holds the six text views found once per inflated row and kept in the row's tag.
     */
    private final class AdviceViewHolder {
        public TextView orderClassText;
        public TextView orderText;
        public TextView administrationText;
        public TextView frequencyText;
        public TextView dosageText;
        public TextView dateTimeText;
    }
}
