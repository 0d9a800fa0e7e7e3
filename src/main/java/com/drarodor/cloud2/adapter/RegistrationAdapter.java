/*
 * Lists registration orders, one row each, with doctor, department, hospital, date, a
 * registration-type label, an optional queue number, a state icon and up to three actions. The
 * state label and icon come from the order's state code together with per-hospital settings read
 * through AppSettings and feature flags from AppConfig. That state label then decides, together
 * with the navigation mode, whether a navigation button appears. Taps open
 * RegistrationDetailActivity, start map or department navigation for the tapped position, or hand
 * evaluation data to the EvaluateListener given to the constructor. Two settings are read once
 * when the adapter is built, while all other settings are read per row using the order's own
 * hospital id.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.MapNavigationHelper;
import com.drarodor.cloud2.common.NavigationHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RegistrationAdapter extends BaseInflaterAdapter {

    private Activity activity;

    //满意度评价开关
    private String hospitalId = AppSettings.getString("hosId", "");
    /**
     * Read once at construction with the global hosId, not the order's hospital, so a change to
     * the setting only shows in a new adapter; the value "0" allows the evaluation button.
     */
    private String satisfactionAssessOpen = AppSettings.getUserString("IF_SATISFACTORIFY_ASSESS_OPEN", hospitalId, "");

    /**
     * Shared with the caller; click handlers index into it when tapped, so it must still hold the
     * tapped position at that moment.
     */
    private final ArrayList<OrderRecordInfo> orders;
    private EvaluateListener listener;

    public RegistrationAdapter(Context context, Activity activity, ArrayList<OrderRecordInfo> orders, EvaluateListener evaluateListener) {
        super(context);
        this.activity = activity;
        this.orders = orders;
        this.listener = evaluateListener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RegistrationViewHolder holder;
        // The navigation listener is attached only when a view is first inflated, so it cannot
        // capture position; it reads the row position from the button's tag, which is reset on
        // every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myregistration_item, parent, false);
            holder = new RegistrationViewHolder();
            holder.registrationType = (TextView) convertView.findViewById(R.id.registrationType);
            holder.department = (TextView) convertView.findViewById(R.id.registrationDepart);
            holder.doctor = (TextView) convertView.findViewById(R.id.registrationDoctor);
            holder.hospital = (TextView) convertView.findViewById(R.id.registrationHos);
            holder.date = (TextView) convertView.findViewById(R.id.registrationDate);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.registrationState);
            holder.stateIcon2 = (ImageView) convertView.findViewById(R.id.registrationState2);
            holder.detailView = convertView.findViewById(R.id.registrationDetail);
            holder.functionLayout=(LinearLayout)convertView.findViewById(R.id.ll_function);
            holder.navigationButton=(Button)convertView.findViewById(R.id.btn_navigation);
            holder.satisfactionLayout = (LinearLayout) convertView.findViewById(R.id.ll_satisfaction);
            holder.satisfactionButton = (TextView) convertView.findViewById(R.id.tv_satisfaction);
            holder.registrationNumber=(TextView)convertView.findViewById(R.id.registration_);
            holder.navigationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //获取tag作为列表位置
                    int pos = (int) v.getTag();
                    // Area mode navigates to the order's visiting area with request code 107 and
                    // does nothing when the area is empty; department mode navigates by department
                    // name.
                    if (AppConfig.isAreaNavigation()) {//按院区
                        String  location =orders.get(pos).getVisitingArea();
                        if(StringUtils.isNotEmpty(location)) {
                            MapNavigationHelper.getInstance().navigateToAddress(RegistrationAdapter.this.activity, location, 107);
                        }
                    } else if (AppConfig.isDepartmentNavigation()) {//按科室
                        orders.get(pos).getHosDeptId();
                        String  departName=orders.get(pos).getDepName();
                        NavigationHelper.getInstance().navigate(RegistrationAdapter.this.activity,departName,4);

                    }
                }});

            convertView.setTag(holder);
        } else {
            holder = (RegistrationViewHolder) convertView.getTag();
        }
        // The button label depends on the app configuration: service evaluation when that flag is
        // on, satisfaction evaluation otherwise.
        String satisfactionText =null;
        if(AppConfig.isServiceEvaluation()) {
            satisfactionText = "服务评价";
        }else{
            satisfactionText = "满意度评价";
        }
        holder.satisfactionButton.setText(satisfactionText);

        // All row content below is skipped for an empty list, leaving the freshly set button text
        // as the only change.
        if (orders != null && !orders.isEmpty()) {
            final String hospId = orders.get(position).getHospId();
            String orderId = orders.get(position).getOrderId();
            String hosOrderId = orders.get(position).getHosOrderId();
            String hospName = orders.get(position).getHospName();
            String doName = orders.get(position).getDoName();
            String depName = orders.get(position).getDepName();
            String orderDate = orders.get(position).getOrderDate();//预约日期
            final String orderState = orders.get(position).getOrderState();//订单状态
            final String registerType = orders.get(position).getRegisterType();//挂号类型
            String appointmentNumber = orders.get(position).getAppointmentNumber();
            String orderGenerateTime = orders.get(position).getOrderGenerateTime();//下单时间
            final String ifEvaluate = orders.get(position).getIfEvaluate();//是否评价
            final String ifAlreadyEvaluate = orders.get(position).getIfAlreadyEvaluate();//是否已评价
            //自动退款标识，1 时显示已退款图标
            final String autoRefund = orders.get(position).getAutoRefund();

            // An empty or missing doctor name shows the ordinary-doctor label.
            if (!TextUtils.isEmpty(doName)) {
                holder.doctor.setText(doName);
            } else {
                holder.doctor.setText("普通医生");
            }
            holder.department.setText(depName);
            holder.hospital.setText(hospName);
//            1.预约挂号2.当日挂号3.实时挂号4.预约5.弹性门诊
            if ("1".equals(registerType)) {//预约挂号
                holder.registrationType.setText ("[预约挂号]");
            } else if ("2".equals(registerType)) {//当日挂号
                holder.registrationType.setText("[当日挂号]");
            } else if ("3".equals(registerType)) {//实时挂号
                holder.registrationType.setText("[实时挂号]");
            } else if ("4".equals(registerType)) {//预约
                holder.registrationType.setText("[预约]");
            } else if ("5".equals(registerType)) {//弹性门诊
                holder.registrationType.setText("[弹性门诊]");
            }else{
                // Any other code, including a null registerType, falls through to the
                // unknown-source label.
                holder.registrationType.setText("[未知号源]");
            }

            holder.date.setText(orderDate);
            //获取是否显示序号标识
            String timeSharingType = AppSettings.getUserString("HOS_GH_TIME_SHARING_TYPE", hospId, null);
            // The queue line depends on HOS_GH_TIME_SHARING_TYPE for the order's hospital. Type
            // "2" shows the line only when IF_SHOW_GH_NUMBER is "0", and then shows the queue
            // number, for example appointmentNumber "12" gives 第12号. A number that is empty or "0"
            // falls back to the order time. Type "3" shows the order time, and any other or
            // missing type leaves the text blank.
            if (StringUtils.isNotEmpty(timeSharingType)) {
               //显示第几号
               if ("2".equals(timeSharingType)) {
                   //获取预约表item标题序号显示开关 0显示
                   String showNumber = AppSettings.getUserString("IF_SHOW_GH_NUMBER", hospId, "");
                   if(StringUtils.isNotEmpty(showNumber) && "0".equals(showNumber)){
                       holder.registrationNumber.setVisibility(View.VISIBLE);
                       if (StringUtils.isNotEmpty(appointmentNumber) && !"0".equals(appointmentNumber)) {
                           holder.registrationNumber.setText("第" + appointmentNumber + "号");
                       } else if (StringUtils.isNotEmpty(orderGenerateTime)) {
                           holder.registrationNumber.setText(orderGenerateTime);
                       } else {
                           holder.registrationNumber.setText("");
                       }
                   }else{
                       holder.registrationNumber.setVisibility(View.GONE);
                   }

                } else if ("3".equals(timeSharingType)) {
                   //显示下单时间
                   if (StringUtils.isNotEmpty(orderGenerateTime)) {
                       holder.registrationNumber.setText(orderGenerateTime);
                   } else {
                       holder.registrationNumber.setText("");
                   }
               }else{
                    holder.registrationNumber.setText("");
                }
            }else{
                holder.registrationNumber.setText("");
            }
            //订单状态
            String state = "";
            // Only registered states (0, 51, 210) and visited (70) turn this on; the
            // navigation-mode checks below may replace it.
            boolean ifVisit = false;
            // Hidden on every bind so a recycled row does not keep the refund icon; only the
            // auto-refund branch of state 43 shows it again.
            holder.stateIcon2.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(orderState)) {
                // When the hospital's payor setting equals the AnswerFlag.NO code, or the
                // registration type is "4", the branches below label the order as booked or
                // cancelled rather than registered or refunded.
                String payor = AppSettings.getUserString("HOS_PAYOR", hospId, "");
                if (orderState.equals("0")||orderState.equals("51")||orderState.equals("210")) {//已挂号
                    if ((StringUtils.isNotEmpty(payor) && payor.equals(CloudConstants.AnswerFlag.NO.getCode())) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
                        state = "已预约";
                        ifVisit = true;
                        holder.stateIcon.setBackgroundResource(R.drawable.icon_is_appiontment);
                    } else {
                        ifVisit = true;
                        state = "已挂号";
                        holder.stateIcon.setBackgroundResource(R.drawable.icon_ygh);
                    }
                } else if (orderState.equals("60") || orderState.equals("10")) {//未支付
                    // Unpaid orders (60, 10) count as booked only when free or pay-later
                    // registration is on and the type is "1"; otherwise they show as unpaid.
                    if ((AppConfig.isFreeRegistration() || AppConfig.isPayLaterRegistration())
                            && (StringUtils.isNotEmpty(registerType) && registerType.equals("1"))) {
                        state = "已预约";
                        holder.stateIcon.setBackgroundResource(R.drawable.icon_is_appiontment);
                    } else {
                        state = "未付费";
                        holder.stateIcon.setBackgroundResource(R.drawable.icon_unpay);
                    }
                } else if (orderState.equals("30") || orderState.equals("31") || orderState.equals("32")
                        || orderState.equals("40") || orderState.equals("41") || orderState.equals("42") || orderState.equals("310")) { //已退号
                    // For these cancellation codes, cancel-by-pay-mode checks PAY_MODE "2" or type
                    // "4" to choose cancelled over refunded; without it the payor rule above
                    // decides instead.
                    String payMode = AppSettings.getUserString("PAY_MODE", hospId, "");
                    if (AppConfig.isCancelByPayMode()) {
                        if ((StringUtils.isNotEmpty(payMode) && payMode.equals("2")) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
                            state = "已取消";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_qx);
                        } else {
                            state = "已退号";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_order_cancel);
                        }
                    } else {
                        if ((StringUtils.isNotEmpty(payor) && payor.equals(CloudConstants.AnswerFlag.NO.getCode())) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
                            state = "已取消";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_qx);
                        } else {
                            state = "已退号";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_order_cancel);
                        }
                    }

                } else if (orderState.equals("43")) {
                    // Code 43 follows the same pay-mode rule when that flag is on. Otherwise free
                    // registration only swaps the icon to the failure one and leaves state empty.
                    // Auto refund with autoRefund "1" shows the failure icon plus the refund icon,
                    // and the rest use the payor rule.
                    String payMode = AppSettings.getUserString("PAY_MODE", hospId, "");
                    if (AppConfig.isCancelByPayMode()) {
                        if ((StringUtils.isNotEmpty(payMode) && payMode.equals("2")) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
                            state = "已取消";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_qx);
                        } else {
                            state = "已退号";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_order_cancel);
                        }
                    }else {
                        if (AppConfig.isFreeRegistration()) {
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_fail);
                        } else if (AppConfig.isAutoRefundEnabled() && StringUtils.isNotEmpty(autoRefund)&& autoRefund.equals("1")){
                            //已自动退款 显示挂号失败和已退款图标
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_register_fail);
                            holder.stateIcon2.setVisibility(View.VISIBLE);
                            holder.stateIcon2.setBackgroundResource(R.drawable.icon_return_fee);
                            state = "挂号失败";
                        }else if ((StringUtils.isNotEmpty(payor) && payor.equals(CloudConstants.AnswerFlag.NO.getCode())) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
                            state = "已取消";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_qx);
                        }else {
                            state = "已退号";
                            holder.stateIcon.setBackgroundResource(R.drawable.icon_order_cancel);
                        }
                    }

                } else if (orderState.equals("45")||orderState.equals("47")) { //预约取消
                    state = "已取消";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_qx);
                } else if (orderState.equals("80")){//未就诊
                    state = "未就诊";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_wjz);
                } else if (orderState.equals("81")){//过号
                    state = "已过号";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_order_over);
                } else if (orderState.equals("82")){//已结束
                    state = "已结束";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_end);
                } else if (orderState.equals("90")){//停诊
                    state = "已停诊";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_tz);
                }else if (orderState.equals("70")) {//已就诊
                    // Visited is the only state besides the registered codes that turns navigation
                    // on before the mode checks.
                    ifVisit = true;
                    state = "已就诊";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_yjz);
                } else if (orderState.equals("20")) {//失败
                    state = "失败";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_fail);
                } else if (orderState.equals("21")||orderState.equals("22")) { //已取消
                    state = "已取消";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_qx);
                } else if (orderState.equals("50")) { //未知
                    state = "未知";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_unknow);
                } else {
                    // Codes not listed above get the same label and icon as code 50.
                    state = "未知";
                    holder.stateIcon.setBackgroundResource(R.drawable.icon_unknow);
                }
            } else {
                // With no state code, neither a label nor an icon is chosen, and state stays
                // empty, which later keeps navigation off.
                state = "";
            }

            // Copies held for the click listeners created below.
            final String hosName=hospName;
            final String deptName = depName;
            final String doctorName = doName;
            final String orderNum=hosOrderId;
            //详情界面跳转点击事件
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener is replaced on every bind, so the captured values always
                    // belong to the order now shown in the row. orderNum carries hosOrderId, and
                    // orderId is sent separately.
                    Intent intent = new Intent(context, RegistrationDetailActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderState", orderState);
                    intent.putExtra("registerType", registerType);
                    intent.putExtra("hosId",hospId);
                    intent.putExtra("hosName", hospName);

                    context.startActivity(intent);
                }
            });


            //导航按钮事件判断
            if (AppConfig.isAreaNavigation()) {//按院区
                //根据预约记录的院区编码生成导航按钮
                if (!TextUtils.isEmpty(orders.get(position).getVisitingArea()) &&
                        (state.equals("已预约")|| state.equals("已挂号")|| state.equals("已就诊"))) {
                    // In area mode the button needs a visiting area and a booked, registered or
                    // visited label; this replaces the earlier ifVisit value either way.
                    ifVisit = true;
                } else {
                    ifVisit = false;
                }
            }
            // Runs after the area check, so if both navigation modes were on, the department
            // result would decide. It requires a department id and one of the same three labels.
            if (AppConfig.isDepartmentNavigation()) {//按科室
                //根据预约记录的科室编码生成导航按钮
                if (!TextUtils.isEmpty(orders.get(position).getHosDeptId()) &&
                        (state.equals("已预约")|| state.equals("已挂号")|| state.equals("已就诊"))) {
                    ifVisit = true;
                } else {
                    ifVisit = false;
                }
            }
            if (ifVisit) {
                holder.navigationButton.setVisibility(View.VISIBLE);
            } else {
                holder.navigationButton.setVisibility(View.GONE);
            }
            // The navigation listener attached at inflation reads this position when tapped.
            holder.navigationButton.setTag(position);
