/*
 * A single shared holder for lists of picture messages, one for the chat and one for a history
 * search. The setters keep the list reference they are given.
 */
package com.garnetia.imsdk.ui.photoview;

import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the picture messages of a chat (and of a history search) to the picture viewer.
 */
public class PhotoViewInfo {

    private static final PhotoViewInfo INSTANCE = new PhotoViewInfo();

    private List<TIMMessage> imgMsgList = new ArrayList<>();
    private List<TIMMessage> historyImgList = new ArrayList<>();

    public static PhotoViewInfo getInstance() {
        return INSTANCE;
    }

    public List<TIMMessage> getImgMsgList() {
        return imgMsgList;
    }

    public void setImgMsgList(List<TIMMessage> imgMsgList) {
        this.imgMsgList = imgMsgList;
    }

    public List<TIMMessage> getHistoryImgList() {
        return historyImgList;
    }

    public void setHistoryImgList(List<TIMMessage> historyImgList) {
        this.historyImgList = historyImgList;
    }

    public void clear() {
        // A fresh list replaces the old one, so a list handed out earlier is left unchanged.
        imgMsgList = new ArrayList<>();
    }

    public void clearHistory() {
        historyImgList = new ArrayList<>();
    }
}
