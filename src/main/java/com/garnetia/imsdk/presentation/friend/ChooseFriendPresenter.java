/*
 * Holds the selection state for friend-picker screens built on the locally cached friend groups
 * from FriendMethodManager. getAllFriends and getAllGroups copy in the grouped friends and the
 * group names. setmAlreadySelect and memberSelected mark friends chosen earlier, while onSelect
 * and onGroupSelect toggle each tap and track it in a separate list. The chosen IDs are gathered
 * into result, looked up per friend group as DeleteSelectedMember entries, and removed from a
 * named friend group through TIMFriendshipManager, with the outcome sent to a ChooseFriendView.
 * The selection flag lives on the FriendProfile objects themselves, so every list sharing a
 * profile sees the same flag.
 */
package com.garnetia.imsdk.presentation.friend;

import android.os.Handler;

import com.garnetia.imsdk.model.friend.DeleteSelectedMember;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseFriendPresenter {
    /**
     * Maps a group name to its friends. getAllFriends merges into it with putAll, so calling it
     * again overwrites groups with the same name and keeps the others.
     */
    private Map<String, List<FriendProfile>> friends = new HashMap<>();
    private List<String> groups = new ArrayList<>();
    private ChooseFriendView view;

    private List<FriendProfile> alreadySelectList = new ArrayList<>();//存在的已选择的状态
    private List<FriendProfile> selectList = new ArrayList<>();//点击后，新选择的状态
    private List<FriendProfile> groupSelectList = new ArrayList<>();//点击后，新创建群聊选择的好友
    /**
     * IDs selected before this screen opened. setmAlreadySelect appends rather than replaces, so
     * calling it twice leaves duplicates.
     */
    private List<String> mAlreadySelect = new ArrayList<>();
    /**
     * Final ID list: setResultAllSelectedId appends the newly tapped IDs, and lastResult then
     * inserts the earlier ones at the front.
     */
    private ArrayList<String> result = new ArrayList<>();
    private List<DeleteSelectedMember> checkedGroup_Child = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the presenter; that thread must have one, normally the main thread.
     */
    private Handler handler = new Handler();

    public ChooseFriendPresenter(ChooseFriendView view) {
        this.view = view;
    }

    public List<String> getGroups() {
        return groups;
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return friends;
    }

    public List<String> getmAlreadySelect() {
        return mAlreadySelect;
    }

    public void setmAlreadySelect(List<String> mAlreadySelect) {
        this.mAlreadySelect.addAll(mAlreadySelect);
    }

    public ArrayList<String> getResult() {
        return result;
    }

    public List<DeleteSelectedMember> getCheckedGroup_Child() {
        return checkedGroup_Child;
    }

    /**
     * 获取本地好友列表--属性结构已转化
     */
    //查询所有好友信息
    public void getAllFriends() {
        friends.putAll(FriendMethodManager.getInstance().getFriends());
    }

    /**
     * 获取本地好友组列表
     */
    public void getAllGroups() {
        // Appends, so repeated calls duplicate group names until clear empties the list.
        groups.addAll(FriendMethodManager.getInstance().getGroups());
    }


    /**
     * 将自己去除
     */
    public void fadeSelfGroup(String phone) {
        // If no group matches, nothing is removed.
        int group = -1;
        // The loop keeps the last matching index, so if names are duplicated only the last match
        // is removed.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).equals(phone)) {
                group = i;
            }
        }
        if (group < 0) return;
        groups.remove(group);
        friends.remove(group);
    }

    /**
     * 比较是否已经存在之前的标签中
     */
    public boolean compareIsExist(String id) {
        for (int i = 0; i < mAlreadySelect.size(); i++) {
            if (id.equals(mAlreadySelect.get(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * 设置前面已经选择好了的
     */
    public void memberSelected() {
        // For each earlier ID, every friend in every group with that identifier is flagged and
        // added to alreadySelectList. A friend listed in two groups is added twice.
        for (String s : mAlreadySelect) {
            Set<String> sets = friends.keySet();
            for (String k : sets) {
                List<FriendProfile> friendProfiles = friends.get(k);
                for (FriendProfile e : friendProfiles) {
                    if (s.equals(e.getIdentifier())) {
                        e.setIsSelected(true);
                        alreadySelectList.add(e);
                    }
                }
            }
        }
    }

    /**
     * 点击选择时
     */
    public void onSelect(FriendProfile entity) {
        // The list change is decided from the flag before it is flipped: an unselected entity is
        // added, a selected one is removed, and then the flag is inverted. A profile preselected
        // by memberSelected is not in selectList, so tapping it only clears its flag.
        if (!entity.isSelected())
            selectList.add(entity);
        else selectList.remove(entity);
        entity.setIsSelected(!entity.isSelected());//取反
    }

    /**
     * 新建群聊中点击选择时
     */
    public void onGroupSelect(FriendProfile entity) {
        // Same toggle as onSelect, but tracked in groupSelectList.
        if (!entity.isSelected())
            groupSelectList.add(entity);
        else groupSelectList.remove(entity);
        entity.setIsSelected(!entity.isSelected());//取反
    }

    /**
     * 获取点击选择的好友的id
     */
    public ArrayList<String> getGroupSelectIds() {
        // Reads selectList, which onSelect fills, not groupSelectList; a new list is built on each
        // call.
        ArrayList<String> ids = new ArrayList<>();
        for (FriendProfile ee : selectList) {
            ids.add(ee.getIdentifier());
        }
        return ids;
    }

    /**
     * 最终选择结果
     */
    public void setResultAllSelectedId() {
        // Appends, so calling this twice records each ID twice.
        for (FriendProfile e : selectList) {
            result.add(e.getIdentifier());
        }
    }

    /**
     * 新建群聊中获取所有好友
     */
    public ArrayList<String> getGroupCreateSelectIds() {
        // Reads the flag on every grouped friend rather than a tap list, so friends preselected by
        // memberSelected are included along with new taps.
        ArrayList<String> ids = new ArrayList<>();
        Set<Map.Entry<String, List<FriendProfile>>> friendSets = friends.entrySet();
        for (Map.Entry<String, List<FriendProfile>> me : friendSets) {
            List<FriendProfile> pro = me.getValue();
            for (FriendProfile data : pro) {
                if (data.isSelected()) {
                    ids.add(data.getIdentifier());
                }
            }
        }
        return ids;
    }

    /**
     * 加上原来已经存在的
     */
    public void lastResult() {
        // Each ID is inserted at index 0, so the earlier IDs end up reversed ahead of the new
        // ones. For example, earlier IDs [a, b] and result [c] give [b, a, c].
        for (int i = 0; i < mAlreadySelect.size(); i++) {
            result.add(0, mAlreadySelect.get(i));
        }
    }

    /**
     * 删除群成员
     */
    public void getMember() {
        //删除群成员前，先获取该成员分组id及其联系人名称
        for (int i = 0; i < result.size(); i++) {
            // Only fills checkedGroup_Child; the actual deletion is the separate
            // delFriendGroupMember(groupName, childName) call.
            delFriendGroupMember(result.get(i));
        }
    }

    private void delFriendGroupMember(String identifier) {
        // A friend found in several friend groups yields one DeleteSelectedMember per group; a
        // null group list adds nothing.
        List<TIMFriendGroup> allFriendGroup = FriendMethodManager.getInstance().getFriendGroups();
        if (allFriendGroup == null) return;
        for (int i = 0; i < allFriendGroup.size(); i++) {
            for (int j = 0; j < allFriendGroup.get(i).getProfiles().size(); j++) {
                if (allFriendGroup.get(i).getProfiles().get(j).getIdentifier().equals(identifier)) {
                    DeleteSelectedMember member = new DeleteSelectedMember();
                    member.setCheckedGroupName(allFriendGroup.get(i).getGroupName());
                    member.setCheckedChildName(allFriendGroup.get(i).getProfiles().get(j).getIdentifier());
                    checkedGroup_Child.add(member);
                }
            }
        }
    }

    public void delFriendGroupMember(final String groupName, final List<String> childName) {
        // Posted to the handler's thread, so the SDK call starts after the current message
        // finishes. delMemberSucc is called without inspecting the per-friend results.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TIMFriendshipManager.getInstance().delFriendsFromFriendGroup(groupName, childName, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        view.delMemberError();
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> timFriendResultList) {
                        view.delMemberSucc();
                    }
                });
            }
        });
    }

    /**
     * 清空已选用户
     */
    public void clearIsSelected() {
        // Resets the flag on every grouped friend but leaves selectList, groupSelectList and
        // alreadySelectList unchanged.
        Set<Map.Entry<String, List<FriendProfile>>> friendSets = friends.entrySet();
        for (Map.Entry<String, List<FriendProfile>> me : friendSets) {
            List<FriendProfile> datas = me.getValue();
            for (FriendProfile data : datas) {
                data.setIsSelected(false);
            }
        }
    }

    public void clear() {
        // Empties the earlier IDs, the group names and result; friends and checkedGroup_Child keep
        // their contents.
        mAlreadySelect.clear();
        groups.clear();
        result.clear();
        getGroupSelectIds().clear();
    }
}
