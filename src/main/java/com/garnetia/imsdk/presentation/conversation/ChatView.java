/*
 * Defines the callbacks a chat screen exposes under the MVP pattern, for use by its presenter.
 * They cover refreshing and scrolling the list, recording voice, sending several message kinds,
 * popups and menus, and navigation. Most methods take no argument, so an implementation has to
 * draw its data from its own state.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.MBPopButtonListener;
import com.garnetia.imsdk.presentation.MvpView;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * View层，聊天
 */
public interface ChatView extends MvpView {

    /**
     * 刷新界面
     */
    void refreshUi();

    /**
     * 开始录音
     */
    void startSendVoice();

    /**
     * 终止录音
     */
    void endSendVoice();

    /**
     * 发送语音交流
     */
    void sendAudioChat();

    /**
     * 发送视频交流
     */
    void sendVideoChat();

    /**
     * 发送视频
     */
    void sendVideo(String path);

    /**
     * 发送拍照
     */
    void sendPhoto();

    /**
     * 发送图片
     */
    void sendImage();

    /**
     * 修改背景色
     */
    void changeBackgroud();

    /**
     * 发送消息
     */
    void sendText();

    /**
     * 显示聊天信息
     */
    void showMessage();

    /**
     * 更新列表中某一行
     */
    void updateSingleRow(TIMMessage message);

    /**
     * These send methods, like the report, case and register ones below, take no input; only
     * sendVideo receives a file path.
     */
    void sendReferral();

    void sendBothWayReferral();

    void sendPatientInfo();

    void sendOutsideInfo();

    /**
     * 列表滚动至底部
     */
    void scrollToend();

    void navToGroupDetailActivity();
    /**
     * The flag is passed straight through to the implementation, which decides how to use it.
     */
    void navToFriendProfileActivity(boolean chat);


    void cancelRelease();

    void cancelSendVoice();

    void showAtPosition(int position);

    void showPopup();

    /**
     * 设置PullRefresh是否enable
     */
    void setPullRefreshEnable(boolean enable);

    /**
     * 语音条自动播放
     */
    void voiceAutoPlayView(int position);


    /**
     * Receives the entries to show; showPopup takes none, so it relies on entries supplied
     * earlier.
     */
    void createPopupMenu(List<ItemPopupEntity> itemPopupEntities);


    void sendCheckoutReport();

    void sendShareCase();

    void sendHospitalCertificate();

    /**
     * Takes a listener for the buttons, while setButtonList takes nothing and works with whatever
     * the implementation already holds.
     */
    void createButtonList(MBPopButtonListener listener);

    void setButtonList();


    void sendInspectReport();

    void sendPatientReport();

    void sendRegister();


    void addTipMesage();

    /**
     * 停止刷新界面
     */
    void stopRefresh();
}
