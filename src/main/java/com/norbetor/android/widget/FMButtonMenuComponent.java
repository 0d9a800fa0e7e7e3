/*
 * A ViewGroup whose child 0 is a menu button created in the constructor; every other child added
 * through addFMButton starts hidden. Tapping the menu button toggles between expanded and
 * collapsed. That shows or hides children 1 to n, flips the button's selected image and notifies
 * OnFMButtonMenuListener, while item clicks go to OnFMButtonItemListener. When collapsed,
 * onMeasure sizes to the menu button alone. When expanded, it sizes to the visible children plus
 * spacing along the expand direction, and onLayout pins the menu button to an edge and stacks the
 * items away from it.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;

/**
 * 可以用此类扩展一个展开折叠样式的菜单。
 * 用法：将按钮放入此控件中，为此类设置OnFMButtonItemListener监听器实现需要的事件。
 * 
 *
 */
class FMButtonMenuComponent extends ViewGroup {

	/** 展开方向 */
	public enum FMExpandDirection { };
	/** 向下展开 */
	public static final int EXPAND_DOWN = 0x00;
	/** 向上展开 */
	public static final int EXPAND_UP = 0x01;
	/** 向左展开 */
	public static final int EXPAND_LEFT = 0x02;
	/** 向右展开 */
	public static final int EXPAND_RIGHT = 0x03;

	/**
	 * Any value other than the four EXPAND_ constants matches no switch case: onLayout then places
	 * nothing, and an expanded onMeasure reports 0 by 0.
	 */
	private int mExpandDirection = EXPAND_DOWN;
	/**
	 * Scaled by device density in onMeasure and onLayout, so 5 at density 3.0 gives 15 px.
	 */
	private int mButtonSpacing = 5;

	private boolean mIsExpanded;
	private boolean mIsMonitorItem = false;
	private OnFMButtonMenuListener mListener;
	private OnFMButtonItemListener mItemListener;
	private FMImageButton mMenuButton;


	FMButtonMenuComponent(Context context) {
		super(context);
		createMenuButton(context);
	}

	FMButtonMenuComponent(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		createMenuButton(context);
	}

	private void collapse() {
		if (mIsExpanded) {
			mIsExpanded = false;
			mMenuButton.setSelected(false);
			int count = getChildCount();
			// The loop starts at 1 because child 0 is always the menu button, added first by
			// createMenuButton.
			for (int i = 1; i < count; i++) {
				View v = getChildAt(i);
				v.setVisibility(GONE);
			}
			if (mListener != null) {
				mListener.onMenuCollapsed();
			}
		}
	}

