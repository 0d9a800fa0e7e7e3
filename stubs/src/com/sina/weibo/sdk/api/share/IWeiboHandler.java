// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk, not served by any registry): IWeiboHandler.Response is
// the handler an activity implements to receive the answer to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
