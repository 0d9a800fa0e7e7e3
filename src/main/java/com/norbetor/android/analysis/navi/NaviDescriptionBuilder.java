/*
 * Turns navigation results, each a group id with a point list, into a list of guide items with
 * distances, turn actions and compass headings. setNaviResults splits every point list into
 * segments, drops those under 0.1 long, and merges runs that stay within 5 degrees on one group.
 * buildGuides then walks adjacent merged pairs, emitting a turn guide on the same group or a
 * facility guide plus a floor-change guide across groups, adds an arrival guide and rewrites the
 * first guide with a compass heading. analyze runs these steps in that order, and each call
 * replaces the segments, guides and pending index left by the previous one.
 */
package com.norbetor.android.analysis.navi;

import android.annotation.SuppressLint;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.facility.FMSearchFacilityByCircleRequest;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;

/**
 * 导航描述构建器
 */
class NaviDescriptionBuilder {

    /**
     * Each limit is the cosine of an angle and is compared against the cosine between two
     * directions, so a larger value means a tighter angle; for example cos 5° ≈ 0.996 and cos 80°
     * ≈ 0.174.
     */
    static final private float straightLimit = (float) Math.cos(FMMath.degreeToRad(5.0));//合并为直线时能容忍的最大夹角
    static final private float slightTurnLimit = (float) Math.cos(FMMath.degreeToRad(10.0));//视为继续直行的最大拐角
    static final private float sideLimit = (float) Math.cos(FMMath.degreeToRad(80.0));//接近垂直转弯的角度
    static final private float diagonalLimit = (float) Math.cos(FMMath.degreeToRad(22.5));//对角向的角度
    static final private float quarterLimit = (float) Math.cos(FMMath.degreeToRad(67.5));//正方向的角度

    /**
     * Reference heading along +y; dot normalises its arguments in place, which leaves this unit
     * vector unchanged.
     */
    static final private FMMapCoord northVector = new FMMapCoord(0.0, 1.0, 0.0);

    private FMSearchAnalyser searchAnalyser;
    /**
     * 跨层后下一导航段的索引，该段的导航描述需要改为按指南针方向播报，
     * 处理后重置为-1
     */
    private int pendingIndex = -1;
    /**
     * Input of the latest setNaviResults call, read in list order.
     */
    private ArrayList<FMNaviResult> naviResults = new ArrayList<>(0);
    private FMSearchFacilityByCircleRequest searchRequest;

    /**
     * Filled by collectSegments and emptied again at the end of mergeSegments, so it holds data
     * only between those two calls.
     */
    private ArrayList<NaviSegment> segments = new ArrayList<>();
    /**
     * Each entry spans one or more collinear segments on one group, and its distance is the summed
     * length of its pieces.
     */
    private ArrayList<MergedNaviSegment> mergedSegments = new ArrayList<>();

    /**
     * Output list rebuilt by buildGuides; getDescriptionItems hands out copies of it.
     */
    private ArrayList<NaviDescriptionItem> guides = new ArrayList<>();


    /**
     * The analyser serves both the facility search and the group names used in floor-change
     * wording.
     */
    NaviDescriptionBuilder(FMSearchAnalyser searchAnalyser) {
        this.searchAnalyser = searchAnalyser;
    }

    // Z component of the cross product of two vectors
    private double cross(FMMapCoord v1, FMMapCoord v2) {
        return (v1.x * v2.y - v2.x * v1.y);
    }

    /**
     * 获取当前指南针所指的方向字符串值
     *
     * @param m 方向向量
     * @return 方向字符串
     */
    private String compassDirection(FMMapCoord m) {
        // Starts at north and keeps it when the heading is within 22.5 degrees of +y, since the
        // first branch is empty.
        String dir = "北";
        float okZone = (float) dot(northVector, m);
        if (okZone >= diagonalLimit) {
        } else if (cross(m, northVector) > 0) {
            // A cosine below cos 67.5° in magnitude means 67.5 to 112.5 degrees from north, the
            // pure east band.
            if (Math.abs(okZone) < quarterLimit) {
                dir = "东";
            } else if (okZone >= quarterLimit && okZone <= diagonalLimit) {
                dir = "东北";
            } else if (okZone > -diagonalLimit && okZone < -quarterLimit) {
                dir = "东南";
            } else {
                dir = "南";
            }
        } else {
            if (Math.abs(okZone) < quarterLimit) {
                dir = "西";
            } else if (okZone >= quarterLimit && okZone <= diagonalLimit) {
                dir = "西北";
            } else if (okZone > -diagonalLimit && okZone < -quarterLimit) {
                dir = "西南";
            } else {
                dir = "南";
            }
        }

        return dir;
    }

