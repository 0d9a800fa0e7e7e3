/*
 * Turns JSON responses into hospital, doctor and search-attribute beans. The two list methods read
 * the "hosList" array and map each entry through parseHospital, while parseSearchDetail maps
 * "attributeList" entries through parseHosDetail. Every field is read through
 * JsonUtils.getStringOrNull. An exception inside any of the three loops stops parsing instead of
 * propagating, so callers get the entries that came before the failure.
 */
package com.drarodor.cloud2.activity.hospital;

import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.bean.HosDetailBean;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.SearchDetailBean;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {
	// 医院列表解析，传入 "show" 时只保留 ifShow 为 "0" 的医院
	public List<HospitalBean> parseFilteredHospitals(JSONObject json,
			String filter) {
		List<HospitalBean> list = ListUtils.newList();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "hosList");

		if (jsonArray == null || jsonArray.length() <= 0) {

		} else {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The filter applies only to exactly "show"; any other value, including null
					// or empty, keeps every hospital. With ifShow values "0", "1", "0", the result
					// holds the first and third entries. A kept entry is parsed a second time, so
					// the bean added is a new object, not the one that was checked.
					if (StringUtils.isNotEmpty(filter) && filter.equals("show")) {
						String ise = parseHospital(jsonObject).getIsShow();
						if (StringUtils.isNotEmpty(ise) && ise.equals("0")) {
							list.add(parseHospital(jsonObject));
						}
					} else {
						list.add(parseHospital(jsonObject));
					}
				} catch (Exception e) {
					return list;
				}
			}
		}
		return list;
	}

	// 医院列表解析
	public List<HospitalBean> parseHospitals(JSONObject json) {
		List<HospitalBean> list = ListUtils.newList();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "hosList");

		if (jsonArray == null || jsonArray.length() <= 0) {

		} else {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					list.add(parseHospital(jsonObject));
				} catch (Exception e) {
					return list;
				}
			}
		}
		return list;
	}

	// 医院详细解析
	public HospitalBean parseHospital(JSONObject json) {
		HospitalBean hosp = new HospitalBean();

		hosp.setHosId(JsonUtils.getStringOrNull(json, "hosId"));
		hosp.setHosLevel(JsonUtils.getStringOrNull(json, "hosLevel"));
		hosp.setHosName(JsonUtils.getStringOrNull(json, "hosName"));
		hosp.setHosImg(JsonUtils.getStringOrNull(json, "hosPhoto"));
		hosp.setAliasName(JsonUtils.getStringOrNull(json, "aliasName"));

		hosp.setHosLevelName(JsonUtils.getStringOrNull(json, "hosLevelName"));
		hosp.setIfClick(JsonUtils.getStringOrNull(json, "ifClick"));

		hosp.setHosWeChatUrl(JsonUtils.getStringOrNull(json, "hosWeChatUrl"));

		// The JSON key is "ifShow", but the value is stored through setIsShow, which
		// parseFilteredHospitals reads back with getIsShow.
		hosp.setIsShow(JsonUtils.getStringOrNull(json, "ifShow"));
		return hosp;
	}

	public DoctorBean parseDoctor(JSONObject json) {
		DoctorBean doctor = new DoctorBean();

		doctor.setDocId(JsonUtils.getStringOrNull(json, "docId"));
		doctor.setDocName(JsonUtils.getStringOrNull(json, "docName"));
		doctor.setDeptId(JsonUtils.getStringOrNull(json, "deptId"));
		doctor.setDeptName(JsonUtils.getStringOrNull(json, "deptName"));
		doctor.setDocTitle(JsonUtils.getStringOrNull(json, "docTitle"));
		// The JSON key here is the lowercase "goodat", unlike the camel-case keys around it.
		doctor.setGoodAt(JsonUtils.getStringOrNull(json, "goodat"));
		doctor.setHosId(JsonUtils.getStringOrNull(json, "hosId"));
		doctor.setHosLevel(JsonUtils.getStringOrNull(json, "hosLevel"));
		doctor.setHosName(JsonUtils.getStringOrNull(json, "hosName"));

		return doctor;
	}

	public HosDetailBean parseHosDetail(JSONObject json) {
		HosDetailBean hosd = new HosDetailBean();

		hosd.setCode(JsonUtils.getStringOrNull(json, "code"));
		hosd.setFlag(JsonUtils.getStringOrNull(json, "flag"));
		hosd.setName(JsonUtils.getStringOrNull(json, "name"));

		return hosd;
	}

	public SearchDetailBean parseSearchDetail(JSONObject json) {
		SearchDetailBean sbean = new SearchDetailBean();

		sbean.setAttributeName(JsonUtils.getStringOrNull(json, "attributeName"));
		sbean.setAttributeType(JsonUtils.getStringOrNull(json, "attributeType"));
		sbean.setDisplayName(JsonUtils.getStringOrNull(json, "displayName"));

		JSONArray jsonArray = JsonUtils.getJsonArray(json, "attributeList");
		List<HosDetailBean> list = ListUtils.newList();
		// When "attributeList" is missing or empty, setListAttr is not called at all, unlike the
		// hospital parsers, which return an empty list.
		if (jsonArray == null || jsonArray.length() <= 0) {

		} else {
			int len = jsonArray.length();
			for (int j = 0; j < len; j++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					list.add(parseHosDetail(jsonObject));
				} catch (Exception e) {
					break;
				}
			}
			sbean.setListAttr(list);
		}

		return sbean;
	}
}
