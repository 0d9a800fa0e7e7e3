/*
 * Describes one entry in a function menu: code, title, type, target url, a no-password-login flag,
 * and two image resource ids for the open and closed states. getImgRes chooses between the two ids
 * by openFlag, so setting that flag is all a caller needs to do to switch the shown image.
 */
package com.drarodor.cloud2.activity.bean;

public class MeFunctionBean {
    private String functionCode;
    private String functionTitle;
    private String functionType;
    private int openImgRes;
    private int closeImgRes;
    private String openFlag = "1";//"0" 时显示 openImgRes，否则显示 closeImgRes
    private String url;
    private String noPasswordLogin;//免密码登录	1：可以免密码登录

    public MeFunctionBean() {
    }

    /**
     * Title comes before code in the parameter list. functionType, url and noPasswordLogin stay
     * null, and openFlag keeps its default "1".
     */
    public MeFunctionBean(String functionTitle, String functionCode,
                          int openImgRes,
                          int closeImgRes) {
        this.functionCode = functionCode;
        this.functionTitle = functionTitle;
        this.openImgRes = openImgRes;
        this.closeImgRes = closeImgRes;
    }

    public String getFunctionTitle() {
        return functionTitle;
    }

    public void setFunctionTitle(String functionTitle) {
        this.functionTitle = functionTitle;
    }

    public String getNoPasswordLogin() {
        return noPasswordLogin;
    }

    public void setNoPasswordLogin(String noPasswordLogin) {
        this.noPasswordLogin = noPasswordLogin;
    }

    public int getOpenImgRes() {
        return openImgRes;
    }

    /**
     * Only the exact string "0" selects the open image; the default "1", null, or any other value
     * selects the closed one. For example, a bean built with the four-argument constructor shows
     * closeImgRes until setOpenFlag("0") is called.
     */
    public int getImgRes(){
        if("0".equals(openFlag)){
            return getOpenImgRes();
        }
        return getCloseImgRes();
    }

    public void setOpenImgRes(int openImgRes) {
        this.openImgRes = openImgRes;
    }



    public int getCloseImgRes() {
        return closeImgRes;
    }

    public void setCloseImgRes(int closeImgRes) {
        this.closeImgRes = closeImgRes;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }
}
