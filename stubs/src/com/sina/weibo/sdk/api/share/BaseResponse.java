// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk, not served by any registry): BaseResponse is the answer
// to a share request. Nothing is ever shared here, so none arrives.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {

    public int errCode;
    public String errMsg;
}
