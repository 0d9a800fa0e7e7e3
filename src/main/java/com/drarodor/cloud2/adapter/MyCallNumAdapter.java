/*
 * Lists queue-number entries for a call-number screen from a list of MyCallNumBean. A mode passed
 * to the constructor picks one of two row layouts for the whole list: mode 2 gives the detailed
 * layout with the user's own number and a time line, and any other mode gives the shorter one.
 * What each row shows also depends on AppConfig switches: whether to show the count of people
 * ahead, and whether to show a time description or an estimated wait. The estimate multiplies the
 * people ahead (ticket number minus current number) by the minutes per person stored under
 * QUEUE_TIME in AppSettings.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MyCallNumBean;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class MyCallNumAdapter extends BaseAdapter {
    private static final int TYPE_MY_CALL = 0;
    private static final int TYPE_OTHER_CALL = 1;
    private Context context;
    /**
     * Replaced by the constructor argument, which may be null; getCount then reports 0.
     */
    private List<MyCallNumBean> callNumList = new ArrayList<MyCallNumBean>();
    /**
     * Compared only with MODE_MY_CALL; it is fixed for the adapter's life, so every row has the
     * same view type.
     */
    private int mode;
    private static final int MODE_MY_CALL = 2;

    public MyCallNumAdapter(Context mContext, List<MyCallNumBean> data, int mode) {
        this.context = mContext;
        this.callNumList = data;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        if (callNumList != null) {
            return callNumList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return callNumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Two types make the list keep separate recycle pools, so a view handed back to getView has
     * the layout of its own type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Position is ignored; the codes 0 and 1 lie within the range of getViewTypeCount, as the list
     * requires.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode == MODE_MY_CALL) {
            return TYPE_MY_CALL;
        } else
            return TYPE_OTHER_CALL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // A fresh holder is made on each call but only kept for a newly inflated row; a recycled
        // row swaps in the holder stored in its tag.
        CallNumHolder holder = new CallNumHolder();
        if (itemViewType == TYPE_MY_CALL) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_my_call, parent, false);
                holder.currentNum = (TextView) convertView.findViewById(R.id.tv_current_num);
                holder.myTime = (TextView) convertView.findViewById(R.id.tv_my_time);
                holder.myNum = (TextView) convertView.findViewById(R.id.tv_my_num);
                holder.deptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
                holder.docName = (TextView) convertView.findViewById(R.id.tv_doc_name);
                holder.docTime = (TextView) convertView.findViewById(R.id.tv_doc_time);
                holder.unitsText = (TextView) convertView.findViewById(R.id.units_text);
                holder.beforeText = (TextView) convertView.findViewById(R.id.befor_text);
                convertView.setTag(holder);
            } else {
                holder = (CallNumHolder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_other_call, parent, false);
                holder.currentNum = (TextView) convertView.findViewById(R.id.tv_current_num);
                holder.deptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
                holder.docName = (TextView) convertView.findViewById(R.id.tv_doc_name);
                holder.docTime = (TextView) convertView.findViewById(R.id.tv_doc_time);
                holder.unitsText = (TextView) convertView.findViewById(R.id.units_text);
                holder.beforeText = (TextView) convertView.findViewById(R.id.befor_text);
                convertView.setTag(holder);
            } else {
                holder = (CallNumHolder) convertView.getTag();
            }
        }
        if (callNumList.size() > 0) {
            MyCallNumBean bean = (MyCallNumBean) getItem(position);
            if (itemViewType == TYPE_MY_CALL) {
                holder.deptName.setText(TextUtils.isEmpty(bean.getDepartName()) ? "" : bean
                        .getDepartName());
                String docName = bean.getDocName();
                holder.docName.setText(docName);
                // The time description wins over the wait estimate when both switches are on; with
                // neither, the line is hidden.
                if (AppConfig.showTimeDesc()) {
                    holder.myTime.setVisibility(View.VISIBLE);
                    holder.myTime.setText(bean.getTimedesc());
                } else if (AppConfig.showWaitTime()) {//显示预计等待时间
                    String waitTimeText = this.getWaitTimeText(bean);
                    // Empty text means there is no estimate (nobody ahead, unparsable numbers or
                    // setting), so the line is hidden rather than left blank.
                    if (!TextUtils.isEmpty(waitTimeText)) {
                        holder.myTime.setVisibility(View.VISIBLE);
                        holder.myTime.setText(Html.fromHtml(waitTimeText));
                    } else {
                        holder.myTime.setVisibility(View.GONE);
                    }
                }else{
                    holder.myTime.setVisibility(View.GONE);
                }

                holder.myNum.setText(TextUtils.isEmpty(bean.getNo()) ? "未知" : bean.getNo());

                // With people-ahead on, the number shown is beforeNum, framed by the labels for
                // people waiting before you; otherwise it is the number currently being called, or
                // 未知 when that is empty.
                if (AppConfig.showPeopleAhead()) {//显示前面还有几人
                    holder.beforeText.setText("您前面还有");

                    holder.unitsText.setText("人在等候");

                    holder.currentNum.setText(TextUtils.isEmpty("" + bean.getBeforeNum()) ? "未知"
                            : "" + bean.getBeforeNum());
                } else {
                    holder.currentNum.setText(TextUtils.isEmpty(bean.getCurNum()) ? "未知" : bean
                            .getCurNum());
                }
                if (TextUtils.isEmpty(bean.getDocTime())) {
                    holder.docTime.setVisibility(View.GONE);
                } else {
                    holder.docTime.setVisibility(View.VISIBLE);
                    holder.docTime.setText(bean.getDocTime());
                }

            } else {
                holder.deptName.setText(TextUtils.isEmpty(bean.getDepartName()) ? "" : bean
                        .getDepartName());
                holder.docName.setText(TextUtils.isEmpty(bean.getDocName()) ? "" : bean.getDocName());
                holder.docTime.setText(TextUtils.isEmpty(bean.getDocTime()) ? "" : bean.getDocTime());

                if(AppConfig.showPeopleAhead()){//显示前面还有几人
                    holder.beforeText.setText("您前面还有");
                    holder.unitsText.setText("人在等候");
                    holder.currentNum.setText(TextUtils.isEmpty("" + bean.getBeforeNum()) ? "未知"
                            : "" + bean.getBeforeNum());
                }else {
                    holder.currentNum.setText(TextUtils.isEmpty(bean.getCurNum()) ? "未知" : bean
                            .getCurNum());
                }
            }
        }
        return convertView;
    }

    /**
     * 获取前面等待人数
     */
    private int getPeopleAhead(MyCallNumBean bean) {
        // Subtracts the number now being called from the patient's ticket: ticket 12 with 8 called
        // gives 4. If either value is missing or not a whole number, parseInt throws and the
        // result stays -1.
        int peopleAhead = -1;
        try {
            String no = bean.getNo();//病人票号
            String beforeNum = bean.getCurNum();//当前叫号
            peopleAhead = Integer.parseInt(no) - Integer.parseInt(beforeNum);
        } catch (Exception e) {
        }
        return peopleAhead;
    }

    /**
     * 获取预计等待时间
     */
    private String getWaitTimeText(MyCallNumBean bean) {
        String text = "";
        int peopleAhead = this.getPeopleAhead(bean);
        // Only a positive count yields text, so -1 from a parse failure and counts of zero or
        // below give an empty string. With 4 people ahead and the default of 5 minutes each, the
        // text shows 20, wrapped in a red font tag for Html.fromHtml.
        if (peopleAhead > 0) {
            String minuteStr = AppSettings.getString("QUEUE_TIME","5");
            int minuteOfPeople = 0;
            try {
                // An unparsable QUEUE_TIME setting yields no estimate at all.
                minuteOfPeople = Integer.parseInt(minuteStr);
            } catch (Exception e) {
                return "";
            }
            int minute = peopleAhead * minuteOfPeople;
            text = String.format("预计等待时间 <font color=\"#F92A3F\">%s</font> 分钟", minute + "");
        }
        return text;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; myTime and myNum stay null for rows
     * of the shorter layout.
     */
    private static class CallNumHolder {
        private TextView currentNum;//当前就诊病人
        private TextView myTime;//时间描述
        private TextView myNum;//我的号码
        private TextView deptName;//科室名称
        private TextView docName;//医生名称
        private TextView docTime;//排班时间
        private TextView unitsText;//提供在等候的字样
        private TextView beforeText;//提示您前面还有多少人
    }
}
