/*
 * Singleton that posts a user-info request to interface 321003. It resolves the base URL itself
 * from the SDK's environment config and falls back to a built-in default when no configured server
 * is found. Each request gets a time-based tag that is kept in a field.
 */
package com.garnetia.imsdk.service;

import android.text.TextUtils;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;

import java.util.HashMap;
import java.util.Map;

public class HerenUserInfoService extends AbstractHttpService {
    private Long getHerenUserInfoTag;
    public static class Holder {

        public static final HerenUserInfoService instance = new HerenUserInfoService();
    }

    private HerenUserInfoService() {
    }

    static public HerenUserInfoService getInstance() {
        return HerenUserInfoService.Holder.instance;
    }

    /**
     * Each step is null-checked. The default URL is kept unless the env config, the cached DTO
     * map, the DTO for the current env type and a non-empty herenServer are all present.
     */
    private String getHerenUrlFromConfig(){
        String url = "http://203.0.113.10:9078/hr-imsdk-ws/services/";
        if( IMApplication.getInstance().getSdkConfig().getEnvConfig() != null ){
            EnumDefineConfig.MBIMEnvType type = IMApplication.getInstance().getSdkConfig().getEnvConfig().getEnvType();
            if(EnvConfigCache.getInstance().getEnvConfigDtoMap() != null){
                EnvConfigDto envConfigDto = EnvConfigCache.getInstance().getEnvConfigDto(type);
                if( envConfigDto != null && !TextUtils.isEmpty(envConfigDto.getHerenServer())){
                    url = envConfigDto.getHerenServer();
                }
            }
        }
        return url;
    }

    /**
     * 根据腾讯imId去好人获取好人相关信息
     * @param params
     * @param listener
     */
    public void getHerenUserInfo(Map<String,Object> params, final JSONObjectListener listener){
        Map headers = new HashMap();
        headers.put("access_token", "YOUR_ACCESS_TOKEN");
        StringBuilder sb = new StringBuilder();
        sb.append(getHerenUrlFromConfig()).append("321003");
        // Millisecond timestamp boxed to Long, so two calls within the same millisecond share a
        // tag.
        getHerenUserInfoTag = System.currentTimeMillis();
        post(sb.toString(),params,headers,listener,getHerenUserInfoTag);
    }
}
