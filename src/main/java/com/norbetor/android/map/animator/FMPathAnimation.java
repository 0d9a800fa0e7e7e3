/*
 * Moves a point along a polyline of map coordinates at a fixed speed, turning its heading between
 * per-point angles, and reports each frame to an update listener. start loads the first segment
 * and schedules update every 30 ms on the shared AnimatorTimer. Each tick interpolates position
 * and angle within the current segment and advances index by direction once the segment's time
 * runs out. When index leaves the path, handleBoundary restarts, reverses or stops, consuming the
 * repeat count.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 描述：地图路径动画<br>
 */
final class FMPathAnimation extends FMAnimation {

    private ArrayList<FMMapCoord> coords;
    /**
     * Heading in degrees for each path point; start needs at least one entry to run.
     */
    private double[] angles;

    private OnFMPathAnimationUpdateListener updateListener;


    private float speed;

    /**
     * Reused for every frame, so the update listener receives the same object each time and must
     * copy it to keep a value.
     */
    private FMMapCoord outCoord = new FMMapCoord();

    private double deltaX;
    private double deltaY;
    private double deltaAngle;
    private double startAngle;
    private double endAngle;
    /**
     * Index of the point where the current segment starts. direction is +1 forward and -1
     * backward, and index runs past lastIndex or below 0 to mark the end of a pass.
     */
    private int index;
    private int direction;
    private FMMapCoord startCoord;
    private FMMapCoord endCoord;
    private int lastIndex;
    private long lastTime;

    /**
     * 动画帧更新监听器
     */
    public interface OnFMPathAnimationUpdateListener {

        /**
         * 当前动画更新时调用
         *
         * @param coord 动画坐标
         * @param angle 动画角度
         */
        void update(FMMapCoord coord, float angle);
    }

    /**
     * Picks the shorter turn in two cases by shifting one endpoint by 360 and recomputing. With
     * start 350 and end 10, the delta of -340 becomes start -10 and delta 20. With start 10 and
     * end 350, the delta of 340 becomes end -10 and delta -20.
     */
    private double wrapAngle(double angle) {
        if (startAngle > 180 && angle < -180) {
            startAngle -= 360.0;
            angle = endAngle - startAngle;
        }
        if (startAngle < 180 && angle > 180) {
            endAngle -= 360.0;
            angle = endAngle - startAngle;
        }
        return angle;
    }

