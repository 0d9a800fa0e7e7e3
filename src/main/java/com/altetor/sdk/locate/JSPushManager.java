/*
 * Singleton that runs push delivery: init turns the server URL into a RailWebSocketClient, the
 * listener and region setters configure that client, and start binds to LocateService. When the
 * binding connects, PushConnection hands the client to the service and starts its reconnect timer;
 * stop unbinds and cancels that timer. init must succeed before the setters or start, since they
 * dereference pushClient and context.
 */
package com.altetor.sdk.locate;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.altetor.sdk.RailPushListener;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Push消息的管理
 */

public class JSPushManager {

    /**
     * 静态实例
     */
    private static JSPushManager instance = new JSPushManager();
    /**
     * 全局的上下文
     */
    private Context context = null;
    /**
     * 是否绑定
     */
    private boolean bound = false;
    /**
     * 位置服务
     */
    LocateService locateService = null;
    /**
     * WebSocket客户端
     */
    RailWebSocketClient pushClient;
    /**
     * 主动推送的连接服务
     */
    private ServiceConnection connection;

    /**
     * 私有构造器（单例）
     */
    private JSPushManager() {
        this.connection = new PushConnection(this);
    }

    /**
     * 获取实例对象
     *
     * @return
     */
    public static JSPushManager getInstance() {
        if (instance == null) {
            instance = new JSPushManager();
        }
        return instance;
    }


    /**
     * 初始化
     *
     * @param context
     * @return
     */
    public boolean init(Context context) {
        this.context = context;

        // 找到设备相关的数据
        DeviceInfo.getInstance().init(context);

        try {
            // 初始化SocketClient
            this.pushClient = new RailWebSocketClient(new URI(DeviceInfo.getInstance().getServerUrl()));
            // True only means the URI parsed; a malformed server URL prints the stack trace,
            // returns false and leaves pushClient unchanged.
            return true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 注册推送消息的监听器
     *
     * @param listener 监听器
     */
    public void setOnRailPushListener(RailPushListener listener) {
        // A null listener is skipped rather than clearing an existing one.
        if (listener != null) {
            this.pushClient.setOnRailPushListener(listener);
        }
    }

    public void setPushRegion(JSPushRegion pushRegion) {
        this.pushClient.setPushRegion(pushRegion);
    }

    /**
     * 开启推送
     */
    public boolean start() {
        // 封装Intent对象
        Intent intent = new Intent(context, LocateService.class);
        // 将service绑定
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);


        // Always returns true; bound holds whether bindService actually succeeded.
        return true;
    }

    /**
     * 关闭推送
     */
    public void stop() {
        if (bound) {
            context.unbindService(connection);
            if (locateService != null) {
                locateService.stopPushTask();
            }
            bound = false;
        }
    }
}
