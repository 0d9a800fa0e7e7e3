/*
 * Lets the presenter wrap a load in the loading dialog, hand over the group list, and signal a
 * finished reload separately.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.model.group.GroupListInfo;
import com.garnetia.imsdk.presentation.MvpView;
import java.util.List;

/**
 * The screen that GroupListPresenter reports to as its requests come back.
 */
public interface GroupListView extends MvpView {

    void showDataLoadingDialog();

    void cancelDataLoadingDialog();

    void groupData(List<GroupListInfo> list);

    void reloadDataSuccess();
}
