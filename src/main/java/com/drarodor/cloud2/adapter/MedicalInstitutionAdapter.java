/*
 * Lists medical and health service institutions with their name, phone, address, opening hours and
 * distance. Each field falls back to the placeholder text "未知" when empty, and the distance gets a
 * kilometer unit appended. Rows are inflated once, and their child views are cached in a holder
 * set as the tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 *
 * 类描述：医疗卫生服务机构列表适配器
 */
public class MedicalInstitutionAdapter extends BaseAdapter {

    //上下文
    private  Context context;

    //医疗机构列表
    private List<MedicalAndHealthServiceInstitutionsInfo> institutions;

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     * @param institutions
     *            医疗机构列表
     */
    public MedicalInstitutionAdapter(Context context, List<MedicalAndHealthServiceInstitutionsInfo> institutions) {
        this.context = context;
        this.institutions = institutions;
    }
    /**
     * 返回列表项总数
     */
    @Override
    public int getCount() {
        // There is no null check here, so institutions must be non-null before the adapter is
        // attached.
        return institutions.size();
    }

    /**
     * 获取某个位置的子项数据对象
     */
    @Override
    public Object getItem(int position) {
        // A null list yields null.
        if (institutions != null) {
            return institutions.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedicalInstitutionHolder holder = null;
        if (convertView == null) {
            // The inflater is fetched from the system service only when a row is first inflated.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.item_immunization_details, parent, false);
            holder = new MedicalInstitutionHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_hos_service_name);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_hos_service_tel);
            holder.address = (TextView) convertView.findViewById(R.id.tv_hos_service_address);
            holder.openTime = (TextView) convertView.findViewById(R.id.tv_hos_service_opentime);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_hos_service_distance);
            convertView.setTag(holder);
        } else {
            holder = (MedicalInstitutionHolder) convertView.getTag();
        }

        // An empty list skips binding.
        if (institutions.size() > 0) {
            // getItem returns Object, so the entry is cast back to its bean type.
            MedicalAndHealthServiceInstitutionsInfo bean = (MedicalAndHealthServiceInstitutionsInfo) getItem(position);
            if(StringUtils.isNotEmpty(bean.getHosName())) {
                holder.name.setText(bean.getHosName());
            }else {
                holder.name.setText("未知");
            }
            // Every field writes either its value or the placeholder, so a recycled row never
            // keeps a previous institution's text.
            String phone = bean.getTel();
            if(StringUtils.isNotEmpty(phone)) {
                holder.tel.setText(phone);
            }else {
                holder.tel.setText("未知");
            }

            if(StringUtils.isNotEmpty(bean.getAddress())) {
                holder.address.setText(bean.getAddress());
            }else {
                holder.address.setText("未知");
            }

            if(StringUtils.isNotEmpty(bean.getWorkTime())) {
                holder.openTime.setText(bean.getWorkTime());
            }else {
                holder.openTime.setText("未知");
            }

            if(StringUtils.isNotEmpty(bean.getDistance())) {
                // The raw distance string only gets the unit appended, with no numeric conversion;
                // for example, "2.5" becomes "2.5千米".
                holder.distance.setText(bean.getDistance() + "千米");
            }else {
                holder.distance.setText("未知");
            }
        }
        return convertView;
    }

    static class MedicalInstitutionHolder {

        //名称
        TextView name;

        //电话
        TextView tel;

        // 地址
        TextView address;

        // 营业时间
        TextView openTime;

        //距离
        TextView distance;
    }
}
