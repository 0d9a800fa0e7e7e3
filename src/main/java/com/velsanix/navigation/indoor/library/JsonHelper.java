/*
 * Converts JSON text into Java maps, lists and string arrays keyed by field names the caller
 * supplies, and reads single typed values from a JSONObject with defaults. Parse errors are caught
 * and printed inside each method rather than thrown. Callers therefore get whatever was built
 * before the failure: a partial or empty collection, or null for the string results.
 */
package com.velsanix.navigation.indoor.library;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	/**
	 * Returns the key's value as text, "" when the key is missing, or null when strJson does not
	 * parse as an object.
	 */
	public static String getStateCode(String strJson,String key)
	{
		String result=null;
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			result = jsonObj.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Makes one map per array element, holding only the requested keys that element actually has;
	 * a missing key is absent from the map, never null. Example: [{"a":1},{"b":2}] with keys {a}
	 * gives [{a=1}, {}]. Maps added before a parse error are kept.
	 */
	public static List<Map<String, Object>> jsonArraytoList(String strJson,String[] keys)
	{
		List<Map<String,Object>> result=new ArrayList<Map<String,Object>>();
		JSONObject jsonObj = null;
		JSONArray jsonArray=null;
		try {			
			jsonArray=new JSONArray(strJson);
			int len = jsonArray.length();
			for (int i=0; i<len; i++)
			{
				Map<String,Object> map=new HashMap<String,Object>();
				int keys_size=keys.length;				
				jsonObj=jsonArray.getJSONObject(i);
				for(int ii=0;ii<keys_size;ii++)
				{
					
					if(jsonObj.has(keys[ii]))
					  map.put(keys[ii], jsonObj.get(keys[ii]));										
				}
				result.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("jsonArraytoList","==jsonArraytoList_erro");
		}		
		return result;		
	}
	
	/**
	 * Works like jsonArraytoList, except that elements whose MsgImg is missing or empty are
	 * skipped entirely.
	 */
	public static List<Map<String, Object>> getHotPushInfo(String strJson,String[] keys)
	{
		List<Map<String,Object>> result=new ArrayList<Map<String,Object>>();
			JSONArray jsonArray=null;
		try {			
			jsonArray=new JSONArray(strJson);
			int len = jsonArray.length();
			for (int i=0; i<len; i++)
			{
				JSONObject jsonObj=jsonArray.getJSONObject(i);
				String msgimg=jsonObj.optString("MsgImg");
				if(msgimg.equals("")||msgimg==null)
				{continue;}
				Map<String,Object> map=new HashMap<String,Object>();
				for(int ii=0;ii<keys.length;ii++)
				{
					
					if(jsonArray.getJSONObject(i).has(keys[ii]))
					  map.put(keys[ii], jsonArray.getJSONObject(i).get(keys[ii]));										
				}
				result.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("getHotPushInfo","==getHotPushInfo_erro");
		}		
		return result;		
	}
	
	
    /**
     * With key null, text must be a bare array; otherwise the array is read from that field of an
     * object. Returns null if parsing fails before allocation. A failure on a later element leaves
     * a partly filled array.
     */
    public static String[] jsonStringToArray(String text,String key){
        String[] result = null;
        JSONArray jsonArray = null;
        try {
                //是否有封装结构
                if(key == null){
                    //没有封装
                    jsonArray = new JSONArray(text);
                }else{
                    //有封装
                    jsonArray = new JSONObject(text).getJSONArray(key);
                }
                result = new String[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                	result[i] = jsonArray.getString(i);
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
        return result;
    }
	
    /**
     * Every key is required: get throws on the first missing key, and the map keeps only the keys
     * put before it.
     */
    public static Map<String, Object> jsonStringToMap(String text,String[] keys,String key){
        Map<String, Object> result = new HashMap<String, Object>();
        JSONObject jsonObj = null;
        try {
                //是否有封装结构
                if(key == null){
                    //没有封装
                    jsonObj = new JSONObject(text);
                }else{
                    //有封装
                    jsonObj = new JSONObject(text).getJSONObject(key);
                }
                //遍历key
                for(int i = 0; i < keys.length; i++){
                        result.put(keys[i], jsonObj.get(keys[i]));
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
        return result;
    }

    
    /**
     * Expects an array of arrays of objects and returns the same nesting as lists of maps. Every
     * key must exist in every object, because a missing one throws and stops all further work.
     * Values equal to "" are left out of the map.
     */
    public static List<List<Map<String, Object>>> jsonArraytoMulList(String strJson,String[] keys)
    {
    	List<List<Map<String, Object>>> result = new ArrayList<List<Map<String, Object>>>();	///result List
    	JSONArray jsonArray = null;
    	try {
			jsonArray = new JSONArray(strJson);	///获得JSONArray集合
			
			for(int i=0; i<jsonArray.length() ;i++)
			{
				JSONArray jarr = jsonArray.getJSONArray(i);	///第jarr个JSONArray集合
				List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
				
				for(int j=0; j<jarr.length();j++)	///遍历第jarr个JSONArray集合
				{
					Map<String, Object> map = new HashMap<String, Object>();

					for (int k = 0; k < keys.length; k++) {//遍历key
						
						if (!jarr.getJSONObject(j).get(keys[k]).equals("")
								&& jarr.getJSONObject(j).get(keys[k]) != null)
							map.put(keys[k], jarr.getJSONObject(j).get(keys[k]));
					}

					temp.add(map);
				}
				
				result.add(temp);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("jsonArraytoList","==jsonArraytoList_erro");
		}
    	
    	return result;
    }
   
    
    /**
     * The wrapping key works as in jsonStringToArray. Each element becomes a map of all requested
     * keys; a missing key throws and returns the maps built so far.
     */
    public static List<Map<String, Object>> jsonStringToList(String text,String[] keys,String key){
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        JSONArray jsonArray = null;
        try {
                //是否有封装结构
                if(key == null){
                        //没有封装
                        jsonArray = new JSONArray(text);
                }else{
                        //有封装
                        jsonArray = new JSONObject(text).getJSONArray(key);
                }
                //遍历jsonArray
                for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        //遍历key
                        for(int k = 0; k < keys.length; k++){
                                map.put(keys[k], jsonObj.get(keys[k]));
                        }
                        result.add(map);
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
        return result;
    }
 
    /**
     * Reads the value as text, so both 12 and "12" parse. A missing or empty value gives dflt.
     * Text such as 12.5 or abc throws NumberFormatException to the caller.
     */
    public static int loadInt32(JSONObject jsonObj, String key, int dflt)
    {
    	String s = jsonObj.optString(key);
    	if (s.length()>0)
    	{
    		return Integer.parseInt(s);
    	}
    	return dflt;
    }
    /**
     * Takes the same text route for doubles: an empty value gives the default, and unparsable text
     * throws.
     */
    public static double loadDouble(JSONObject jsonObj, String key, double dblDefultValue)
    {
    	String s = jsonObj.optString(key);
    	if (s.length()>0)
    	{
    		double dbl = Double.parseDouble(s);
    		return dbl;
    	}
    	return dblDefultValue;
    }
    
    public static String loadString(JSONObject jsonObj, String key, String strDefault)
    {
    	String strValue=jsonObj.optString(key, strDefault);
		return strValue;
    }
    /**
     * Calls toString on each map's maptag value, so every map must hold that key; the input order
     * is kept.
     */
    public static List<String> getMapValueToList(List<Map<String, Object>> list,String maptag){
    	List<String> l=new ArrayList<String>();
    	for(Map<String, Object> map:list){
    		l.add(map.get(maptag).toString());
    	}
    	return l;
    }
}
