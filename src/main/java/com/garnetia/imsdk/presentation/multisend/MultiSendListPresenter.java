/*
 * Keeps the list of sent mass messages for a view. getMultiSendListFromServer requests one page
 * and appends it, and delMultiSendMsg asks the server to delete one entry and then drops it
 * locally. After each load or delete, the view is told whether the list is empty so it can switch
 * between list and empty state.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.multisend.MultiSendInfo;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.MultiSendService;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MultiSendListPresenter {

    MultiSendListView view;
    List<MultiSendInfo> dtoList;

    public MultiSendListPresenter(MultiSendListView view) {
        this.view = view;
        dtoList = new ArrayList<>();
    }

    public List<MultiSendInfo> getDtoList() {
        return dtoList;
    }


    public void clearDtoList() {
        if(dtoList != null)
            dtoList.clear();
    }

    /**
     * 删除群发消息
     * @param position
     */
    public void delMultiSendMsg(final int position) {
        // A position at or past the end of the list is ignored and no request is sent.
        if (dtoList.size() > position) {
            final MultiSendInfo item = dtoList.get(position);
            String msgId = item.getId();
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", msgId);
            MultiSendService.getInstance().delMultiSendMsg(map, new JSONObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    String resultCode = response.getString("code");
                    if (resultCode.equals("0")) {
                        // This removes the item captured when the request was sent, not the
                        // row now at that index.
                        dtoList.remove(item);
                        if(dtoList.size() > 0)
                            view.showSendMessageList(true);
                        else
                            view.showSendMessageList(false);
                        view.showMultiView(null);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        }
    }

    /**
     * 从服务器获取群发消息列表
     */
    public void getMultiSendListFromServer(String identifier, final int pageIndex, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", AccountManager.TencentToHerenAccount(identifier));
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        MultiSendService.getInstance().listMultiSendMsg(map, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A pageIndex of 1 or less starts a fresh list, and later pages append: loading
                // pages 1 and 2 with size 20 leaves up to 40 rows. The clear happens before the
                // code is checked, so a first-page response carrying an error code still empties
                // the list.
                if (pageIndex <=1 ){
                    dtoList.clear();
                }
                String resultCode = response.getString("code");
                int total = response.getIntValue("total");
                // Rows are added only when the code is "0" and total is positive; a missing total
                // reads as 0 through getIntValue.
                if (resultCode.equals("0") && total > 0) {
                    JSONArray msgRecordsArray = response.getJSONArray("data");
                    List<MultiSendInfo> msgRecordsList = JSONObject.parseArray(msgRecordsArray.toJSONString(), MultiSendInfo.class);
                    dtoList.addAll(msgRecordsList);
                    view.showMultiView(null);
                }
                if(dtoList.size() > 0)
                    view.showSendMessageList(true);
                else
                    view.showSendMessageList(false);
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a transport failure the list is kept as it is; the view gets only the
                // network-error text and the empty-or-not state.
                view.showMultiView("网络异常，请稍后再试");
                if(dtoList.size() > 0)
                    view.showSendMessageList(true);
                else
                    view.showSendMessageList(false);
            }
        });
    }
}
