/*
 * Sends one mass message. createMultiSendMsg packs the sender id, sender name, recipient list and
 * body into a request map. The view receives a success text when the server code is "0", and a
 * failure text otherwise or on a network error.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.MultiSendService;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 创建群发消息
 */

public class MultiChatPresenter {
    private MultiChatView view;

    public MultiChatPresenter(MultiChatView view) {
        this.view = view;
    }

    /**
     * 创建群发消息
     * @param from
     * @param fromName
     * @param to
     * @param body
     */
    public void createMultiSendMsg(String from, String fromName, List<MultiSend> to, String body) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("fromName", fromName);
        map.put("to", to);
        map.put("msgBody", body);
        MultiSendService.getInstance().createMultiSendMsg(map, new JSONObjectListener() {

            @Override
            public void onResponse(JSONObject response) {
                String resultCode = response.getString("code");
                // Any code other than "0" is reported with the same failure text as a transport
                // error.
                if (resultCode.equals("0")) {
                    view.showMultiView("群发成功");
                }else {
                    view.showMultiView("群发失败");
                }
            }
            @Override
            public void onError(Call call, Exception e) {
                view.showMultiView("群发失败");
            }
        });
    }
}
