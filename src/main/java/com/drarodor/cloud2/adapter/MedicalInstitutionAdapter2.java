/*
 * Lists medical and health service institutions in a ListView, showing each one's name, distance
 * and photo. getView inflates a row through the system layout inflater when no convertView is
 * given, keeps its views in an InstitutionViewHolder tag, and then fills the row from getItem.
 * Distance is shown in kilometres, with a fallback text when it is missing, and the photo goes to
 * ImageViewHelper with the download directory from AppDataStore and a placeholder drawable.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.List;

public class MedicalInstitutionAdapter2 extends BaseAdapter {
    private List<MedicalAndHealthServiceInstitutionsInfo> institutions;
    private Context context;


    public MedicalInstitutionAdapter2(Context context, List<MedicalAndHealthServiceInstitutionsInfo> institutions) {
        this.context = context;
        this.institutions = institutions;
    }

    @Override
    public int getCount() {
        // No null check here, unlike getItem, so a null list fails on the count before getView is
        // reached.
        return institutions.size();
    }

    @Override
    public Object getItem(int i) {
        if(institutions != null)
            return institutions.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        InstitutionViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_hosservice_info_layout, viewGroup, false);
            viewHolder = new InstitutionViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_hos_service_name);
            viewHolder.photoImg = (ImageView) convertView.findViewById(R.id.iv_hos_service_img);
            viewHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_hos_service_info_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InstitutionViewHolder) convertView.getTag();
        }

        // When the list is empty getCount returns 0, so the ListView requests no rows and this
        // guard is not reached with data to skip.
        if(institutions.size() > 0){
            //设置控件内容
            MedicalAndHealthServiceInstitutionsInfo info = (MedicalAndHealthServiceInstitutionsInfo)getItem(position);

            // An empty name sets nothing, so a recycled row keeps the name it showed for an
            // earlier item.
            if(StringUtils.isNotEmpty(info.getHosName())){
                viewHolder.nameText.setText(info.getHosName());
            }
            if(StringUtils.isNotEmpty(info.getDistance())){
                // A distance of "3.2" shows as "3.2千米"; null or empty shows the unknown text
                // instead.
                viewHolder.distanceText.setText(info.getDistance() + "千米");
            } else {
                viewHolder.distanceText.setText("未知");
            }
            ImageViewHelper.loadImageWithPlaceholder(viewHolder.photoImg, info.getHosPhoto(), AppDataStore.getDownloadDir(), R.drawable.placeholder);
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; the fields are filled once when a row
     * is inflated.
     */
    static class InstitutionViewHolder {
        TextView nameText;
        TextView distanceText;
        ImageView photoImg;
    }
}
