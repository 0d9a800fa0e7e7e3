/*
 * Binding callback for JSPushManager. On connect it stores LocateService in the manager, gives it
 * the manager's socket client and starts the push timer; on a lost connection it stops that timer
 * and clears the reference. The client must already exist from init, since setPushClient ignores
 * null and keeps any earlier client.
 */
package com.altetor.sdk.locate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * push服务连接类
 */
final class PushConnection implements ServiceConnection {

    /**
     * 管理器
     */
    private JSPushManager manager;

    /**
     * 构造函数
     *
     * @param _manager
     */
    PushConnection(final JSPushManager _manager) {
        // 设置管理器
        this.manager = _manager;
    }

    /**
     * 连接服务
     *
     * @param _name
     * @param _service
     */
    @Override
    public final void onServiceConnected(ComponentName _name, IBinder _service) {

        // 获取LocateService对象
        this.manager.locateService = ((LocateBinder) _service).getService();
        // 为LocateService设置PushClient
        this.manager.locateService.setPushClient(this.manager.pushClient);
        // 开始监听Push消息
        this.manager.locateService.startPushTask();

    }

    /**
     * 断开服务
     *
     * @param _name
     */
    @Override
    public final void onServiceDisconnected(ComponentName _name) {

        if (this.manager.locateService != null) {
            // 停止推送
            this.manager.locateService.stopPushTask();
            this.manager.locateService = null;
        }

    }
}