//          判断是否显示满意度评价图标
            if (StringUtils.isNotEmpty(satisfactionAssessOpen) && satisfactionAssessOpen.equals("0")
                    && (StringUtils.isNotEmpty(ifEvaluate) && "0".equals(ifEvaluate))) {
                // Evaluation is offered only when the hospital switch is "0" and the order's
                // ifEvaluate is "0"; the function row is then shown even when navigation is
                // hidden.
                holder.functionLayout.setVisibility(View.VISIBLE);
                holder.satisfactionLayout.setVisibility(View.VISIBLE);
                final String ifAlreadyEvaluateTag = ifAlreadyEvaluate;

                //评价按钮背景颜色的判断
                if (StringUtils.isNotEmpty(ifAlreadyEvaluate) && ifAlreadyEvaluate.equals("1")) {
                    holder.satisfactionButton.setBackgroundResource(R.drawable.shape_satisfaction_do);
                    holder.satisfactionButton.setTextColor(Color.parseColor("#ffffffff"));

                }else {
                    holder.satisfactionButton.setBackgroundResource(R.drawable.shape_satisfaction_done);
                    holder.satisfactionButton.setTextColor(Color.parseColor("#ff009ccf"));


                }
                //添加图标点击事件
                final String deptNameTag = deptName;
                final String doctorNameTag = doctorName;
                final String hospNameTag = hosName;
                // Builds a fresh map on each tap; the "orderId" entry carries hosOrderId, not
                // orderId.
                holder.satisfactionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("hospital", hospNameTag);
                        map.put("department",deptNameTag );
                        map.put("doctor", doctorNameTag);
                        map.put("hosId", hospId);
                        map.put("orderId", orderNum);
                        map.put("ifAlreadyEvaluate",ifAlreadyEvaluateTag);
                        listener.onEvaluate(map);
                    }
                });
            } else {
                // Without evaluation, the function row stays visible only to hold a visible
                // navigation button.
                if ((AppConfig.isAreaNavigation()||AppConfig.isDepartmentNavigation()) && ifVisit){
                    holder.functionLayout.setVisibility(View.VISIBLE);
                    holder.satisfactionLayout.setVisibility(View.GONE);
                }else {
                    holder.functionLayout.setVisibility(View.GONE);
                    holder.satisfactionLayout.setVisibility(View.GONE);
                }
            }
            // Same-day registrations under area navigation always end with the registered icon,
            // replacing whatever icon the state chose above.
            if("2".equals(registerType)&&AppConfig.isAreaNavigation()){
                holder.stateIcon.setBackgroundResource(R.drawable.icon_ygh);
            }
        }

        return convertView;
    }

    /**
     * 判断预约是否过期
     */
    private boolean isOrderExpired(String time1, String time2) {
        Date date1 = DateUtil.parseDate(time1);
        Date date2 = DateUtil.parseDate(time2);
        long diff = date2.getTime() - date1.getTime(); /* 获取两个时间相差的毫秒数*/
        long minites = diff / 1000; /* 获取时间相差的秒数*/
        long tempOrderValidTime = Long.parseLong(AppSettings.getUserString("ORDER_VALID_TIME", hospitalId, "30"));
        return minites >= tempOrderValidTime * 60 ? true : false;
    }

    /**
     * Caches the row's views on the tag so recycled rows skip the findViewById lookups.
     */
    private static class RegistrationViewHolder {

        TextView registrationType;
        TextView department;
        TextView date;
        TextView doctor;
        TextView hospital;
        ImageView stateIcon;
        ImageView stateIcon2;
        View detailView;
        LinearLayout functionLayout;
        Button navigationButton;
        LinearLayout satisfactionLayout;
        TextView satisfactionButton;
        TextView registrationNumber;//排号

    }
    /**
     * Gets the hospital, department, doctor, hosId, orderId (the hospital order id) and
     * ifAlreadyEvaluate of the tapped order.
     */
    public interface EvaluateListener {
         void onEvaluate(HashMap<String, String> evaluateMap);
    }
}
