/*
 * Shows hospital service categories as tabs, and each tab hosts a HospitalServiceDetailActivity.
 * onResume builds the tabs from a cached JSON file while it is fresh; otherwise fetchTypeList asks
 * the server, and responseListener caches the "data" object before calling loadTabs. loadTabs
 * rebuilds tabList from "typeList", setupTabs turns each entry into a tab and selects the one
 * matching defaultTypeId, and updateTabStyles marks the selected tab after each change.
 * dispatchTouchEvent records whether a touch started below the tab bar before passing every event
 * on, and moveTab switches tabs with wrap-around and scrolls the bar to keep the new tab in view.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalizationInfoActivity extends TabActivity {

    /**
     * File name shared by saveTmpJson after a successful reply and by loadTmpJson in onResume.
     */
    private static final String CACHE_FILE_NAME = "hospitalizationInfoList.dat";
    /**
     * Tag sent with the list request; replies with any other tag are ignored and do not close the
     * dialog.
     */
    private static int LIST_REQUEST_CODE = 1;
    private LoadingDialog progressHelper = new LoadingDialog();

    protected Toast hintToast;

    protected RequestManager httpRequester = new RequestManager();
    /**
     * Sent as typeId in the list request, and used by setupTabs to choose which tab is selected
     * first.
     */
    private String defaultTypeId = "45";

    private AnimationTabHost tabHost;
    private FrameLayout dataContainer;
    private TextView emptyText;
    private Button backButton;

    private PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String result, int requestType) {
            // Only this branch closes the dialog; a reply that does not parse still reaches the
            // dismiss below.
            if (requestType == LIST_REQUEST_CODE) {

                final JSONObject resultObject = JsonUtils.parseJsonObject(result);
                if (resultObject != null) {
                    boolean isOk = "0".equals(JsonUtils.getStringOrNull(
                            resultObject, "code"));

                    if (isOk) {
                        JSONObject json = JsonUtils.getJsonObject(resultObject,
                                "data");
                        if (json != null) {
                            // The payload is cached before the tabs are built, so a later onResume
                            // can build them without a request while the cache counts as fresh.
                            AppDataStore.saveTmpJson(json, CACHE_FILE_NAME);
                            loadTabs(json);
                            dataContainer.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        } else {

                            // A success reply without "data" shows the empty message instead of
                            // the tabs.
                            dataContainer.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {// 错误响应
                        // Error replies carry their message in "data"; an empty message shows
                        // nothing.
                        String data = JsonUtils.getStringOrNull(resultObject,
                                "data");
                        if (!TextUtils.isEmpty(data)) {
                            showToast(data);
                        }

                    }
                }

                progressHelper.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_info);

        // getTabHost is cast to AnimationTabHost, so the layout's tab host must be that view
        // class. Tabs are not built here; onResume builds them on every resume.
        tabHost = (AnimationTabHost) getTabHost();
        dataContainer = (FrameLayout) findViewById(R.id.fl_data_view);
        emptyText = (TextView) findViewById(R.id.tv_no_message);
        backButton = (Button) findViewById(R.id.btn_back);

        AppManager.getInstance().addActivity(HospitalizationInfoActivity.this);

        backButton.setOnClickListener(new View.OnClickListener() {//返回点击事件

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A centred, long toast that is created anew for each call, unlike showMessage, which reuses
     * one Toast.
     */
    private void showToast(final String message) {
        final Toast toast = Toast.makeText(HospitalizationInfoActivity.this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Touch-tracking state. touchThreshold and tabWidth are measured lazily by isBelowTabBar, and
     * 0 means not yet measured.
     */
    private ArrayList<TabInfo> tabList = new ArrayList<>();
    private int touchThreshold = 0;
    private int tabWidth = 0;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private int swipeOffset = 0;
    private boolean touchInTabBar = false;

    /**
     * 判断坐标y是否位于标签栏下方
     */
    private boolean isBelowTabBar(float y) {
        // Measured on first use, once the layout has sizes; if the sum is still 0, it is measured
        // again on the next call. Example: content top 75 plus bar top 0 plus bar height 120 gives
        // 195, so y = 200 counts as below the bar.
        if (touchThreshold == 0) {
            final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);
            final View container = getWindow().findViewById(
                    android.R.id.content);
            touchThreshold = container.getTop() + hsv.getTop() + hsv.getHeight();
            // One fifth of the content width.
            tabWidth = container.getWidth() / 5;

        }

        return y > touchThreshold;
    }

    /**
     * 判断是否可以切换到相邻标签页
     */
    private boolean canSwitchTab(boolean toLeft) {
        int currentIndex = tabHost.getCurrentTab();
        if (currentIndex >= 0 && currentIndex < tabList.size()) {
            TabInfo tabInfo = tabList.get(currentIndex);
        } else {
            return true;
        }
        return true;
    }

    /**
     * 切换标签页
     *
     * @param direction 切换方向，正数向右，负数向左
     */
    public void moveTab(int direction) {
        // Example with 4 tabs: from tab 0 a negative direction gives (0+4-1)%4 = 3, and from tab 3
        // a positive one gives (3+1)%4 = 0; direction 0 keeps the current tab. Adding tabCount
        // before subtracting keeps the left step non-negative.
        int lastIndex = tabHost.getCurrentTab();
        int tabCount = tabHost.getTabWidget().getChildCount();

        int newIndex = 0;
        // With no tabs, nothing is selected or scrolled.
        if (tabCount > 0) {
            if (direction < 0) {
                newIndex = ((lastIndex + tabCount) - 1) % tabCount;
            } else if (direction > 0) {
                newIndex = (lastIndex + 1) % tabCount;
            } else {
                newIndex = lastIndex;
            }

            tabHost.setCurrentTab(newIndex);

            TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
            if (widget != null) {
                View view = widget.getChildAt(newIndex);
                // The scroll puts the new tab's centre in the middle of the tab host, clamped to
                // the bar. Example: a centre of 500 and a host width of 400 give 300; with a bar
                // 600 wide, 300 + 400 exceeds 600, so the scroll becomes 200.
                int center = view.getLeft() + view.getWidth() / 2;
                int tempScrollX = 0 + center;
                int tempTabWidth = tabHost.getWidth();
                tempScrollX = tempScrollX - tempTabWidth / 2;
                int max = widget.getWidth();
                if (tempScrollX < 0)
                    tempScrollX = 0;
                else if (tempScrollX + tempTabWidth > max) {
                    tempScrollX = max - tempTabWidth;
                }
                final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);

                hsv.scrollTo(tempScrollX, 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates of the first pointer.
        float touchX = ev.getX(0);
        float touchY = ev.getY(0);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录手指按下的位置
            touchDownX = touchX;
            touchDownY = touchY;
            // The flag records whether the touch started below the tab bar.
            touchInTabBar = isBelowTabBar(touchDownY);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchInTabBar) {
                // A second finger during the move clears the flag.
                if (ev.getPointerCount() > 1) {
                    touchInTabBar = false;
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger resets the gesture state for the next touch.
            touchInTabBar = false;
            swipeOffset = 0;
        }

        // Every event still goes through normal dispatch, so the tracking never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 如果从其他界面返回，则回复至第一个tab
     */
    private void resetToFirstTab() {
        // A non-zero "activityType" extra marks an arrival from another screen; in that case the
        // first tab is selected, if any tabs exist.
        boolean fromOthers = (getIntent().getIntExtra("activityType", 0) != 0);
        if (fromOthers) {
            if (tabHost.getTabCount() > 0) {
                tabHost.setCurrentTab(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cache counts as fresh while the milliseconds elapsed since the stored "modifyTime"
        // do not exceed 216000. With no stored time, the default 0 makes the elapsed value the
        // current epoch time, so the list is fetched.
        JSONObject cached = AppDataStore.loadTmpJson(CACHE_FILE_NAME);
        if (cached == null) {
            fetchTypeList();
        } else {
            long timeModify = System.currentTimeMillis()
                    - AppSettings.getLong("modifyTime", 0L);
            if (timeModify > 216000L) {
                fetchTypeList();
            } else {
                loadTabs(cached);
            }
        }
    }

    /**
     * 从服务端加载页签列表
     */
    private void fetchTypeList() {
        // Without a network only a hint is shown, and the existing tabs stay.
        if (!NetworkUtils.isNetworkAvailable(HospitalizationInfoActivity.this)) {
            showMessage(getString(R.string.no_network));
        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("typeId", defaultTypeId);
                param.put("sysCode", AppSettings.getString("sysCode", ""));
                param.put("hosId", AppSettings.getString("hosId", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            progressHelper.showWithCallback(HospitalizationInfoActivity.this, "正在获取数据...",
                    dismissListener);
            // The reply arrives in responseListener under LIST_REQUEST_CODE; the token defaults to
            // null when none is stored.
            httpRequester.startPhs("100401", param.toString(),
                    AppSettings.getString("token", null), responseListener,
                    LIST_REQUEST_CODE);
        }
    }

    /**
     * On dialog cancel, stops the pending request and closes the dialog.
     */
    private LoadingDialog.CancelCallback dismissListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            httpRequester.cancelPhs();
            progressHelper.dismiss();
        }
    };

    /**
     * 显示提示信息
     *
     * @param hint 提示信息
     */
    protected void showMessage(String hint) {
        // One Toast instance is created on first use and reused afterwards, with its text and
        // duration reset on each call.
        if (hintToast == null) {
            hintToast = Toast.makeText(HospitalizationInfoActivity.this, hint, Toast.LENGTH_SHORT);
        } else {
            hintToast.setText(hint);
            hintToast.setDuration(Toast.LENGTH_SHORT);
        }
        hintToast.show();
    }

    /**
     * 取消显示提示信息
     */
    protected void cancelMessage() {
        if (hintToast != null) {
            hintToast.cancel();
        }
    }

    /**
     * 构造页签列表并添加到容器中
     *
     * @param json 页签数据
     */
    private void loadTabs(JSONObject json) {

        // Rebuilds tabList from scratch. A missing or empty "typeList" leaves it empty, and
        // setupTabs then clears all tabs.
        JSONArray list = JsonUtils.getJsonArray(json, "typeList");

        if (tabList != null && tabList.size() > 0) {
            tabList.clear();
        }

        if (list != null && list.length() > 0) {
            JSONObject data = null;
            String typeName = null;
            String typeId = null;
            for (int i = 0; i < list.length(); i++) {
                data = JsonUtils.getJsonObjectAt(list, i);
                typeName = JsonUtils.getStringOrNull(data, "typeName");
                typeId = JsonUtils.getStringOrNull(data, "typeId");
                String tabObjStr = null;
                if (data != null) {
                    // The whole entry is passed to the tab page as a JSON string; a null entry
                    // passes null.
                    tabObjStr = data.toString();
                }
                tabList.add(new TabInfo(typeName, typeId, tabObjStr));
            }
        }
        // 页签加载并填充完毕后进行挂载动作
        setupTabs();
        // On the first load, setupTabs selects the default tab before this listener is attached,
        // so updateTabStyles is also called directly below.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                HospitalizationInfoActivity.this.updateTabStyles();
            }
        });

        updateTabStyles();
    }

    /**
     * 将标签页挂载到容器中
     */
    private void setupTabs() {
        // clearAllTabs drops the tabs from an earlier load, so a reload does not duplicate them.
        tabHost.setup();

        tabHost.clearAllTabs();
        int tabCount = tabList.size();
        int defaultTabIndex = 0;
        for (int i = 0; i < tabCount; i++) {
            TabInfo tabInfo = tabList.get(i);

            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout view = (LinearLayout) inflater.inflate(
                    R.layout.meeting_tab_head, null);

            TextView text = (TextView) view.findViewById(R.id.tv_text);
            text.setText(tabInfo.title);

            // Tags are "tab0", "tab1" and so on, by position. Each tab's content is a
            // HospitalServiceDetailActivity started with the entry's id, name, index and JSON.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(("tab" + i));
            tabSpec.setIndicator(view);
            Intent intent = new Intent(HospitalizationInfoActivity.this, HospitalServiceDetailActivity.class);
            intent.putExtra("typeId", tabInfo.typeId);
            intent.putExtra("typeName", tabInfo.title);
            intent.putExtra("index", i);
            intent.putExtra("tabObjStr", tabInfo.tabObjStr);
            tabSpec.setContent(intent);
            tabHost.addTab(tabSpec);
            // The last tab whose typeId equals defaultTypeId is selected; with no match, tab 0 is
            // selected.
            if (!TextUtils.isEmpty(defaultTypeId) && defaultTypeId.equals(tabInfo.typeId)) {
                defaultTabIndex = i;
            }
        }
        tabHost.setCurrentTab(defaultTabIndex);
    }

    /**
     * 更新tab的样式
     */
    private void updateTabStyles() {
        // The selected tab shows its iv_image marker and green text. The other tabs hide the
        // marker with INVISIBLE, which keeps its space, and use the normal colour. Tab views that
        // lack either child are skipped.
        int currentTabIndex = tabHost.getCurrentTab();

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            if (view != null) {
                View ivSelected = view.findViewById(R.id.iv_image);
                TextView text = (TextView) view.findViewById(R.id.tv_text);
                if (ivSelected != null && text != null) {
                    if (currentTabIndex == i) {
                        ivSelected.setVisibility(View.VISIBLE);
                        text.setTextColor(getResources().getColor(R.color.titlebar_green));
                    } else {
                        ivSelected.setVisibility(View.INVISIBLE);
                        text.setTextColor(getResources().getColor(R.color.title_normal));
                    }
                }
            }
        }
    }

    /**
     * Holds one typeList entry: the display title, the typeId, and the entry's JSON text for the
     * tab page.
     */
    private class TabInfo {
        // 频道名称
        String title;
        // 频道标识
        String typeId;
        //页面传递数据
        String tabObjStr;

        public TabInfo(String title, String typeId, String tabObjStr) {
            this.title = title;
            this.typeId = typeId;
            this.tabObjStr = tabObjStr;
        }
    }
}
