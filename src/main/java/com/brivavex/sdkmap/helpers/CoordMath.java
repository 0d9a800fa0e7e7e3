/*
 * Plane-vector helpers for map coordinates: lengths, distances, unit vectors, perpendiculars, and
 * a path resampler that walks each segment in fixed steps and pushes every sample sideways by a
 * random amount. resamplePath drives the rest. For each segment it builds a unit direction with
 * normalize and a unit normal with perpendicular, then places each sample with offsetPoint, which
 * takes its sideways shift from randomOffset. The shared Random is created lazily on first use and
 * then kept in a static field.
 */
package com.brivavex.sdkmap.helpers;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;
import java.util.Random;

public class CoordMath {
    /**
     * Created on the first call to randomOffset and reused by every later call.
     */
    private static Random random;
    public static double randomOffset(float value) {
        if (random == null) random = new Random();
        double f;
        // The sign comes from the parity of a random int and the size from nextDouble in [0,1), so
        // the result lies strictly between -value and value; e.g. value 2 gives a number between
        // -2 and 2.
        f = random.nextInt() % 2 == 0 ? random.nextDouble() : -random.nextDouble();

        return f * value;
    }
    public static double length(FMMapCoord coord) {
        return Math.sqrt(coord.x * coord.x + coord.y * coord.y);
    }
    public static double distance(FMMapCoord a, FMMapCoord b) {
        return Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }
    /**
     * Result is start + dir*step + nor*randomOffset(off); dir and nor are expected to be unit
     * vectors so step and off are in map units. E.g. start (0,0), dir (1,0), nor (0,1), step 3,
     * off 0 gives (3,0).
     */
    public static FMMapCoord offsetPoint(FMMapCoord start, FMMapCoord dir, FMMapCoord nor, float step, float off) {
        FMMapCoord p1 = new FMMapCoord(dir.x * step, dir.y * step);
        double ran = randomOffset(off);
        FMMapCoord p2 = new FMMapCoord(nor.x * ran, nor.y * ran);
        double px = start.x + p1.x + p2.x;
        double py = start.y + p1.y + p2.y;
        return new FMMapCoord(px, py);

    }
    /**
     * Paths of fewer than two points are returned as the same list, not a copy. Otherwise each
     * segment emits samples at t = 0, rate, 2*rate... while t is below the segment length, and the
     * last input point is cloned onto the end. E.g. (0,0)-(1,0) with rate 0.5 and offset 0 yields
     * (0,0), (0.5,0), then (1,0).
     */
    public static ArrayList<FMMapCoord> resamplePath(ArrayList<FMMapCoord> path, float sampleRate, float offset) {
        if (path.size() < 2)
            return path;
        ArrayList<FMMapCoord> tmp = new ArrayList<>();

        for (int i = 1; i < path.size(); i++) {
            int sIndex = i - 1;
            int eIndex = i;
            FMMapCoord dir = new FMMapCoord(path.get(eIndex).x - path.get(sIndex).x, path.get(eIndex).y - path.get(sIndex).y);
            double dis = length(dir);
            // normalize changes dir in place, so the segment length must be read into dis before
            // this call.
            normalize(dir);
            FMMapCoord nor = perpendicular(dir);
            // A zero-length segment never enters the loop and adds no samples.
            float t = 0;
            while (t < dis) {
                FMMapCoord coord = offsetPoint(path.get(sIndex), dir, nor, t, offset);
                tmp.add(coord);
                t += sampleRate;
            }
            if (i == path.size() - 1) {
                FMMapCoord p = path.get(path.size()-1).clone();
                tmp.add(p);
            }
        }
        return tmp;
    }
    /**
     * A zero vector is left unchanged, which avoids dividing by zero.
     */
    public static void normalize(FMMapCoord coord) {
        double s = length(coord);
        if (s > 0) {
            s = 1 / s;
            coord.x = coord.x * s;
            coord.y = coord.y * s;
        }
    }
    /**
     * Applies the 90-degree counter-clockwise rotation matrix, giving (-y, x) up to rounding, then
     * rescales to unit length.
     */
    public static FMMapCoord perpendicular(FMMapCoord v) {
        FMMapCoord p = new FMMapCoord();
        p.x = v.x * Math.cos(Math.PI / 2) - v.y * Math.sin(Math.PI / 2);
        p.y = v.x * Math.sin(Math.PI / 2) + v.y * Math.cos(Math.PI / 2);
        normalize(p);
        return p;
    }
}
