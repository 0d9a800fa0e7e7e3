/*
 * Wraps a shared-case chat message whose payload is a JSON object in a single TIMCustomElem tagged
 * with a description. One constructor serialises an outgoing ShareCaseRequestDto. The other wraps
 * a received message, which showMessage renders as a patient card for users whose type is "2" and
 * as a plain unsupported-message text bubble for everyone else. The card's buttons are chosen by
 * the stored displayButton value. When tapped, they make sure the DTO has an ID card number,
 * fetching user info by herenId if needed, before handing the DTO to the host's chat listener.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCaseMessage extends Message {

    private String desc;

    private String data;

    private String TAG = this.getClass().getSimpleName();

    /**
     * Writes nine keys, msgType being the share-case element type's ordinal; parse reads back all
     * of them except msgType. A failed put is only logged, and the element is still added with
     * jsonString as it stands at that point.
     */
    public ShareCaseMessage(ShareCaseRequestDto shareCaseRequestDto) {
       message = new TIMMessage();
        JSONObject object = new JSONObject();
        String jsonString = "";
        try {
            object.put("msgType", EnumDefineConfig.TIMElemType.TIMElem_ShareCase.ordinal());//自定义msgType
            object.put("patientName", shareCaseRequestDto.getPatientName());//自定义患者姓名
            object.put("idCard", shareCaseRequestDto.getIdCard());//自定义患者身份证
            object.put("patientId", shareCaseRequestDto.getPatientId());//自定义患者id
            object.put("herenId", shareCaseRequestDto.getHerenId());//自定义herenId
            object.put("visitId", shareCaseRequestDto.getVisitId());//自定义就诊信息
            object.put("cellphone", shareCaseRequestDto.getCellphone());//自定义手机号
            object.put("extras", shareCaseRequestDto.getExtras());//自定义扩展信息
            object.put("displayButton", shareCaseRequestDto.getDisplayButton());//自定义按钮显示方式
            jsonString = object.toString();
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }

        TIMCustomElem timElem = new TIMCustomElem();
        timElem.setData(jsonString.getBytes());//设置自定义数据
        timElem.setDesc("ShareCaseMessage");//设置自定义描述信息
        message.addElement(timElem);//将elem添加到消息
    }

    public ShareCaseMessage(TIMMessage message) {
        this.message = message;
    }


    /**
     * Missing string keys become empty strings. A present key that cannot be read, such as a
     * non-numeric displayButton, makes the whole result null. The exception is extras: its failure
     * is swallowed, so the DTO simply has no extras.
     */
    private ShareCaseRequestDto parse(String jsonString) {
        ShareCaseRequestDto shareCaseRequestDto = new ShareCaseRequestDto();
        try {
            JSONObject object = new JSONObject(jsonString);

            String patientName = object.has("patientName") ? object.getString("patientName") : "";
            shareCaseRequestDto.setPatientName(patientName);

            String idCard = object.has("idCard") ? object.getString("idCard") : "";
            shareCaseRequestDto.setIdCard(idCard);

            String patientId = object.has("patientId") ? object.getString("patientId") : "";
            shareCaseRequestDto.setPatientId(patientId);

            String herenId =  object.has("herenId") ? object.getString("herenId") : "";
            shareCaseRequestDto.setHerenId(herenId);

            String visitId =  object.has("visitId") ? object.getString("visitId") : "";
            shareCaseRequestDto.setVisitId(visitId);

            String cellPhone =  object.has("cellphone") ? object.getString("cellphone") : "";
            shareCaseRequestDto.setCellphone(cellPhone);

            // displayButton is an index into the MBIMSendShareCaseDisplayButton values. An absent
            // or out-of-range value falls back to index 0, so -1 becomes 0.
            int displayButton =  object.has("displayButton") ? object.getInt("displayButton") : 0;
            EnumDefineConfig.MBIMSendShareCaseDisplayButton[] displayButtons = EnumDefineConfig.MBIMSendShareCaseDisplayButton.values();
            if (displayButton < 0 || displayButton >= displayButtons.length) {
                displayButton = 0;
            }
            shareCaseRequestDto.setDisplayButton(displayButtons[displayButton]);

            if(object.has("extras")){
                try {
                    JSONObject extras = object.getJSONObject("extras");
                    shareCaseRequestDto.setExtras(extras);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
            return null;
        }
        return shareCaseRequestDto;
    }


    @Override
    public void showMessage(ViewHolder viewHolder, final Context context) {
        UUID = viewHolder.getTag();
        clearView(viewHolder);
        View contentView;
        int bubbbleResource;
        // User type "2" is the only one shown the card with its custom bubble backgrounds. Any
        // other type sees the unsupported text in the same blue or gray bubbles that text messages
        // use.
        if("2".equals(UserInfo.getInstance().getUserType())){
            contentView = getShareCaseView(context);
            bubbbleResource = isSelf() ? R.drawable.bg_bubble_custom_msg_myself : R.drawable.bg_bubble_custom_msg_other;
        }else{
            contentView = getNotSupportView(context);
            bubbbleResource = isSelf() ? R.drawable.bg_bubble_blue : R.drawable.bg_bubble_gray;
        }

        RelativeLayout relativeLayout = new RelativeLayout(IMApplication.getContext());
        relativeLayout.setBackgroundResource(bubbbleResource);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(contentView, param);
        getBubbleView(viewHolder).addView(relativeLayout);
        showStatus(viewHolder);

    }

    @Override
    public String getSummary(Context context) {
        String summary = "";
        // Without a context no resource can be read, so an empty summary is returned. Otherwise
        // the label follows showMessage's branch. For type "2" it is the send_share_case string;
        // for any other type it is the configured unknown-message text, or its resource default.
        // In both cases the label is wrapped as "[label]".
        if(null == context){
            return summary;
        }
        String splitTitle;
        if("2".equals(UserInfo.getInstance().getUserType())){
            splitTitle = context.getResources().getString(R.string.send_share_case);
        }else{
            String notSupportMessageText = IMApplication.getInstance().getSdkConfig().getChatConfig().getUnknownMessageText();
            splitTitle = TextUtils.isEmpty(notSupportMessageText) ? context.getResources().getString(R.string.not_support_message_type) : notSupportMessageText;
        }
        summary = "[" + splitTitle + "]";
        return summary;
    }

    /**
     * Each button gets its own listener, but both are bound to the same DTO instance, so ID card
     * data fetched on one click is seen by the other button.
     */
    private void setShareCaseEvent(View view, final ShareCaseRequestDto dto, final Context context,final EnumDefineConfig.MBIMChatFunction buttonType){
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickShareCaseMessage(dto, context, buttonType);
            }
        });
    }

    /**
     * The fetch writes into the DTO itself, so once a non-empty ID card is stored, later clicks
     * skip the request; if the result leaves it empty, the next click asks again. On code "0" both
     * ID card and cellphone are copied from data. On any other code both are cleared, and on a
     * network error only the ID card is cleared. In every path the click is forwarded once the
     * outcome is known, asynchronously when a request was made.
     */
    public void clickShareCaseMessage(final ShareCaseRequestDto mDto, final Context context, final EnumDefineConfig.MBIMChatFunction buttonType){
        //如果没有身份证号，就获取一遍
        if(TextUtils.isEmpty(mDto.getIdCard())){
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("herenId", null == mDto ? "" : mDto.getHerenId());
            CommonHttpService.getInstance().getUserInfo(params, new JSONObjectListener() {
                @Override
                public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                    String code = jsonObject.getString("code");
                    if("0".equals(code)){
                        com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                        String idCard = data.getString("idCard");
                        mDto.setIdCard(idCard);
                        String cellphone = data.getString("cellphone");
                        mDto.setCellphone(cellphone);
                    }else{
                        mDto.setIdCard("");
                        mDto.setCellphone("");
                    }
                    sendClickRequestByShareCaseMessage(mDto, context, buttonType);
                }

                @Override
                public void onError(Call call, Exception e) {
                    mDto.setIdCard("");
                    sendClickRequestByShareCaseMessage(mDto, context, buttonType);
                }
            });
        }else{
            sendClickRequestByShareCaseMessage(mDto, context, buttonType);
        }

    }

    public void sendClickRequestByShareCaseMessage(final ShareCaseRequestDto mDto, final Context context, final EnumDefineConfig.MBIMChatFunction buttonType){

        // Does nothing when the host has not registered a chat listener. The result callbacks
        // passed to it are empty, so the listener's outcome does not affect this view.
        MBIMChatListener mbimChatListener = IMApplication.getInstance().getListener();
        if(null != mbimChatListener) {
            mbimChatListener.onClick(context, buttonType, mDto, new MBIMListener<Map>() {
                @Override
                public void OnFailed(int errCode, String err) {

                }

                @Override
                public void OnSuccess(Map data) {

                }
            });
        }
    }


    /**
     * A configured unknown-message text wins; when it is null or empty, the
     * not_support_message_type resource is shown. The text colour follows the sender: white on own
     * messages and black otherwise.
     */
    private View getNotSupportView(Context context){
        TextView defaultView = new TextView(context);
        defaultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        defaultView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white  : R.color.black));
        String notSupportMessageText = IMApplication.getInstance().getSdkConfig().getChatConfig().getUnknownMessageText();
        String text = TextUtils.isEmpty(notSupportMessageText) ? context.getResources().getString(R.string.not_support_message_type) : notSupportMessageText;
        defaultView.setText(text);
        return defaultView;
    }

    private View getShareCaseView(final Context context) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.item_sharecase_message, null);

        // Assumes element 0 is the custom element, since it is cast without a type check. Decoding
        // with a charset name can throw UnsupportedEncodingException, an IOException, which leaves
        // the DTO null.
        TIMCustomElem timCustomElem = (TIMCustomElem)message.getElement(0);
        ShareCaseRequestDto shareCaseRequestDto = null;
        try {
            shareCaseRequestDto = parse((new String(timCustomElem.getData(),"UTF-8")));
        } catch (IOException e) {
            Log.e(TAG,"parse json error");
        }

        TextView mPatientInfoTv = (TextView) convertView.findViewById(R.id.tv_chat_from_share_case_patientInfo);
        TextView mPatientReportTv = (TextView) convertView.findViewById(R.id.tv_chat_from_share_case_report);
        View view = convertView.findViewById(R.id.gap_view);
        if(null != shareCaseRequestDto) {
            TextView textView1 = (TextView) convertView.findViewById(R.id.tv_chat_from_share_case_patientName);
            textView1.setText(shareCaseRequestDto.getPatientName());

            // Value 0 shows both buttons with the gap between them, 1 shows only the report button
            // with the detail label, and 2 shows only the info button. Any other value keeps the
            // layout's inflated defaults.
            int buttonType = shareCaseRequestDto.getDisplayButton();
            if(buttonType == 0){
                mPatientInfoTv.setVisibility(View.VISIBLE);
                mPatientReportTv.setVisibility(View.VISIBLE);
                mPatientInfoTv.setText(context.getResources().getString(R.string.item_patient_userinfo));
                mPatientReportTv.setText(context.getResources().getString(R.string.item_patient_user_report));
                view.setVisibility(View.VISIBLE);
            }else if(buttonType == 1){
                mPatientInfoTv.setVisibility(View.GONE);
                mPatientReportTv.setVisibility(View.VISIBLE);
                mPatientReportTv.setText(context.getResources().getString(R.string.item_patient_user_report_detail));
                view.setVisibility(View.GONE);
            }else if(buttonType == 2){
                mPatientInfoTv.setVisibility(View.VISIBLE);
                mPatientReportTv.setVisibility(View.GONE);
                mPatientInfoTv.setText(context.getResources().getString(R.string.item_patient_userinfo));
                view.setVisibility(View.GONE);
            }
        }



        // Listeners are attached to both buttons even when one is hidden; with a null DTO, neither
        // button is clickable.
        if(null != shareCaseRequestDto) {
            setShareCaseEvent(mPatientInfoTv, shareCaseRequestDto, context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
            setShareCaseEvent(mPatientReportTv, shareCaseRequestDto, context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
        }
        return convertView;
    }

    @Override
    public void save() {

    }
}
