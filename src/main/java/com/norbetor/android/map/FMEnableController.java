package com.norbetor.android.map;

/**
 * 地图各类开关控制器的基类
 */
public abstract class FMEnableController {
}
