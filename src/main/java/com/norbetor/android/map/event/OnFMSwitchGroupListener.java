package com.norbetor.android.map.event;

/**
 * 楼层切换监听
 */
public interface OnFMSwitchGroupListener {

    /** 切换楼层前 */
    void beforeGroupChanged();

    /** 切换楼层后 */
    void afterGroupChanged();
}
