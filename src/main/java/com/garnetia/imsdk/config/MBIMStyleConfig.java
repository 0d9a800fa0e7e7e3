/*
 * Serializable style settings holding one color resource id, which the constructor presets to
 * im_colorPrimaryDark and which a setter can replace.
 */
package com.garnetia.imsdk.config;

import com.garnetia.imsdk.R;

import java.io.Serializable;

public class MBIMStyleConfig implements Serializable {

    //沉浸式颜色
    private int immersiveColorRes = 0;

    public int getImmersiveColorRes() {
        return immersiveColorRes;
    }

    public void setImmersiveColorRes(int immersiveColorRes) {
        this.immersiveColorRes = immersiveColorRes;
    }

    public MBIMStyleConfig() {
        this.immersiveColorRes = R.color.im_colorPrimaryDark;
    }
}
