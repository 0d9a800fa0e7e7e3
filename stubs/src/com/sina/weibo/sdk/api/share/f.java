// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk, not served by any registry; the app names its
// obfuscated types as they are): f.b is the handler an activity implements to receive the answer to a share.
package com.sina.weibo.sdk.api.share;

public final class f {

    private f() {
    }

    public interface b {
        void a(c response);
    }
}
