/*
 * Shows doctor rows from the search-doc JSON that AppDataStore.loadSearchDoc returns; its "list"
 * array is re-read on each getCount and each new row. Each new row gets a photo, name, title and
 * specialty, and a DoctorBean filled from the JSON object is stored as its tag. When
 * AppConfig.isSpecialtyEnabled is true, the bean also carries specialtyId and masterDeptId. Views
 * built here always carry a DoctorBean tag, so any recycled view of theirs is inflated again; only
 * an untagged view passes through unchanged.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDoctorAdapter extends BaseInflaterAdapter {

    public SpecialDoctorAdapter(Context context) {
        super(context);
    }

    /**
     * Zero rows when there is no stored search or no "list" array.
     */
    @Override
    public int getCount() {
        JSONArray specialDoctors = JsonUtils.getJsonArray(AppDataStore.loadSearchDoc(), "list");
        if (specialDoctors == null) {
            return 0;
        } else {
            return specialDoctors.length();
        }
    }

    /**
     * No objects or ids are exposed: null and id 0 for every position.
     */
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
        View rView = convertView;

        boolean newView = true;
        // A recycled view is kept only when its tag is null; a view tagged with a bean fails the
        // check and is rebuilt below.
        if (rView != null) {
            DoctorBean doctorBean = (DoctorBean) rView.getTag();
            if (doctorBean == null) {
                newView = false;
            }
        }
        if (newView) {
            JSONArray specialDoctors = JsonUtils.getJsonArray(AppDataStore.loadSearchDoc(), "list");
            // An empty array or a missing object leaves rView as convertView.
            if (specialDoctors != null && specialDoctors.length() > 0) {
                JSONObject specialDoctor = JsonUtils.getJsonObjectAt(
                        specialDoctors, position);
                if (specialDoctor != null) {
                    // Collects the row's doctor fields so the finished view carries them in its
                    // tag.
                    final DoctorBean doctorBean=new DoctorBean();
                    LayoutInflater inflater = LayoutInflater.from(parent
                            .getContext());
                    rView = inflater.inflate(R.layout.special_doctor_item,
                            parent, false);
                    final ImageView doctorImg = (ImageView) rView
                            .findViewById(R.id.doctor_img);
                    final String docName = JsonUtils.getStringOrNull(
                            specialDoctor, "docName");
                    final String docPhoto = JsonUtils.getStringOrNull(
                            specialDoctor, "docPhoto");
                    final String hosId = JsonUtils.getStringOrNull(
                            specialDoctor, "hosId");
                    final String docId = JsonUtils.getStringOrNull(
                            specialDoctor, "docId");
                    final String goodat = JsonUtils.getStringOrNull(specialDoctor, "goodat");
                    final String deptName=JsonUtils.getStringOrNull(
                            specialDoctor, "deptName");
                    final String docTitleName = JsonUtils.getStringOrNull(
                            specialDoctor, "docTitleName");
                    // The specialty fields are read and set on the bean only when the specialty
                    // feature is on; otherwise the bean leaves them unset.
                    final String deptId=JsonUtils.getStringOrNull(specialDoctor,"deptId");

                    // specialty id
                    if(AppConfig.isSpecialtyEnabled()){
                        final String masterDeptId = JsonUtils.getStringOrNull(
                                specialDoctor, "masterDeptId");
                        final String specialtyId = JsonUtils.getStringOrNull(specialDoctor, "specialtyId");
                        doctorBean.setSpecialtyId(specialtyId);
                        doctorBean.setMasterDeptId(masterDeptId);
                    }

                    doctorBean.setHosId(hosId);
                    doctorBean.setDocId(docId);
                    doctorBean.setGoodAt(goodat);
                    doctorBean.setDocName(docName);
                    doctorBean.setDocPhoto(docPhoto);
                    doctorBean.setDeptName(deptName);
                    doctorBean.setDeptId(deptId);
                    // Loads the photo using the app's download directory, with the default doctor
                    // drawable as the placeholder.
                    ImageViewHelper.loadImageWithPlaceholder(doctorImg, docPhoto, AppDataStore.getDownloadDir(),
                            R.drawable.iv_doctor_img);
                    final TextView docNameTxt = (TextView) rView
                            .findViewById(R.id.doctor_name);
                    // The name is set even when null, unlike the title and specialty, which keep
                    // their layout text when empty.
                    docNameTxt.setText(docName);
                    //职称
                    if (!TextUtils.isEmpty(docTitleName)){
                        final TextView titleNameTxt = (TextView) rView.findViewById(R.id.special_doctor_grade);
                        titleNameTxt.setText(docTitleName);
                    }
                    final TextView contentTxt = (TextView) rView.findViewById(R.id.tv_doctor_special_content);
                    if (!TextUtils.isEmpty(goodat)){
                        contentTxt.setText(goodat);
                    }
                    // Any view tagged here fails the null-tag reuse check on its next pass.
                    rView.setTag(doctorBean);

                }
            }
        }
        return rView;
    }

}
