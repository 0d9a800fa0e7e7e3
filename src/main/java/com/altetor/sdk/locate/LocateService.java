/*
 * Android service running separate java.util.Timer jobs: a beacon scan started in onCreate every
 * 800 ms, a position task every 1000 ms after 2 s, and a push reconnect task every 3 s after 100
 * ms. JSLocateManager and JSPushManager both bind to it, and each starts and stops only its own
 * task through the binder. The scan timer lives until onDestroy, which also stops and releases the
 * BLE scanner and cancels the other two timers.
 */
package com.altetor.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.altetor.sdk.IndoorLocateListener;

import java.util.Timer;

public class LocateService extends Service {

    /**
     * 蓝牙扫描定时器
     */
    private Timer bleScanTimer;
    /**
     * 定位定时器
     */
    private Timer positionTimer;
    /**
     * 对外公布的定位事件
     */
    IndoorLocateListener indoorListener = null;
    /**
     * 是否离线
     */
    boolean offlineMode = false;
    /**
     * 是否上传数据
     */
    boolean uploadPosition = false;
    /**
     * push定时器
     */
    private Timer pushTimer;
    /**
     * socket客户端
     */
    RailWebSocketClient pushClient = null;

    /**
     * 设置push的socket连接对象
     */
    public final void setPushClient(RailWebSocketClient _value) {
        if (_value != null) {
            pushClient = _value;
        }
    }

    /**
     * 停止定位任务
     */
    public final void stopPositionTask() {
        // A cancelled Timer cannot be reused, which is why startPositionTask builds a new one each
        // time; this does nothing when no task was started.
        if (positionTimer != null) {
            positionTimer.cancel();
        }
    }

    /**
     * 开启推送任务
     */
    public final void startPushTask() {
        pushTimer = new Timer();
        // schedule uses fixed delay, so after a slow reconnect attempt the next one starts 3000 ms
        // after it ends instead of catching up.
        pushTimer.schedule(new ReconnectTask(this, (byte) 0), 100, 3000);
    }

    /**
     * 停止推送任务
     */
    public final void stopPushTask() {
        if (pushTimer != null) {
            pushTimer.cancel();
        }
    }

    /**
     * 开始定位任务
     *
     * @param _offlineMode 是否离线
     */
    public final void startPositionTask(boolean _offlineMode) {
        // 是否离线
        offlineMode = _offlineMode;
        // 构造定位定时器
        positionTimer = new Timer();
        // Fixed rate: after a late run, quick catch-up runs follow to keep an average of one per
        // second.
        positionTimer.scheduleAtFixedRate(new IndoorPositionTask(this), 2000, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v("BleScanService", "BleSnifferService onBind");
        return new LocateBinder(this);
    }

    @Override
    public void onCreate() {
        Log.v("BleScanService", "BleSnifferService onCreate");
        // 构造扫描定时器
        bleScanTimer = new Timer();
        // 执行扫描任务
        bleScanTimer.scheduleAtFixedRate(new BeaconScanTask(this), 1, 800);
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        BleScanner.getInstance().stop();
        BleScanner.getInstance().release();
        if (bleScanTimer != null) {
            bleScanTimer.cancel();
        }
        stopPositionTask();
        stopPushTask();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 开启定位事件
     *
     * @param _listener 定位监听
     */
    public final void setOnIndoorLocateListener(IndoorLocateListener _listener) {
        if (_listener != null) {
            indoorListener = _listener;
        }
    }

    /**
     * 设置主动上传数据服务是否开启
     *
     * @param _uploadPosition 是否开启
     */
    public final void setUploadPosition(boolean _uploadPosition) {
        uploadPosition = _uploadPosition;
    }

}
