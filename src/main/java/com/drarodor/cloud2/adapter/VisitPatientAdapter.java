/*
 * Lists the user's patients straight from the temporary JSON stored under the key from getDataKey.
 * It reads that JSON's "data" array on every count and bind rather than holding rows. Each row
 * shows the name, relation, visit card number and masked ID and phone numbers. The view's tag
 * records which key and position the row was built for, so the same row is not rebuilt.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 就诊人列表使用的适配器
 */
public class VisitPatientAdapter extends BaseInflaterAdapter {
	public VisitPatientAdapter(Context context) {
		super(context);
	}

	/*
	 * 根据情况在adapter中持有列表数据或者重模块Json文件中获取，使用后者可能导致getcount和getView方法
	 * 中逻辑不一致导致的一系列问题
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		int count = 0;
		// Count and rows are read again from stored JSON on every call.
		JSONObject json = AppDataStore.loadTmpJson(getDataKey());
		JSONArray array = JsonUtils.getJsonArray(json,"data");
		if (array != null) {
			count = array.length();
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tag is the data key followed by the position; for example, key "p" and position 3
		// give "p3". A view that already carries that tag is returned as it is, without reloading
		// the JSON.
		boolean isUpdate = true;
		if (null != convertView) {
			String oldId = (String) convertView.getTag();
			if ((getDataKey() + position).equals(oldId)) {
				isUpdate = false;
			}
		}
		if (isUpdate) {
			JSONObject json = AppDataStore.loadTmpJson(getDataKey());
			JSONArray array = JsonUtils.getJsonArray(json,"data");
			if (array == null || array.length() <= 0) {
				return convertView;
			}
			// 转换为对象
			JSONObject obj = JsonUtils.getJsonObjectAt(array, position);
			if (obj == null) {
				return convertView;
			}
			String patientName = JsonUtils.getStringOrNull(obj, "patientName");
			String patientcard = JsonUtils.getStringOrNull(obj, "patientCard");
			String patientPhone = JsonUtils.getStringOrNull(obj, "patientPhone");
			String patientJzkh = JsonUtils.getStringOrNull(obj, "patientJzkh");
			String relation = JsonUtils.getStringOrNull(obj, "relation");
			// 创建
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.visit_patient_item, parent, false);
			
			// The row was just inflated rather than reused, so a field skipped here keeps the
			// layout's default text, not another patient's data.
			if(!TextUtils.isEmpty(patientJzkh)){
				TextView jzkh = (TextView) convertView.findViewById(R.id.visit_patient_jzkh);
				jzkh.setText("就诊卡号：" + patientJzkh);
			}
			
			StringBuilder sBuilder ;
			// ID numbers longer than 17 characters keep the first 6 characters and everything from
			// index 14, with eight asterisks between. An 18-character number comes out as 6 + 8 +
			// 4 = 18 characters. Shorter numbers are not shown.
			if (!TextUtils.isEmpty(patientcard) && patientcard.length()>17) {
				sBuilder = new StringBuilder();
				sBuilder.append(patientcard.substring(0,6)).append("********").append(patientcard.substring(14,patientcard.length()));
				if(!TextUtils.isEmpty(patientcard)){
					TextView patient_card = (TextView) convertView.findViewById(R.id.visit_patient_card);
					patient_card.setText("身份证号：" + sBuilder.toString());
				}
			}
			
			// Phone numbers longer than 10 characters keep the first 3 characters and everything
			// from index 7, with four asterisks between. An 11-digit number stays 11 characters
			// long.
			if (!TextUtils.isEmpty(patientPhone) && patientPhone.length()>10) {
				sBuilder = new StringBuilder();
				sBuilder.append(patientPhone.substring(0,3)).append("****").append(patientPhone.substring(7,patientPhone.length()));
				if(!TextUtils.isEmpty(patientPhone)){
					TextView phone = (TextView) convertView.findViewById(R.id.visit_patient_phone);
					phone.setText("手机号码：" + sBuilder.toString());
				}
			}
			
			if(!TextUtils.isEmpty(patientName)){
				TextView name = (TextView) convertView.findViewById(R.id.visit_patient_name);
				name.setText(patientName);
			}

			if(!TextUtils.isEmpty(patientName)){
				TextView relation_tv = (TextView) convertView.findViewById(R.id.visit_patient_relation);
				relation_tv.setText("与患者关系：" + relation);
			}

			convertView.setTag(getDataKey() + position);
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
