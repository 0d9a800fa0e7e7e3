/*
 * Extends ConversationView with what the presenter needs: a permission request with a listener for
 * the answer, the unread request count, and showing and hiding a loading dialog.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.util.permission.PermissionListener;

/**
 * The one-page IM home (HomeFragment): the conversation list with the friend-request count and
 * the messages menu.
 */
public interface HomeFragmentView extends ConversationView {

    void requestMyRunPermission(String[] permissions, PermissionListener listener);

    void updateValidateMessageCount(int count);

    void showMyLoadingDialog();

    void hideMyLoadingDialog();
}
