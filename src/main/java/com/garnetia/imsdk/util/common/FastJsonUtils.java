/*
 * Wraps fastjson calls so they never throw. Every exception is swallowed, and failure becomes null
 * for objects, arrays and lists, "" for strings and false for the success check.
 */
package com.garnetia.imsdk.util.common;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class FastJsonUtils {
    /**
     * Null or empty text and malformed JSON both return null.
     */
    public static JSONObject parseJsonObject(String json){
        JSONObject mJsonObj = null;
        try{
            if(!TextUtils.isEmpty(json))
                mJsonObj = JSON.parseObject(json);
        }catch (Exception e){

        }
        return mJsonObj;
    }

    /**
     * A missing key returns null. So does a value that is not an array, because the conversion
     * exception is caught.
     */
    public static JSONArray getJsonArray(String filed , JSONObject json){
        JSONArray mJsonArray = null;
        try {
            if(json == null || TextUtils.isEmpty(filed))
                return mJsonArray;
            if(json.containsKey(filed)){
                mJsonArray = json.getJSONArray(filed);
            }
        }catch (Exception e){

        }
        return mJsonArray;
    }

    public static JSONObject getJsonObject(String filed , JSONObject json){
        JSONObject result = null;
        try {
            if(json == null || TextUtils.isEmpty(filed))
                return result;
            if(json.containsKey(filed)){
                result = json.getJSONObject(filed);
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * A missing key yields "", but a key present with a JSON null value yields null from
     * getString.
     */
    public static String getString(String filed , JSONObject json){
        String result = "";
        try {
            if(json == null || TextUtils.isEmpty(filed))
                return result;
            if(json.containsKey(filed)){
                result = json.getString(filed);
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * getString turns numbers into text, so both {"code":0} and {"code":"0"} count as success,
     * while {"code":"200"} or a missing code does not.
     */
    public static boolean isRequestSucess(JSONObject json){
        boolean result = false;
        try {
            if(json != null
                    && json.containsKey("code")
                    && "0".equals(json.getString("code"))){
                return true;
            }
        }catch (Exception e){

        }
        return result;
    }

    public static String getRequestMessage(JSONObject json){
        String result = "";
        try {
            if(json != null
                    && json.containsKey("message")){
                result = json.getString("message");
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Empty text or a parse failure gives null, and the failure is logged with the exception
     * message.
     */
    public static <T> ArrayList<T>  parseArrayObj(String json,Class clazz){
        if(!TextUtils.isEmpty(json)){
            try{
              return  (ArrayList<T>) JSON.parseArray(json,clazz);
            }catch (Exception e){
                Log.e("ysz","e="+e.getMessage());
            }
        }
        return null;
    }

    /**
     * Serializes the array back to text and reparses it into elements of clazz.
     */
    public static <T> ArrayList<T> parseArrayObj(JSONArray json,Class clazz){
        if(json!=null){
            try{
                return  (ArrayList<T>)JSON.parseArray(json.toJSONString(),clazz);
            }catch (Exception e){
                Log.e("ysz","e="+e.getMessage());
            }
        }
        return null;
    }


    /**
     * Returns null on empty text or on a parse failure.
     */
    public static <T> T parseObject(String json,Class clazz){
        if(!TextUtils.isEmpty(json)){
            try{
                return  (T) JSON.parseObject(json,clazz);
            }catch (Exception e){
                Log.e("ysz","e="+e.getMessage());
            }
        }
        return null;
    }
}
