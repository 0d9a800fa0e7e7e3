/*
 * Callbacks a contacts screen implements so its presenter can report reloads and group changes and
 * request runtime permissions.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.util.permission.PermissionListener;

public interface ContactsView {

    void loadingDataSuccess();
    void delGroupSuccess();

    void requestMyRunPermission(String[] permissions, PermissionListener permissionListener);
}
