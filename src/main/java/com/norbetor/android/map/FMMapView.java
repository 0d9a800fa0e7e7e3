/*
 * Hosts the map as a touch-receiving layout. Raw touches go first to a GestureDetector, whose
 * inner listener turns taps, long presses, double taps and flings into FMGesture events. They then
 * go to dispatchTouch, which counts fingers and turns one-finger moves into pans and two-finger
 * moves into tilt, rotation and zoom on the FMMap. Both paths share the finger count, flags and
 * last points held in fields, so ACTION_DOWN must reset them before any move is read. One
 * FMValueAnimation serves fling, double-tap zoom and post-pinch inertia, and updateAnimationFrame
 * applies each frame according to the value type it receives. Enable controllers gate each kind of
 * map transform and callback.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbetor.android.FMDevice;
import com.norbetor.android.map.animator.FMAnimation;
import com.norbetor.android.map.animator.FMDecelerateInterpolator;
import com.norbetor.android.map.animator.FMValueAnimation;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapLongPressListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.marker.FMNode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 作为一个 {@link android.view.View} 来展示地图画面，是地图显示的基础控件，
 * 地图的所有手势操作都是通过此类接收。
 */
public class FMMapView extends RelativeLayout implements FMAnimation.OnFMAnimationListener, FMGestureHandler {
	protected final GestureDetector gestureDetector;
    protected final FMMap map;

    /**
     * Switches read on every touch and every animation frame, so a change takes effect at the next
     * event.
     */
    private FMAnimatorEnableController animatorEnableController;
    private FMMapGestureEnableController mapGestureEnableController;
    private FMLayerGestureEnableController layerGestureEnableController;

    public FMMapView(Context context) {
		this(context,null);
	}

