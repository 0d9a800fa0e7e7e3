/*
 * Process-wide entry point for indoor positioning: init prepares folders under sdkRootDir, the
 * native LocateAPI, sensors and data downloads, and start binds to LocateService. Calls go init,
 * then start, then stop, because start binds with the Context stored by init. Once bound,
 * LocateConnection reads offlineMode and uploadPosition from here and feeds service positions into
 * positionTracker, whose listener is the PositionForwarder2 built in the constructor.
 */
package com.altetor.sdk.locate;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;

import com.altetor.sdk.IndoorLocateListener;
import com.altetor.sdk.storage.DownloadManager;
import com.altetor.sdk.sensor.SensorController;
import com.altetor.sdk.sensor.SensorType;
import com.altetor.sdk.helper.SdkHelper;

public class JSLocateManager {

    /**
     * 实例
     */
    private static JSLocateManager instance = new JSLocateManager();
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 是否绑定
     */
    private boolean bound = false;
    /**
     * 定位监听
     */
    IndoorLocateListener indoorListener = null;
    /**
     * 定位服务
     */
    LocateService locateService = null;
    /**
     * 是否离线
     */
    boolean offlineMode = false;
    /**
     * 位置跟踪
     */
    PositionTracker positionTracker = null;
    /**
     * 上传位置
     */
    boolean uploadPosition = false;
    /**
     * 服务连接
     */
    private ServiceConnection connection = new LocateConnection(this);
    /**
     * 位置转发
     */
    private PositionForwarder2 callback = new PositionForwarder2(this);

    /**
     * 私有构造方法
     */
    private JSLocateManager() {
        // 构造PositionTracker对象
        positionTracker = new PositionTracker();
        // 监听callback
        positionTracker.setPositionListener(callback);
    }

    /**
     * 返回实例方法
     *
     * @return
     */
    public static JSLocateManager getInstance() {
        // The field is filled at class load and never cleared here, so every call returns that
        // same object.
        if (instance == null) {
            instance = new JSLocateManager();
        }
        return instance;
    }

    /**
     * 返回sdk版本
     *
     * @return
     */
    public String getVersion() {
        return DeviceInfo.getInstance().getVersionName();
    }

    /**
     * 初始化方法
     *
     * @param _context 上下文
     * @return 成功返回值
     */
    public boolean init(Context _context) {
        // 赋值context
        context = _context;

        // 清空beacon过滤器
        BeaconFilter.getInstance().clear();

        // 初始化文件夹
        SdkHelper.createDirectory(PathConfig.sdkRootDir);
        // Folders hang off sdkRootDir and are made parent before child; setRootFolderName has to
        // run before init, or these folders and the native root use the earlier root.
        SdkHelper.createDirectory(PathConfig.sdkRootDir + PathConfig.locateDataDir);
        SdkHelper.createDirectory(PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.indoorLocationDir);
        SdkHelper.createDirectory(PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.buildJudgementDir);
        SdkHelper.createDirectory(PathConfig.sdkRootDir + PathConfig.logDir);
        SdkHelper.createDirectory(PathConfig.sdkRootDir + PathConfig.downloadDir);

        // 初始化设备信息
        DeviceInfo.getInstance().init(context);
        // 初始化LocateAPI
        LocateAPI.init(context);
        // 初始化根目录
        LocateAPI.initRootDirectory(PathConfig.sdkRootDir);
        // 初始化设备信息
        LocateAPI.initDeviceInfo(SdkHelper.buildDeviceInfo());

        // 初始化Sensor控制类
        SensorController.getInstance().init(context);
        // 设置Sensor方向，并使之生效
        SensorController.getInstance().setSensorEnabled(SensorType.ORIENTATION, true);

        // 初始化下载类
        DownloadManager.getInstance().init(context);
        // 尝试更新数据
        DownloadManager.getInstance().updateIfDue();

        // 返回值
        return DeviceInfo.isExternalStorageMounted();
    }

    /**
     * 获取是否上传坐标值
     *
     * @return
     */
    public boolean isUploadPosition() {
        return uploadPosition;
    }

    /**
     * 设置偏转角度
     *
     * @param _yawDegree
     */
    public void setDeflectionAngle(int _yawDegree) {
        // 如果角度在0~360区间
        if (_yawDegree > 0 && _yawDegree < 360) {
            // Only 1 to 359 reach the native layer; 0, 360 and negatives are dropped silently, so
            // 90 is forwarded while 0 makes no call.
            LocateAPI.setDeflectionAngle(_yawDegree);
        }
    }

    /**
     * 设置上传坐标次数
     *
     * @param _second
     * @return
     */
    public boolean setLocateTimesSecond(int _second) {
        return positionTracker.setLocateTimesSecond(_second);
    }

    /**
     * 设置离线模式
     */
    public void setOfflineMode() {
        // Read only when the service connects, so a change after start applies at the next
        // binding.
        offlineMode = true;
    }

    /**
     * 设置定位监听
     *
     * @param _listener
     */
    public void setOnIndoorLocateListener(IndoorLocateListener _listener) {
        // Null is ignored, keeping any listener set earlier.
        if (_listener != null) {
            indoorListener = _listener;
        }
    }

    /**
     * 设置线上模式
     */
    public void setOnlineMode() {
        offlineMode = false;
    }

    /**
     * 设置文件夹路径
     *
     * @param pathName
     */
    public void setRootFolderName(String pathName) {
        // Builds external storage path + "//" + name + "//"; the name "demo" gives a root ending
        // in "//demo//".
        PathConfig.sdkRootDir = Environment.getExternalStorageDirectory()
                + "//" + pathName + "//";
    }

    /**
     * @param uploadPosition the uploadPosition to set
     */
    public void setUploadPosition(boolean uploadPosition) {
        this.uploadPosition = uploadPosition;
        // When already bound, the flag goes to the service now; otherwise LocateConnection applies
        // the stored value on connect.
        if (locateService != null) {
            locateService.setUploadPosition(this.uploadPosition);
        }
    }

    /**
     * 开始方法
     *
     * @return 成功返回值
     */
    public boolean start() {
        // 执行PositionTracker的start方法
        positionTracker.start();
        // 如果context为空
        if (context == null) {
            // positionTracker has already been started even on this path; stop resets it.
            return false;
        }
        // 封装Intent对象
        Intent intent = new Intent(context, LocateService.class);
        // 将service绑定
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // 如果服务已绑定
        if (bound) {
            // 启动SensorService
            SensorController.getInstance().start();
        }
        // Returns true whenever a Context exists, whether or not bindService succeeded; bound
        // holds the real result and gates the sensor start.
        return true;
    }

    /**
     * 停止方法
     */
    public void stop() {
        // 如果服务已绑定
        if (bound) {
            // locateService is still set after unbinding, because Android calls
            // onServiceDisconnected only when a connection is lost, so the task is stopped here
            // directly.
            context.unbindService(connection);
            // 如果定位Service不为空
            if (locateService != null) {
                locateService.stopPositionTask();
            }
            bound = false;
        }
        // 停止PositionTracker
        positionTracker.reset();
        // 停止SensorService
        SensorController.getInstance().stop();
    }
}
