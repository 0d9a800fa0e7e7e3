/*
 * Wraps org.json lookups so that each failure returns null instead of throwing, and builds JSON
 * text from plain objects by reflection. simpleObjectToJsonStr walks an object's declared fields,
 * writing numbers and booleans bare and strings quoted. List fields go through
 * simpleListToJsonStr, which calls back into simpleObjectToJsonStr for each element, and other
 * field types are expanded only when listed in cls. simpleObjectToJsonStr2 follows the same walk
 * but writes every value as a JSON string.
 */
package com.garnetia.imsdk.util;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Returns the value under key as a string, or null when the key is absent, jsonObject is null,
     * or getString throws for any other reason.
     */
    public static String getStr(JSONObject jsonObject,String key)
    {
        try
        {
            String str = jsonObject.getString(key);

            return str;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when the key is missing, jsonObject is null, or the value is not a JSONObject,
     * because the failing cast is caught too.
     */
    public static JSONObject getJsonObj(JSONObject jsonObject,String key){
        try
        {
            JSONObject obbj = (JSONObject) jsonObject.get(key);

            return obbj;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Parses str as a JSON object; malformed text gives null instead of an exception.
     */
    public static JSONObject convertJsonObj(String str) 
    {
        try
        {
            JSONObject jsonObject = new JSONObject(str);
            return jsonObject;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when the key is missing or its value is not an array.
     */
    public static JSONArray convertJsonArry(JSONObject jsonObject,String key) 
    {
        try
        {
            JSONArray jsonArry = jsonObject.getJSONArray(key);
            return jsonArry;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * opt yields null for an index out of range, and a non-object element makes the cast fail,
     * which also returns null.
     */
    public static JSONObject convertJsonObj(JSONArray jsonArry,int index) 
    {
        try
        {
            JSONObject jsonObject = (JSONObject) jsonArry.opt(index);
            return jsonObject;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Any exception from put, or a null jsonObject, is swallowed, so callers get no sign that the
     * value was not stored.
     */
    public static void putJson(JSONObject jsonObject,String name,Object value){
        try {
            jsonObject.put(name, value);
        } catch (Exception e) {
        }
    }

    /**
     * Same lookup by index as convertJsonObj, but for an element that is itself an array; anything
     * else gives null.
     */
    public static JSONArray convertJsonArr2(JSONArray jsonArry,int index) 
    {
        try
        {
            JSONArray jsonObject = (JSONArray) jsonArry.opt(index);
            return jsonObject;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Serializes the declared fields of an object to a JSON string via reflection.
     * Nested objects are serialized only if their type is listed in cls, otherwise written as null.
     */
    public static String simpleObjectToJsonStr(Object t,List<Class> cls) throws IllegalArgumentException, IllegalAccessException
    {
        // A null object becomes the JSON literal null, which also covers null nested objects and
        // null list elements reached by recursion.
        if(t == null)
        {
            return "null";
        }

        String str = "{";
        Field[] fs = t.getClass().getDeclaredFields();

        for(Field field : fs)
        {
            // Lets private fields be read; without it, the get calls below throw
            // IllegalAccessException.
            field.setAccessible(true);

            if(field.getType() == long.class)
            {
                str += "\"" + field.getName() + "\":" + field.getLong(t) + ",";
            }
            else if(field.getType() == double.class)
            {
                str += "\"" + field.getName() + "\":" + field.getDouble(t) + ",";
            }
            else if(field.getType() == float.class)
            {
                str += "\"" + field.getName() + "\":" + field.getFloat(t) + ",";
            }
            else if(field.getType() == int.class)
            {
                str += "\"" + field.getName() + "\":" + field.getInt(t) + ",";
            }
            else if(field.getType() == boolean.class)
            {
                str += "\"" + field.getName() + "\":" + field.getBoolean(t) + ",";
            }
            else if(field.getType() == Integer.class 
                    || field.getType() == Boolean.class 
                    || field.getType() == Double.class 
                    || field.getType() == Float.class 
                    || field.getType() == Long.class )
            {
                // A null wrapper is concatenated as the text null, which reads as a JSON null.
                str += "\"" + field.getName() + "\":" + field.get(t) + ",";
            }
            else if(field.getType() == String.class)
            {
                // The value is quoted and escaped; an unset value is written as the string "null".
                str += "\"" + field.getName() + "\":" + JSONObject.quote(String.valueOf(field.get(t))) + ",";
            }
            else if(field.getType() == List.class)
            {
                // Lists are serialized element by element, each through simpleObjectToJsonStr with
                // the same cls.
                String temp = simpleListToJsonStr((List)field.get(t),cls);
                str += "\"" + field.getName() + "\":" + temp + ",";
            }
            else
            {
                // Matching uses the field's declared type exactly as listed. Any other type,
                // including char, short and byte primitives, arrays and maps, is written as null.
                if(cls == null || cls.size() == 0 || !cls.contains(field.getType()))
                {
                    str += "\"" + field.getName() + "\":null,";
                }
                else
                {
                    String temp = simpleObjectToJsonStr(field.get(t),cls);
                    str += "\"" + field.getName() + "\":" + temp + ",";
                }
            }
        }
        // Drops the comma after the last field; an object with no declared fields skips this step
        // and yields {}. For example, int a = 1 and String b = "x" give {"a":1,"b":"x"}.
        if(str.endsWith(","))
        {
            str = str.substring(0, str.length() - 1);
        }
        str = str + "}";

        return str;
    }

    /**
     * Like simpleObjectToJsonStr, but writes every field value as a quoted string.
     */
    public static String simpleObjectToJsonStr2(Object t,List<Class> cls) throws IllegalArgumentException, IllegalAccessException
    {
        if(t == null)
        {
            return "null";
        }

        String str = "{";
        Field[] fs = t.getClass().getDeclaredFields();

        for(Field field : fs)
        {
            field.setAccessible(true);

            if(field.getType() == long.class)
            {
                // Numbers and booleans are wrapped in quotes, so int 5 becomes "5".
                str += "\"" + field.getName() + "\":\"" + field.getLong(t) + "\",";
            }
            else if(field.getType() == double.class)
            {
                str += "\"" + field.getName() + "\":\"" + field.getDouble(t) + "\",";
            }
            else if(field.getType() == float.class)
            {
                str += "\"" + field.getName() + "\":\"" + field.getFloat(t) + "\",";
            }
            else if(field.getType() == int.class)
            {
                str += "\"" + field.getName() + "\":\"" + field.getInt(t) + "\",";
            }
            else if(field.getType() == boolean.class)
            {
                str += "\"" + field.getName() + "\":\"" + field.getBoolean(t) + "\",";
            }
            else if(field.getType() == Integer.class 
                    || field.getType() == Boolean.class 
                    || field.getType() == Double.class 
                    || field.getType() == Float.class 
                    || field.getType() == Long.class )
            {
                // A null wrapper becomes the string "null" here, not a JSON null.
                str += "\"" + field.getName() + "\":\"" + field.get(t) + "\",";
            }
            else if(field.getType() == String.class)
            {
                str += "\"" + field.getName() + "\":" + JSONObject.quote(String.valueOf(field.get(t))) + ",";
            }
            else if(field.getType() == List.class)
            {
                // List elements are still built by the unquoted serializer.
                String temp = simpleListToJsonStr((List)field.get(t),cls);
                // The nested list JSON is written as an escaped string value.
                str += "\"" + field.getName() + "\":" + JSONObject.quote(temp) + ",";
            }
            else
            {
                if(cls == null || cls.size() == 0 || !cls.contains(field.getType()))
                {
                    // Unlisted types give the string "null", the same way null wrappers are
                    // written.
                    str += "\"" + field.getName() + "\":\"null\",";
                }
                else
                {
                    // Nested objects use the unquoted serializer, and the result is then written
                    // as an escaped string value.
                    String temp = simpleObjectToJsonStr(field.get(t),cls);
                    str += "\"" + field.getName() + "\":" + JSONObject.quote(temp) + ",";
                }
            }
        }
        // Same trailing-comma removal as above; an object with no fields yields {}.
        if(str.endsWith(","))
        {
            str = str.substring(0, str.length() - 1);
        }
        str = str + "}";

        return str;
    }

    public static String simpleListToJsonStr(List<?> list,List<Class> cls) throws IllegalArgumentException, IllegalAccessException
    {
        // A null or empty list gives [], so the loop below always leaves a trailing comma for the
        // cut after it.
        if(list == null || list.size() == 0)
        {
            return "[]";
        }

        String str = "[";
        Iterator<?> it = list.iterator();

        while (it.hasNext()) {
            // Each element is serialized by reflection, so a null element becomes null, for
            // example [{"a":1},null].
            str += simpleObjectToJsonStr(it.next(),cls) + ",";
        }

        str = str.substring(0, str.length() - 1) + "]";

        return str;
    }

}
