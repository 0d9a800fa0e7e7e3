/*
 * Stores CheckoutQueue lists in a CacheManager store named "checkout", keyed by the caller's sid,
 * through one shared instance built when the class loads. getCheckoutInfoFromCache returns the
 * list saved under the same sid, or null when none is stored.
 */
package com.drarodor.cloud2.activity.bean;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.helper.CacheManager;

import java.util.ArrayList;

public class CheckOutHodler {

    private static String CACHE_NAME = "checkout";
    private static CheckOutHodler instance=new CheckOutHodler();
    private CacheManager mCache = CacheManager.create(RCApplication.getAppContext(), CheckOutHodler.CACHE_NAME);

    public static CheckOutHodler getInstance(){
        return instance;
    }

    public void cacheCheckoutInfo(String sid, ArrayList<CheckoutQueue> bodies){
        mCache.put(sid, bodies);
    }
    public ArrayList<CheckoutQueue> getCheckoutInfoFromCache(String sid){
        if (mCache.get(sid) != null)
            return (ArrayList<CheckoutQueue>) mCache.get(sid);
        return null;
    }

}
