/*
 * Places a view over a map point and keeps it there. Each constructor wraps the shown view in an
 * invisible RelativeLayout that starts GONE and is added to the map view. open makes the wrapper
 * visible. When following is on, open also registers a map update listener, and each callback from
 * it reruns update. update converts the stored group, z-type and map coordinate to screen pixels,
 * adds the offset, and sets the wrapper's margins so its bottom centre sits on that point. The
 * wrapper's size is measured lazily and cached until the text setters or computeWindowSize clear
 * the cache.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapCoordZType;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.event.OnFMMapUpdateEvent;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;

/**       
 * 类名称: FMInfoWindow   
 * 类描述: 支持自定义视图的弹出框视图类. 
 *    		  用法:<br>
 *    		1. 通过FMInfoWindow infoWindow = new FMInfoWindow(mapview)获得对象;<br>
 *    		2. 通过infoWindow.setPosition(groupId, coord)设置弹出框位置;<br>
 *    		3. 通过infoWindow.open()显示 infoWindow;<br>
 */

public class FMInfoWindow {
	/**是否可见的标识*/
    protected boolean mIsVisible = false;
    /**弹出框的坐标位置*/
    protected FMMapCoord mPosition;
    /**弹出框所在的层*/
    protected int mGroupId;
    /**显示的自定义视图*/
    protected View mView;
    /**显示的位置偏移量*/
    protected float mOffsetX = 0, mOffsetY = 0;
    /**地图视图*/
    protected FMMapView mMapView;
    /**地图矢量图*/
    protected FMMap mMap;
    /**自定义视图的宽和高*/
    protected int mWidth, mHeight;
    
    /**
     * Whether open registers the map update listener. It is kept between calls, so the no-argument
     * open reuses the last choice, and it is true until set otherwise.
     */
    private boolean mFollow = true;
    /**
     * The title and content views exist only when the default layout is built from a null view.
     * With a custom view or a layout id they stay null, and setTitle and setContent throw.
     */
    private TextView mTitleTV = null;
    private TextView mContentTV = null;
    /**计算界面大小的标识*/
    private boolean mNeedComputeSize = true;
    
    /**
     * Z-type passed to toFMScreenCoord in update; subclasses change it for each kind of target.
     */
    protected FMMapCoordZType mZType = FMMapCoordZType.MAPCOORDZ_EXTENT;
    private RelativeLayout mLayout;
    /**
     * The same params object that is set on the wrapper; update changes its margins in place and
     * sets it again.
     */
    private RelativeLayout.LayoutParams mLayoutPos;
    
    /**
     * Registered in open and removed in close; each map update repositions the window so it stays
     * on its map point.
     */
    private OnFMMapUpdateEvent mOnFMMapUpdateEvent = new OnFMMapUpdateEvent() {
		
		@Override
		public void onMapUpdate(long time) {
			update();
		}
	};
    
    /**
     * FMInfoWindow的构造函数
     * @param mapView	地图视图
     * @param layoutId    用于显示的自定义视图布局ID
     */
    public FMInfoWindow(FMMapView mapView, int layoutId) {
        
        ViewGroup parent = (ViewGroup) mapView.getParent();
        Context context = mapView.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the map view's parent with attachToRoot false, so the layout root's
        // params resolve but the view is attached only through the wrapper below.
        View view = layoutInflater.inflate(layoutId, parent, false);
        mView = view;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout=new RelativeLayout(context);
        // The wrapper draws nothing itself; it only positions the child through its layout params.
        layout.setWillNotDraw(true);
        layout.setLayoutParams(lp);
        mLayout=layout;
    	mLayoutPos=lp;
        view.setDrawingCacheEnabled(true);
        layout.addView(view);
        mIsVisible=false;
        // Starts hidden; nothing shows until open, and no position exists until setPosition.
        mLayout.setVisibility(View.GONE);
        this.mMapView=mapView;
        this.mMap=mMapView.getFMMap();
        mapView.addView(layout);
    }
    
    
    /**
     * FMInfoWindow构造函数
     * @param mapView	地图视图
     * 用于显示默认布局的FMInfoWindow
     */
    public FMInfoWindow(FMMapView mapView) {
    	// null can only match the View overload, so this builds the default bubble layout.
    	this(mapView, null);
    }
    
