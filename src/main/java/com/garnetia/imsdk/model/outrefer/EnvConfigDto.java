/*
 * Carries the settings for one environment, tagged by an MBIMEnvType value: integer and string
 * parameters for the Tencent Cloud IM SDK, an app key and secret for NetEase Yunxin, and a
 * business server address. Every field is filled by the single constructor and stays mutable
 * through its setter, so a caller holding the object can change any value afterwards. The class
 * has no validation, defaults or derived values; each getter returns exactly what the constructor
 * or the latest setter stored, including null or zero.
 */
package com.garnetia.imsdk.model.outrefer;

import com.garnetia.imsdk.config.EnumDefineConfig;

public class EnvConfigDto {

    /**
     * Tells which environment this set of values belongs to.
     */
    private EnumDefineConfig.MBIMEnvType type;

    /**
     * 腾讯云--sdkAppId
     */
    private int timSdkAppId;

    /**
     * 腾讯云--accountType
     */
    private int timAccountType;

    /**
     * 腾讯云--userAccount前缀
     */
    private String timAccountPrefix;

    /**
     * 腾讯云--userAccountType
     */
    private String timAppidAt3rd;

    /**
     * 腾讯云--admin
     */
    private String timAdminAccount;

    /**
     * 腾讯云--adminSig
     */
    private String timAdminUsersig;


    /**
     * 网易云 nimAppKey
     */
    private String nimAppKey;


    /**
     * 网易云 nimAppSecret
     */
    private String nimAppSecret;


    /**
     * 业务服务器地址
     */
    private  String  herenServer;

    /**
     * The argument order differs from the field declaration order: timAppidAt3rd comes before the
     * admin account and signature, and timAccountPrefix is last, after herenServer. Since many
     * neighbouring arguments share the String type, a swapped pair still compiles but stores the
     * values in the wrong fields. Callers must therefore match this signature position by
     * position, not the field list above.
     */
    public EnvConfigDto(EnumDefineConfig.MBIMEnvType type,int timSdkAppId ,int timAccountType,String timAppidAt3rd , String timAdminAccount , String timAdminUsersig , String nimAppKey , String nimAppSecret ,String  herenServer,String timAccountPrefix) {
        this.type = type;
        this.timSdkAppId = timSdkAppId;
        this.timAccountType = timAccountType;
        this.timAppidAt3rd = timAppidAt3rd;
        this.timAdminAccount = timAdminAccount;
        this.timAdminUsersig = timAdminUsersig;
        this.nimAppKey = nimAppKey;
        this.nimAppSecret = nimAppSecret;
        this.herenServer = herenServer;
        this.timAccountPrefix = timAccountPrefix;
    }

    public EnumDefineConfig.MBIMEnvType getType() {
        return type;
    }

    public void setType(EnumDefineConfig.MBIMEnvType type) {
        this.type = type;
    }

    public int getTimSdkAppId() {
        return timSdkAppId;
    }

    public void setTimSdkAppId(int timSdkAppId) {
        this.timSdkAppId = timSdkAppId;
    }

    public String getTimAppidAt3rd() {
        return timAppidAt3rd;
    }

    public void setTimAppidAt3rd(String timAppidAt3rd) {
        this.timAppidAt3rd = timAppidAt3rd;
    }

    public String getTimAdminAccount() {
        return timAdminAccount;
    }

    public void setTimAdminAccount(String timAdminAccount) {
        this.timAdminAccount = timAdminAccount;
    }

    public String getTimAdminUsersig() {
        return timAdminUsersig;
    }

    public void setTimAdminUsersig(String timAdminUsersig) {
        this.timAdminUsersig = timAdminUsersig;
    }

    public String getNimAppKey() {
        return nimAppKey;
    }

    public void setNimAppKey(String nimAppKey) {
        this.nimAppKey = nimAppKey;
    }

    public String getNimAppSecret() {
        return nimAppSecret;
    }

    public void setNimAppSecret(String nimAppSecret) {
        this.nimAppSecret = nimAppSecret;
    }

    public String getHerenServer() {
        return herenServer;
    }

    public void setHerenServer(String herenServer) {
        this.herenServer = herenServer;
    }

    /**
     * Of the Tencent values, only this one and timSdkAppId are held as int; the rest are strings.
     */
    public int getTimAccountType() {
        return timAccountType;
    }

    public void setTimAccountType(int timAccountType) {
        this.timAccountType = timAccountType;
    }

    public String getTimAccountPrefix() {
        return timAccountPrefix;
    }

    public void setTimAccountPrefix(String timAccountPrefix) {
        this.timAccountPrefix = timAccountPrefix;
    }

}
