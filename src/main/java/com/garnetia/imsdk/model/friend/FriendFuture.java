/*
 * Wraps a pending friend item as a UserProfile. It copies the identifier, face URL and nickname
 * from the item's attached profile when one exists, and it keeps the item so its add wording can
 * be read later.
 */
package com.garnetia.imsdk.model.friend;

import com.garnetia.imsdk.model.base.UserProfile;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMUserProfile;

/**
 * 好友未决数据
 */
public class FriendFuture extends UserProfile {

    private TIMFutureFriendType type;
    private TIMFriendFutureItem futureItem;

    public FriendFuture(TIMFriendFutureItem item) {
        futureItem = item;
        type = futureItem.getType();
        TIMUserProfile detail = item.getProfile();
        if (futureItem != null && detail != null){
            setIdentifier(detail.getIdentifier());
            setFaceUrl(detail.getFaceUrl());
            setNickName(detail.getNickName());
            setType(type);
        }
        // Runs in every case, so the item's own identifier replaces any identifier taken from the
        // profile.
        setIdentifier(item.getIdentifier());
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }

    /**
     * Returns the wording sent with the request.
     */
    public String getMessage() {
        return futureItem.getAddWording();
    }

    public void remove() {
        futureItem.getIdentifier();
    }

    public TIMFriendFutureItem getFutureItem(){
        return  futureItem;
    }
}
