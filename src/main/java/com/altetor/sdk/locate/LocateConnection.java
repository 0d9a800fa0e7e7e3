/*
 * Connects the Android binding of LocateService to JSLocateManager. On connect it stores the
 * service in the manager, starts the position task with the manager's current offline and upload
 * flags, and routes service positions through a PositionForwarder. On a lost connection it stops
 * the task and the sensors.
 */
package com.altetor.sdk.locate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.altetor.sdk.sensor.SensorController;

/**
 * 服务链接类
 */
final class LocateConnection implements ServiceConnection {

    /**
     * 地图坐标点管理类
     */
    JSLocateManager manager;

    /**
     * 构造方法
     *
     * @param _manager
     */
    LocateConnection(JSLocateManager _manager) {
        manager = _manager;
    }

    /***
     * onServiceConnected 连接成功后执行
     * @param _name
     * @param _service
     */
    @Override
    public final void onServiceConnected(ComponentName _name, IBinder _service) {
        // 根据传入的IBinder获取service
        manager.locateService = ((LocateBinder) _service).getService();
        // 执行定位任务
        manager.locateService.startPositionTask(manager.offlineMode);
        // 设置是否上传数据
        manager.locateService.setUploadPosition(manager.uploadPosition);
        // 设置定位监听
        manager.locateService.setOnIndoorLocateListener(new PositionForwarder(this));
    }

    /**
     * onServiceDisconnected 连接断开后执行
     *
     * @param _name
     */
    @Override
    public final void onServiceDisconnected(ComponentName _name) {
        // Guarded so that a disconnect after the reference was already cleared does nothing;
        // sensors stop only in the non-null case.
        if (manager.locateService != null) {
            manager.locateService.stopPositionTask();
            manager.locateService = null;
            SensorController.getInstance().stop();
        }
    }
}
