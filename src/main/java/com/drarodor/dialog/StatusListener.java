package com.drarodor.dialog;

/**
 * 更新流程的状态回调
 */
public interface StatusListener {

    /** 流程结束；success 为 true 表示新版本已下载并交给安装 */
    void onComplete(boolean success);

    /** 流程中的提示消息 */
    void showMessage(String message);
}
