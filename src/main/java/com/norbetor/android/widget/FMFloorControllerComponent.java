/*
 * Builds a vertical floor picker: a mode button at the top, a short divider, an up arrow, a list
 * of floor names and a down arrow, stacked with RelativeLayout rules. setFloorDataFromFMMapInfo
 * fills the shared mFloorDatas array in reverse group order, sizes the list and refreshes the
 * adapter, which colours the row at mCurrentSelectedPosition. Row clicks and the mode button
 * report to the registered listener; a row becomes selected only when the listener returns true.
 * On every scroll, click and programmatic selection, the arrows are redrawn in gray or normal to
 * show whether more floors lie above or below.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMapInfo;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

/**
 * 多楼层切换控件
 *
 */
public class FMFloorControllerComponent extends RelativeLayout {

    /**
     * 内部item的最大数量
     */
    private int mMaxItemCount = 5;
    /**
     * 每个项目的宽度，单位像素
     */
    private int mItemWidth = 36;
    /**
     * 每个项目的高度，单位像素
     */
    private int mItemHeight = 36;

    /**
     * Text colours for unselected and selected rows, read by the adapter each time a row is drawn.
     */
    private int mNormalColor;
    private int mSelectedColor;

    private ImageView mSharpTop;
    private ImageView mSharpBottom;
    private Drawable mTopGrayDrawable;
    private Drawable mBottomGrayDrawable;
    private Drawable mTopNormalDrawable;
    private Drawable mBottomNormalDrawable;
    private float mFontSize = 15;
    private int mSharpMarginTopAndBottom = 5;
    /**
     * Floor rows in display order, index 0 at the top; starts empty so the adapter reports zero
     * rows until floors are loaded.
     */
    private FloorData[] mFloorDatas = new FloorData[0];

    /**
     * Index into mFloorDatas of the highlighted row, not a group id.
     */
    private int mCurrentSelectedPosition = 0;
    private OnFMFloorControllerComponentListener mListener;

    private FloorAdapter mFloorAdapter;
    private ListView mListView;
    private ImageView mMultiFloorController;
    private FMFloorMode mFloorMode = FMFloorMode.SINGLE;

    public FMFloorControllerComponent(Context context) {
        this(context, null);
    }

    public FMFloorControllerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sizes the list for at most mMaxItemCount rows so that longer floor lists scroll inside it.
     */
    private void checkMaxItemCount() {
        int count = mMaxItemCount;
        if (count > mFloorDatas.length) {
            count = mFloorDatas.length;
        }
        // Clamps the visible row count to the number of floors, so with 3 floors and the default
        // of 5 the list is 3 rows tall. A value set through setMaxItemCount only takes effect on
        // the next call here, and the clamp is applied afresh each time floors are loaded.
        mListView.getLayoutParams().width = mItemWidth;
        mListView.getLayoutParams().height = count * mItemHeight;
        requestLayout();
    }

    /**
     * 顶部/底部箭头显示策略
     */
    private void dealHasItemFlag() {
        // Both positions are adapter indices of the rows currently on screen.
        int f = mListView.getFirstVisiblePosition();
        int l = mListView.getLastVisiblePosition();
        // The top arrow is gray while the first floor is visible and normal otherwise; e.g. with 8
        // floors scrolled so rows 3 to 7 show, f is 3, so the top arrow is normal.
        if (0 == f) {
            // Comparing against the current drawable by identity skips setting the same image
            // again on every scroll callback.
            if (mTopGrayDrawable != null && mTopGrayDrawable != mSharpTop.getDrawable()) {
                mSharpTop.setImageDrawable(mTopGrayDrawable);
            }
        } else {
            if (mTopNormalDrawable != null && mTopNormalDrawable != mSharpTop.getDrawable()) {
                mSharpTop.setImageDrawable(mTopNormalDrawable);
            }
        }
        // The bottom arrow turns gray only when the last visible row is the final floor and its
        // index is at least 1; in the 8-floor example l is 7, which equals length - 1, so it is
        // gray, while a single floor (l is 0) keeps the normal arrow.
        if (l < 1 || l != mFloorDatas.length - 1) {
            if (mBottomNormalDrawable != null && mBottomNormalDrawable != mSharpBottom.getDrawable()) {
                mSharpBottom.setImageDrawable(mBottomNormalDrawable);
            }
        } else {
            if (mBottomGrayDrawable != null && mBottomGrayDrawable != mSharpBottom.getDrawable()) {
                mSharpBottom.setImageDrawable(mBottomGrayDrawable);
            }
        }
    }

