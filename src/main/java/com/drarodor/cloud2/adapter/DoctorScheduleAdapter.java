/*
 * Binds a list of ScheduleInfo2 entries to doctor rows showing photo, name, title, booking state,
 * bookable days and either special disease or department. getView reuses inflated rows through a
 * holder kept in the view tag, then builds a DoctorBean from the entry and attaches a click
 * listener that carries it. On click the listener writes the doctor's fields into AppSettings
 * under fixed keys and starts the doctor activity for result with request code 15. Two AppConfig
 * flags change the rows: one controls the blank-specialty text and the other the special-disease
 * or department line.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.ActivityNavigator;
import com.drarodor.cloud2.helper.ImageLoader;

import java.util.List;

public class DoctorScheduleAdapter extends BaseAdapter {
    /**
     * May be null; getCount and getDoctor treat a null or empty list as having no rows.
     */
    private List<ScheduleInfo2> doctors;
    private Context context;
    private String categoryName;
    private String sign = AppSettings.getString("sign", "");

    /**
     * When categoryName is non-empty it replaces each entry's own category name in the DoctorBean
     * that the click listener saves.
     */
    public DoctorScheduleAdapter(Context context, List<ScheduleInfo2> doctors, String categoryName){
        this.doctors = doctors;
        this.context = context;
        this.categoryName = categoryName;
    }

    @Override
    public int getCount() {
        if(null != doctors && doctors.size() > 0){
            return doctors.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return getDoctor(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns null for a null or empty list; on a non-empty list, an index out of range throws
     * from List.get.
     */
    public ScheduleInfo2 getDoctor(int i){
        if((null != doctors) && doctors.size() > 0){
            return doctors.get(i);
        }
        return null;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DoctorViewHolder holder;
        // Only new rows are inflated and looked up. Recycled rows get their holder back from the
        // tag set below, so every per-row value has to be set again in the binding part further
        // down.
        if(convertView == null){
            holder = new DoctorViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.select_doctor_item , null);
            holder.photoView = convertView.findViewById(R.id.doctor_img);
            holder.photoView.setImageResource(R.drawable.iv_doctor_img);
            holder.specialtyView = convertView.findViewById(R.id.tv_doctor_special_content);
            holder.memoView = convertView.findViewById(R.id.doctor_memo);
            holder.nameView = convertView.findViewById(R.id.doctor_name);
            holder.gradeView = convertView.findViewById(R.id.doctor_grade);
            holder.stateView = convertView.findViewById(R.id.yuyue_state);
            holder.arrangeView = convertView.findViewById(R.id.arrange_info);
            holder.daysView = convertView.findViewById(R.id.days);
            holder.daysLayout = convertView.findViewById(R.id.showdays);
            //专病视图控制
            holder.specialDiseaseLabel = convertView.findViewById(R.id.txt_special_disease);
            holder.specialDiseaseView = convertView.findViewById(R.id.txt_special_disease_content);


            // The bookable-days layout is shown or hidden only when a row is first inflated, from
            // the sign setting read at that moment. If there is no sign value, the layout keeps
            // its default visibility.
            String signValue = AppSettings.getString("sign", null);
            if(StringUtils.isNotEmpty(signValue)){
                if(signValue.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode()) ||
                        signValue.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())){
                    //当天、弹性门诊不显示可挂号数量
                    holder.daysLayout.setVisibility(View.GONE);
                }else{
                    holder.daysLayout.setVisibility(View.VISIBLE);
                }
            }

            convertView.setTag(holder);
        }else{
            holder = (DoctorViewHolder) convertView.getTag();
        }

        ScheduleInfo2 doctor = getDoctor(i);
        if(doctor != null){
            String name = doctor.getDocName();
            String grade = doctor.getTitle();
            String id = doctor.getDocId();
            String specialty = doctor.getGoodat();
            String regType = doctor.getCategor();
            String yuyue = doctor.getSchState();
            String yuyueName = doctor.getSchStateName();
            String dateStr = doctor.getDays();
            doctor.getSchId();

            // If the days text is empty, the schedule date is shown after the "可挂号:" label
            // instead.
            if(TextUtils.isEmpty(dateStr)){
                dateStr = doctor.getSchDate();
            }
            String schId = doctor.getSchId();
            String photo = doctor.getDocPhoto();
            String deptid = doctor.getDeptId();
            String deptName = doctor.getDeptName();
            String docTitle = doctor.getTitle();
            String doctorSex = doctor.getDocSex();
            String specialDisease = doctor.getSpecialDisease();

            DoctorBean doctorBean = new DoctorBean();
            doctorBean.setDocId(id);
            doctorBean.setDeptName(deptName);
            doctorBean.setDocName(name);
            doctorBean.setCategor(regType);
            // Example: if the adapter was built with a null or empty categoryName, each row uses
            // its entry's getCategorName(); otherwise every row saves the same name.
            String categorName = TextUtils.isEmpty(categoryName) ? doctor.getCategorName() : categoryName;
            doctorBean.setCategorName(categorName);
            doctorBean.setState(yuyue);
            doctorBean.setSchemeId(schId);
            doctorBean.setDeptId(deptid);
            doctorBean.setDocTitle(docTitle);
            doctorBean.setSex(doctorSex);
            doctorBean.setSpecialDisease(specialDisease);

            // State codes: "0" shows the booking background, "1" the stopped background, "2" the
            // full background, and "3", any other code or an empty state make the view INVISIBLE,
            // so it still takes up its space. The label text is set only when a state name is
            // present.
            if(StringUtils.isNotEmpty(yuyue)){
                if(StringUtils.isNotEmpty(yuyueName)){
                    holder.stateView.setText(yuyueName);
                }
                if("0".equals(yuyue)){
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView.setBackgroundResource(R.drawable.btn_yuyue);
                }else if("1".equals(yuyue)){
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView.setBackgroundResource(R.drawable.btn_registration_stop);
                }else if("2".equals(yuyue)){
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView.setBackgroundResource(R.drawable.btn_registration_full);
                }else if("3".equals(yuyue)){
                    holder.stateView.setVisibility(View.INVISIBLE);
                }else{
                    holder.stateView.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.stateView.setVisibility(View.INVISIBLE);
            }

            holder.daysView.setText("可挂号:" + dateStr);

            // The memo view carries the row's DoctorBean as its tag.
            holder.memoView.setTag(doctorBean);

            holder.nameView.setText(name);
            holder.gradeView.setText(grade);
            // A new listener is set on each bind and replaces the one from the row's previous
            // position, so a click always uses the bean of the row now shown.
            convertView.setOnClickListener(new DoctorClickListener(doctorBean));

            // The default doctor drawable is passed as the error image, and it is also set when
            // the row is inflated.
            ImageLoader.loadWithError(this.context, photo, holder.photoView, R.drawable.iv_doctor_img);
            // An empty specialty shows a single space when the blank-specialty flag is on,
            // otherwise "暂无".
            if(!TextUtils.isEmpty(specialty)&&!"".equals(specialty)){
                holder.specialtyView.setText(specialty);
            }else{
                if(AppConfig.isBlankSpecialtyEnabled()){
                    holder.specialtyView.setText(" ");
                }else{
                    holder.specialtyView.setText("暂无");
                }

            }
            //显示或切换专病视图
            if(AppConfig.isSpecialDiseaseEnabled()){
                // With the flag on, a non-empty special disease is shown under "专病:", otherwise
                // the department name under "科室:". With the flag off these views are left as they
                // are.
                holder.specialDiseaseLabel.setVisibility(View.VISIBLE);
                holder.specialDiseaseView.setVisibility(View.VISIBLE);
                if(StringUtils.isNotEmpty(specialDisease)){
                    holder.specialDiseaseLabel.setText("专病:");
                    holder.specialDiseaseView.setText(specialDisease);
                }else{
                    holder.specialDiseaseLabel.setText("科室:");
                    holder.specialDiseaseView.setText(deptName);
                }
            }
        }
        return convertView;
    }

    private static class DoctorViewHolder{
        private ImageView photoView;
        private TextView stateView;
        private View memoView;
        private TextView nameView;
        private TextView gradeView;
        private TextView specialtyView;
        private TextView arrangeView;
        private TextView daysView;
        private LinearLayout daysLayout;
        //专病
        private TextView specialDiseaseLabel;
        private TextView specialDiseaseView;
    }

    /**
     * Holds the bean built for one row at bind time, and at click time copies it into AppSettings
     * before navigating.
     */
    private class DoctorClickListener implements View.OnClickListener {

        private final DoctorBean doctor;

        public DoctorClickListener(DoctorBean doctor) {
            this.doctor = doctor;
        }

        @Override
        public void onClick(View v) {
            // context must be an Activity, because the cast below throws ClassCastException
            // otherwise. The calling activity receives the result under request code 15.
            Intent intent = ActivityNavigator.getDoctorIntent(context);
            AppSettings.setString("docId", doctor.getDocId());
            AppSettings.setString("doctorname", doctor.getDocName());

            //排班显示方式为"0"时保存号别，否则置为空串
            String schemeShowType = AppSettings.getUserString("SCHEME_DISPLAY_TYPE", AppSettings.getString("hosId", ""), "0");
            // The display type is looked up per hospital id and defaults to "0", so the category
            // is saved unless that hospital's setting says otherwise.
            if("0".equals(schemeShowType)){
                AppSettings.setString("categor", doctor.getCategor());
            }else{
                AppSettings.setString("categor", "");
            }

            AppSettings.setString("categorName", doctor.getCategorName());
            AppSettings.setString("schemeId", doctor.getSchemeId());
            // With special disease enabled, the department id is stored as "parentDeptid" and
            // "deptid" is not written; otherwise it is stored as "deptid".
            if(AppConfig.isSpecialDiseaseEnabled()){
                AppSettings.setString("parentDeptid", doctor.getDeptId());
            }else{
                AppSettings.setString("deptid", doctor.getDeptId());
            }
            AppSettings.setString("departName", doctor.getDeptName());
            AppSettings.setString("doctorTitle", doctor.getDocTitle());
            //添加医生性别
            AppSettings.setString("doctor_sex", doctor.getSex());
            ((Activity)context).startActivityForResult(intent,15);
        }
    }
}
