/*
 * A floor-switch button that shows the fixed label 多层 with one of two icons above it, chosen by
 * its own selected flag. The constructors load the default normal and pressed icons from the SDK
 * resource manager, and setDrawables can replace them. setSelected applies the matching icon
 * scaled by device density.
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
 * 类名称: FMMultiFloorControllerButton   
 * 类描述: 多层切换控件的按钮.   
 */
public final class FMMultiFloorControllerButton extends FMTextButton {

    private boolean mSelected = false;
    private Drawable mNormalD = null;
    private Drawable mSelectedD = null;
    
    /**
     * FMMultiFloorControllerButton的构造函数
     * @param context 上下文环境
     */
    public FMMultiFloorControllerButton(Context context) {
        super(context);
        try {
			mNormalD = FMMapSDK.getFMResourceManager().getDrawable("pic/multi_normal.png");
			mSelectedD = FMMapSDK.getFMResourceManager().getDrawable("pic/multi_press.png");
		} catch (Exception e) {
			// On failure the message is logged and both icon fields stay null until setDrawables
			// sets them.
			FMLog.le("FMMultiFloorControllerButton",e.getMessage());
		}
    }
    
    /**
     * FMMultiFloorControllerButton的构造函数
     * @param context 上下文环境
     * @param attrs 用xml配置时用到的属性
     */
    public FMMultiFloorControllerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
			mNormalD = FMMapSDK.getFMResourceManager().getDrawable("pic/multi_normal.png");
			mSelectedD = FMMapSDK.getFMResourceManager().getDrawable("pic/multi_press.png");
		} catch (Exception e) {
			FMLog.le("FMMultiFloorControllerButton",e.getMessage());
		}
    }

    /**
     * 初始化状态
     * @param selected true or false
     */
    public void initState(boolean selected) {
         // Applies the icon first; the assignment below stores the same value that setSelected has
         // already stored.
         setSelected(selected);
        //设置文本颜色
        setTextColor(Color.parseColor("#666666"));
        setTextSize(8);
        mSelected = selected;
    }

    /**
     * 返回是否被选中
     * @return 是否选中
     */
    @Override
    public boolean isSelected() {
        // Returns this class's own flag. The setSelected override does not call super, so the
        // View's built-in selected state is left as it was.
        return mSelected;
    }

    /**
     * 自定义Drawables
     * @param normal 默认状态下的图标背景
     * @param selected 被选中状态下的图标背景
     */
    public void setDrawables(Drawable normal, Drawable selected) {
        // New icons take effect at the next setSelected or initState.
        mNormalD = normal;
        mSelectedD = selected;
    }

    /**
     * 设置按钮选中状态
     * @param selected 是否选中
     */
    @Override
    public void setSelected(boolean selected) {
        //设置字体+ 图片
        mSelected = selected;
        Drawable drawable = selected ? mSelectedD : mNormalD;
        setText("多层");
        // Bounds are the intrinsic size times density: a 24x24 icon at density 3.0 becomes 72x72
        // px, and it is then set as the top compound drawable above the text.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * FMDevice.getDeviceDensity()),
                (int) (drawable.getIntrinsicHeight() * FMDevice.getDeviceDensity()));
        setCompoundDrawables(null, drawable, null, null);
    }
}
