/*
 * Holds two in-memory maps, one for JSONObjects and one for arbitrary objects, behind one
 * ReentrantLock shared by both. Every get and put waits up to 50 seconds for the lock and returns
 * null on timeout or on an exception. Null can therefore mean a missing key, a stored null or a
 * failed wait. Release reads replace the value with null instead of removing the key, so the key
 * stays present.
 */
package com.drarodor.cloud2.prefs;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class MemoryCache {
    /**
     * Guards both maps at once, so a thread working on the JSON map also holds up calls on the
     * object map.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final int maxSize = 50;
    private HashMap<String, JSONObject> jsonObjects;
    private HashMap<String, Object> objects;

    public MemoryCache() {
        this.objects = new HashMap<>();
        this.jsonObjects = new HashMap<>();
    }

    public void clearJsonObjects() {
        this.jsonObjects.clear();
    }

    public JSONObject getJson(String key) {
        return getJson(key, false);
    }

    // With release set, the entry is cleared and its previous value returned
    public JSONObject getJson(String key, boolean release) {
        try {
            // Releasing a key that was never present still inserts it mapped to null, unlike
            // getObject.
            if (this.lock.tryLock(50, TimeUnit.SECONDS)) {
                JSONObject obj = null;
                if (this.jsonObjects != null) {
                    if (release) {
                        obj = this.jsonObjects.put(key, null);
                    } else {
                        obj = this.jsonObjects.get(key);
                    }
                }
                this.lock.unlock();
                return obj;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject putJson(String key, JSONObject obj) {
        JSONObject oldObj;
        try {
            // Returns the replaced value, or null if the key was new or mapped to null.
            if (this.lock.tryLock(50, TimeUnit.SECONDS)) {
                try {
                    oldObj = this.jsonObjects.put(key, obj);
                } catch (Exception e) {
                    return null;
                }
                try {
                    this.lock.unlock();
                } catch (Exception e2) {
                }
                return oldObj;
            }
            return null;
        } catch (Exception e3) {
            return null;
        }
    }

    public Object getObject(String key) {
        return getObject(key, false);
    }

    // With release set, the entry is cleared and its previous value returned
    public Object getObject(String key, boolean release) {
        try {
            if (this.lock.tryLock(50, TimeUnit.SECONDS)) {
                Object obj = null;
                // A missing key returns null without touching the map, even when release is set.
                if (this.objects.containsKey(key)) {
                    if (release) {
                        obj = this.objects.put(key, null);
                    } else {
                        obj = this.objects.get(key);
                    }
                }
                this.lock.unlock();
                return obj;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public Object putObject(String key, Object value) {
        Object oldValue;
        try {
            if (this.lock.tryLock(50, TimeUnit.SECONDS)) {
                try {
                    oldValue = this.objects.put(key, value);
                } catch (Exception e) {
                    return null;
                }
                try {
                    this.lock.unlock();
                } catch (Exception e2) {
                }
                return oldValue;
            }
            return null;
        } catch (Exception e3) {
            return null;
        }
    }
}
