/*
 * Helpers over navigation results. They give the total length of a polyline, the route points on
 * one floor group, and the last step description that starts and ends on that group. That
 * description comes back either as the record itself or as a short transport label.
 */
package com.brivavex.sdkmap.helpers;

import com.norbetor.android.analysis.navi.FMNaviDescriptionData;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.List;

public class NaviUtils {
    /***
     * 计算路径长度
     * @param coords
     * @return
     */
    public static double pathLength(ArrayList<FMMapCoord> coords) {
        double len = 0;
        // Sums the distances between consecutive points; count is size-1, so lists of zero or one
        // point give 0. E.g. (0,0),(3,4),(3,8) gives 5+4 = 9.
        for (int i = 0, count = coords.size() - 1; i < count; i++) {
            double dis = FMMath.length(coords.get(i), coords.get(i + 1));
            len += dis;
        }
        return len;
    }

    /***
     * 获取导航路线在指定楼层上的点集
     * @param naviResults
     * @param endGroupId
     * @return
     */
    public static ArrayList<FMMapCoord> collectPoints(ArrayList<FMNaviResult> naviResults, int endGroupId) {
        ArrayList<FMMapCoord> points = new ArrayList<>();
        for (FMNaviResult result : naviResults) {
            int groupId = result.getGroupId();
            // Results on other groups, and single-point results on this group, are skipped.
            // Matching results are appended in list order, so several passes over the same floor
            // join into one list.
            if (groupId == endGroupId && result.getPointList().size() > 1) {
                points.addAll(result.getPointList());
            }
        }

        return points;
    }

    /***
     * 获取导航路线的终点最后的垂直方向的转向值
     * @param descriptions
     * @param endCoord
     * @param endGroupId
     * @return
     */
    public static String lastDirectionText(ArrayList<FMNaviDescriptionData> descriptions, FMMapCoord endCoord, int endGroupId) {
        // Null or empty input gives an empty string, as does a list with no description that stays
        // on endGroupId.
        if (descriptions == null) return "";
        if (descriptions.isEmpty()) return "";
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < descriptions.size(); i++) {
            FMNaviDescriptionData item = descriptions.get(i);
            if (endGroupId == item.getStartGroupId() &&
                    endGroupId == item.getEndGroupId()) {
                temp.add(toVerticalTransportName(item.getEndDirection()));
            }
        }
        if (temp.isEmpty()) return "";
        // The last matching description in list order supplies the label; an end direction that
        // matches no marker also gives an empty string.
        return temp.get(temp.size() - 1);
    }

    /**
     * Uses the same filter as lastDirectionText but returns the record itself, and returns null
     * wherever that method returns an empty string.
     */
    public static FMNaviDescriptionData lastDescription(ArrayList<FMNaviDescriptionData> descriptions, FMMapCoord endCoord, int endGroupId) {
        if (descriptions == null) return null;
        if (descriptions.isEmpty()) return null;
        List<FMNaviDescriptionData> temp = new ArrayList<>();
        for (int i = 0; i < descriptions.size(); i++) {
            FMNaviDescriptionData item = descriptions.get(i);
            if (endGroupId == item.getStartGroupId() &&
                    endGroupId == item.getEndGroupId()) {
                temp.add(item);
            }
        }
        if (temp.isEmpty()) return null;
        FMNaviDescriptionData last = temp.get(temp.size() - 1);
        return last;
    }

    /***
     * 转向值转换
     * @param value
     * @return
     */
    public static String toVerticalTransportName(String value) {
        // Checks run in order, so a value containing more than one marker gets the first matching
        // label; value must not be null, because contains is called on it directly.
        if (value.contains("直升")) {
            return "直梯";
        } else if (value.contains("手扶")) {
            return "扶梯";
        } else if (value.contains("步行梯")) {
            return "楼梯";
        }
        return "";
    }
}
