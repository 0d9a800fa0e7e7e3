/*
 * Maps one home-page function entry from JSON into a new HomePageBean by copying fifteen string
 * fields, key by key, through JsonUtils.getStringOrNull. It reads no arrays and does not check any
 * value itself.
 */
package com.drarodor.cloud2.activity.hospital;

import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.JsonUtils;

import org.json.JSONObject;

public class HomePageParser {
	public HomePageBean parseHomePage(JSONObject json){
		HomePageBean bean = new HomePageBean();
		
		bean.setFunctionCode(JsonUtils.getStringOrNull(json, "functionCode"));
		bean.setFunctionFlag(JsonUtils.getStringOrNull(json, "functionFlag"));
		bean.setFunctionName(JsonUtils.getStringOrNull(json, "functionName"));
		bean.setFunctionTitle(JsonUtils.getStringOrNull(json, "functionTitle"));
		bean.setFunctionNote(JsonUtils.getStringOrNull(json,
				"functionNote"));
		bean.setFunctionType(JsonUtils.getStringOrNull(
				json, "functionType"));
		bean.setHosId(JsonUtils.getStringOrNull(json,"hosId"));
		bean.setIconCode(JsonUtils.getStringOrNull(json,"iconCode"));
		bean.setIconType(JsonUtils.getStringOrNull(json,"iconType"));
		bean.setIconUrl(JsonUtils.getStringOrNull(json,"iconUrl"));
		bean.setOpenFlag(JsonUtils.getStringOrNull(json,"openFlag"));
		// orderNo is kept as text, so ordering by it as a string puts "10" before "9"; numeric
		// ordering needs a conversion first.
		bean.setOrderNo(JsonUtils.getStringOrNull(json,"orderNo"));
		bean.setProductType(JsonUtils.getStringOrNull(json,"productType"));
		bean.setUrl(JsonUtils.getStringOrNull(json,"url"));
		bean.setNoPasswordLogin(JsonUtils.getStringOrNull(json,"noPasswordLogin"));
		
		return bean;
		
	}
}