	private void createMenuButton(Context context) {
		mMenuButton = new FMImageButton(context);
		addFMButton(mMenuButton);
		mMenuButton.setSize(42);
		mMenuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggle();
			}
		});
		// If the images fail to load, the exception is dropped and the button has no effect
		// images.
		try {
			mMenuButton.setButtonEffectResource(
				FMMapSDK.getFMResourceManager().getDrawable("pic/menu_normal.png"),
				FMMapSDK.getFMResourceManager().getDrawable("pic/menu_press.png"));
		} catch (Exception e) {
		}
		// This matches the initial mIsExpanded of false.
		mMenuButton.setSelected(false);
	}

	private void expand() {
		if (!mIsExpanded) {
			mIsExpanded = true;
			mMenuButton.setSelected(true);
			int count = getChildCount();
			for (int i = 1; i < count; i++) {
				View v = getChildAt(i);
				v.setVisibility(VISIBLE);
				if (!mIsMonitorItem) {
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// mItemListener is read at click time, so a listener set after
							// expansion still receives clicks; v is the clicked item, which lets
							// one listener tell the items apart.
							if (mItemListener != null) {
								mItemListener.onFMButtonClick(v);
							}
						}
					});
				}
			}
			// item listeners are installed on the first expansion only
			mIsMonitorItem = true;
			if (mListener != null) {
				mListener.onMenuExpanded();
			}
		}
	}

	private void toggle() {
		if (!mIsExpanded) {
			expand();
		} else {
			collapse();
		}
	}

	/**
	 * 增加自定义的按钮
	 * @param FMMapView 图片按钮
	 */
	public void addFMButton(FMImageButton FMMapView) {
		// A button added while the menu is expanded stays hidden until the next collapse and
		// expand.
		if (FMMapView != mMenuButton) {
			FMMapView.setVisibility(View.GONE);
		}
		addView(FMMapView);	
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int buttonSpacing = (int) (mButtonSpacing * FMDevice.getDeviceDensity());
		switch (mExpandDirection) {
		case EXPAND_DOWN:
		case EXPAND_UP:
			boolean expandUp = (mExpandDirection == EXPAND_UP);
			// menuRight is the button's left x with the button against the right edge. Each item
			// is centered on that column, so a 30 px item beside a 42 px button is offset by 6 px.
			int menuRight = (r - l) - mMenuButton.getMeasuredWidth();
			int menuButtonTop = expandUp ? (b - t) - mMenuButton.getMeasuredHeight() : 0;
			mMenuButton.layout(menuRight, menuButtonTop, menuRight +
					mMenuButton.getMeasuredWidth(), menuButtonTop + mMenuButton.getMeasuredHeight());
			// Upward items stack above the menu button, which sits at the bottom edge. With spacing
			// 10 and a 40 px child, the first one spans 50 to 10 px above the button.
			int expandYOffset = expandUp ? menuButtonTop - buttonSpacing : mMenuButton.getMeasuredHeight() + buttonSpacing;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child == mMenuButton) {
					continue;
				}
				if (child.getVisibility() != View.GONE) {
					int xPosition = menuRight + ((mMenuButton.getMeasuredWidth() 
					        - child.getMeasuredWidth()) / 2);
					if (expandUp) {
						// Upward, the offset marks the bottom of the next slot, so the child's
						// height is taken off before it is laid out.
						expandYOffset -= child.getMeasuredHeight();
					}
					child.layout(xPosition, expandYOffset, xPosition + child.getMeasuredWidth(),
							expandYOffset + child.getMeasuredHeight());
					if (expandUp) {
						expandYOffset -= buttonSpacing;
					} else {
						// Downward, the offset is the top of the next slot.
						expandYOffset += child.getMeasuredHeight() + buttonSpacing;
					}
				}
			}
			break;
		case EXPAND_LEFT:
		case EXPAND_RIGHT:
			boolean expandLeft = (mExpandDirection == EXPAND_LEFT);
			// For left and right the button sits at the bottom edge, on the right for leftward
			// expansion and on the left otherwise.
			int menuTop = (b - t) - mMenuButton.getMeasuredHeight();
			int menuLeft = expandLeft ? (r - l) - mMenuButton.getMeasuredWidth() : 0;
			mMenuButton.layout(menuLeft, menuTop, menuLeft + mMenuButton.getMeasuredWidth(), menuTop + 
					mMenuButton.getMeasuredHeight());
			// Leftward items sit left of the menu button, which is at the right edge, mirroring the
			// upward case.
			int expandXOffset = (expandLeft ? menuLeft - buttonSpacing :
					mMenuButton.getMeasuredWidth() + buttonSpacing);
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child == mMenuButton) {
					continue;
				}
				if (child.getVisibility() != View.GONE) {
					if (expandLeft) {
						// This mirrors the upward case: the offset marks the next slot's right
						// edge.
						expandXOffset -= child.getMeasuredWidth();
					}
					int yPosition = menuTop + ((mMenuButton.getMeasuredHeight() 
					        - (child.getMeasuredHeight())) / 2);
					child.layout(expandXOffset, yPosition, expandXOffset + 
							child.getMeasuredWidth(), yPosition + child.getMeasuredHeight());
					if (expandLeft) {
						expandXOffset -= buttonSpacing;
					} else {
						expandXOffset += child.getMeasuredWidth() + buttonSpacing;
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		int count = getChildCount();
		int buttonSpacing = (int) (mButtonSpacing * FMDevice.getDeviceDensity());

		if (!mIsExpanded) {
			// Only child 0 is measured, which relies on the menu button being the first child.
			View child = getChildAt(0);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = child.getMeasuredWidth();
			height = child.getMeasuredHeight();
		} else {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					measureChild(child, widthMeasureSpec, heightMeasureSpec);
					switch (mExpandDirection) {
					case EXPAND_DOWN:
					case EXPAND_UP:
						width = Math.max(width, child.getMeasuredWidth());
						height += child.getMeasuredHeight();
						break;
					case EXPAND_LEFT:
					case EXPAND_RIGHT:
						width += child.getMeasuredWidth();
						height = Math.max(height, child.getMeasuredHeight());
						break;
					}
				}
			}
			if (count > 1) {
				switch (mExpandDirection) {
				case EXPAND_DOWN:
				case EXPAND_UP:
					// This adds count - 1 gaps, one between each pair of the count children. With
					// three 40 px children at 15 px spacing the height is 120 + 30 = 150.
					height += buttonSpacing * (count - 1);
					break;
				case EXPAND_LEFT:
				case EXPAND_RIGHT:
					width += buttonSpacing * (count - 1);
					break;
				}
			}
		}
		// The raw sum is reported without being fitted to the parent's measure specs.
		setMeasuredDimension(width, height);
	}

	/**
	 * 去掉按钮
	 * @param FMMapView
	 */
	public void removeFMButton(FMImageButton FMMapView) {
		removeView(FMMapView);
	}

	/**
	 * 设置展开方向
	 * @param expandDirection 展开方向
	 */
	public void setExpandDirection(int expandDirection) {
		// No new layout is requested here, so the new direction takes effect at the next layout
		// pass.
		mExpandDirection = expandDirection;
	}

	/**
	 * 设置按钮点击监听器
	 * @param listener
	 */
	public void setOnFMButtonItemListener(OnFMButtonItemListener listener) {
		mItemListener = listener;
	}

	public void setOnFMButtonMenuListener(OnFMButtonMenuListener listener) {
		// Callbacks fire only on a real state change, because expand and collapse both check
		// mIsExpanded first.
		mListener = listener;
	}

	public interface OnFMButtonMenuListener {

		public void onMenuCollapsed();
		public void onMenuExpanded();
	};

	/**
	 * 按钮菜单事件监听器
	 * 
	 *
	 */
	public interface OnFMButtonItemListener {

		/**
		 * 按钮菜单点击事件
		 * @param v
		 */
		public void onFMButtonClick(View v);
	}
}
