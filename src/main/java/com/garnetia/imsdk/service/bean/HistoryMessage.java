/*
 * Keeps one history search's results: the message list is created once and handed out itself, so
 * callers add to it, while totalSize records all matches.
 */
package com.garnetia.imsdk.service.bean;

import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.service.SearchChatHistoryService;

import java.util.ArrayList;

/**
 * The group history found on the server (321011): the messages held so far and the number of
 * matches, from which the number of pages follows.
 */
public class HistoryMessage {

    private final ArrayList<Message> messageArrayList = new ArrayList<>();
    private int totalSize;

    public ArrayList<Message> getMessageArrayList() {
        return messageArrayList;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * The pages of SearchChatHistoryService.DEFAULT_PAGE_SIZE messages the matches fill; at least
     * one, so that a first search (before any answer) is asked for.
     */
    public int getTotalPage() {
        int pageSize = SearchChatHistoryService.DEFAULT_PAGE_SIZE;
        // Rounds up: were the page size 20, 41 matches give (41+19)/20 = 3 pages, 40 give 2, and 0
        // gives 0, raised to 1.
        return Math.max(1, (totalSize + pageSize - 1) / pageSize);
    }
}
