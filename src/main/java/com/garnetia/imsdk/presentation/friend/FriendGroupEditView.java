/*
 * Removing a member reports the list position to update, and adding reports the ids that were
 * added; failures carry nothing.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;
import java.util.ArrayList;

/**
 * The screen that FriendGroupEditPresenter reports to as its requests come back.
 */
public interface FriendGroupEditView extends MvpView {

    void delMemberError();

    void delMemberSucc(int pos);

    void addMemberError();

    void addMemberSucc(ArrayList<String> addIds);
}
