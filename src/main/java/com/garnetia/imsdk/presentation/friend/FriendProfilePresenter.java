/*
 * Pushes the current user's profile to the IM service and announces a typed-in account as a new
 * friend. Both methods build the IM identifier by adding the prefix for the current environment
 * from EnvConfigCache. profileSetting passes the listener's success, failure or timeout to
 * FriendProfileView. inputAddFriendsEven makes no server call: it builds a profile holding only
 * the identifier, raises OnAddFriends with it, and reports success at once.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.tencent.TIMUserProfile;
import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.List;

public class FriendProfilePresenter {
    private FriendProfileView view;

    public FriendProfilePresenter(FriendProfileView view) {
        this.view=view;
    }


    /**
     * The identifier sent is the environment prefix followed by the user's herenId. The image URL,
     * display name and user type are passed through unchanged.
     */
    public void profileSetting(BaseUser baseUser){
        EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(envType);

        TIMProfileSettingService.getInstance().porfileSetting(
                prefix+baseUser.getHerenId(),
                baseUser.getImageUrl(),
                baseUser.getDisplayName(),
                baseUser.getUserType(),
                false, new TIMProfileSettingListener() {
                    @Override
                    public void OnRegSuccess() {
                        //账户创建或资料更新成功
                        view.profileSettingSuccess();
                    }

                    @Override
                    public void OnRegFail() {
                        view.profileSettingFail();
                    }

                    @Override
                    public void OnRegTimeout() {
                        view.profileSettingTimeOut();
                    }
                }
        );
    }

    public void inputAddFriendsEven(String account) {
        EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(envType);
        FriendProfile friendProfile = new FriendProfile();
        // An account that already starts with the prefix is used as is, so the prefix is never
        // doubled. Example: with prefix "env_", both "env_42" and "42" become "env_42".
        if(account.startsWith(prefix)){
            friendProfile.setSIdentifier(account);
        }else{
            friendProfile.setSIdentifier(prefix+account);
        }
        TIMUserProfile user = new TIMUserProfile(friendProfile);
        user.getIdentifier();
        List<TIMUserProfile> addfriends = new ArrayList<>();
        addfriends.add(user);
        // Observers of FriendshipEvent receive a one-element list holding the profile built from
        // the identifier.
        FriendshipEvent.getInstance().OnAddFriends(addfriends);
        view.inputEventSuccess();
    }
}
