/*
 * Maps an SDK message to the matching Message subclass by the type of its first element alone;
 * later elements are not read here. Custom elements get a second pass: their payload is read as
 * UTF-8 JSON, and its msgType field picks a more specific subclass.
 */
package com.garnetia.imsdk.model.message;

import com.garnetia.imsdk.config.EnumDefineConfig;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

/**
 * 消息生成器
 */
public class MessageFactory {
    private MessageFactory() {
    }

    /**
     * 根据消息类型生成不同的消息对象,不支持的消息类型将会生成InvalidMessage
     *
     * @return 返回一个Message对象
     */
    public static Message getMessage(TIMMessage message) {
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case GroupSystem:
                return new GroupSystemMessage(message);
            case ProfileTips:
                return new ProfileTipMessage(message);
            case SNSTips:
                return new SNSTipMessage(message);
            case Custom:
                TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
                EnumDefineConfig.TIMElemType elemType = null;
                //获取消息体
                try {
                    // Any failure here, such as bytes that are not JSON or a missing msgType key,
                    // is swallowed and leaves elemType null.
                    String text = new String(elem.getData(), "UTF-8");
                    JSONObject object = new JSONObject(text);
                    String msgType = object.getString("msgType");
                    // Only the strings "1", "2" and "3" are recognized; any other msgType value
                    // also leaves elemType null.
                    if ("1".equals(msgType)) {
                        elemType = EnumDefineConfig.TIMElemType.TIMElem_Referral;
                    } else if ("2".equals(msgType)) {
                        elemType = EnumDefineConfig.TIMElemType.TIMElem_ShareCase;
                    } else if ("3".equals(msgType)) {
                        elemType = EnumDefineConfig.TIMElemType.IMElem_Type_BatchText;
                    }
                } catch (Exception e) {
                }
                if (elemType == EnumDefineConfig.TIMElemType.TIMElem_Referral) {
                    return new ReferenceMessage(message);
                } else if (elemType == EnumDefineConfig.TIMElemType.TIMElem_ShareCase) {
                    return new ShareCaseMessage(message);
                } else if (elemType == EnumDefineConfig.TIMElemType.IMElem_Type_BatchText) {
                    return new CustomTextMessage(message);
                }
                // This is reached when elemType is still null, so unrecognized or unreadable
                // custom payloads fall back to the generic custom message.
                return new CustomMessage(message);
            case Invalid:
                return new InvalidMessage(message);
            // Element types with no case here are shown as an unknown message instead of being
            // dropped.
            default:
                return new InvalidMessage(message);
        }
    }
}
