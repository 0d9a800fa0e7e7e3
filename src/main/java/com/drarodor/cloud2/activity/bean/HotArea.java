/*
 * Describes a named clickable region as a flat list of x,y vertex coordinates, with optional child
 * regions. Coordinates arrive as ints or as strings parsed into ints. getCheckArea turns them into
 * a closed Path. isInArea tests a point against the path's bounding box when there are exactly
 * four coordinates, and against a clipped Region otherwise.
 */
package com.drarodor.cloud2.activity.bean;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热点区域，可包含子区域
 *
 */
public class HotArea implements Serializable {
    private static final long serialVersionUID = -6440170308520798408L;
    private String code;//唯一标识，比如可以根据类型标记，不一定要是id
    private String title;// 标识文字
    private int[] pts;//区域各顶点的坐标，依次为x、y

    private List<HotArea> areas = new ArrayList<HotArea>();//子节点

    public HotArea() {
    }

    public HotArea(String code, String title, String namex, String namey, String[] pts) {
        this.code = code;
        this.title = title;
        setStrArrayToIntArray(pts);
    }

    public HotArea(String code, String title, int[] pts) {
        this.code = code;
        this.title = title;
        this.pts = pts;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPts(int[] pts) {
        this.pts = pts;
    }

    public void setPts(String[] pts) {
        setStrArrayToIntArray(pts);
    }

    /**
     * cons is a regular expression for String.split, so "10,20,30,40" with "," gives four
     * coordinates, while "." or "|" would act as regex symbols.
     */
    public void setPts(String pts, String cons) {
        if (!TextUtils.isEmpty(pts) && !TextUtils.isEmpty(cons)) {
            setPts(pts.split(cons));
        }
    }

    /**
     * Null or empty input leaves pts unchanged; an entry that fails to parse becomes 0, so
     * {"10","x","30"} gives {10,0,30}.
     */
    private void setStrArrayToIntArray(String[] pts) {
        if (pts != null && pts.length != 0) {
            int len = pts.length;
            this.pts = new int[len];
            for (int i = 0; i < len; i++) {
                try {
                    this.pts[i] = Integer.parseInt(pts[i]);
                } catch (Exception e) {
                    this.pts[i] = 0;
                    Log.e("SmartPit", e.getMessage());
                }
            }
        }
    }

    public List<HotArea> getAreas() {
        return areas;
    }

    public void setAreas(List<HotArea> areas) {
        this.areas = areas;
    }

    public CheckArea getCheckArea() {
        if (pts != null)
            return new CheckArea(pts);
        else
            return null;
    }

    public class CheckArea {
        private Path path;

        private CheckArea(int[] pts) {
            path = new Path();
            isRectF = pts.length == 4;
            int lens = pts.length;
            // 每次循环取一对坐标，i 在循环体和循环头各加一次
            for (int i = 0, len = lens; i < len; i++) {
                // Java evaluates pts[i++] before pts[i], so each call gets x at the old index and
                // y at the next one. An odd count makes the last y read past the array and throw
                // ArrayIndexOutOfBoundsException.
                if (i == 0)
                    path.moveTo(pts[i++], pts[i]);
                else
                    path.lineTo(pts[i++], pts[i]);
            }
            path.close();
        }

        public Path getPath() {
            return path;
        }

        /**
         * Field initializers run before the constructor body, so this false is replaced by the
         * value the constructor sets.
         */
        private boolean isRectF = false;

        /**
         * The caller's rect is cleared and overwritten with the path's bounds, so it serves as
         * scratch space.
         */
        public boolean isInArea(RectF rect, float x, float y) {
            boolean isCheck = false;
            if (path != null) {
                rect.setEmpty();
                path.computeBounds(rect, true);
                // With four coordinates the path is a line between two corners, so its bounds form
                // the rectangle. For {10,20,110,70}, the point (50,40) is inside and (110,40) is
                // not, because the right edge is excluded.
                if (isRectF) {
                    isCheck = rect.contains(x, y);
                } else {
                    Region region = new Region();
                    region.setPath(path, region);
                    // The region is the path clipped to its own bounds, and the point is truncated
                    // to ints first, so x=12.9 is tested as 12.
                    region.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
                    isCheck = region.contains((int) x, (int) y);
                }
            }
            return isCheck;
        }

    }
}
