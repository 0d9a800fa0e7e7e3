// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): what every message carries.
package com.igexin.sdk.message;

public class GTPushMessage {

    private String appid;
    private String clientId;
    private String pkgName;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
}
