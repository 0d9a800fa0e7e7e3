// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.*; only com.tencent.mm.opensdk is served): a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public String describe() {
        return "webpage " + webpageUrl;
    }
}
