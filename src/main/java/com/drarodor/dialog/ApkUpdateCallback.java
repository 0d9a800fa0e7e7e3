package com.drarodor.dialog;

/**
 * 检查到新版本时回调
 */
public interface ApkUpdateCallback {

    /**
     * @param isHardUpd 是否强制更新（强制更新不能取消）
     * @param msg 更新说明
     */
    void onUpdateChecked(boolean isHardUpd, String msg);
}
