/*
 * Plays a route point by point on a Timer. startAnimation stores and prepares a route, then start
 * reports one point per tick to a RouteListener until the list runs out. Preparation smooths a
 * clone of the input with a Bezier pass and resamples it every 0.5 map units, with optional
 * sideways jitter. stepLength is the input path length divided by the sample count. Call
 * startAnimation before start; setPaused skips ticks without moving the index, stop cancels the
 * task, and release shuts the timer down.
 */
package com.brivavex.sdkmap.helpers;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RouteAnimator {
    private ArrayList<FMMapCoord> points;//路线点集
    private long period = 200;
    private long delay = 100;//延迟
    /**
     * Set from the calling thread in start and startAnimation, and read and advanced on the timer
     * thread, hence volatile.
     */
    private volatile int index;
    /**
     * A single Timer thread runs every task this instance schedules.
     */
    private Timer timer = new Timer();
    private double totalLength;
    private double stepLength ;
    private RouteListener listener;
    private int groupId = -1;
    private boolean pause = false;
    private TimerTask animTask;

    /**
     * Clones each coordinate into a new list, so changes made to the copy leave the caller's
     * coordinates untouched.
     */
    public static ArrayList<FMMapCoord> copyCoords(ArrayList<FMMapCoord> coords) {
        ArrayList<FMMapCoord> list = new ArrayList<>();
        for (FMMapCoord coord : coords) {
            list.add(coord.clone());
        }
        return list;
    }
    private ArrayList<FMMapCoord> resampleCoords(ArrayList<FMMapCoord> coords, float off) {
        return CoordMath.resamplePath(coords, 0.5f, off);
    }
    public RouteAnimator() {
        points = new ArrayList<>();
    }

    public double getStepLength() {
        return stepLength;
    }

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public void startAnimation(ArrayList<FMMapCoord> coords, int groupId) {
        this.startAnimation(coords, groupId, 0);
    }
    // 设置抖动
    public void startAnimation(ArrayList<FMMapCoord> coords, int groupId, float coordJitter) {
        // Any running task is cancelled before the point list is replaced.
        stop();
        index = 0;
        this.groupId = groupId;
        points.clear();
        // The length comes from the unsmoothed input. E.g. a straight 10-unit segment gives 20
        // samples plus the end point, so stepLength is 10/21, about 0.48.
        this.totalLength = NaviUtils.pathLength(coords);
        ArrayList<FMMapCoord> list = copyCoords(coords);

        FMMath.makeBezierSmooth(list, 3);

        ArrayList<FMMapCoord> moveNodes = resampleCoords(list, coordJitter);

        points.addAll(moveNodes);
        stepLength = totalLength / points.size();
    }
    public void setPaused(boolean pause) {
        this.pause = pause;
    }

    public int getGroupId() {
        return groupId;
    }

    public void start() {
        stop();
        index = 0;
        if (listener != null) {
            listener.onAnimationStart();
        }

        // Headings are computed once per start from the current point list.
        double[] angles = FMMath.getAnglesBetweenCoords(points);

        animTask = new TimerTask() {
            @Override
            public void run() {
                // While paused the tick returns early and index stays where it is, so resuming
                // continues from the same point.
                if (pause)
                    return;
                // After the last point the task cancels itself, purges itself from the timer, and
                // reports finish.
                if (index > points.size() - 1) {
                    cancel();
                    timer.purge();
                    if (listener != null) {
                        listener.onAnimationFinish();
                    }
                    return;
                }

                double max = stepLength;
                int index0 = index;
                if (index == points.size() - 1) {
                    double min = totalLength;
                }

                if (listener != null) listener.onStep(points.get(index), stepLength, angles[index]);

                index++;
            }
        };
        // The first tick comes after delay (100 ms), then one every period (200 ms).
        timer.schedule(animTask, delay, period);
    }

    public ArrayList<FMMapCoord> getPoints() {
        return points;
    }

    public void stop() {
        if (animTask != null) {
            animTask.cancel();
            timer.purge();
        }
    }

    /**
     * Cancels the timer thread and drops the points, listener and task; call it once the animator
     * is no longer needed.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (points != null) {
            points.clear();
        }

        listener = null;
        animTask = null;
    }

    public interface RouteListener {
        void onAnimationStart();

        void onStep(FMMapCoord pt, double stepLength, double angle);

        void onAnimationFinish();
    }
}
