/*
 * Extends the chat-history presenter with soft-keyboard detection for an Activity. The
 * three-argument constructor reads the screen height and then hooks a global-layout listener onto
 * the window's decor view. On each layout pass, that listener compares the visible frame with the
 * screen height to decide whether the keyboard is up. It notifies every registered listener only
 * when that state changes. removeOnGlobalLayoutListener detaches the hook again, and the
 * two-argument constructor sets up none of this keyboard tracking.
 */
package com.garnetia.imsdk.presentation.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class SearchHistoryPresenter extends ChatHistoryPresenter {

    private Activity activity;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * 软键盘是否弹起
     */
    private boolean mIsSoftKeyboardShowing;

    public SearchHistoryPresenter(Context context, ChatHistoryView view, Activity activity) {
        super(context, view);
        this.activity = activity;
        // Order matters here: the screen height must be known before the layout listener runs,
        // because its threshold is a third of that height.
        getScreenHeight();
        initKeyBoard();
    }

    public SearchHistoryPresenter( Context context , ChatHistoryView view) {
        super(context , view);
    }

    private void getScreenHeight(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Full display height in pixels; the layout listener treats whatever the visible frame
        // lacks of this height as the keyboard height.
        screenHeight = outMetrics.heightPixels;
    }

    public boolean ismIsSoftKeyboardShowing(){
        return mIsSoftKeyboardShowing;
    }

    private void initKeyBoard(){
        mIsSoftKeyboardShowing = false;
        // The listener list is created only here, so addSoftKeyboardChangedListener relies on the
        // three-argument constructor having run.
        mKeyboardStateListeners = new ArrayList<OnSoftKeyboardStateChangedListener>();
        // 键盘点击事件处理
        this.addSoftKeyboardChangedListener(new OnSoftKeyboardStateChangedListener() {
            @Override
            public void OnSoftKeyboardStateChanged(boolean shown, int SoftkeyboardHeight) {
                Log.d("SearchHistoryActivity" , "keyboardHeight=" + SoftkeyboardHeight);
            }
        });

        /**
         * 添加布局监听器
         */
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Example: with screenHeight 1920, a visible frame 1100 tall gives 820, which
                // exceeds 1920/3 = 640, so the keyboard counts as shown. A frame 1850 tall gives
                // 70, so it counts as hidden.
                int softkeyboardHeight = screenHeight - (rect.bottom - rect.top);
                boolean visible = (softkeyboardHeight > screenHeight / 3);

                // Listeners fire only when the computed state differs from the stored one, so
                // repeated layout passes while the keyboard stays up raise no events.
                if ((SearchHistoryPresenter.this.mIsSoftKeyboardShowing && visible == false) || (!SearchHistoryPresenter.this.mIsSoftKeyboardShowing && visible == true)) {
                    SearchHistoryPresenter.this.mIsSoftKeyboardShowing = visible;
                    for ( int i = 0 ; i < mKeyboardStateListeners.size() ; i ++ ) {
                        OnSoftKeyboardStateChangedListener l = mKeyboardStateListeners.get(i);
                        l.OnSoftKeyboardStateChanged(SearchHistoryPresenter.this.mIsSoftKeyboardShowing , softkeyboardHeight);
                    }
                }
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;

    public void addSoftKeyboardChangedListener ( OnSoftKeyboardStateChangedListener listener ) {
        if (listener != null) {
            this.mKeyboardStateListeners.add(listener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    public interface OnSoftKeyboardStateChangedListener{
        void OnSoftKeyboardStateChanged(boolean shown , int softkeyboardHeight);
    }

    /**
     * 关闭监听器 防止内泄
     */
    public void removeOnGlobalLayoutListener(){
        // API 16 introduced removeOnGlobalLayoutListener; below that level the older method name
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        }else {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }

    }


}
