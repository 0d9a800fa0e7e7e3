/*
 * Lists the relatives stored in a cached report JSON and lets the user delete one through a
 * callback. Field initializers load the JSON stored under "reportListInfo" and take its
 * "relevantPatienList" array. The constructor body then parses each entry into a
 * RelativePersonBean in relatives. getView binds the name, masked id card, masked phone and sex
 * into relateperson_line. The delete icon hands the row's patienId to the RelativeDeleteListener
 * given by the caller. Stored JSON is read only once, when the adapter is built.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.common.IdCardUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativePersonManageAdapter extends BaseInflaterAdapter {

	/**
	 * Instance initializers run after super(context) and before the constructor body, so both
	 * fields are set when parsing starts.
	 */
	JSONObject reportInfo = AppDataStore.loadTmpJson("reportListInfo");
	JSONArray patientArray = JsonUtil.getJSONArray(reportInfo, "relevantPatienList");// 关联就诊人列表

	/**
	 * Public, and read directly by getCount, getItem and getView.
	 */
	public List<RelativePersonBean> relatives = new ArrayList<RelativePersonBean>();
	private RelativeDeleteListener deleteListener;
	private Context context;

	/**
	 * Implemented by the owner to remove a relative; getView passes the row's patienId as the
	 * argument.
	 */
	public interface RelativeDeleteListener {
		void removePerson(String idCard);
	}

	public RelativePersonManageAdapter(Context context,
			RelativeDeleteListener deleteListener) {
		super(context);
		this.context = context;
		this.deleteListener = deleteListener;
		// A missing patient list leaves relatives empty.
		if (reportInfo != null && reportInfo.length() > 0 && patientArray != null) {
			try {
				int i = 0;
				while (i < patientArray.length()) {
					JSONObject jsonObject = JsonUtil.getJSONObject(patientArray, i);
					RelativePersonBean person = new RelativePersonBean();
					// getString throws JSONException on a missing key, which ends the loop:
					// entries already added stay and later ones are dropped. patienId is read
					// twice, once as an int id and once as the string used for deletion.
					person.setTruename(jsonObject.getString("name"));
					person.setId(Integer.parseInt(jsonObject
							.getString("patienId")));
					person.setPhone(jsonObject.getString("phone"));
					person.setIdCard(jsonObject.getString("idCard"));
					person.setRelationship(jsonObject.getString("relationship"));
					person.setPatienId(jsonObject.getString("patienId"));
					relatives.add(person);
					i++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return relatives.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from relatives, so after a partial parse getItem stays within
		// relatives.
		if (patientArray != null) {
			return relatives.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		// A row is inflated only when none is recycled; content is bound on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.relateperson_line, null);
		}
			final TextView name = (TextView) convertView.findViewById(R.id.name);
			final TextView sex = (TextView) convertView.findViewById(R.id.sex);
			final TextView idCard = (TextView) convertView
					.findViewById(R.id.idCard);
			final TextView phone = (TextView) convertView
					.findViewById(R.id.phone);
			final ImageView img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			
		    final RelativePersonBean person = relatives.get(position);
			name.setText(person.getTruename());
			idCard.setText(person.getIdCard());

			// An 18-character id keeps indices 0–7 and 14–17 around six stars, which is 18
			// characters again; ids of 17 or fewer characters are shown as given.
			if(StringUtil.isNotEmpty(person.getIdCard()) && person.getIdCard().length() > 17){
				idCard.setText(person.getIdCard().substring(0, 8)+"******"+person.getIdCard().substring(14, person.getIdCard().length()));// 默认显示前8位,后4位，中间显示6*
			}else{
				idCard.setText(person.getIdCard());							  //身份证信息明文显示
			}
			
			
			// Cleared first so a recycled row never shows the previous person's phone when this
			// one has none.
			phone.setText("");
			if(StringUtil.isNotEmpty(person.getPhone())){
				// An 11-digit phone keeps the first 3 and last 4 digits, e.g. 13812345678 becomes
				// 138*****5678; empty phones leave the field blank.
				if(person.getPhone().length() ==11){
					phone.setText(person.getPhone().substring(0, 3)+"*****"+person.getPhone().substring(7, person.getPhone().length()));
				}else{
					phone.setText(person.getPhone());
				}
			}

			// Only a gender code of "2" shows 女; every other value shows 男.
			String idc = IdCardUtil.getGender(person.getIdCard());
			if (idc.equals("2")){
				sex.setText("女");
			}else
			{
				sex.setText("男");
			}
			
			// A fresh listener on each bind captures this row's person, so a recycled row removes
			// the right entry.
			img_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteListener.removePerson(person.getPatienId());
				}

			});
		return convertView;
	}
}
