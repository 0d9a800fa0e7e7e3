// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.*; only com.tencent.mm.opensdk is served): a share to a chat or to Moments.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public WXMediaMessage message;
        public int scene;

        @Override
        public String describe() {
            String to = scene == WXSceneTimeline ? "Moments" : scene == WXSceneFavorite ? "favourites" : "a chat";
            if (message == null) {
                return "share nothing to " + to;
            }
            return "share to " + to + ": \"" + message.title + "\" / \"" + message.description + "\" "
                    + (message.mediaObject == null ? "" : message.mediaObject.describe())
                    + (message.thumbData == null ? "" : " with a " + message.thumbData.length + "-byte thumbnail");
        }
    }
}