    /**
     * FMInfoWindow的构造函数
     * @param mapView	地图视图
     * @param view      用于显示的自定义视图
     */
    public FMInfoWindow(FMMapView mapView, View view) {
    	if(null == view){
    		RelativeLayout layout = new RelativeLayout(mapView.getContext());
    		view = layout;
    		Drawable bg = null;
    		// If the load fails, bg stays null and the bubble is shown without a background.
    		try {
				bg = FMMapSDK.getFMResourceManager().getDrawable("pic/bubble.9.png");
			} catch (Exception e) {
				// 背景图片加载失败时不设置背景
			}
    		if(bg != null){
    			layout.setBackgroundDrawable(bg);
    		}
    		int left = (int) (10f * FMDevice.getDeviceDensity());
    		int top = left;
    		int right = left;
    		// Bottom padding is twice the other sides: at density 2.0, left, top and right are 20
    		// px and bottom is 40 px.
    		int bottom = (int) (10f * FMDevice.getDeviceDensity()) + left;
    		layout.setPadding(left, top, right, bottom);
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.WRAP_CONTENT, 
    				RelativeLayout.LayoutParams.WRAP_CONTENT);
    		// A generated id lets the content view below be placed BELOW the title.
    		int idTV = ViewIdGenerator.generateViewId();
    		mTitleTV = new TextView(mapView.getContext());
    		mTitleTV.setId(idTV);
    		mTitleTV.setTextSize(12f);
    		mTitleTV.setTextColor(Color.BLACK);
    		layout.addView(mTitleTV,lp);
    		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.WRAP_CONTENT, 
    				RelativeLayout.LayoutParams.WRAP_CONTENT);
    		mContentTV = new TextView(mapView.getContext());
    		mContentTV.setTextSize(10f);
    		mContentTV.setTextColor(Color.DKGRAY);
    		lp2.setMargins(0, (int) (3f * FMDevice.getDeviceDensity()), 0, 0);
    		lp2.addRule(RelativeLayout.BELOW, idTV);
    		layout.addView(mContentTV,lp2);
    	}
    	this.mView = view;
    	Context context = mapView.getContext();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout=new RelativeLayout(context);
        layout.setWillNotDraw(true);
        layout.setLayoutParams(lp);
        mLayout=layout;
    	mLayoutPos=lp;
        mView.setDrawingCacheEnabled(true);
        layout.addView(mView);
        mIsVisible=false;
        mLayout.setVisibility(View.GONE);
        this.mMapView=mapView;
        this.mMap=mMapView.getFMMap();
        mapView.addView(layout);
    }

    private void computeSize() {
        // The cache is cleared by setTitle, setContent and computeWindowSize. A custom view whose
        // content changes size keeps its old cached size until computeWindowSize is called.
        if (mNeedComputeSize) {
        	// A measure spec of 0 is UNSPECIFIED, so the wrapper reports its natural content size,
        	// which becomes the cached width and height.
        	mLayout.measure(0, 0);
            mWidth = mLayout.getMeasuredWidth();
            mHeight = mLayout.getMeasuredHeight();
            mNeedComputeSize = false;
        }
    }

    /**
     * 判断并且关闭弹出框.
     */
    public void close() {
        if (mIsVisible) {
            mIsVisible = false;
            mLayout.setVisibility(View.GONE);
            // The listener is removed only while visible, so closing an already closed window does
            // nothing.
            mMapView.getFMMap().removeMapUpdateEvent(mOnFMMapUpdateEvent);
        }
    }

	/**
     * 设置需要计算子视图大小标识
     */
    public void computeWindowSize() {
    	mNeedComputeSize = true;
    }

    /**
     * 获取默认内容的文本视图对象（可定制）
     * @return the mContentTV
     */
    public TextView getDefaultTextViewContent() {
    	return mContentTV;
    }

    /**
     * 获取默认的标题视图对象
     * @return the mTitleTV
     */
    public TextView getDefaultTextViewTitle() {
    	return mTitleTV;
    }

    /**
     * 获取用于显示的自定义视图，可以根据需求做更多自定义
     * @return the mView
     */
    public View getView() {
    	return mView;
    }

    /**
     * 获取视图的高
     *
     * @return 视图的高
     */
    public int getWindowHeight() {
        computeSize();
        return mHeight;
    }

    /**
     * 获取视图的宽
     *
     * @return 视图的宽
     */
    public int getWindowWidth() {
        computeSize();
        return mWidth;
    }

    /**
     * 返回当前InfoWindow是否显示的状态
     *
     * @return true 显示; 否则 false
     */
    public boolean isOpened() {
        return mIsVisible;
    }
    
    /**
     * 显示弹出框，沿用当前的联动设置，默认为联动
     *
     */
    public void open(){
    	// Dispatches to open(boolean), so a subclass override of that method also runs here.
    	open(mFollow);
    }

	/**
     * 显示弹出框并设置地图是否联动更新
     * @param mapClick true表示随地图更新联动
     */
    public void open(boolean mapClick) {
    	this.mFollow = mapClick;
    	// With false, no listener is added and the window stays at the screen position from the
    	// last update while the map changes.
    	if (this.mFollow == true) {
        	mMap.registerMapUpdateEvent(mOnFMMapUpdateEvent);
        }
        // Builds the cache turned on by setDrawingCacheEnabled in the constructors.
        mView.buildDrawingCache();
        mLayout.setVisibility(View.VISIBLE);
        mIsVisible=true;
    }

    /**
     * 设置弹出框内容<br>
     * 默认，content应该是String类型
     *
     * @param content 弹出框内部的文本内容
     * @throws 若果mContentTV对象为空，则抛出异常
     */
    public void setContent(String content) {
    	if(mContentTV == null){
    		throw new NullPointerException("TextView is null...");
    	}
    	mContentTV.setText(content);
    	mNeedComputeSize = true;
    }

    /**
     * 设置视图显示的偏移量
     *
     * @param x x轴方向
     * @param y y轴方向
     */
    public void setOffset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    /**
     * 设置弹框显示的位置
     *
     * @param groupID 所在楼层
     * @param coord 要显示的位置，要求是地图上面的位置
     */
    public void setPosition(int groupID, FMMapCoord coord) {
        mGroupId = groupID;
        mPosition = coord;
        // Repositions at once, even while hidden, so a later open shows the window at this point.
        update();
    }

    /**
     * 设置弹出框标题<br>
     * 默认，title应该是String类型
     *
     * @param title 弹出框的标题内容
     * @throws 若果mTitleTV对象为空，则抛出异常
     */
    public void setTitle(String title) {
    	if(mTitleTV == null){
    		throw new NullPointerException("TextView is null...");
		}
    	mTitleTV.setText(title);
    	mNeedComputeSize = true;
    }

    /**
     * 更新状态
     */
    protected void update(){
    	computeSize();
        // The offsets are added to the coordinate returned by toFMScreenCoord itself.
        FMScreenCoord coord = mMap.toFMScreenCoord(mGroupId, mZType, mPosition);
        coord.x += mOffsetX;
        coord.y += mOffsetY;
        RelativeLayout.LayoutParams lp;
        lp = mLayoutPos;
        // Centres the window horizontally on the point and puts its bottom edge there. For
        // example, screen x 300 with width 121 gives 300 - 60 = 240 by integer division, and
        // screen y 500 with offset -20 and height 80 gives 480 - 80 = 400.
        lp.leftMargin = (int) (coord.x - mWidth / 2);
        lp.topMargin = (int) (coord.y - mHeight);
        lp.rightMargin = -2500;
        lp.bottomMargin = -2500;
        mLayout.setLayoutParams(lp);
        // Forces a new layout pass so the changed margins take effect.
        mLayout.requestLayout();
        
    }

  }