    /**
     * 为同属一个GroupId的分隔导航段添加相应的转向语音
     *
     * @param currentSeg 第一导航段
     * @param dst        当前段行走距离
     * @param dr         夹角余弦
     * @param zCross     叉乘值，用来判别是左拐还是右拐
     * @param segIndex   当前段索引
     */
    @SuppressLint("DefaultLocale")
    private void addStepGuide(MergedNaviSegment currentSeg, float dst, float dr, double zCross, int segIndex) {
        // Builds one guide for walking currentSeg and then turning onto the following merged
        // segment; the text is "直行 N米 action", where N is the distance rounded up, so 12.3 becomes
        // 13.
        NaviDescriptionItem guide;
        // With +y as north and +x as east, as compassDirection treats them, a negative cross
        // product puts the next direction clockwise of the current one; zero, which covers
        // straight on and full reversal, goes to the left branch, where those two cases read the
        // same.
        if (zCross < 0) {//右拐
            guide = new NaviDescriptionItem();
            guide.startGroupId = currentSeg.groupId;
            guide.startCoord = currentSeg.start;
            guide.endGroupId = currentSeg.groupId;
            guide.endCoord = currentSeg.end;
            guide.distance = dst;

            int dst_i = (int) Math.ceil(dst);
            // dr is the cosine between the two directions; at or above cos 10° counts as straight
            // on.
            if (dr >= slightTurnLimit) {//直行 正负 10 度
                guide.direction = "";
                guide.action = "继续直行";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "继续直行");
            } else if (Math.abs(dr) < sideLimit) {//80 到 100 度
                guide.direction = "";
                guide.action = "右转";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "右转");
            } else if (dr >= sideLimit && dr <= slightTurnLimit) {//右前方 10 到 80 度
                guide.direction = "";
                guide.action = "右前方 继续直行";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "右前方 继续直行");
            } else if (dr > -slightTurnLimit && dr < -sideLimit) {//右后方 100 到 170 度
                guide.direction = "";
                guide.action = "右后方转";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "右后方转");
            } else {//返回
                guide.direction = "";
                guide.action = "后退";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "后退");

            }
            // For the first segment after a floor change the turn wording is replaced by a compass
            // heading, and the marker is cleared so later segments keep turn wording.
            if (segIndex == pendingIndex) {
                applyDirection(guide, compassDirection(currentSeg.getDirection()));
                pendingIndex = -1;
            }
        } else {//左拐
            guide = new NaviDescriptionItem();
            guide.startGroupId = currentSeg.groupId;
            guide.startCoord = currentSeg.start;
            guide.endGroupId = currentSeg.groupId;
            guide.endCoord = currentSeg.end;
            guide.distance = dst;


            int dst_i = (int) Math.ceil(dst);
            if (dr >= slightTurnLimit) {
                guide.direction = "";
                guide.action = "继续直行";
                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "继续直行");
            } else if (Math.abs(dr) < sideLimit) {
                guide.direction = "";
                guide.action = "左转";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "左转");
            } else if (dr >= sideLimit && dr <= slightTurnLimit) {
                guide.direction = "";
                guide.action = "左前方 继续直行";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "左前方 继续直行");
            } else if (dr > -slightTurnLimit && dr < -sideLimit) {
                guide.direction = "";
                guide.action = "左后方转";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "左后方转");
            } else {//返回
                guide.direction = "";
                guide.action = "后退";

                guide.description = String.format("%s %d%s %s", "直行",
                        dst_i, "米", "后退");
            }
            if (segIndex == pendingIndex) {
                applyDirection(guide, compassDirection(currentSeg.getDirection()));
                pendingIndex = -1;
            }
        }
        // Each call appends exactly one guide.
        guides.add(guide);
    }

    /**
     * 构建跨层描述，包括垂直移动设施的使用和到达楼层的提示
     *
     * @param currentSeg 当前分隔段
     * @param nextSeg    下一楼层的分隔段
     * @param dst        当前段行走距离
     * @param indexOfSeg 当前段索引
     */
    @SuppressLint("DefaultLocale")
    private void addVerticalTransportGuide(MergedNaviSegment currentSeg, MergedNaviSegment nextSeg, float dst, int indexOfSeg) {
        // A step guide clears this, and buildGuides resets it for each route, so the first segment
        // on the new floor is phrased by compass heading instead of by turn.
        pendingIndex = indexOfSeg + 1;//跨层后的下一段需要按指南针方向描述
        // Down is the default and up is chosen only when the next group id is larger, so this
        // wording takes larger group ids as higher floors.
        String dirChar = "下行到达";
        if (currentSeg.groupId < nextSeg.groupId) {
            dirChar = "上行到达";
        }
        String FacType = "直梯|扶梯";
        // Looks for a facility within radius 10 of the point where the walk on the current group
        // ends; the request field is replaced on every floor change.
        searchRequest = new FMSearchFacilityByCircleRequest(currentSeg.groupId, currentSeg.end, 10.0f);

        ArrayList list = searchAnalyser.executeFMSearchRequest(searchRequest);
        // With no hit the generic 直梯|扶梯 label stays; with hits only the first result's name is
        // used.
        if (!list.isEmpty()) {
            FacType = (String) ((FMSearchResult) list.get(0)).get("name");
        }

        // First of two guides: the walk up to the facility, ending with "乘" and the facility
        // label.
        NaviDescriptionItem guide = new NaviDescriptionItem();
        guide.startGroupId = currentSeg.groupId;
        guide.startCoord = currentSeg.start;
        guide.direction = "";
        guide.endGroupId = currentSeg.groupId;
        guide.endCoord = currentSeg.end;
        guide.action = FacType;
        guide.distance = dst;

        guide.description = String.format("%s %d%s %s %s", "直行",
                (int) Math.ceil(dst), "米", "乘", FacType);
        guides.add(guide);

        // The second guide is the floor change itself, running from the end on the old group to
        // the start on the new one; distance −1 marks that no walking length applies, and the text
        // is the direction phrase plus the target group's name in upper case.
        NaviDescriptionItem guide2 = new NaviDescriptionItem();
        guide2.startGroupId = currentSeg.groupId;
        guide2.startCoord = currentSeg.end;
        guide2.direction = dirChar;
        guide2.endGroupId = nextSeg.groupId;
        guide2.endCoord = nextSeg.start;
        guide2.action = "";
        guide2.distance = -1.0f;

        guide2.description = String.format("%s%s", dirChar, searchAnalyser.getGroupName(guide2.endGroupId).toUpperCase());
        guides.add(guide2);
    }

    private void applyDirection(NaviDescriptionItem guide, String dir) {
        // Only direction and description change: the new text is "向", the heading and the road
        // name, so the distance and action wording leave the description while the action and
        // distance fields stay.
        guide.direction = dir;
        guide.description = String.format("%s%s%s", "向", dir, guide.getRoadName());
    }

    // Normalizes both vectors in place and returns their dot product
    private double dot(FMMapCoord v1, FMMapCoord v2) {
        // A zero-length vector divides 0 by 0 here and yields NaN; because v1 and v2 are changed,
        // callers pass clones or fresh vectors when the original must keep its value.
        double vlen = Math.sqrt(v1.x * v1.x + v1.y * v1.y);
        v1.x /= vlen;
        v1.y /= vlen;
        vlen = Math.sqrt(v2.x * v2.x + v2.y * v2.y);
        v2.x /= vlen;
        v2.y /= vlen;

        // After normalising, the result is the cosine of the angle between the two, in −1 to 1.
        return v1.x * v2.x + v1.y * v2.y;
    }

    /**
     * 从当前已给出的导航结果集合中，整理出独立的点对表示的导航分隔段集合
     */
    private void collectSegments() {
        // Segments from all results are chained in list order, so the last segment of one result
        // sits next to the first of the following one, which is how a group change shows up later.
        this.segments.clear();
        for (FMNaviResult naviResult : this.naviResults) {
            // A list with fewer than two points has no segment and adds nothing.
            if (naviResult.getPointList().size() < 2) continue;
            ArrayList<FMMapCoord> points = naviResult.getPointList();
            final int count = points.size();
            for (int i = 0; i < count - 1; ++i) {
                NaviSegment seg = new NaviSegment();
                seg.groupId = naviResult.getGroupId();
                seg.start = points.get(i);
                seg.end = points.get(i + 1);
                float dist = seg.getLength();
                // Pieces shorter than 0.1 are dropped, so repeated or nearly repeated points never
                // form a zero-length direction.
                if (dist < 0.1f) continue;
                this.segments.add(seg);
            }
        }
    }

    /**
     * 合并相同方向，和直向行走的导航段集合
     */
    private void mergeSegments() {
        this.mergedSegments.clear();
        final int count = this.segments.size();
        // With no segments the merged list stays empty, which analyze checks before building
        // guides.
        if (count == 0) return;

        // The first segment always opens the merged list; the loop below places segments from
        // index 1 on.
        MergedNaviSegment mergeNaviSegment = new MergedNaviSegment();
        NaviSegment seg = this.segments.get(0);
        mergeNaviSegment.start = seg.start;
        mergeNaviSegment.end = seg.end;
        mergeNaviSegment.distance = seg.getLength();
        mergeNaviSegment.groupId = seg.groupId;
        this.mergedSegments.add(mergeNaviSegment);
        boolean mergeFlag = true;
        // mergeFlag carries the decision made for pair (i−1, i) into iteration i: when true,
        // segment i extends the last merged entry instead of starting a new one. Example:
        // (0,0)-(10,0) then (10,0)-(20,0.5) differ by about 2.9 degrees, cosine ≈ 0.9988 > 0.9962,
        // so they become one entry from (0,0) to (20,0.5) with distance about 20.01.
        for (int i = 0; i < count - 1; ++i) {
            NaviSegment currentSeg = this.segments.get(i);
            NaviSegment nextSeg = this.segments.get(i + 1);

            if (i > 0) {
                mergeNaviSegment = new MergedNaviSegment();
                mergeNaviSegment.start = currentSeg.start;
                mergeNaviSegment.end = currentSeg.end;
                mergeNaviSegment.distance = currentSeg.getLength();
                mergeNaviSegment.groupId = currentSeg.groupId;

                if (!mergeFlag) {
                    this.mergedSegments.add(mergeNaviSegment);
                } else {
                    MergedNaviSegment lastMNS = this.mergedSegments.get(this.mergedSegments.size() - 1);
                    lastMNS.end = mergeNaviSegment.end;
                    lastMNS.distance += mergeNaviSegment.distance;
                }
            }


            // Reset before testing the next pair, so segments on different groups never merge.
            mergeFlag = false;
            //尝试合并把当前和下一的分隔段
            //分隔段在同一楼层，直线方向余弦绝对值大于阈值
            if (currentSeg.groupId == nextSeg.groupId) {
                float dr = (float) dot(currentSeg.getDirection(), nextSeg.getDirection());
                // Because the absolute cosine is used, a direction within 5 degrees of the reverse
                // also counts as collinear.
                dr = Math.abs(dr);
                if (dr > straightLimit)
                    mergeFlag = true;
            }
        }//end_for

        //添加最后一段
        mergeNaviSegment = new MergedNaviSegment();
        // The last segment is placed with the flag from the final pair; with a single segment the
        // guard skips it, since that segment already opened the list.
        seg = this.segments.get(count - 1);
        mergeNaviSegment.start = seg.start;
        mergeNaviSegment.end = seg.end;
        mergeNaviSegment.distance = seg.getLength();
        mergeNaviSegment.groupId = seg.groupId;
        if (count > 1 && !mergeFlag) {
            this.mergedSegments.add(mergeNaviSegment);
        } else if (count > 1) {
            MergedNaviSegment lastMNS = this.mergedSegments.get(this.mergedSegments.size() - 1);
            lastMNS.end = mergeNaviSegment.end;
            lastMNS.distance += mergeNaviSegment.distance;
        }
        // A route that is one straight run keeps it twice: buildGuides words the first by compass
        // and the second as the arrival.
        if (this.mergedSegments.size() == 1) {
            this.mergedSegments.add(this.mergedSegments.get(0));
        }

        // Raw segments are not needed after merging and are released.
        this.segments.clear();
    }

    /**
     * 根据合并后的导航段构建语音描述列表
     */
    @SuppressLint("DefaultLocale")
    public ArrayList<NaviDescriptionItem> buildGuides() {
        //清理数据描述集合
        this.guides.clear();
        // Reset so a marker left by an earlier route cannot rename a segment of this one.
        this.pendingIndex = -1;

        //为每一对相邻的导航段构建一份导航描述
        int mergedSegmentCount = this.mergedSegments.size();
        // Each adjacent pair yields one turn guide or, across groups, two guides. With no merged
        // segments the arrival step below reads index −1 and throws, which is why analyze checks
        // for emptiness first; otherwise mergeSegments leaves at least two entries, so this loop
        // always adds a guide.
        for (int i = 0; i < mergedSegmentCount - 1; ++i) {
            MergedNaviSegment currentSeg = this.mergedSegments.get(i);
            MergedNaviSegment nextSeg = this.mergedSegments.get(i + 1);
            FMMapCoord dir1 = currentSeg.getDirection();
            FMMapCoord dir2 = nextSeg.getDirection();
            float dst = currentSeg.distance;

            // A group change between the pair triggers the facility wording instead of a turn.
            if (currentSeg.groupId != nextSeg.groupId) {//不同楼层间，使用特殊的语音描述
                addVerticalTransportGuide(currentSeg, nextSeg, dst, i);
            } else {
                // dot normalises in place, so each call gets fresh clones and dir1 and dir2 keep
                // their values; only the sign of the cross product is used.
                addStepGuide(currentSeg, dst,
                        (float) dot(dir1.clone(), dir2.clone()),
                        cross(dir1.clone(), dir2.clone()), i);
            }
        }

        //最后添加到达目的地描述
        MergedNaviSegment currentSeg = this.mergedSegments.get(mergedSegmentCount - 1);
        final float distance = currentSeg.distance;
        if (distance <= 3.0f && guides.get(guides.size() - 1).getDistance() >= 0) //合并对上个引导语音
        {
            // This needs at least one earlier guide, that is, two or more merged segments. For
            // example, a previous distance of 12.4 plus 2.1 gives ceil(14.5) = 15, so the text
            // becomes "直行 15米 到达目的地". After a floor change the previous guide has distance -1, so
            // a separate arrival guide is added instead of merging.
            NaviDescriptionItem toEndGuide = guides.get(guides.size() - 1);

            int dst3 = (int) Math.ceil(toEndGuide.getDistance() + distance);

            // A combined length that rounds up below 3 keeps the old action and distance and swaps
            // in only the short arrival text.
            if (dst3 >= 3.0f) {
                toEndGuide.description = String.format("%s %d%s %s", "直行",
                        dst3, "米", "到达目的地");
                toEndGuide.action = "到达目的地";
                toEndGuide.direction = "前方";
            } else {
                //合并后不足3米时只提示直行到达
                toEndGuide.description = "直行到达目的地";
            }
        } else {
            // Otherwise a separate arrival guide is added for the last merged segment with its own
            // distance; direction and action are not set here.
            NaviDescriptionItem guide = new NaviDescriptionItem();
            guide.startGroupId = currentSeg.groupId;
            guide.startCoord = currentSeg.start;
            guide.endGroupId = currentSeg.groupId;
            guide.endCoord = currentSeg.end;
            guide.distance = distance;

            guide.description = String.format("%s %d%s %s", "直行",
                    (int) Math.ceil(distance), "米", "到达目的地");
            guides.add(guide);
        }

        //按首段的方向修改首条导航描述
        String dir = compassDirection(mergedSegments.get(0).getDirection());
        NaviDescriptionItem guide = this.guides.get(0);
        this.applyDirection(guide, dir);

        return this.guides;
    }

    /**
     * 分析导航结果并生成导航描述；没有可行走的分隔段时不生成描述
     */
    public void analyze(ArrayList<FMNaviResult> naviResults) {
        // Cleared first so that a route with no walkable segment leaves an empty list instead of
        // the previous route's guides.
        this.guides.clear();
        setNaviResults(naviResults);
        if (!this.mergedSegments.isEmpty()) {
            buildGuides();
        }
    }

    /**
     * 最近一次 analyze 生成的导航描述
     */
    public ArrayList<NaviDescriptionItem> getDescriptionItems() {
        // A new list holding the same item objects, so changing the list leaves the builder's
        // untouched, while editing an item does not.
        return new ArrayList<>(this.guides);
    }

    public void setNaviResults(ArrayList<FMNaviResult> naviResults) {
        // Recomputes merged segments but not guides; buildGuides has to follow, as analyze does.
        this.naviResults = naviResults;
        collectSegments();
        mergeSegments();
    }

    private static class NaviSegment {
        FMMapCoord start;
        FMMapCoord end;
        int groupId;

        /**
         * End minus start without normalising, so its length equals the segment length.
         */
        public FMMapCoord getDirection() {
            FMMapCoord mc = FMMath.subtract(end, start);
            return mc;
        }

        public float getLength() {
            return (float) FMMath.length(start, end);
        }
    }

    private static class MergedNaviSegment {
        FMMapCoord start;
        FMMapCoord end;
        /**
         * Sum of the merged pieces' lengths, which can exceed the straight distance from start to
         * end.
         */
        float distance;
        int groupId;

        /**
         * Spans the whole merged entry, from its first start to its last end.
         */
        public FMMapCoord getDirection() {
            FMMapCoord fmMapCoord = FMMath.subtract(end, start);
            return fmMapCoord;
        }
    }
}
