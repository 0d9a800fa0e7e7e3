/*
 * Parses a JSON string with "thumb", "original" and "mid" keys into three public fields; empty
 * input leaves all three as "".
 */
package com.garnetia.imsdk.util.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HistoryImage {

    public  String thumImage = "";
    public String originalImage  = "";
    public String midImage = "";
    public HistoryImage(String imageUrl){
        parserImageUrl(imageUrl);
    }

    private void parserImageUrl(String imageUrl){
        if(TextUtils.isEmpty(imageUrl))
            return;
        // Text that is malformed or not a JSON object throws out of the constructor, since nothing
        // catches it. A missing key sets its field to null.
        JSONObject jsonObject = (JSONObject) JSON.parse(imageUrl);
        thumImage = jsonObject.getString("thumb");
        originalImage = jsonObject.getString("original");
        midImage = jsonObject.getString("mid");
    }

}
