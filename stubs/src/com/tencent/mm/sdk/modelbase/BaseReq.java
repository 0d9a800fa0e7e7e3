// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.*; only com.tencent.mm.opensdk is served): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    /** What the request would send, for the stand-in's report. */
    public abstract String describe();
}
