package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;
import java.util.ArrayList;

public interface FriendGroupEditView extends MvpView {

    void delMemberError();

    void delMemberSucc(int pos);

    void addMemberError();

    void addMemberSucc(ArrayList<String> addIds);
}
