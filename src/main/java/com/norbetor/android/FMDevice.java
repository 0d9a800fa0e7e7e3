/*
 * Gives static access to the display metrics that FMMapSDK.init stores in sDisplayMetrics. Every
 * getter and applyDimension reads that field, so none of them may be called before it is set.
 */
package com.norbetor.android;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 设备屏幕信息，由 {@link FMMapSDK#init} 设定。
 */
public class FMDevice {

    /**
     * 屏幕度量，FMMapSDK.init 时读取一次。
     */
    public static DisplayMetrics sDisplayMetrics;

    /**
     * 屏幕密度
     */
    public static float getDeviceDensity() {
        return sDisplayMetrics.density;
    }

    /**
     * 屏幕每英寸点数
     */
    public static int getDeviceDensityDpi() {
        return sDisplayMetrics.densityDpi;
    }

    /**
     * 屏幕高度(像素)
     */
    public static int getDeviceHeight() {
        return sDisplayMetrics.heightPixels;
    }

    /**
     * 将 unit 单位下的 value 转为像素
     */
    public static float applyDimension(int unit, float value) {
        // Uses the platform TypedValue conversion: unit COMPLEX_UNIT_DIP with value 10 at density
        // 3 gives 30 px.
        return TypedValue.applyDimension(unit, value, sDisplayMetrics);
    }
}
