/*
 * Holds, as a lazily built singleton, one settings record per environment and the environment
 * currently chosen, and turns them into service addresses. The server host is read from the host
 * app's manifest meta-data each time it is needed, with a trailing slash ensured. The Heren base
 * adds its fixed path to that host, while the REST addresses add an API path and a signed query.
 * getEnvConfigDto builds the map on first use, so callers need not call initEnvConfigMap first;
 * calling it again rebuilds the map from the current manifest. Every address getter falls back to
 * an empty string when the server or the record is missing.
 */
package com.garnetia.imsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;

import java.util.HashMap;
import java.util.Map;

/**
 * The keys, account prefix and servers of each environment, and the environment in use. The
 * servers come from the host's manifest setting "server_address" (the Heren IM service under
 * hr-imsdk-ws/services/, the Tencent REST calls under v4/).
 */
public class EnvConfigCache {

    private static final String TAG = "EnvConfigCache";
    /** The manifest meta-data that names the host of the servers. */
    public static final String SERVER_ADDRESS_KEY = "server_address";
    private static final String HEREN_PATH = "hr-imsdk-ws/services/";

    /**
     * volatile so the double-checked locking in getInstance cannot hand out a half-built instance.
     */
    private static volatile EnvConfigCache instance;

    private Map<EnumDefineConfig.MBIMEnvType, EnvConfigDto> envConfigDtoMap;
    /**
     * Starts at the formal environment until setType chooses another.
     */
    private EnumDefineConfig.MBIMEnvType type = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL;

    public static EnvConfigCache getInstance() {
        if (instance == null) {
            synchronized (EnvConfigCache.class) {
                if (instance == null) {
                    instance = new EnvConfigCache();
                }
            }
        }
        return instance;
    }

    private EnvConfigCache() {
    }

    /** Builds the three environments' settings. */
    public void initEnvConfigMap() {
        String server = readServerAddress(IMApplication.getContext());
        // Null when the manifest names no server, which getHerenUrlFromConfig later turns into an
        // empty string.
        String heren = server == null ? null : server + HEREN_PATH;
        Map<EnumDefineConfig.MBIMEnvType, EnvConfigDto> map = new HashMap<>();
        // The three records differ only in their type and account prefix; every other argument is
        // identical.
        map.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_DEVELOP, new EnvConfigDto(
                EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_DEVELOP, 0, 0, "0", "admin", "",
                "", "", heren, "hrd_"));
        map.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING, new EnvConfigDto(
                EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING, 0, 0, "0", "admin", "",
                "", "", heren, "hrt_"));
        map.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL, new EnvConfigDto(
                EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL, 0, 0, "0", "admin", "",
                "", "", heren, "hr_"));
        // The map is assigned only after it is filled, so the old map stays in place while a new
        // one is built.
        envConfigDtoMap = map;
    }

    private static String readServerAddress(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String server = meta == null ? null : meta.getString(SERVER_ADDRESS_KEY);
            if (server == null || server.length() == 0) {
                return null;
            }
            // Adds a slash only when one is missing. For example, "h:8080" becomes "h:8080/",
            // giving the Heren base "h:8080/hr-imsdk-ws/services/".
            return server.endsWith("/") ? server : server + "/";
        } catch (Exception e) {
            Log.e(TAG, "no " + SERVER_ADDRESS_KEY + ": " + e);
            return null;
        }
    }

    public Map<EnumDefineConfig.MBIMEnvType, EnvConfigDto> getEnvConfigDtoMap() {
        return envConfigDtoMap;
    }

    public EnvConfigDto getEnvConfigDto(EnumDefineConfig.MBIMEnvType type) {
        if (envConfigDtoMap == null) {
            initEnvConfigMap();
        }
        // A null type gives null rather than a lookup.
        return type == null ? null : envConfigDtoMap.get(type);
    }

    public EnumDefineConfig.MBIMEnvType getType() {
        return type;
    }

    public void setType(EnumDefineConfig.MBIMEnvType type) {
        // A null type is ignored and the previous environment stays.
        if (type != null) {
            this.type = type;
        }
    }

    /** The prefix that turns a Heren id into the IM account of the environment. */
    public String getPrefix(EnumDefineConfig.MBIMEnvType type) {
        EnvConfigDto dto = getEnvConfigDto(type);
        // With no record or prefix the prefix is empty, so the account is the Heren id unchanged.
        return dto == null || dto.getTimAccountPrefix() == null ? "" : dto.getTimAccountPrefix();
    }

    /** The Heren IM service of the environment in use; each call appends its code. */
    public String getHerenUrlFromConfig() {
        EnvConfigDto dto = getEnvConfigDto(type);
        return dto == null || dto.getHerenServer() == null ? "" : dto.getHerenServer();
    }

    /** The Tencent REST account import, signed as the environment's admin. */
    public String getTecentRegisterUrl() {
        return restUrl("v4/im_open_login_svc/account_import");
    }

    /** The Tencent REST profile set, signed as the environment's admin. */
    public String getTecentProfileSettingUrl() {
        return restUrl("v4/profile/portrait_set");
    }

    private String restUrl(String api) {
        EnvConfigDto dto = getEnvConfigDto(type);
        // The server is read again from the manifest on each call rather than taken from the
        // record.
        String server = readServerAddress(IMApplication.getContext());
        if (dto == null || server == null) {
            return "";
        }
        // random is a fresh value from 0 to Integer.MAX_VALUE minus 1 on every call; for example,
        // Math.random() of 0.5 gives 2147483647 times 0.5, cut down to 1073741823.
        return server + api + "?sdkappid=" + dto.getTimSdkAppId()
                + "&identifier=" + dto.getTimAdminAccount()
                + "&usersig=" + dto.getTimAdminUsersig()
                + "&random=" + (int) (Math.random() * Integer.MAX_VALUE)
                + "&contenttype=json";
    }
}
