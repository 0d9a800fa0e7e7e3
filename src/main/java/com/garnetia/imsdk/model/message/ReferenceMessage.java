/*
 * Wraps a referral chat message whose payload is a JSON object carried in a single TIMCustomElem.
 * The DTO constructor serialises the patient fields into that element for sending. The TIMMessage
 * constructor wraps a received message, and showMessage decodes its first element back through
 * parse to fill the inflated card. Tapping the card hands the parsed DTO to the host's registered
 * chat listener, and getSummary gives a fixed label whatever the content.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.model.outrefer.ReferenceRequestDto;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceMessage extends Message {

    private String desc;

    private String data;

    private String TAG = this.getClass().getSimpleName();

    /**
     * Writes three keys: the referral element type's ordinal as msgType, the name, and the herenId
     * under the key patientId, which parse later reads back through setPatientId. If a put throws,
     * the error is only logged and the element is still added with jsonString as it stands at that
     * point.
     */
    public ReferenceMessage(ReferenceRequestDto referenceRequestDto) {
        message = new TIMMessage();
        JSONObject object = new JSONObject();
        String jsonString = "";
        try {
            object.put("msgType", EnumDefineConfig.TIMElemType.TIMElem_Referral.ordinal());//自定义msgType
            object.put("patientName", referenceRequestDto.getName());//自定义患者姓名
            object.put("patientId", referenceRequestDto.getHerenId());//自定义患者histid
            jsonString = object.toString();
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }

        TIMCustomElem timElem = new TIMCustomElem();
        timElem.setData(jsonString.getBytes());//设置自定义数据
        message.addElement(timElem);//将elem添加到消息
    }

    public ReferenceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Returns null only when the text does not parse as a JSON object or reading a present key
     * fails. An absent key becomes an empty string, so {"patientName":"A"} yields name A and an
     * empty patient id.
     */
    public ReferenceRequestDto parse(String jsonString) {
        ReferenceRequestDto referenceRequestDto = new ReferenceRequestDto();
        try {
            JSONObject object = new JSONObject(jsonString);
            String patientName = object.has("patientName") ? object.getString("patientName") : "";
            referenceRequestDto.setName(patientName);

            String idCard = object.has("patientId") ?  object.getString("patientId") : "";
            referenceRequestDto.setPatientId(idCard);

        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
            return null;
        }
        return referenceRequestDto;
    }


    @Override
    public void showMessage(ViewHolder viewHolder, final Context m_Context) {
        UUID = viewHolder.getTag();
        clearView(viewHolder);
        View convertView;
        convertView = LayoutInflater.from(m_Context).inflate(R.layout.item_reference_message, null);
        // Assumes element 0 is the custom element written by the first constructor, since it is
        // cast without a type check. Decoding with a charset name can throw
        // UnsupportedEncodingException, which is an IOException, so the catch leaves the DTO null.
        TIMCustomElem timCustomElem = (TIMCustomElem)message.getElement(0);
        ReferenceRequestDto referenceRequestDto = null;
        try {
            referenceRequestDto = parse((new String(timCustomElem.getData(),"UTF-8")));
        } catch (IOException e) {
            Log.e(TAG,"parse json error");
        }

        // With a null DTO the name view keeps its inflated text, but the card is still shown and
        // still clickable.
        if(null != referenceRequestDto) {
            TextView mPatientInfoTv = (TextView) convertView.findViewById(R.id.tv_chat_from_referral_patientName);
            mPatientInfoTv.setText(referenceRequestDto.getName());
        }

        // The card goes inside a RelativeLayout that carries the sender-dependent bubble
        // background. That layout is placed in the holder's bubble container before the send
        // status is refreshed.
        RelativeLayout relativeLayout = new RelativeLayout(IMApplication.getContext());
        LinearLayout mFromWarpLayout = (LinearLayout) convertView.findViewById(R.id.chat_from_warp_view);
        relativeLayout.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_custom_msg_myself : R.drawable.bg_bubble_custom_msg_other);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(convertView, param);
        getBubbleView(viewHolder).addView(relativeLayout);
        showStatus(viewHolder);

        // The DTO may be null here and is passed on as it is. A click does nothing unless a chat
        // listener is registered, and the result callbacks given to it are empty.
        final ReferenceRequestDto mDto = referenceRequestDto;
        mFromWarpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //纳入回调
                MBIMChatListener mbimChatListener = IMApplication.getInstance().getListener();
                if(null != mbimChatListener) {
                    mbimChatListener.onClick(m_Context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFER_MESSAGE, mDto, new MBIMListener<Map>() {
                        @Override
                        public void OnFailed(int errCode, String err) {

                        }

                        @Override
                        public void OnSuccess(Map data) {

                        }
                    });
                }

            }
        });
    }

    @Override
    public String getSummary(Context context) {
        String summary = "[转诊]";
        return summary;
    }

    @Override
    public void save() {

    }
}
