/*
 * Turns a server reply of group chat history, held as fastjson, into SDK Message objects for
 * display. setHistoryJsonObject stores the reply, and parseHistoryMessage must be called after it.
 * Each data entry is rebuilt as a TIMMessage with one element, wrapped by MessageFactory, tagged
 * as a group history message and given a sender Participant. Messages are prepended, so each page
 * lands in reverse order ahead of what was parsed before, and image messages are also gathered for
 * PhotoViewInfo. Results go back through the shared HistoryMessage and the listener callbacks.
 */
package com.garnetia.imsdk.util.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.service.bean.HistoryMessage;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.util.system.ToastUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryMessageManager {
    private Context context;
    private JSONObject historyJsonObject;
    private List<TIMMessage> historyImgList;

    /**
     * Holds the total count and the parsed list; each parse call that does not return null returns
     * this same instance, so callers see one object that grows or is cleared across pages.
     */
    private HistoryMessage historyMessage = new HistoryMessage();
    /**
     * Obtained once from historyMessage when the object is built; every add and clear below goes
     * through this reference.
     */
    private ArrayList<Message> messageArrayList = historyMessage.getMessageArrayList();

    public HistoryMessageManager(Context context) {
        this.context = context;
        historyImgList = new ArrayList<>();
    }

    public void setHistoryJsonObject(JSONObject historyJsonObject) {
        this.historyJsonObject = historyJsonObject;
    }

    public int getHistoryMessageSize() {
        return messageArrayList.size();
    }

    /**
     * Empties only the message list; the image list kept for the photo viewer stays until a parse
     * is run with clear set.
     */
    public void clearMessage() {
        messageArrayList.clear();
    }

    /**
     * With clear false, a new page is put before earlier messages. Returns null only when no reply
     * was set. In that case, and on an empty data array, onNoData fires; a code other than "0"
     * shows a toast and calls neither callback.
     */
    public HistoryMessage parseHistoryMessage(boolean clear, HistoryParserListener parserListener) {
        if(null == historyJsonObject) {
            parserListener.onNoData();
            return null;
        }

        if(clear) {
            messageArrayList.clear();
            historyImgList.clear();
        }
        Log.d("chatHistory", "chatHistory=" + historyJsonObject.toJSONString());
        // Code "0" marks success; total is stored before data is checked, so even an empty page
        // updates the total size.
        if ("0".equals(historyJsonObject.getString("code"))) {
            int total = historyJsonObject.getInteger("total");
            historyMessage.setTotalSize(total);
            JSONArray jsonArray = historyJsonObject.getJSONArray("data");
            if(null == jsonArray || jsonArray.size() == 0) {
                parserListener.onNoData();
                return historyMessage;
            }

            int size = jsonArray.size();

            // Each message is inserted at index 0, so data [A, B, C] ends up as [C, B, A] in front
            // of older entries.
            for(int index = 0; index < size; index++) {
                TIMMessage timMessage = new TIMMessage();
                JSONObject dataJsonObject = jsonArray.getJSONObject(index);
                String from_account = dataJsonObject.getString("From_Account");
                timMessage.setSender(from_account);
                // Only the first MsgBody entry becomes the element; see getTIMElem.
                timMessage.addElement(getTIMElem(dataJsonObject.getJSONArray("MsgBody")));
                Message message = MessageFactory.getMessage(timMessage);
                message.setSelf(isSelf(from_account));
                message.setConversationType(TIMConversationType.Group);
                message.isHistoryMessage = true;
                message.setTimeStamp(TimeUtil.timestampFormate(dataJsonObject.getLong("MsgTimeStamp")));
                UserProfile userProfile = new UserProfile();
                userProfile.setFaceUrl(dataJsonObject.getString("imageUrl100"));
                // The raw userType is wrapped in a one-key JSON object, so "2" becomes {"A":"2"}.
                userProfile.setUserType("{\"A\":\"" + dataJsonObject.getString("userType") + "\"}");
                userProfile.setNickName(dataJsonObject.getString("displayName"));
                userProfile.setIdentifier(from_account);
                message.setParticipant(loadParticipant(userProfile));

                // Every message except the last in the array gets the timestamp of the next array
                // entry, which after the reversal is the message shown just above it; with [A, B,
                // C], A carries B's time and B carries C's.
                if(index != (size - 1)) {
                    JSONObject preDataJsonObject = jsonArray.getJSONObject((index + 1));
                    long preMsgTimeStamp = preDataJsonObject.getLong("MsgTimeStamp");
                    message.setHasTime(TimeUtil.timestampFormate(preMsgTimeStamp));
                    messageArrayList.add(0, message);
                }
                else {
                    messageArrayList.add(0, message);
                }

                if(message instanceof ImageMessage) {
                    historyImgList.add(timMessage);
                }
            }

            // historyImgList is cleared only when clear is true; otherwise image messages from
            // every parsed page build up in the list passed to PhotoViewInfo.
            PhotoViewInfo.getInstance().setHistoryImgList(historyImgList);

            // Position 0 is the last array entry of the page just parsed, which has nothing above
            // it, so its hasTime is set to 0; in the example that is C.
            if(messageArrayList.size() > 0) {
                messageArrayList.get(0).setHasTime(0);
            }

            parserListener.onSucess();

        } else {
            // A missing or empty server message falls back to a string resource.
            String errorMessage = historyJsonObject.getString("message");
            if(TextUtils.isEmpty(errorMessage)) {
                errorMessage = context.getResources().getString(R.string.no_match_message);
            }
            ToastUtil.showToast(context, errorMessage);
        }

        return historyMessage;
    }

    /**
     * Copies the profile fields onto a new Participant, marks it loaded and fixes its type to "0";
     * a null profile yields a Participant with nothing set.
     */
    private Participant loadParticipant(UserProfile selfProfile) {
        Participant sender = new Participant();
        if(selfProfile != null) {
            sender.setName(selfProfile.getNickName());
            sender.setAvatarUrl(selfProfile.getFaceUrl());
            sender.setType("0");
            sender.setUserType(selfProfile.getUserType());
            sender.setIdentify(selfProfile.getIdentifier());
            sender.setLoaded(true);
        }
        return sender;
    }


    /**
     * Reads only the first entry of the body. An image entry becomes a TIMImageElem whose path
     * holds a JSON string of its URLs, and a text entry becomes a TIMTextElem with its Text. Any
     * other type becomes a text element carrying the configured unsupported-type tip, or a string
     * resource when that tip is empty. An empty body returns null.
     */
    private TIMElem getTIMElem(JSONArray body) {
        Iterator<Object> iterator = body.iterator();
        while (iterator.hasNext()) {
            JSONObject json = (JSONObject) iterator.next();
            String msgType = json.getString("MsgType");
            if ("TIMImageElem".equals(msgType)) {
                TIMImageElem elem = new TIMImageElem();
                JSONArray array = getMsgContentJsonObj(json).getJSONArray("ImageInfoArray");
                String imageUrlStr = getImageUrlJsonStr(array);
                elem.setPath(imageUrlStr);
                return elem;
            } else if ("TIMTextElem".equals(msgType)) {
                TIMTextElem elem = new TIMTextElem();
                String text = json.getJSONObject("MsgContent").getString("Text");
                elem.setText(text);
                return elem;
            }
            else {
                TIMTextElem elem = new TIMTextElem();
                String noSupportMessageTip = IMApplication.getInstance().getSdkConfig().getChatConfig().getUnknownMessageText();
                if(TextUtils.isEmpty(noSupportMessageTip)) {
                    noSupportMessageTip = context.getResources().getString(R.string.not_support_message_type);
                }
                elem.setText(noSupportMessageTip);
                return elem;
            }
        }
        return null;
    }

    /**
     * Maps the first three ImageInfoArray entries by position to the keys original, mid and thumb,
     * and ignores later entries. With URLs u1 and u2 the result is {"original":"u1","mid":"u2"}; a
     * null or empty array gives an empty string.
     */
    private String getImageUrlJsonStr(JSONArray array) {
        String urlStr = "";
        if (array == null || array.size() == 0) {
            return urlStr;
        }
        JSONObject json = new JSONObject();
        int arraySize = array.size();
        for (int i = 0; i < arraySize; i++) {
            String url = array.getJSONObject(i).getString("URL");
            if (i == 0) {
                json.put("original", url);
            } else if (i == 1) {
                json.put("mid", url);
            } else if (i == 2) {
                json.put("thumb", url);
            }
        }
        if (json.size() != 0) {
            urlStr = json.toJSONString();
        }
        return urlStr;
    }

    private JSONObject getMsgContentJsonObj(JSONObject json) {
        return json.getJSONObject("MsgContent");
    }

    /**
     * A sender counts as self only when its ID equals the current user's. A null on either side
     * gives false.
     */
    private boolean isSelf(String identifier) {
        String currentUserId = UserInfo.getInstance().getId();
        if(null == currentUserId || null == identifier ) {
            return false;
        }
        else if(currentUserId.equals(identifier)) {
            return true;
        }
        else {
            return false;
        }
    }

    public int getTotalPage() {
        return historyMessage.getTotalPage();
    }

    /**
     * Returns the field itself, not a copy, so callers see later parses and clears.
     */
    public ArrayList<Message> getMessageArrayList() {
        return messageArrayList;
    }

    public interface HistoryParserListener {
        void onSucess();
        void onNoData();
    }


}
