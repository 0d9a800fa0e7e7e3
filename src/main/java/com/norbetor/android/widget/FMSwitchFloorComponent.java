/*
 * Shows the current floor name on a square button and, on a tap, toggles a popup list of all
 * floors placed above the button so the user can pick another. setFloorDataFromFMMapInfo fills
 * mFloorDatas in reverse group order and marks the starting floor. FloorAdapter builds one square
 * row per entry and colors the row at mCurrentSelectedPosition. A row tap goes to
 * OnFMSwitchFloorComponentListener, and the selection and button text move only when it accepts.
 * checkMaxItemCount must run before the popup is shown, because it sets the list and popup height
 * from the floor count.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMapInfo;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

public class FMSwitchFloorComponent extends FMTextButton {
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private FloorAdapter mFloorAdapter;

    /**
     * Upper bound on rows visible at once; checkMaxItemCount lowers the stored value to the number
     * of floors.
     */
    private int mMaxItemCount = 4;

    /**
     * Edge length of the button and of each row; init passes it through FMDevice.applyDimension
     * with the dip unit, and code after that treats it as pixels.
     */
    private int mItemSize = 36;

    /**
     * Given to each row TextView when the row is created; setTextSize only updates this value.
     */
    private float mFontSize = 15;
    /**
     * Records whether the list was last opened or closed, so each click flips between show and
     * close.
     */
    private boolean mShowList = false;

    /**
     * Starts empty so the adapter reports zero rows before any floor data arrives.
     */
    private FloorData[] mFloorDatas = new FloorData[0];
    /**
     * An index into mFloorDatas, in list order, not a group id.
     */
    private int mCurrentSelectedPosition = 0;
    private OnFMSwitchFloorComponentListener mListener;
    private int mSelectedColor;
    private int mNormalColor;

    public FMSwitchFloorComponent(Context context) {
        super(context);
        init(context);
    }

    public FMSwitchFloorComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Fits the list and popup to the visible rows plus a one-pixel divider in each gap. Example: 4
     * rows of 72 px give 4*72+3 = 291 px. With no floors the count becomes 0 and the formula
     * yields -1.
     */
    private void checkMaxItemCount() {
        if (mMaxItemCount > mFloorDatas.length) {
            mMaxItemCount = mFloorDatas.length;
        }
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        int height = mMaxItemCount
                * mItemSize + (mMaxItemCount - 1);
        // If the list has no layout params yet, new ones are created. Otherwise the existing
        // object is edited in place, and requestLayout applies the change.
        if (layoutParams == null) {
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(
                    mItemSize, height);
            mListView.setLayoutParams(vp);
        } else {
            layoutParams.width = mItemSize;
            layoutParams.height = height;
        }
        mPopupWindow.setHeight(height);
        mListView.requestLayout();
    }

    /**
     * Any failure from the SDK resource manager is logged and turned into null, and callers have
     * to handle that.
     */
    private Drawable getDrawable(String path) {
        try {
            return FMMapSDK.getFMResourceManager().getDrawable(path);
        } catch (Exception e) {
            FMLog.le("getDrawable", e.getMessage());
        }
        return null;
    }

    /**
     * Runs after FMTextButton's own init, so setSize here replaces the size set there with
     * mItemSize.
     */
    private void init(Context context) {
        mSelectedColor = Color.rgb(0x1E, 0x82, 0xFA);
        mNormalColor = Color.rgb(0x99, 0x99, 0x99);
        mItemSize = (int) FMDevice.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mItemSize);
        setSize(mItemSize);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowList) {
                    close();
                } else {
                    show();
                }
            }
        });

        // The button text keeps the selected color. setTextSize is overridden below, so this call
        // only stores mFontSize for the rows.
        setTextColor(mSelectedColor);
        setTextSize(mFontSize);

        initWindow(context);
    }

    private void initWindow(Context context) {
        mListView = new ListView(context);
        mListView.setId(ViewIdGenerator.generateViewId());
        mFloorAdapter = new FloorAdapter(context);
        mListView.setAdapter(mFloorAdapter);
        // The default divider is cleared first, so the list has no divider at all when the image
        // fails to load.
        mListView.setDivider(null);
        // A transparent cache color hint lets the list background show through while scrolling.
        mListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        mListView.setFadingEdgeLength(0);

        mListView.setVerticalScrollBarEnabled(false);

        Drawable divider = getDrawable("pic/divider.png");
        // Insets the divider by a quarter of the row size on each side, e.g. 18 px for 72 px rows.
        // It is drawn one pixel high, the pixel checkMaxItemCount counts per gap.
        int padding = mItemSize / 4;
        InsetDrawable id = new InsetDrawable(divider, padding, 0, padding, 0);
        if (divider != null) {
            mListView.setDivider(id);
            mListView.setDividerHeight(1);
        }

        Drawable listBg = getDrawable("pic/button_bg.9.png");
        mListView.setBackgroundDrawable(listBg);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the floor that is already selected does nothing, and with no listener
                // set no tap changes the selection.
                if (mCurrentSelectedPosition == position) {
                    return;
                }
                if (null != mListener) {
                    FloorData fd = mFloorDatas[position];
                    String groupName = fd.mName.toUpperCase();
                    boolean selected = mListener.onItemSelected(
                            fd.mGroupId, groupName);
                    // The button text and the position change only when the listener accepts the
                    // choice; a refusal keeps the old floor's name and position.
                    // notifyDataSetChanged runs before the update, but it only asks for a new
                    // layout, which runs after this returns, so the redrawn rows see the new
                    // position.
                    if (selected) {
                        setText(groupName);
                        mFloorAdapter.notifyDataSetChanged();
                        mCurrentSelectedPosition = position;
                    }
                }
            }
        });

        // The popup gets a width now, but its height only in checkMaxItemCount. The transparent
        // window background leaves the list's own background visible.
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(mItemSize);
        mPopupWindow.setContentView(mListView);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    /**
     * Must follow any change to mFloorDatas so the height and the rows match the new array.
     */
    private void updateData() {
        checkMaxItemCount();
        mFloorAdapter.notifyDataSetChanged();
    }

    /**
     * Can be called when the popup is already closed; it then only clears the flag.
     */
    public void close() {
        mShowList = false;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public FloorData getFloorData(int position) {
        FloorData result = mFloorDatas[position];
        return result;
    }

    /**
     * Returns the array the adapter reads, not a copy, so changing its entries changes the rows on
     * their next redraw.
     */
    public FloorData[] getFloorDatas() {
        FloorData[] result = mFloorDatas;
        return result;
    }

    public int getSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * Reports an mItemSize square whatever the parent offers, in place of FMTextButton's
     * mSize-based measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mItemSize, mItemSize);
    }

    /**
     * Copies groups in reverse, so the last group becomes row 0 at the top. Example: groups F1,
     * F2, F3 become rows F3, F2, F1, and a selectGroupId matching F1 sets position 2. If no id
     * matches, the text and the position keep their old values.
     */
    public void setFloorDataFromFMMapInfo(FMMapInfo tbmi, int selectGroupId) {
        ArrayList<FMGroupInfo> groups = tbmi.getGroups();
        int len = groups.size();
        mFloorDatas = new FloorData[len];
        int index = 0;
        for (int i = len - 1; i >= 0; i--) {
            FMGroupInfo g = groups.get(i);
            int groupId = g.getGroupId();
            String groupName = g.getGroupName().toUpperCase();
            if (groupId == selectGroupId) {
                setText(groupName);
                mCurrentSelectedPosition = index;
                mListView.setSelection(mCurrentSelectedPosition);
                mFloorAdapter.notifyDataSetChanged();
            }
            mFloorDatas[index] = new FloorData(groupId, groupName);
            index++;
        }
        updateData();
    }

    /**
     * Takes pixels. Later checkMaxItemCount calls, onMeasure and rows created afterwards read the
     * new value.
     */
    public void setItemSize(int size) {
        mItemSize = size;
    }

    public void setItemSize(int unit, int size) {
        mItemSize = (int) FMDevice.applyDimension(unit, size);
    }

    public void setMaxItemCount(int count) {
        mMaxItemCount = count;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    public void setOnFMSwitchFloorComponentListener(OnFMSwitchFloorComponentListener listener) {
        mListener = listener;
    }

    /**
     * Selects by row index without asking the listener. The index must lie inside the floor array
     * or the lookup throws.
     */
    public void setSelected(int index) {
        mCurrentSelectedPosition = index;
        mListView.setSelection(mCurrentSelectedPosition);
        FloorData fd = mFloorDatas[index];
        String strTxt = fd.getName().toUpperCase();
        setText(strTxt);
        mFloorAdapter.notifyDataSetChanged();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    @Override
    public void setTextSize(float size) {
        mFontSize = size;
    }

    /**
     * Marks the list open and scrolls to the selected row even when it is already showing; only a
     * popup that is not showing yet is sized and placed.
     */
    public void show() {
        mShowList = true;
        mListView.setSelection(mCurrentSelectedPosition);
        if (mPopupWindow.isShowing()) {
            return;
        }
        checkMaxItemCount();
        // showAsDropDown puts the popup's top at the button's bottom, so a negative offset lifts
        // it above. Example: 72 px button and rows, 4 rows: offset -(72+288+20) = -380, so the top
        // lands 308 px above the button's top. With a height of 291 px, the bottom sits 17 px
        // above the button.
        mPopupWindow
                .showAsDropDown(this, 0, -(this.getHeight()
                        + mItemSize * mMaxItemCount + 20));
    }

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
     * The row view is the TextView itself; its size and font come from mItemSize and mFontSize
     * when the row is first built, and recycled rows keep them.
     */
    private class ItemHolder {
        TextView mTVFloorName;

        ItemHolder(Context context) {
            mTVFloorName = new TextView(context);
            mTVFloorName.setTextSize(mFontSize);
            mTVFloorName.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams al = new AbsListView.LayoutParams(
                    mItemSize, mItemSize);
            mTVFloorName.setLayoutParams(al);
        }

    }

    /**
     * Returning true makes the component show groupName and highlight the tapped row; false leaves
     * both unchanged.
     */
    public interface OnFMSwitchFloorComponentListener {
        boolean onItemSelected(int groupId, String groupName);
    }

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
        public Object getItem(int arg0) {
            return mFloorDatas[arg0];
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they stay tied to position and not to a floor when the
            // data is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;

            // A recycled row carries its holder in the tag, so only new rows build a TextView.
            if (convertView == null) {
                holder = new ItemHolder(mContext);
                convertView = holder.mTVFloorName;
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            FloorData fd = mFloorDatas[position];
            String strTxt = fd.mName.toUpperCase();
            holder.mTVFloorName.setText(strTxt);
            // The color is recomputed for every bound row, so notifyDataSetChanged is enough to
            // move the highlight.
            if (mCurrentSelectedPosition == position) {
                holder.mTVFloorName.setTextColor(mSelectedColor);
            } else {
                holder.mTVFloorName.setTextColor(mNormalColor);
            }
            return convertView;
        }
    }
}
