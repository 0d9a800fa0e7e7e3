/*
 * Looks up user details over HTTP and passes them to a HerenUserInfoView. searchHerenInfo runs the
 * friend search with the given id as criteria and a one-item page. getHerenUserInfo fetches one
 * user by id. Both replace the shared users list before handing it to the view.
 * toRequestHerenProfile scans the locally stored friends and posts one search per friend whose
 * name still needs filling, so the view gets a separate callback for each match.
 */
package com.garnetia.imsdk.presentation.friend;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 邀请菜单的数据管理
 */

public class HerenUserInfoPresenter {
    private HerenUserInfoView view;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter; that thread must have one.
     */
    private Handler handler = new Handler();

    private  List<BaseUser> users;

    public HerenUserInfoPresenter(HerenUserInfoView view) {
        this.view = view;
        users = new ArrayList<>();
    }

    //根据id查找帐号或者昵称
    public void searchHerenInfo( final String herenId){

        HashMap<String,Object> params = new HashMap<>();
        params.put("searchCriteria", herenId);
        params.put("pageIndex", String.valueOf(1));
        params.put("pageSize",String.valueOf(1));
        params.put("sysCode", MBIMSDKConfig.getInstance().getMbimSystemConfig().getSysCode());

        params.put("userType",  "");
        CommonHttpService.getInstance().searchFriend(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Only a success code with a positive total reaches the view; any other code, a
                // zero total or a transport error gives no callback at all.
                if (jsonObject.getString("code").equals("0")) {
                    int total = jsonObject.getIntValue("total");
                    if (total > 0) {
                        JSONArray dataJson = jsonObject.getJSONArray("data");
                        List<BaseUser> data = JSONObject.parseArray(dataJson.toJSONString(), BaseUser.class);
                        // A new list is built on each success instead of appending, so the view
                        // gets only this response's users and a list it kept earlier is not
                        // changed.
                        users = new ArrayList<>();
                        users.addAll(data);
                        view.getHerenUserInfoSuccess(herenId, users);
                    }
                }
            }
            @Override
            public void onError(Call call, Exception e) { //系统异常，不提示
            }
        });
    }


    public void getHerenUserInfo( final String herenId){
        Map<String,Object> params = new HashMap<>();
        params.put("herenId",herenId);
        CommonHttpService.getInstance().getUserInfo(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Comparing from the literal side sends a response without a code to the error
                // branch instead of throwing.
                if ("0".equals(jsonObject.getString("code"))) {
                    //返回成功
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    BaseUser data = JSONObject.parseObject(dataJson.toJSONString(), BaseUser.class);
                    users = new ArrayList<>();
                    users.add(data);
                    view.getHerenUserInfoSuccess(herenId, users);

                } else {
                    // The view gets an empty message both here and on a network failure, so this
                    // argument cannot tell the two apart.
                    view.getHerenUserInfoError("");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.getHerenUserInfoError("");
            }
        });
    }


    //根据存储的id来加载 有人id的信息
    public void toRequestHerenProfile(){
        List<FriendProfile> allFriendProfile =  FriendMethodManager.getInstance().getAllFriends();
        String herenPrefix = AccountManager.getPrefix();
        if (allFriendProfile ==null){
            return;
        }
        for (int i =0;i<allFriendProfile.size();i++){
            //如果名字为空或者名字 为pre_开头的获取有人昵称
            if (allFriendProfile.get(i).getName()==null
                    ||allFriendProfile.get(i).getName().equals("")
                    ||allFriendProfile.get(i).getName().startsWith(herenPrefix)){
                String  herenUserId = allFriendProfile.get(i).getIdentifier();
                // Identifiers of eight characters or fewer are skipped; longer ones drop their
                // first four characters, so "abcd123456" is searched as "123456".
                if(herenUserId.length()>8){
                    //获取帐号id
                    final String herenAccountId = herenUserId.substring(4);



                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchHerenInfo(herenAccountId);

                        }
                    });

                }

            }
        }

    }
}