    /**
     * Loads a named image through the SDK resource manager; any exception is logged and null is
     * returned, so every caller checks for null before using the result.
     */
    private Drawable getDrawable(String uri) {
        Drawable drawable = null;
        try {
            drawable = FMMapSDK.getFMResourceManager().getDrawable(uri);
        } catch (Exception e) {
            FMLog.le("getDrawable", e.getMessage());
        }
        return drawable;
    }

    /**
     * Builds the whole child hierarchy once; each child that another is placed BELOW gets its id
     * before that rule is added, so the stacking order depends on this sequence.
     */
    private void init(Context context) {
        setGravity(CENTER_HORIZONTAL);
        mSelectedColor = Color.rgb(30, 130, 250);
        mNormalColor = Color.rgb(153, 153, 153);
        setBackgroundDrawable(getDrawable("pic/button_bg.9.png"));
        // The 36 default sizes are dp values turned into pixels here, so every later size derived
        // from them is in pixels.
        mItemWidth = (int) FMDevice.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mItemWidth);
        mItemHeight = (int) FMDevice.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mItemHeight);
        // The compound assignment truncates to int; e.g. 5 at density 2.0 gives 10 pixels.
        mSharpMarginTopAndBottom *= FMDevice.getDeviceDensity();
        mMultiFloorController = new ImageView(context);
        mMultiFloorController.setId(ViewIdGenerator.generateViewId());
        mMultiFloorController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, so the mode and icon stay unchanged.
                if (mListener != null) {
                    mFloorMode = (mFloorMode == FMFloorMode.SINGLE ? FMFloorMode.MULTIPLE : FMFloorMode.SINGLE);
                    setMultiFloorControllerDrawable(mFloorMode);
                    mListener.onSwitchFloorMode(v, mFloorMode);
                }
            }
        });
        Drawable iconDrawable;
        iconDrawable = getDrawable("pic/layer_single.png");
        if (iconDrawable != null) {
            mMultiFloorController.setImageDrawable(iconDrawable);
        }

        // Pads the mode icon by 6dp on each side inside its item-sized square.
        int convert = (int) FMDevice.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6);
        mMultiFloorController.setPadding(convert, convert, convert, convert);
        mListView = new ListView(context);
        mListView.setId(ViewIdGenerator.generateViewId());//设置listView的id
        mFloorAdapter = new FloorAdapter(context);
        mListView.setAdapter(mFloorAdapter);
        // Clears the default divider so the list has none when the divider image fails to load.
        mListView.setDivider(null);
        mListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalScrollBarEnabled(false);
        Drawable drawable = getDrawable("pic/divider.png");
        // Indents the divider a quarter of the item width on both sides; at 72px wide that is 18px
        // each side, leaving a 36px line.
        int inset = mItemWidth / 4;
        InsetDrawable insdrawable = new InsetDrawable(drawable, inset, 0, inset, 0);
        if (drawable != null) {
            mListView.setDivider(insdrawable);
            mListView.setDividerHeight(1);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already highlighted row neither calls the listener nor refreshes
                // anything.
                if (mCurrentSelectedPosition == position) return;
                if (mListener != null) {
                    FloorData data = mFloorDatas[position];
                    // The listener can refuse the change; on false the highlight stays where it
                    // was.
                    if (mListener.onItemSelected(data.mGroupId, data.mName)) {
                        // The redraw this requests runs on a later layout pass, by which time
                        // mCurrentSelectedPosition below already holds the new row.
                        mFloorAdapter.notifyDataSetChanged();
                        mCurrentSelectedPosition = position;
                    }
                }
                dealHasItemFlag();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires for every scroll step and after layout changes, keeping both arrows in
                // step with the visible range.
                dealHasItemFlag();
            }
        });
        mSharpTop = new ImageView(context);
        mSharpTop.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mSharpTop.setId(ViewIdGenerator.generateViewId());
        mTopNormalDrawable = getDrawable("pic/arrow_top_normal.png");
        mTopGrayDrawable = getDrawable("pic/arrow_top_gray.png");
        if (mTopNormalDrawable != null) {
            mSharpTop.setImageDrawable(mTopNormalDrawable);
        }
        mSharpBottom = new ImageView(context);
        mSharpBottom.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBottomNormalDrawable = getDrawable("pic/arrow_bottom_normal.png");
        mBottomGrayDrawable = getDrawable("pic/arrow_bottom_gray.png");
        if (mBottomNormalDrawable != null) {
            mSharpBottom.setImageDrawable(mBottomNormalDrawable);
        }
        // The control is one item wide and as tall as its stacked children.
        setLayoutParams(new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT));
        LayoutParams multiLayoutParams = new LayoutParams(mItemWidth, mItemHeight);
        addView(mMultiFloorController, multiLayoutParams);

        // 添加分割线
        LayoutParams dividerLayoutParams = new LayoutParams(mItemWidth / 2, 1);
        ImageView divider = new ImageView(context);
        divider.setId(ViewIdGenerator.generateViewId());
        divider.setBackgroundDrawable(getDrawable("pic/divider.png"));
        dividerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerLayoutParams.addRule(RelativeLayout.BELOW, mMultiFloorController.getId());
        addView(divider, dividerLayoutParams);

        // Arrows are a quarter of the item width square; e.g. 72px items give 18px arrows.
        LayoutParams arrowTopLayoutParams = new LayoutParams(mItemWidth / 4, mItemWidth / 4);
        arrowTopLayoutParams.topMargin = mSharpMarginTopAndBottom;
        arrowTopLayoutParams.bottomMargin = mSharpMarginTopAndBottom;
        arrowTopLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowTopLayoutParams.addRule(RelativeLayout.BELOW, divider.getId());
        addView(mSharpTop, arrowTopLayoutParams);

        // Starts at zero height; checkMaxItemCount later sets the real height once floor data
        // arrives.
        LayoutParams listViewLayoutParams = new LayoutParams(mItemWidth, 0);
        listViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        listViewLayoutParams.addRule(RelativeLayout.BELOW, mSharpTop.getId());
        addView(mListView, listViewLayoutParams);

        LayoutParams arrowBottomLayoutParams = new LayoutParams(mItemWidth / 4, mItemWidth / 4);
        arrowBottomLayoutParams.topMargin = mSharpMarginTopAndBottom;
        arrowBottomLayoutParams.bottomMargin = mSharpMarginTopAndBottom;
        arrowBottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowBottomLayoutParams.addRule(RelativeLayout.BELOW, mListView.getId());
        addView(mSharpBottom, arrowBottomLayoutParams);
    }

    /**
     * 设置多层控制按钮的图标
     */
    @SuppressWarnings("deprecation")
    private void setMultiFloorControllerDrawable(FMFloorMode mFloorMode) {
        Drawable iconDrawable;
        // Only MULTIPLE gets the multi-layer icon; SINGLE gets the same single-layer icon loaded
        // in init.
        String uri = mFloorMode == FMFloorMode.MULTIPLE ? "pic/layer_multi.png" : "pic/layer_single.png";
        iconDrawable = getDrawable(uri);
        if (iconDrawable != null) {
            mMultiFloorController.setImageDrawable(iconDrawable);
        }
    }

    /**
     * Resize first so the list has its final height when the adapter rebuilds its rows.
     */
    private void updateData() {
        checkMaxItemCount();
        mFloorAdapter.notifyDataSetChanged();
    }

    public FloorData getFloorData(int position) {
        // Indexes in display order, so position 0 is the last group returned by the map info.
        return mFloorDatas[position];
    }

    public FloorData[] getFloorDatas() {
        return mFloorDatas;
    }

    public int getSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * Replaces all rows; rows are filled from the last group to the first, so groups [B1, F1, F2]
     * display as F2, F1, B1, and an initGid matching F1 selects position 1.
     */
    public void setFloorDataFromFMMapInfo(FMMapInfo mapInfo, int initGid) {
        ArrayList<FMGroupInfo> groupInfos = mapInfo.getGroups();
        int gs = groupInfos.size();
        mFloorDatas = new FloorData[gs];
        //设置初始楼层
        FMGroupInfo groupInfo;
        for (int i = 0, j = gs - 1; j >= 0; i++, j--) {
            groupInfo = groupInfos.get(j);
            //分组id
            int gid = groupInfo.getGroupId();
            //分组名称
            String groupName = groupInfo.getGroupName().toUpperCase();

            // If no group matches initGid, the previous selected position is kept unchanged.
            if (gid == initGid) {
                mCurrentSelectedPosition = i;
                mListView.setSelection(i);
                mFloorAdapter.notifyDataSetChanged();
            }
            mFloorDatas[i] = new FloorData(gid, groupName);
        }
        updateData();
    }

    /**
     * 设置单层／多层模式
     *
     * @param mode 模式
     */
    public void setFloorMode(FMFloorMode mode) {
        mFloorMode = mode;
        setMultiFloorControllerDrawable(mode);
    }

    /**
     * Sizes are taken as pixels as given, while the three-argument overload converts from the
     * supplied TypedValue unit.
     */
    public void setItemSize(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
        requestLayout();
    }

    public void setItemSize(int unit, int width, int height) {
        mItemWidth = (int) FMDevice.applyDimension(unit, width);
        mItemHeight = (int) FMDevice.applyDimension(unit, height);
        requestLayout();
    }

    /**
     * Stored only; the list height picks it up on the next floor load through checkMaxItemCount.
     */
    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
    }

    /**
     * 设置多层控制器展开之前的图标
     *
     * @param bitmap 显示图标
     */
    @SuppressWarnings("deprecation")
    public void setMultiFloorControllerImageIcon(Bitmap bitmap) {
        mMultiFloorController.setImageBitmap(bitmap);
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    public void setOnFMFloorControllerComponentListener(OnFMFloorControllerComponentListener listener) {
        mListener = listener;
    }

    /**
     * Moves the highlight without consulting the listener and scrolls the row into view; the
     * colour change appears when the rows are next redrawn.
     */
    public void setSelected(int position) {
        mCurrentSelectedPosition = position;
        mListView.setSelection(position);
        dealHasItemFlag();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setTextSize(float size) {
        mFontSize = size;
    }

    /**
     * Callback contract for row clicks and mode toggles; onItemSelected's result decides whether
     * the highlight moves.
     */
    public interface OnFMFloorControllerComponentListener {

        /**
         * 当点击某个item
         *
         * @param groupId   楼层gid
         * @param groupName 楼层名称
         * @return 返回true 表示可以改变显示
         */
        boolean onItemSelected(int groupId, String groupName);

        /**
         * 当切换单层／多层模式
         *
         * @param view 控制图标
         * @param mode 当前模式
         */
        void onSwitchFloorMode(View view, FMFloorMode mode);
    }

    public enum FMFloorMode {

        /**
         * 单层显示模式
         */
        SINGLE,
        /**
         * 多层显示模式
         */
        MULTIPLE,
    }

    /**
     * Immutable pair of a group id and its upper-cased display name for one row.
     */
    public class FloorData {
        private int mGroupId;
        private String mName;

        public FloorData(int groupId, String name) {
            mGroupId = groupId;
            mName = name;
        }

        public int getGroupId() {
            return mGroupId;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Holds the row's TextView; font size and item size are read when it is built, so each row
     * keeps the values current at its creation.
     */
    private class ItemHolder {
        TextView mTVFloorName;

        public ItemHolder(Context context) {
            mTVFloorName = new TextView(context);
            mTVFloorName.setTextSize(mFontSize);
            mTVFloorName.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mItemWidth, mItemHeight);
            mTVFloorName.setLayoutParams(params);
        }
    }

    /**
     * Serves rows straight from mFloorDatas, so replacing that array and notifying is enough to
     * change the list.
     */
    private class FloorAdapter extends BaseAdapter {

        Context mContext;

        FloorAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mFloorDatas.length;
        }

        @Override
        public Object getItem(int position) {
            return mFloorDatas[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemHolder holder;
            // New rows get a holder stored as the view's tag; recycled rows reuse theirs, so text
            // and colour must be set on every call.
            if (null == convertView) {
                holder = new ItemHolder(mContext);
                view = holder.mTVFloorName;
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            //每次循环都要赋值
            holder.mTVFloorName.setText(mFloorDatas[position].mName.toUpperCase());
            int color;
            // Exactly one row, the one at mCurrentSelectedPosition, gets the selected colour.
            if (mCurrentSelectedPosition == position) {
                color = mSelectedColor;
            } else {
                color = mNormalColor;
            }
            holder.mTVFloorName.setTextColor(color);
            return view;
        }
    }
}
