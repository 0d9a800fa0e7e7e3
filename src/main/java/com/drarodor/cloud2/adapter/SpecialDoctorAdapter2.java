/*
 * Lists the doctors of the current hospital and department from a cached JSON file whose name is
 * built from the hosId and deptid settings. Both getCount and getView reload that file through
 * AppDataStore and read its docList array, so the list shows what the file holds when the view
 * asks. Each row shows a photo, name, title and specialty, and a DoctorBean for the row is
 * attached to its memo view. A click on the memo view opens SpecialDoctorInfoActivity with that
 * doctor's details. getItem returns null, so callers work with positions or the tagged beans, not
 * adapter items.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.medicalwisdom.SpecialDoctorInfoActivity;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDoctorAdapter2 extends BaseContextAdapter {
    /**
     * Fixed when the adapter is built: with hosId "12" and deptid "5" in AppSettings the name is
     * "introduceh12d5.dat". A missing setting comes back as the null default, and StringBuilder
     * appends the text "null" in its place. Later changes to these settings do not reach an
     * existing adapter.
     */
    private final String dataFileName;


    public SpecialDoctorAdapter2(Context context) {
        super(context);
        dataFileName = new StringBuilder("introduceh")
                .append(AppSettings.getString("hosId", null))
                .append("d").append(AppSettings.getString("deptid", null))
                .append(".dat").toString();
    }

    @Override
    public int getCount() {
        // 返回数据里面有多少数据就显示多少条数据
        JSONObject tempJson = AppDataStore.loadTmpJson(dataFileName);
        // The file is read on each call, and a missing docList array gives zero rows.
        JSONArray arr = JsonUtils.getJsonArray(tempJson, "docList");
        if (arr != null) {
            return arr.length();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused only when its tag holds the same position; any other row is
        // rebuilt from scratch. The cast to Integer holds because each row this adapter inflates
        // is tagged with its position.
        boolean bool = convertView == null || ((Integer) convertView.getTag()).intValue() != position;

        if (bool) {//需要重新获取布局
            JSONObject tempJson = AppDataStore.loadTmpJson(dataFileName);
            JSONArray arr = JsonUtils.getJsonArray(tempJson, "docList");
            // The file is loaded again here, so the row reflects its current contents rather than
            // what getCount saw.
            if (arr != null && arr.length() > 0) {
                JSONObject job = JsonUtils.getJsonObjectAt(arr, position);
                if (job != null) {
                    DoctorBean bean = new DoctorBean();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_doctor_item, parent, false);
                    //设置医生头像
                    ImageView iv_doctor = (ImageView) convertView.findViewById(R.id.doctor_img);
                    //医生详细简介页面
                    View doctor_memo = convertView.findViewById(R.id.doctor_memo);
                    TextView special = (TextView) convertView.findViewById(R.id.tv_doctor_special_content);
                    //拿到各字段的数据
                    final String docName = JsonUtils.getStringOrNull(job, "docName"),
                            docPhoto = JsonUtils.getStringOrNull(job, "docPhoto"),
                            docTitle = JsonUtils.getStringOrNull(job, "docTitle"),
                            hosId = JsonUtils.getStringOrNull(job, "hosId"),
                            deptId = JsonUtils.getStringOrNull(job, "deptId"),
                            goodAt = JsonUtils.getStringOrNull(job, "goodat"),
                            docId = JsonUtils.getStringOrNull(job, "docId");

                    // With specialty enabled, the bean also carries the master department and
                    // specialty ids.
                    if (AppConfig.isSpecialtyEnabled()) {
                        String masterDeptId = JsonUtils.getStringOrNull(job, "masterDeptId");
                        String specialtyId = JsonUtils.getStringOrNull(job, "specialtyId");
                        bean.setSpecialtyId(specialtyId);
                        bean.setMasterDeptId(masterDeptId);
                    }

                    if (!TextUtils.isEmpty(goodAt)) {
                        special.setText("擅长：" + goodAt);
                    }
                    bean.setDocName(docName);
                    bean.setDocPhoto(docPhoto);
                    bean.setHosId(hosId);
                    bean.setDeptId(deptId);
                    bean.setDocId(docId);
                    // The bean rides on the memo view's tag, so the shared click listener knows
                    // which doctor was tapped without needing the position. Below it, a missing
                    // photo URL is passed as an empty string so ImageViewHelper falls back to the
                    // default doctor image.
                    doctor_memo.setTag(bean);

                    //获取图片，没获取到用默认头像代替
                    ImageViewHelper.loadImageWithPlaceholder(iv_doctor, StringUtils.isEmpty(docPhoto) ? "" : docPhoto, AppDataStore.getDownloadDir(), R.drawable.iv_doctor_img);
                    //医生姓名
                    TextView tv_doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
                    tv_doctor_name.setText(docName);
                    //设置医生级别
                    if (!TextUtils.isEmpty(docTitle)) {
                        TextView tv_doctor_grade = (TextView) convertView.findViewById(R.id.special_doctor_grade);
                        tv_doctor_grade.setText(docTitle);
                    }
                    // A new listener is made for each built row, and each one reads its doctor
                    // from the clicked view's tag.
                    doctor_memo.setOnClickListener(new DoctorClickListener());

                    // Tagging the row with its position is what lets the reuse test above skip
                    // rebuilding when the same row comes back.
                    convertView.setTag(position);//设置标志
                }
            }
        }
        // 显示数据
        return convertView;
    }


    /**
     * Reads the DoctorBean from the tapped view's tag and passes its id, photo, name, hospital and
     * department to SpecialDoctorInfoActivity. It also saves the doctor's name and id in
     * AppSettings. The activity is started for result with request code 25 from context, which
     * must be an Activity for the cast to succeed.
     */
    private class DoctorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DoctorBean doctorbean = (DoctorBean) v.getTag();
            if (doctorbean != null) {
                Intent intent = new Intent(context, SpecialDoctorInfoActivity.class);
                intent.putExtra("docid", doctorbean.getDocId());
                intent.putExtra("docphoto", doctorbean.getDocPhoto());
                intent.putExtra("docName", doctorbean.getDocName());
                intent.putExtra("hosid", doctorbean.getHosId());
                intent.putExtra("deptid", doctorbean.getDeptId());
                AppSettings.setString("doctorname", doctorbean.getDocName());
                AppSettings.setString("docId", doctorbean.getDocId());
                ((Activity) context).startActivityForResult(intent, 25);
            }
        }
    }
}
