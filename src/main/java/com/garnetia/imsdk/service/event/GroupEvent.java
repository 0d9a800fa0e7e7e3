package com.garnetia.imsdk.service.event;

import com.tencent.TIMGroupAssistantListener;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;

import java.util.List;
import java.util.Observable;

/**
 * Changes of the user's groups: the IM's group assistant listener; the observers get a
 * NotifyCmd (ADD with the group's cache info, DEL with the group id, UPDATE with the group's
 * cache info when the group itself changes and with the group id when a member joins, quits or
 * is updated).
 */
public class GroupEvent extends Observable implements TIMGroupAssistantListener {

    public enum NotifyType {
        REFRESH,
        ADD,
        DEL,
        UPDATE
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private static volatile GroupEvent instance;

    private GroupEvent() {
        TIMManager.getInstance().setGroupAssistantListener(this);
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    private void notify(NotifyType type, Object data) {
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> members) {
        notify(NotifyType.UPDATE, groupId);
    }

    @Override
    public void onMemberQuit(String groupId, List<String> members) {
        notify(NotifyType.UPDATE, groupId);
    }

    @Override
    public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> members) {
        notify(NotifyType.UPDATE, groupId);
    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
        notify(NotifyType.ADD, groupCacheInfo);
    }

    @Override
    public void onGroupDelete(String groupId) {
        notify(NotifyType.DEL, groupId);
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
        notify(NotifyType.UPDATE, groupCacheInfo);
    }
}
