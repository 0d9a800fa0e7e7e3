/*
 * Chat message whose first element is a custom element carrying a JSON payload with msgType, text,
 * displayOnSender and displayOnReceiver. The data constructor encodes a CustomTextDto into that
 * payload for sending. showMessage and getSummary both decode element 0 as UTF-8 and parse it
 * back, falling back to empty text when the bytes cannot be read or parsed. Only the text field
 * affects what is displayed.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义文本类消息
 */
public class CustomTextMessage extends Message {


    /**
     * Received messages must hold a TIMCustomElem at index 0, since showMessage and getSummary
     * cast it without checking.
     */
    public CustomTextMessage(TIMMessage message){
        this.message = message;

    }

    public CustomTextMessage(CustomTextDto data){
        message = new TIMMessage();

        JSONObject json = new JSONObject();
        String desc;
        try {
            // The type tag is the enum's ordinal, so reordering EnumDefineConfig.TIMElemType
            // changes the number written here.
            json.put("msgType", EnumDefineConfig.TIMElemType.IMElem_Type_BatchText.ordinal());
            json.put("text", data.getText());
            json.put("displayOnSender", data.getDisplayOnSender());
            json.put("displayOnReceiver", data.getDisplayOnReceiver());
            desc = json.toString();
        } catch (JSONException e) {
            Log.e("Message","generate json error");
            // The element is still added, with an empty payload that parse later rejects, so the
            // message renders as blank text.
            desc = "";
        }
        TIMCustomElem elem = new TIMCustomElem();
        // Android's default charset is UTF-8, matching the UTF-8 decoding used when the payload is
        // read back.
        elem.setData(desc.getBytes());
        message.addElement(elem);
    }

    /**
     * Returns null on malformed JSON; missing keys become "" and false, so {"text":"hi"} yields
     * text "hi" with both flags false.
     */
    private CustomTextDto parse(String jsonstr){
        CustomTextDto data = new CustomTextDto();
        JSONObject jSonObject;
        try {
            jSonObject=new JSONObject(jsonstr);
            data.setText(jSonObject.has("text")?jSonObject.getString("text"): "");
            data.setDisplayOnReceiver(jSonObject.has("displayOnReceiver")?jSonObject.getBoolean("displayOnReceiver"):false);
            data.setDisplayOnSender(jSonObject.has("displayOnSender")?jSonObject.getBoolean("displayOnSender"):false);
        } catch (JSONException e) {
            Log.e("Message","parse json error");
            return null;
        }

        return data;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {

    	   UUID = viewHolder.getTag();
        clearView(viewHolder);
        TextView contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Own messages use white text on the blue bubble, others use black text on the gray
        // bubble.
        contentText.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));

        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);

        //显示消息
        CustomTextDto data = null;
        try {
            String jsonstr = new String(elem.getData(),"UTF-8");
            data = parse(jsonstr);
        } catch (IOException e) {
            Log.e("Message","parse json error");
        }
        if (data == null){
            contentText.setText("");
        }else{
            contentText.setText(data.getText());
        }
        RelativeLayout relativeLayout =new RelativeLayout(IMApplication.getContext());
        relativeLayout.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_blue : R.drawable.bg_bubble_gray);
        relativeLayout.addView(contentText,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        getBubbleView(viewHolder).addView(relativeLayout);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary(Context context) {
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        //显示消息
        CustomTextDto data = null;
        try {
            String jsonstr = new String(elem.getData(),"UTF-8");
            data = parse(jsonstr);
        } catch (IOException e) {
            Log.e("Message","parse json error");
        }
        // Unreadable or unparsable payloads give an empty summary.
        if (data == null){
            return "";
        }else{
            return data.getText();
        }
    }

    @Override
    public void save() {

    }
}
