/*
 * Package-private set of three fixed marker strings, read through getValue, that tell whether an
 * image path refers to device storage, app assets or app resources.
 */
package com.norbetor.android.map.callback;

/**
 * 引擎回传的图片路径上标明其来源的标识
 */
enum FMResourceLocation {
    RESOURCE_PIC_SDCARD("_pic_device_sdcard_2015_"),
    RESOURCE_PIC_ASSETS("_pic_app_assets_2015_"),
    RESOURCE_PIC_RES("_pic_app_res_2015_");

    private final String value;

    FMResourceLocation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
