/*
 * A Serializable bean of six strings and one int, with only getters and setters. Every field is
 * null or 0 until it is set, and nothing here checks the values.
 */
package com.garnetia.imsdk.model.multisend;

import java.io.Serializable;

/**
 * One sent multi-send message as the list (321007) answers it: its id, sender, receivers' names and count, text and time.
 */
public class MultiSendInfo implements Serializable {

    private String id;
    private String from;
    private String fromName;
    /**
     * The receivers' names are held as a single string, and their count is kept on its own in
     * toNameNum; this class does nothing to keep the two in step.
     */
    private String toNames;
    private int toNameNum;
    private String msgBody;
    /**
     * The time is kept as text; nothing here parses or formats it.
     */
    private String timeString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToNames() {
        return toNames;
    }

    public void setToNames(String toNames) {
        this.toNames = toNames;
    }

    public int getToNameNum() {
        return toNameNum;
    }

    public void setToNameNum(int toNameNum) {
        this.toNameNum = toNameNum;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }
}
