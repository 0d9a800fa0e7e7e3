/*
 * Declares static native entry points with no Java logic. Each query is limited to one group id
 * and filters models or facilities by fid, type, keyword or a circle around a coordinate. The
 * getAll methods return every row of a group. The coordinate methods return an FMMapCoord, and
 * queryGroupName returns a group's name.
 */
package com.norbetor.android.analysis.search;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Native bindings of the map search database; every dbHandle comes from initRC and must not be
 * used after closeRC. Each result row is a map of column name to value.
 */
class JniSearch {
    /**
     * Opens the search database of a map file; 0 means failure.
     */
    public static native long initRC(String mapPath, String key, String identity);

    public static native void closeRC(long dbHandle);

    /**
     * Here fid is passed as a String, but getModelCoord and getFacilityCoord take it as an int.
     */
    public static native ArrayList<HashMap<Object, Object>> analyzeModelByFid(long dbHandle, int groupId, String fid);

    /**
     * Model and facility type filters both take the type as a long.
     */
    public static native ArrayList<HashMap<Object, Object>> analyzeModelType(long dbHandle, int groupId, long type);

    public static native ArrayList<HashMap<Object, Object>> analyzeModelByKeyword(long dbHandle, int groupId, String keyword);

    public static native ArrayList<HashMap<Object, Object>> analyzeModelByCircle(long dbHandle, int groupId,
                                                                                FMMapCoord center, float radius);

    public static native ArrayList<HashMap<Object, Object>> analyzeFacilityByType(long dbHandle, int groupId, long type);

    public static native ArrayList<HashMap<Object, Object>> analyzeFacilityByCircle(long dbHandle, int groupId,
                                                                                   FMMapCoord center, float radius);

    public static native ArrayList<HashMap<Object, Object>> getAllModel(long dbHandle, int groupId);

    public static native ArrayList<HashMap<Object, Object>> getAllFacility(long dbHandle, int groupId);

    public static native FMMapCoord getModelCoord(long dbHandle, int groupId, int fid);

    public static native FMMapCoord getFacilityCoord(long dbHandle, int groupId, int fid);

    public static native String queryGroupName(long dbHandle, int groupId);
}
