/*
 * Staff search outcomes: the matched users, no match with the key searched, or an error message; a
 * chosen user's id and remark open a chat.
 */
package com.garnetia.imsdk.presentation.organization;

import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.presentation.MvpView;
import java.util.List;

/**
 * The screen that SearchStaffPresenter reports to as its requests come back.
 */
public interface SearchStaffView extends MvpView {

    void showSearchData(List<OrgUser> userList);

    void searchNoResult(String key);

    void searchException(String msg);

    void intentToChatActivity(String userID, String remark);
}