    /**
     * Loads the segment from index toward index + direction, so with direction -1 at lastIndex it
     * runs from the last point back to the one before it.
     */
    private void initSegment() {
        startCoord = coords.get(index);
        endCoord = coords.get(index + direction);
        startAngle = angles[index];
        endAngle = angles[index + direction];
        mDuration = (long) (getMaxDistance() / speed * 1000);
        deltaX = endCoord.x - startCoord.x;
        deltaY = endCoord.y - startCoord.y;
        deltaAngle = endAngle - startAngle;
        deltaAngle = wrapAngle(deltaAngle);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Rewinds to the segment from point 0 to 1 turning from angles[0] to angles[1], unlike start,
     * which turns from 0 to angles[0] on that segment.
     */
    private void resetSegment() {
        index = 0;
        startCoord = coords.get(index);
        endCoord = coords.get(index + 1);
        startAngle = angles[index];
        endAngle = angles[index + 1];
        mDuration = (long) (getMaxDistance() / speed * 1000);
        deltaX = endCoord.x - startCoord.x;
        deltaY = endCoord.y - startCoord.y;
        deltaAngle = endAngle - startAngle;
        deltaAngle = wrapAngle(deltaAngle);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Uses the larger axis distance rather than the straight line. From (0,0) to (30,40) it
     * returns 40, and at speed 10 the segment lasts 40 / 10 * 1000 = 4000 ms.
     */
    private double getMaxDistance() {
        double deltaX = Math.abs(endCoord.x - startCoord.x);
        double deltaY = Math.abs(endCoord.y - startCoord.y);
        return deltaX > deltaY ? deltaX : deltaY;
    }

    /**
     * Returns true whenever index has left the path, so that tick draws no frame. RESTART rewinds
     * to the first segment; any other mode turns around at the end it reached; with no repeats
     * left the animation stops. A positive count drops by one per pass, while INFINITE stays as
     * is.
     */
    private boolean handleBoundary() {
        if (index > lastIndex) {

            //超出线段末端边界
            if (mRepeatMode == RESTART) {
                direction = 1;
                if (mRepeatCount > 0) {
                    mRepeatCount--;
                    resetSegment();
                    return true;
                }
                if (mRepeatCount == INFINITE) {
                    //无限配置
                    resetSegment();
                    return true;
                }
            } else {
                direction = -1;
                if (mRepeatCount > 0) {
                    mRepeatCount--;
                    index = lastIndex;
                    initSegment();
                    return true;
                }
                if (mRepeatCount == INFINITE) {
                    index = lastIndex;
                    initSegment();
                    return true;
                }
            }
            stop();
            return true;
        }

        if (index < 0) {
            //超出线段起点边界
            if (mRepeatMode == RESTART) {
                direction = 1;
                if (mRepeatCount > 0) {
                    mRepeatCount--;
                    resetSegment();
                    return true;
                }
                if (mRepeatCount == INFINITE) {
                    //无限配置
                    resetSegment();
                    return true;
                }
            } else {
                direction = 1;
                if (mRepeatCount > 0) {
                    mRepeatCount--;
                    index = 0;
                    initSegment();
                    return true;
                }
                if (mRepeatCount == INFINITE) {
                    index = 0;
                    initSegment();
                    return true;
                }
            }
            stop();
            return true;
        }

        return false;
    }

    /**
     * 构造函数
     */
    protected FMPathAnimation() {
        super(null);
    }

    @Override
    public void destroy() {
        angles = new double[0];
        coords.clear();
    }

    public void start() {
        if (isAnimating()) {
            return;
        }
        this.lastTime = 0;
        this.index = 0;
        this.direction = 1;
        // Fewer than two points, or no angles, leaves the animation idle without notifying the
        // listener; the first segment then turns from heading 0 toward angles[0].
        if (coords.size() < 2 || angles.length == 0) {
            return;
        }
        lastIndex = coords.size() - 1;
        startCoord = coords.get(index);
        endCoord = coords.get(index + 1);
        startAngle = 0;
        endAngle = angles[index];

        // With speed 0 and a non-zero distance the quotient is infinite, which the long cast turns
        // into Long.MAX_VALUE, so that segment never completes.
        mDuration = (long) (getMaxDistance() / speed * 1000);

        FMLog.le("FMPathAnimation", "mDuration: " + mDuration);

        deltaX = endCoord.x - startCoord.x;
        deltaY = endCoord.y - startCoord.y;
        deltaAngle = endAngle - startAngle;
        deltaAngle = wrapAngle(deltaAngle);

        mTask = new TimerTask() {

            @Override
            public void run() {
                update();
            }
        };
        mAnimating.set(true);
        // Ticks every 30 ms after mStartOffset on the timer thread; beforeAnimation is sent only
        // after scheduling, on the caller's thread.
        AnimatorTimer.getInstance().scheduleAtFixedRate(mTask, mStartOffset, 30);
        if (getOnFMAnimationListener() != null) {
            getOnFMAnimationListener().beforeAnimation(mName);
        }
    }

    /**
     * Resets the position state and cancels the task even when not running. afterAnimation is sent
     * on every call, on the calling thread, which is the timer thread when handleBoundary ends the
     * path.
     */
    public void stop() {
        mAnimating.set(false);
        lastTime = 0;
        lastIndex = 0;
        index = 0;
        direction = 1;
        if (mTask != null) {
            mTask.cancel();
            AnimatorTimer.getInstance().purge();
            mTask = null;
        }
        if (getOnFMAnimationListener() != null) {
            getOnFMAnimationListener().afterAnimation(mName);
        }
    }

    @Override
    protected void update() {
        if (!isAnimating()) {
            return;
        }

        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        }
        // Time spent in the current segment, measured before the boundary check; lastTime is reset
        // whenever a new segment starts.
        long deltaT = System.currentTimeMillis() - lastTime;

        // 判断边界
        if (handleBoundary()) {
            return;
        }
        // 判断当前线段是否结束
        if (deltaT > mDuration) {
            this.startAngle = this.angles[this.index];
            this.index += this.direction;
            // No segment is loaded once index reaches either end; the previous coordinates stay until
            // index passes a boundary and handleBoundary takes over.
            if (!(this.index >= this.lastIndex && this.direction > 0)
                    && !(this.index <= 0 && this.direction < 0)) {
                this.endAngle = this.angles[this.index];
                this.startCoord = this.coords.get(this.index);
                this.endCoord = this.coords.get(this.index + this.direction);
                this.mDuration = ((long) (getMaxDistance() / this.speed * 1000.0));

                FMLog.le("FMPathAnimation", "mDuration: " + this.mDuration);

                this.deltaX = (this.endCoord.x - this.startCoord.x);
                this.deltaY = (this.endCoord.y - this.startCoord.y);
                this.deltaAngle = (this.endAngle - this.startAngle);
                this.deltaAngle = wrapAngle(this.deltaAngle);
            }
            this.lastTime = System.currentTimeMillis();
            return;
        }

        this.outCoord.x = this.mInterpolator.getInterpolatedValue(deltaT,
                this.startCoord.x, this.deltaX, this.mDuration);
        this.outCoord.y = this.mInterpolator.getInterpolatedValue(deltaT,
                this.startCoord.y, this.deltaY, this.mDuration);

        float outAngle = (float) this.mInterpolator.getInterpolatedValue(deltaT,
                this.startAngle, this.deltaAngle, this.mDuration);

        if (this.direction < 0) {
            outAngle = -outAngle;
        }

        //回调
        if (this.updateListener != null) {
            this.updateListener.update(this.outCoord, outAngle);
        }
    }
}
