/*
 * Listener the service calls with each position; it reaches through the connection to the manager
 * and hands the position to positionTracker, whose listener is the manager's PositionForwarder2.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.IndoorLocateListener;

/**
 * 地图坐标转发类
 */
final class PositionForwarder implements IndoorLocateListener {

    /**
     * 链接
     */
    private LocateConnection connection;

    /**
     * 构造参数
     *
     * @param _connection
     */
    PositionForwarder(final LocateConnection _connection) {

        this.connection = _connection;
    }

    /**
     * 接收点
     *
     * @param _position
     */
    @Override
    public final void onReceivePosition(final JSPosition _position) {
        // 接收位置
        this.connection.manager.positionTracker.updatePosition(_position);
    }

}
