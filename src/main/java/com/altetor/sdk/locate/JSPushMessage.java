/*
 * Mutable record of one pushed notification: target user, rail id and name, an integer type, a
 * message type and value, and a timestamp. All string fields start null and the timestamp starts
 * at 0. toString lists every field as name=value lines.
 */
package com.altetor.sdk.locate;

/**
 * 接收通知的类
 */
public class JSPushMessage {
    /***
     * 用户id
     */
    private String userID;
    /***
     * rail id
     */
    private String railID;
    /***
     * rail名字
     */
    private String railName;
    /***
     * 类型
     */
    private int type;
    /***
     * 通知类型string
     */
    private String messageType;
    /***
     * 通知内容string
     */
    private String messageValue;
    /***
     * 时间戳
     */
    private long timeStampMillisecond = 0;

    /***
     * 通知类型get方法
     * @return
     */
    public String getMessageType() {
        return messageType;
    }

    /***
     * 通知内容get方法
     * @return
     */
    public String getMessageValue() {
        return messageValue;
    }

    /**
     * rail id get方法
     */
    public String getRailID() {
        return railID;
    }

    /**
     * rail名字get方法
     */
    public String getRailName() {
        return railName;
    }

    /**
     * 时间戳
     */
    public long getTimeStampMillisecond() {
        return timeStampMillisecond;
    }

    /**
     * 类型get方法
     */
    public int getType() {
        return type;
    }

    /**
     * 用户id get方法
     */
    public String getUserID() {
        return userID;
    }

    /***
     * 通知类型set方法
     *
     * @param messageType
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * 内容set方法
     *
     * @param messageValue
     */
    public void setMessageValue(String messageValue) {
        this.messageValue = messageValue;
    }

    /**
     * rail id set方法
     *
     * @param railID
     */
    public void setRailID(String railID) {
        this.railID = railID;
    }

    /**
     * rail名字set方法
     *
     * @param railName
     */
    public void setRailName(String railName) {
        this.railName = railName;
    }

    /**
     * 时间戳set方法
     *
     * @param timeStampMillisecond
     */
    public void setTimeStampMillisecond(long timeStampMillisecond) {
        // Stored as given; nothing here reads the clock.
        this.timeStampMillisecond = timeStampMillisecond;
    }

    /**
     * 类型set方法
     *
     * @param type
     */
    public void setType(int type) {
        // type is an int separate from the string messageType; both are stored as given, with no
        // check that they agree.
        this.type = type;
    }

    /**
     * 用户id set方法
     *
     * @param userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        // Each field is written as name=value followed by CRLF except the last, giving seven lines
        // with no trailing break. Null strings appear as the word null because
        // StringBuilder.append prints them that way, so a message with only type 2 set reads
        // "userID=null", then the other lines, ending "timeStampMillisecond=0".
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("userID=");
        stringBuilder.append(userID);
        stringBuilder.append("\r\n");

        stringBuilder.append("railID=");
        stringBuilder.append(railID);
        stringBuilder.append("\r\n");

        stringBuilder.append("railName=");
        stringBuilder.append(railName);
        stringBuilder.append("\r\n");

        stringBuilder.append("type=");
        stringBuilder.append(type);
        stringBuilder.append("\r\n");

        stringBuilder.append("messageType=");
        stringBuilder.append(messageType);
        stringBuilder.append("\r\n");

        stringBuilder.append("messageValue=");
        stringBuilder.append(messageValue);
        stringBuilder.append("\r\n");

        stringBuilder.append("timeStampMillisecond=");
        stringBuilder.append(timeStampMillisecond);
        return stringBuilder.toString();
    }
}
