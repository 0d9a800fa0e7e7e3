/*
 * Caches organization users in the context's ACache keyed by herenId, with a save, a cache read
 * and a save-if-absent helper. The callback getter only reports a cached entry and makes no remote
 * request.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;

import java.util.ArrayList;
import java.util.List;

public class OrgUserCache {
    private static String ORG_USER_CACHE = "OrgUserCache";

    public static void saveOrgUser(Context context, OrgUser orgUser){
        if(orgUser == null){
            return;
        }
        if(context == null){
            return;
        }
        ACache aCache =  ACache.get(context);
        aCache.put(orgUser.getHerenId(),orgUser);
    }

    public static void getOrgUser(Context context, String herenId, IMGetProfileCacheCallback listener){
        if(TextUtils.isEmpty(herenId)){
            return;
        }
        ACache aCache =  ACache.get(context);
        OrgUser orgUser = (OrgUser)aCache.getAsObject(herenId);
        // The listener is called only on a cache hit; a miss or an empty herenId leaves it
        // uncalled.
        if(orgUser != null){
            listener.OnReturn(orgUser);
        }
        List<String> userIdList = new ArrayList<String>();
        userIdList.add(herenId);
    }


    /**
     * Cache-only read returning null for an empty id or a miss.
     */
    public static OrgUser getOrgUser(Context context,String identifier){
        if(TextUtils.isEmpty(identifier)){
            return null;
        }
        ACache aCache =  ACache.get(context);
        OrgUser orgUser = (OrgUser)aCache.getAsObject(identifier);
        return orgUser;
    }


    /**
     * Writes only when nothing is cached under the user's herenId, so an existing entry is kept as
     * is; orgUser must be non-null because its id is read first.
     */
    public static void ExsitOrSaveOrgUser(Context context,OrgUser orgUser){
        OrgUser orgUser_Cache = getOrgUser(context,orgUser.getHerenId());
        if(orgUser_Cache == null){
            saveOrgUser(context,orgUser);
        }
    }
}