	public FMMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FMMapView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);

        // The layout draws nothing itself; clickable is required because onTouchEvent drops
        // touches while not clickable.
        this.setWillNotDraw(true);
        this.setClickable(true);
        this.setFocusable(true);
        // The map must exist before the animation below, which is built by the map's animation
        // factory.
        this.map = new FMMap(this);
        this.gestureDetector = new GestureDetector(ctx, new GestureListener());

        animatorEnableController = new FMAnimatorEnableController();
        mapGestureEnableController = new FMMapGestureEnableController();
        layerGestureEnableController = new FMLayerGestureEnableController();

        // A single named animation with a decelerating curve reports its frames back to this view
        // through updateAnimationFrame.
        gestureAnimation = this.map.getAnimationFactory().createFMValueAnimation("anim_fm_scene");
        gestureAnimation.setInterpolator(new FMDecelerateInterpolator());
        gestureAnimation.setOnFMAnimationListener(this);
	}

	/**
	 * A tap or long press is first offered to the object picked under the finger and only reaches
	 * the map's own onGesture when nothing consumed it. The *Enabled flags hold that consumed
	 * state for one callback and are cleared before returning.
	 */
	private class GestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

		private boolean doubleTapEnabled = false;
		private boolean singleTapEnabled = false;
		private boolean longPressEnabled = false;
        private boolean swipeEnabled = false;
		private boolean longPress = false;
		private FMMapCoord downCoor = new FMMapCoord();
		private FMMapCoord upCoor = new FMMapCoord();
        
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (layerGestureEnableController.isEnableLayerDoubleTap()) {
				doubleTapEnabled = false;
			}
			
			if(!doubleTapEnabled){
				// onGesture only marks the double tap; the 1.0 to 1.5 zoom starts at the next
				// ACTION_UP in watchTouchUp.
				map.getFMMapView().onGesture(FMGesture.DOUBLETAP, null, e, null, 0, 0, 0, 0);
			}
			doubleTapEnabled = false;
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (layerGestureEnableController.isEnableLayerSingleTap()) {
				// Hit test at the tap position; null means empty map, so the tap falls through to
				// the map click listener.
				Object obj = map.pick(e.getX(), e.getY());
				if (obj != null) {
					singleTapEnabled = false;
					// A compass hit counts as consumed whether or not a compass listener is set.
					if (obj instanceof FMCompass) {
						singleTapEnabled = true;
						if (map.getOnFMCompassListener() != null) {
							map.getOnFMCompassListener().onCompassClick();
						}
					} else {
						// Any other picked object is handled as a node bound to this map, and is
						// consumed only if dispatchGesture reports it handled.
						FMNode marker = (FMNode) obj;
						marker.setFMMap(map);
						boolean eventState = map.dispatchGesture(FMGesture.SINGLETAP, marker, e, null, 0, 0, 0, 0);
						if (eventState) {
							singleTapEnabled = true;
						}
					}
				}
			}else{
				singleTapEnabled = false;
			}
			// Unconsumed taps, including every tap while layer taps are disabled, go on to the map
			// click listener.
			if(!singleTapEnabled){
				map.getFMMapView().onGesture(FMGesture.SINGLETAP, null, e, null, 0, 0, 0, 0);
			}
			singleTapEnabled = false;
			
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
		
			if(layerGestureEnableController.isEnableLayerSwipe()){
				swipeEnabled = false;
			}
			
			// Overwritten on each fling with its start and end positions.
			downCoor.x = e1.getX();
			downCoor.y = e1.getY();

			upCoor.x = e2.getX();
			upCoor.y = e2.getY();
			// The velocities become the initial speed of the fling animation started in onGesture.
			map.getFMMapView().onGesture(FMGesture.SWIPE, null, e1, e2, 0, 0, velocityX, velocityY);
			swipeEnabled = false;
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (layerGestureEnableController.isEnableLayerLongPress()) {
				// Same pick-then-fallback order as single tap, but with no compass case.
				Object obj = map.pick(e.getX(), e.getY());
				if (obj != null) {
					FMNode marker = (FMNode) obj;
					marker.setFMMap(map);
					boolean eventState = map.dispatchGesture(FMGesture.LONGPRESS,
															marker, e, null, 0, 0,
															0, 0);
					if (eventState) {
						longPressEnabled = true;
					}
				}
			}else{
				longPressEnabled = false;
			}
			
			if(!longPressEnabled){
				map.getFMMapView().onGesture(FMGesture.LONGPRESS, null, e, null, 0, 0, 0, 0);
			}
			longPressEnabled = false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Panning is done by dispatchTouch, not here.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(!this.isClickable()){
            return false;
        }
		// Touches are refused until the renderer reports a successful init; returning false leaves
		// the event to parent views.
		if(!map.getRender().initMapSuccessful.get()){
			return false;
		}
		// The detector sees every event even with map gestures disabled, so layer taps and long
		// presses still get picked; only panning, pinching and their flags are skipped.
		gestureDetector.onTouchEvent(e);
		if (!mapGestureEnableController.isEnableMapGesture()) {
            return true;
		}
		dispatchTouch(e);
		
        // Always true so this view keeps receiving the rest of the touch stream.
        return true;
	}

	private AtomicInteger cntAtomicInteger = new AtomicInteger(0);
	/**
	 * Set once a second finger lands or a pinch changes anything, and cleared only on ACTION_DOWN;
	 * while set, one-finger moves do not pan, so lifting one finger after a pinch leaves the map
	 * still.
	 */
	private boolean gestureMoved;
	private boolean scaling;
	private boolean rotating;
	/**
	 * last* hold pointer positions from the previous event and current* from this one; their
	 * differences drive pan and tilt.
	 */
	private FMScreenCoord lastPoint1 = new FMScreenCoord();
	private FMScreenCoord lastPoint2 = new FMScreenCoord();
	private FMScreenCoord currentPoint1 = new FMScreenCoord();
	private FMScreenCoord currentPoint2 = new FMScreenCoord();
	/**
	 * True when the last two-finger move changed the view; finishGesture plays inertia only when
	 * it is set.
	 */
	private boolean animatingGesture = false;
	/**
	 * Per-event distance ratio and angle change between the two fingers; 1.0 and 0 mean no change.
	 */
	private float scaleRatio = 1.0f;
	private float rotateDelta = 0.0f;

	// 倾斜
	private float tiltDelta = 0.0f;
	private boolean tilting;

	private boolean dispatchTouch(final MotionEvent event) {
		// Masking drops the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// for any finger.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		// Each watcher handles one action and returns false for the rest; watchTouchDown always
		// returns false, so later checks run and find nothing.
		if (watchTouchDown(event, action)) {
			return true;
		}
		if (watchTouchMove(event, action)) {
			return true;
		}
		if (watchTouchUp(event, action)) {
			return true;
		}
		if (watchTouchCancel(event, action)) {
			return true;
		}
		if (watchTouchPonterDown(event, action)) {
			return true;
		}
		if (watchTouchPointerUp(event, action)) {
			return true;
		}

		return true;
	}

	/**
	 * cntAtomicInteger counts the fingers down. DOWN and POINTER_DOWN add one, UP and POINTER_UP
	 * subtract one, so it is back to 0 when all fingers lift. CANCEL resets it to 0.
	 */
	private boolean watchTouchDown(MotionEvent event, int action) {
		// down和up，pointer_down/up累计起来，应该等于0.
		if (action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		
		// A new touch halts any running fling, zoom or inertia before state is reset.
		stopGestureAnimation();
		cntAtomicInteger.getAndIncrement();
		gestureMoved = false;
		scaling = true;
		rotating = true;
		flingEnabled = true;
		animatingGesture = false;
		// Angle and distance baselines are cleared; a second finger sets real ones in
		// watchTouchPonterDown.
		prevDistance = 0;
		prevAngle = 0;

		float x1, y1;
		x1 = event.getX(0);
		y1 = event.getY(0);
		lastPoint1.x = x1;
		lastPoint1.y = y1;
		return false;
	}

	// 最后一只手指抬起，双击后触发放大动画
	private boolean watchTouchUp(MotionEvent event, int action) {
		// GestureDetector reports a double tap on the second finger-down, so doubleTapping is
		// already set at this lift.
		if (action == MotionEvent.ACTION_UP) {
			cntAtomicInteger.getAndDecrement();
			if (doubleTapping && mapGestureEnableController.isEnableMapDoubleTap()) {
				// Each frame zooms by the ratio to the previous value, e.g. 1.0 to 1.2 to 1.5
				// zooms by 1.2 then 1.25, a total of 1.5 over the 500 duration.
				gestureAnimation.ofDouble(1.0, 1.5).setDuration(500).start();
				doubleTapping = false;
			}
			return true;
		}
		return false;
	}

	private boolean watchTouchMove(MotionEvent event, int action) {
		if (action == MotionEvent.ACTION_MOVE) {
			// No fingers counted, e.g. after a cancel reset, so the move is ignored.
			if (cntAtomicInteger.get() == 0) {
				return true;
			}

			// Cleared each move; the two-finger branch sets again whichever transforms this move
			// actually changes.
			scaling = false;
			rotating = false;
			tilting = false;

			float px = event.getX(0);
			float py = event.getY(0);
			currentPoint1.x = px;
			currentPoint1.y = py;
			
			if (cntAtomicInteger.get() < 2) {
				// Pans from the previous to the current position of pointer 0, except after a
				// pinch in the same gesture.
				if (mapGestureEnableController.isEnableMapDrag() && !gestureMoved) {
					synchronized (this) {
						// A.处理只有一只手指的事件。就只判断平移就行了。
						map.translateView(lastPoint1, currentPoint1);
						map.updateMap();
					}
				}
				// Stored even when the pan is skipped, so the next move measures from here.
				lastPoint1.x = px;
				lastPoint1.y = py;

				// A one-finger move cancels pending inertia.
				animatingGesture = false;
				return true;
			} else if (cntAtomicInteger.get() == 2) {
				// B.处理两只手指的事件。缩放、旋转、倾斜。不处理平移。

				currentPoint2.x = event.getX(1);
				currentPoint2.y = event.getY(1);

				// Vector between the two fingers; its length gives the scale and its atan2 the
				// angle.
				float dx = currentPoint1.x - currentPoint2.x;
				float dy = currentPoint1.y - currentPoint2.y;

				// 两只手指在竖直方向的平均位移。
				float avgY = (currentPoint1.y + currentPoint2.y - (lastPoint1.y + lastPoint2.y)) / 2.0f;

				float slope = dx == 0 ? 0 : dy / dx;

				// 斜率绝对值小于0.75，就代表可能是倾斜了。
				// 倾斜量由两个点的y坐标之和与先前的差值决定。
				if (mapGestureEnableController.isEnableMapTilt() 
						&& Math.abs(slope) < 0.75) {
					// E.g. both fingers moving down by 100 give avgY 100; on a device height of
					// 2000 that is 100/2000*π ≈ 0.157.
					tiltDelta = (float) (avgY / FMDevice.getDeviceHeight() * Math.PI);
                    // Tilt clears rotate and scale, but the checks below set them again whenever
                    // the angle or distance changed, so one move can apply all three.
                    if(tiltDelta != 0){
					    tilting = true;
                        rotating = false;
					    scaling = false;
                    }
				}
				double distance = Math.sqrt(dx * dx + dy * dy);
				double angle = Math.atan2(dy, dx);

				rotateDelta = (float) (angle - prevAngle);
				// E.g. fingers 200 apart moving to 220 give scaleRatio 1.1.
				scaleRatio = (float) (distance / prevDistance);
				if (mapGestureEnableController.isEnableMapRotate() 
						&& rotateDelta != 0) {
					rotating = true;
					gestureMoved = true;
				}
				if (mapGestureEnableController.isEnableMapScale() 
						&& scaleRatio != 1.0) {
					scaling = true;
					gestureMoved = true;
				}

				if (mapGestureEnableController.isEnableMapTilt() && tilting) {
					map.inclineView(tiltDelta);
					animatingGesture = true;
				}

				if (mapGestureEnableController.isEnableMapRotate() && rotating) {
					// Rotation is applied with the opposite sign to the finger angle change.
					map.rotateView(-rotateDelta);
					animatingGesture = true;
				}

				if (mapGestureEnableController.isEnableMapScale() && scaling) {
					map.zoomView(scaleRatio);
					animatingGesture = true;
				}

				// One redraw for all transforms of this move.
				map.updateMap();

				// 提前计算好，手势结束时的变换。
				pendingTilt = tiltDelta;
				// pendingRotate keeps the last step for finishGesture; it equals rotateDelta
				// unless the angle changed sign between events.
				if (angle < 0 && prevAngle > 0) {
					pendingRotate = (float) (-angle - prevAngle);
				} else if (angle > 0 && prevAngle < 0) {
					pendingRotate = (float) (prevAngle + angle);
				} else {
					pendingRotate = rotateDelta;
				}

				pendingScale = scaleRatio;

				// Baseline for the next move's ratio and angle change.
				prevAngle = angle;
				prevDistance = distance;

				// 记录点位置。
				lastPoint1.x = currentPoint1.x;
				lastPoint1.y = currentPoint1.y;

				lastPoint2.x = currentPoint2.x;
				lastPoint2.y = currentPoint2.y;

			}
			return true;
		}
		return false;
	}

	private double prevAngle = 0;
	private double prevDistance = 0;
	/**
	 * Last two-finger step, replayed by finishGesture as inertia.
	 */
	private float pendingScale;
	private float pendingRotate;
	private float pendingTilt;
	/**
	 * Fling is allowed only while the gesture stays one-finger: set on ACTION_DOWN, cleared when a
	 * second finger lands.
	 */
	private boolean flingEnabled = false;
	/**
	 * Set by onGesture on a double tap, consumed by watchTouchUp.
	 */
	private boolean doubleTapping;

	private boolean watchTouchPonterDown(MotionEvent event, int action) {
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			// 产生down事件后，可能会一只手指不离开地图，又加一个手指 --〉 缩放。
			cntAtomicInteger.getAndIncrement();

			// Pointer 0 is re-read so the pan baseline follows whichever finger is now first.
			float x1 = event.getX(0);
			float y1 = event.getY(0);
			lastPoint1.x = x1;
			lastPoint1.y = y1;

			// Only the second finger sets the pinch baseline; a third finger just raises the
			// count, and watchTouchMove then applies nothing until the count is back to 2.
			if (cntAtomicInteger.get() == 2) {
				gestureMoved = true;
				scaling = true;
				rotating = true;
				flingEnabled = false;

				float x2 = event.getX(1);
				float y2 = event.getY(1);
				lastPoint2.x = x2;
				lastPoint2.y = y2;

				double dx = lastPoint1.x - lastPoint2.x;
				double dy = lastPoint1.y - lastPoint2.y;
				// E.g. fingers at (100,300) and (300,300) give angle atan2(0,-200) = π and
				// distance 200.
				prevAngle = Math.atan2(dy, dx);
				prevDistance = Math.sqrt(dx * dx + dy * dy);
			}

			return true;
		}
		return false;
	}

	private boolean watchTouchPointerUp(MotionEvent event, int action) {
		if (action == MotionEvent.ACTION_POINTER_UP) {
			cntAtomicInteger.getAndDecrement();

			// After the count drops, baselines are re-taken from this event, then finishGesture
			// starts inertia from the last pinch step.
			onPointerDown(event);
			finishGesture();
			return true;
		}
		return false;
	}

	private boolean watchTouchCancel(MotionEvent event, int action) {
		if (action == MotionEvent.ACTION_CANCEL) {
			// Reset instead of decremented, since a cancel ends every finger at once.
			cntAtomicInteger.set(0);
			return true;
		}
		return false;
	}

	/**
	 * Same baseline setup as watchTouchPonterDown, without changing the count.
	 */
	private void onPointerDown(MotionEvent event) {
		float x1 = event.getX(0);
		float y1 = event.getY(0);
		lastPoint1.x = x1;
		lastPoint1.y = y1;

		if (cntAtomicInteger.get() == 2) {
			gestureMoved = true;
			scaling = true;
			rotating = true;
			flingEnabled = false;

			float x2 = event.getX(1);
			float y2 = event.getY(1);
			lastPoint2.x = x2;
			lastPoint2.y = y2;

			double dx = lastPoint1.x - lastPoint2.x;
			double dy = lastPoint1.y - lastPoint2.y;
			prevAngle = Math.atan2(dy, dx);
			prevDistance = Math.sqrt(dx * dx + dy * dy);
		}
	}

	public FMAnimatorEnableController getFMAnimatorEnableController() {
        return animatorEnableController;
    }
    
    FMLayerGestureEnableController getFMLayerGestureEnableController() {
        return layerGestureEnableController;
    }

	public FMMap getFMMap() {
		return this.map;
	}

	public FMMapGestureEnableController getFMMapGestureEnableController() {
        return mapGestureEnableController;
    }

	@Override
	public boolean onGesture(FMGesture gesture, Object obj, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, float velocityX, float velocityY) {
		// Returns true only for double tap and swipe; taps and long presses reach the map
		// listeners when set and enabled, and still return false.
		if (gesture == FMGesture.DOUBLETAP) {
			doubleTapping = true;
			return true;
		}

		if (gesture == FMGesture.SWIPE) {
			// The fling starts at the lift point with the detector's velocity, unless a second
			// finger was used in this gesture.
			FMScreenCoord pFMScreenCoord = new FMScreenCoord(e2.getX(), e2.getY());
			if (mapGestureEnableController.isEnableMapSwipe() && flingEnabled) {
				gestureAnimation.ofFlying(pFMScreenCoord, new FMScreenCoord(velocityX, velocityY)).start();
			}
			return true;
		}
		
		if(gesture == FMGesture.SINGLETAP){
			OnFMMapClickListener mapClickListener = map.getOnMapClickListener();
			if(mapClickListener != null){
				if(mapGestureEnableController.isEnableMapSingleTap()){
					// The listener gets the raw screen x and y of the touch.
					mapClickListener.onMapClick(e1.getX(), e1.getY());
				}
			}
		}
		
		if(gesture == FMGesture.LONGPRESS){
			OnFMMapLongPressListener longpressListener = map.getOnMapLongPressListener();
		
			if(longpressListener != null){
				if(mapGestureEnableController.isEnableMapLongPress()){
					longpressListener.onMapLongPress(e1.getX(), e1.getY());
				}
			}
		}

		return false;
	}

    /**
     * Neutral inertia start: scale 1, rotation 0 and tilt 0 in x, y and z.
     */
    private FMMapCoord animationStartCoord = new FMMapCoord(1.0, 0, 0);
	private FMValueAnimation gestureAnimation;
    
	@Override
	public void updateAnimationFrame(String animationName, Object result0, Object result) {
		if (result instanceof FMMapCoord) {
			FMMapCoord prev = (FMMapCoord) result0;
			FMMapCoord cur = (FMMapCoord) result;

			if (mapGestureEnableController.isEnableMapScale()) {
				// Scale steps multiply: frames 1.0 to 1.02 to 1.05 zoom by 1.02 then about 1.0294,
				// 1.05 in all.
				double scaled = cur.x / prev.x;
				map.zoomView((float) scaled);
			}
			if (mapGestureEnableController.isEnableMapRotate()) {
				double rotated = cur.y - prev.y;
				map.rotateView((float) rotated);
			}
			if (mapGestureEnableController.isEnableMapTilt()) {
				double handled = cur.z - prev.z;
				map.inclineView((float) handled);
			}
		} else if (result instanceof FMScreenCoord) {
			// Pans between successive fling points; turning drag off mid-fling stops further
			// movement.
			if(mapGestureEnableController.isEnableMapDrag()){
				map.translateView((FMScreenCoord) result0, (FMScreenCoord) result);
			}
		} else if (result instanceof Double) {
			if(mapGestureEnableController.isEnableMapScale()){
				double scaled = (Double) result / (Double) result0;
				map.zoomView((float) scaled);
			}
		}
		// Redraws once per frame even if every switch was off.
		this.map.updateMap();
	}

	private void finishGesture(){
        // Inertia runs only if the last two-finger move changed the view and gesture animation is
        // enabled.
        if (animatingGesture && animatorEnableController.isEnableGestureAnimating()) {
        	
        	// Target is (pendingScale, -pendingRotate, pendingTilt); e.g. a last step of 1.05
        	// scale with no rotation or tilt eases in a further 1.05 zoom. The rotation sign is
        	// flipped to match the live rotateView(-rotateDelta).
        	FMMapCoord targetCoord = new FMMapCoord();
			targetCoord.z = pendingTilt;
			targetCoord.y = -pendingRotate;
			targetCoord.x = pendingScale;
            gestureAnimation.ofPosition(animationStartCoord, targetCoord).start();

            // Reset so a later pointer-up in the same gesture plays nothing.
            animatingGesture = false;
            pendingRotate = pendingTilt = 0;
            pendingScale = 1;
            tilting = rotating = scaling = false;
        }
	}
	
    public void stopGestureAnimation() {
        // Called on every ACTION_DOWN so a new touch halts fling, zoom or inertia.
        if (gestureAnimation.isAnimating()) {
        	gestureAnimation.stop();
        }
    }
    
    /**
     * 新增附加视图
     * @param view 附加的视图
     * @param left 左边距
     * @param top 上边距
     */
    public void addComponent(View view,int left,int top){
    	// Sizes the child to its content and places it by left and top margins from this layout's
    	// top-left corner.
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams.leftMargin = left;
    	layoutParams.topMargin = top;
    	this.addView(view, layoutParams);
    }

	/**
	 * Start and end callbacks need no work; every frame is handled in updateAnimationFrame.
	 */
	@Override
	public void beforeAnimation(String animationName) {

	}

	@Override
	public void afterAnimation(String animationName) {
		
	}
    
}
