/*
 * A text button that switches between a 2D and a 3D look. Its label stays "3D" while a top
 * compound drawable alternates between a normal and a pressed image, both loaded from the SDK
 * resource manager in the constructors. mSelected holds the mode and backs isSelected in place of
 * View's own selected state.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.utils.FMLog;

/**
 * 3D控制按钮
 * 
 *
 */
public final class FM3DControllerButton extends FMTextButton {

	private final static String TAG = "FM3DControllerButton";
	
	/** 是否为选中状态 */
	private boolean mSelected = false;
	/** 2D按钮样式 */
	private Drawable mNormalD = null;
	/** 3D按钮样式 */
	private Drawable mSelectedD = null;

	public FM3DControllerButton(Context context) {
		super(context);
		// A load failure is only logged, and the drawables stay null until setDrawables supplies
		// them.
		try {
	    	mNormalD = FMMapSDK.getFMResourceManager().getDrawable("pic/3d_normal.png");
	    	mSelectedD = FMMapSDK.getFMResourceManager().getDrawable("pic/3d_press.png");
	    } catch (Exception e) {
	    	FMLog.le(TAG, e.getMessage());
	    }
	}
	
	public FM3DControllerButton(Context context, AttributeSet attr) {
		super(context, attr);
		try {
	    	mNormalD = FMMapSDK.getFMResourceManager().getDrawable("pic/3d_normal.png");
	    	mSelectedD = FMMapSDK.getFMResourceManager().getDrawable("pic/3d_press.png");
	    } catch (Exception e) {
	    	FMLog.le(TAG, e.getMessage());
	    }
	}

	/**
	 * 设置初始状态
	 * @param selected false 2D状态，true 3D状态
	 */
	public void initState(boolean selected) {
		// setSelected applies the drawable and label. The color and the size 8 then follow, and
		// setTextSize(float) reads that size as sp.
		setSelected(selected);
		setTextColor(Color.parseColor("#666666"));
		setTextSize(8);
		this.mSelected = selected;
	}

	/**
	 * 获取当前状态
	 * @return false 2D模式，true 3D模式
	 */
	@Override
	public boolean isSelected() {
		// setSelected never calls the View version, so View's pressed or selected drawable state
		// is left unchanged.
		return this.mSelected;
	}

	/**
	 * 设置点击前与点击后的显示样式
	 * @param normal 点击前2D状态的图片
	 * @param selected 点击后3D状态的图片
	 */
	public void setDrawables(Drawable normal, Drawable selected) {
		// The new drawables show only on the next setSelected call.
		this.mNormalD = normal;
		this.mSelectedD = selected;
	}

	/**
	 * 设置按钮状态，false为2D状态，true为3D状态
	 */
	@Override
	public void setSelected(boolean selected) {
		this.mSelected = selected;
		Drawable drawable = mSelected ? mSelectedD : mNormalD;
		String text = "3D";
		setText(text);
		// The bounds scale the intrinsic size by device density, so 24x24 at density 2.0 gives
		// 48x48. setCompoundDrawables uses these bounds as set, which is why setBounds must run
		// first.
		drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * FMDevice.getDeviceDensity()), 
				(int)(drawable.getIntrinsicHeight() * FMDevice.getDeviceDensity()));
		setCompoundDrawables(null, drawable, null, null);
	}
}
