/*
 * Static bridge to the native JSAPI library: every method is implemented in native code and only
 * declared here. init, initRootDirectory, initDeviceInfo and setDeflectionAngle are driven by
 * JSLocateManager.
 */
package com.altetor.sdk.locate;

import android.content.Context;

/**
 * LocateAPI相关功能
 */
public class LocateAPI {
    // 初始化library
    static {
        // Runs once on first use of the class; if the library cannot be loaded, class
        // initialization fails and no native method can be called.
        System.loadLibrary("JSAPI");
    }

    /**
     * 初始化方法
     *
     * @param _context 上下文
     */
    public native static int init(Context _context);

    /**
     * 初始化根目录
     *
     * @param _rootPath 根目录路径
     */
    public native static int initRootDirectory(String _rootPath);

    /**
     * 初始化设备信息
     *
     * @param _deviceInfo 设备信息
     */
    public native static int initDeviceInfo(String _deviceInfo);

    /**
     * 加载定位对应数据库
     *
     * @param _datas       数据
     * @param _build_count 数量
     * @param _downing     是否正在下载
     */
    public native static int loadIndoorLocationDatas(long[] _datas, int _build_count, boolean _downing);

    /**
     * 获取室内位置
     *
     * @param _beacons
     */
    public native static String getIndoorPosition(String _beacons);

    /**
     * 设置角度
     * @param _yawDegree
     */
    public native static int setDeflectionAngle(int _yawDegree);
}
