// Stand-in for Alibaba Sophix (com.taobao.sophix hot-fix SDK, not served by any registry): the patch load callback.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
