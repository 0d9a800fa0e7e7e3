/*
 * Loads the current user's group list into a list owned by the presenter, and builds popup-menu
 * entries from the application config. It also ranks groups by the user's role in each, and
 * reloads when group or refresh events fire. loadData registers this presenter with the GroupEvent
 * and RefreshEvent singletons and then fetches. destroy clears the view and unregisters. Both
 * fetch callbacks check the view for null, so results that arrive after destroy are dropped.
 * groupList is one instance reused across fetches: each successful fetch clears and refills it,
 * then hands that same instance to the view.
 */
package com.garnetia.imsdk.presentation.group;

import android.content.Context;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.group.GroupListInfo;
import com.garnetia.imsdk.model.group.GroupSort;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 群组
 */

public class GroupListPresenter implements Observer {

    private GroupListView view;

    /**
     * Created once and cleared in place, never replaced, so the reference returned by getGroup and
     * the one passed to groupData stay current.
     */
    private List<GroupListInfo> groupList;
    private Context mContext;
    /**
     * Rebuilt from scratch on every getPopupData call.
     */
    private List<ItemPopupEntity> entityList = null;

    public GroupListPresenter(GroupListView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        groupList = new ArrayList<>();
    }

    public List<GroupListInfo> getGroup() {
        return groupList;
    }

    /**
     * Pair each call with destroy. The Observable singletons keep a reference to this presenter
     * until deleteObserver is called.
     */
    public void loadData() {
        GroupEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        getGroupData();
    }

    /**
     * 初始化获取群组数据
     */
    public void getGroupData() {
        if(this.view==null){
            return;
        }
        // Both onError and onSuccess cancel this dialog, unless the view was cleared in the
        // meantime.
        this.view.showDataLoadingDialog();
        TIMSDKServiceImpl.getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {
                if (GroupListPresenter.this.view == null) {
                    return;
                }
                GroupListPresenter.this.view.cancelDataLoadingDialog();
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                if (GroupListPresenter.this.view == null) {
                    return;
                }
                GroupListPresenter.this.view.cancelDataLoadingDialog();
                // The list is cleared before the null check on the SDK result. A null result
                // therefore leaves the list empty, and the view is not told.
                if (groupList != null) {
                    groupList.clear();
                }
                if (timGroupBaseInfos == null) {
                    return;
                }
                for (TIMGroupBaseInfo info : timGroupBaseInfos) {
                    groupList.add(new GroupListInfo(info));
                }
                GroupListPresenter.this.view.groupData(groupList);
            }
        });
        // Runs right after the SDK request starts, without waiting for its callback.
        GroupMethodManager.getInstance().getGroupListData();
    }

    /**
     * Maps the configured group-menu ids, in configured order, to entries in the application's
     * popup-entity map. Ids with no entry are skipped. A missing config or an empty menu yields an
     * empty list, never null. For example, menu ids [3, 7] where only 7 has an entry give a
     * one-item list.
     */
    public List<ItemPopupEntity> getPopupData() {
        entityList = new ArrayList<>();
        List<Integer> menuList = null;
        if(IMApplication.getInstance().getSdkConfig() != null) {
            if (IMApplication.getInstance().getSdkConfig().getMenuConfig() != null) {
                menuList = IMApplication.getInstance().getSdkConfig().getMenuConfig().getGroupMenu();
            }
        }

        ItemPopupEntity entity = null;
        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                entity = null;
                if (IMApplication.getInstance().getItemPopupEntityMap() != null) {
                    entity = IMApplication.getInstance().getItemPopupEntityMap().get(menuList.get(i));
                }
                if (entity != null && entityList != null) {
                    entityList.add(entity);
                }
            }

        }
        return entityList;
    }

    /**
     * 群组排序的方法
     *
     * @return List<GroupSort>
     */

    public List<GroupSort> rankGroupData() {
        // Each group becomes one GroupSort that carries the role and the profile list. Owner gets
        // rank 1, Admin rank 2, and Normal or NotMember rank 3. A group with any other role is
        // left out.
        List<GroupSort> list = new ArrayList<>();
        for (GroupListInfo info : groupList) {
            if (info.getRole() == TIMGroupMemberRoleType.Owner) {
                GroupSort sort = new GroupSort();
                sort.setRank(1);
                sort.setType(info.getRole());
                sort.setGroupList(info.getProfileList());
                list.add(sort);
            } else if (info.getRole() == TIMGroupMemberRoleType.Admin) {
                GroupSort sort = new GroupSort();
                sort.setRank(2);
                sort.setType(info.getRole());
                sort.setGroupList(info.getProfileList());
                list.add(sort);
            } else if (info.getRole() == TIMGroupMemberRoleType.Normal
                    || info.getRole() == TIMGroupMemberRoleType.NotMember) {
                GroupSort sort = new GroupSort();
                sort.setRank(3);
                sort.setType(info.getRole());
                sort.setGroupList(info.getProfileList());
                list.add(sort);
            }
        }
        // Collections.sort is stable, so groups with equal rank keep their fetch order. With ranks
        // limited to 1 through 3, the subtraction cannot overflow. For example, roles Normal,
        // Owner, Admin give ranks 3, 1, 2 and sort to Owner, Admin, Normal.
        Collections.sort(list, new Comparator<GroupSort>() {

            @Override
            public int compare(GroupSort o1, GroupSort o2) {
                return o1.getRank() - o2.getRank();
            }
        });
        return list;
    }

    /*监听GroupEvent类*/
    @Override
    public void update(Observable observable, Object data) {
        // DEL, ADD and UPDATE all fall through to the same reload. Other command types, and data
        // that is not a NotifyCmd, are ignored. reloadDataSuccess is called as soon as
        // getGroupListData returns.
        if (observable instanceof GroupEvent) {
            if (data instanceof GroupEvent.NotifyCmd) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
                switch (cmd.type) {
                    case DEL://删除群组
                    case ADD://添加新群组
                    case UPDATE://更新群列表
                        GroupMethodManager.getInstance().getGroupListData();
                        view.reloadDataSuccess();
                        break;
                    default:
                        break;
                }
            }
        } else if (data instanceof RefreshEvent) {
            // For any observable other than GroupEvent, the reload runs only when the notified
            // data object is itself a RefreshEvent.
            GroupMethodManager.getInstance().getGroupListData();
            view.reloadDataSuccess();
        }
    }


    /**
     * The view is cleared first, so any getGroupData callback still pending returns early.
     * Unregistering stops update from calling the now-null view.
     */
    public void destroy() {
        this.view = null;
        GroupEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }
}
