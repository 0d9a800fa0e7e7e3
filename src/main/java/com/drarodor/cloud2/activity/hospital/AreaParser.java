/*
 * Builds an AreaBean from a JSON object: the division code, name and type of the area itself, plus
 * one child AreaBean for each entry of its "list" array. Each child carries the same three fields
 * and gets no nested list.
 */
package com.drarodor.cloud2.activity.hospital;

import com.drarodor.cloud2.activity.bean.AreaBean;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaParser {
	public AreaBean parseArea(JSONObject json) throws Exception {
		AreaBean area = new AreaBean();
		area.setDivisionCode(JsonUtils.getStringOrNull(json, "divisionCode"));
		area.setDivisionName(JsonUtils.getStringOrNull(json, "divisionName"));
		area.setDivisionType(JsonUtils.getStringOrNull(json, "divisionType"));
		
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "list");
		// When "list" is missing or empty, setListArea is not called and the bean's list keeps
		// whatever default AreaBean gives it.
		if(jsonArray==null || jsonArray.length()<=0){
			
		}else{
			int len = jsonArray.length();
			List<AreaBean> list = ListUtils.newList();
			for (int i = 0; i < len; i++) {
				// getJSONObject throws if an entry is not an object; the exception leaves this
				// method, so no partly filled area is returned.
				JSONObject obj = jsonArray.getJSONObject(i);
				AreaBean areaRecord = new AreaBean();
				areaRecord.setDivisionCode(JsonUtils.getStringOrNull(obj, "divisionCode"));
				areaRecord.setDivisionName(JsonUtils.getStringOrNull(obj, "divisionName"));
				areaRecord.setDivisionType(JsonUtils.getStringOrNull(obj, "divisionType"));
				list.add(areaRecord);
			}
			
			area.setListArea(list);
		}
		
		return area;
		
	}
}
