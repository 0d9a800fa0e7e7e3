/*
 * Answers friend queries by rebuilding a map from friend group name to FriendProfile wrappers out
 * of the group list that TIMSDKServiceImpl.getFriendsByGroups returns. Every lookup goes through
 * getDividedFriends, which refetches the data, so results follow the latest groups the service
 * reports. Nothing is cached between calls. isFriend, getFriendName and getProfile also rebuild
 * the map once more for each group key they visit. getInstance hands out one shared instance, and
 * clear drops it so the next getInstance builds a new one.
 */
package com.garnetia.imsdk.service.manager;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendMethodManager {

    private static FriendMethodManager instance;

    private final String TAG = FriendMethodManager.class.getSimpleName();

    /**
     * Fetches the groups once at construction, but the list is not kept, and every query fetches
     * again.
     */
    public FriendMethodManager() {
        getFriendGroups();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FriendMethodManager getInstance() {
        if (instance == null) {
            instance = new FriendMethodManager();
        }
        return instance;
    }

    public List<TIMFriendGroup> getFriendGroups() {
        List<TIMFriendGroup> list = TIMSDKServiceImpl.getFriendsByGroups();
        return list;
    }

    public Map<String, List<FriendProfile>> getDividedFriends() {
        // Keys are group names, so if two groups share a name, the later put replaces the earlier
        // group's friends.
        Map<String, List<FriendProfile>> groupMap = new HashMap<String, List<FriendProfile>>();
        // A null group list from the service yields an empty map rather than an exception.
        if (getFriendGroups() != null) {
            for (TIMFriendGroup group : getFriendGroups()) {
                List<FriendProfile> friendList = new ArrayList<FriendProfile>();
                List<TIMUserProfile> profileList = group.getProfiles();
                for (TIMUserProfile profile : profileList) {
                    friendList.add(new FriendProfile(profile));
                }
                groupMap.put(group.getGroupName(), friendList);
            }
        }
        return groupMap;
    }

    public List<String> getGroups() {
        List<String> nameList = new ArrayList<String>();
        // Unlike getDividedFriends, this has no null check, so a null group list throws
        // NullPointerException.
        for (TIMFriendGroup group : getFriendGroups()) {
            nameList.add(group.getGroupName());
        }
        return nameList;
    }

    public int getGroupCount(String groupName) {
        // For example, a group "A" holding three friends gives 3, and an unknown group name gives
        // 0.
        List<FriendProfile> friendList = getDividedFriends().get(groupName);
        return friendList == null ? 0 : friendList.size();
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return getDividedFriends();
    }

    /**
     * Order follows HashMap iteration, not group order, and a friend listed in two groups appears
     * twice.
     */
    public List<FriendProfile> getAllFriends() {
        List<FriendProfile> allList = new ArrayList<FriendProfile>();
        for (Map.Entry<String, List<FriendProfile>> entry : getDividedFriends().entrySet()) {
            allList.addAll(entry.getValue());
        }
        return allList;
    }

    public boolean isFriend(String id) {
    	// Linear search across all groups. id must be non-null because id.equals is called on it.
    	for (String key : getDividedFriends().keySet()) {
    		for (FriendProfile profile : getDividedFriends().get(key)) {
    			if (id.equals(profile.getIdentifier())) {
    				return true;
    			}
    		}
		}
    	return false;
    }

    public String getFriendName(String id) {
    	for (String key : getDividedFriends().keySet()) {
    		for (FriendProfile profile : getDividedFriends().get(key)) {
    			if (id.equals(profile.getIdentifier())) {
    				return profile.getName();
    			}
    		}
		}
    	// Returns an empty string when no friend matches, which looks the same to callers as a
    	// friend whose name is empty.
    	return "";
    }

    public FriendProfile getProfile(String id) {
    	// Returns the first match in map iteration order, or null when the id belongs to no group.
    	for (String key : getDividedFriends().keySet()) {
    		for (FriendProfile profile : getDividedFriends().get(key)) {
    			if (id.equals(profile.getIdentifier())) {
    				return profile;
    			}
    		}
		}
    	return null;
    }
    
    /**
     * Resets only the static reference. Callers still holding the old object can keep using it.
     */
    public void clear() {
        if(null == instance){
            return;
        }
        instance = null;
    }
}
