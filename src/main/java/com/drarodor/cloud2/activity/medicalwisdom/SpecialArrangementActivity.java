/*
 * Shows a hospital's expert duty schedule as one tab per weekday, each tab hosting a
 * CommonArrangeActivity started with the tab index and week number. On every resume it builds the
 * tabs from a per-hospital JSON cache file. If no cache exists and the network is up, it sends
 * request "100723" with the stored sysCode and hosId, caches the returned data and then builds the
 * tabs from it. dispatchTouchEvent records where each touch starts, and helper methods turn a long
 * horizontal swipe below the tab strip into a move to the previous or next tab, scrolling the
 * strip so that tab is centred. Tab indicators are recoloured whenever the current tab changes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家排班
 */
public class SpecialArrangementActivity extends TabActivity {

    /**
     * Static reference that onDestroy resets to null.
     */
    public static SpecialArrangementActivity instance;
    /**
     * Task id passed to startPhs; the callback acts only on results that carry this same id.
     */
    private static int requestCode = 1;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    protected Toast toast;
    protected RequestManager requestClient = new RequestManager();
    private TextView titleView = null;
    private Button backButton = null;

    private TextView noMessageView = null;

    private AnimationTabHost tabHost;

    /**
     * Cache file name for the hospital whose tabs are currently built; onResume compares it with a
     * freshly computed name to detect a hospital switch.
     */
    private String cacheFileName;

    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String result, int taskId) {
            if (taskId == requestCode) {
                JSONObject resultJson = JsonUtils.parseJsonObject(result);
                if (resultJson != null) {
                    String code = JsonUtils.getStringOrNull(resultJson, "code");
                    // Only code "0" counts as success; the data object is then cached and turned
                    // into tabs.
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(resultJson, "data");
                        if (data != null) {
                            // Saved before building, so the next resume can build the tabs from
                            // the cache without another request.
                            AppDataStore.saveTmpJson(data, cacheFileName);
                            loadTabs(data);
                        }
                    } else {
                        // Any other code replaces the tabs with the empty-message view.
                        tabHost.setVisibility(LinearLayout.GONE);
                        noMessageView.setVisibility(View.VISIBLE);
                        String messageOut = JsonUtils.getStringOrNull(resultJson, "messageOut");
                        if (!TextUtils.isEmpty(messageOut)) {

                        }

                    }
                }
                // Sits outside the JSON null check, so the dialog also closes when the reply
                // cannot be parsed.
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * One entry per element of the server's "list", in list order; index i matches tab index i and
     * tab tag "tab" + i.
     */
    private final ArrayList<WeekTab> tabItems = new ArrayList<WeekTab>();

    /**
     * 0 means not measured yet; isTouchInContent and detectSwipeDirection measure and store it on
     * first use.
     */
    private int headerBottom = 0;
    /**
     * One fifth of the content width, the minimum horizontal distance for a swipe; for example,
     * 1080 px gives 216.
     */
    private int tabWidth = 0;
    private float downX = 0;
    private float downY = 0;
    private int pendingSwipe = 0; // 待处理的手势，0：没有手势
    private boolean isSwiping = false;
    /**
     * Cancelling the loading dialog cancels the request through requestClient.cancelPhs and closes
     * the dialog.
     */
    private final LoadingDialog.CancelCallback dismissListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            requestClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_scheduling);

        titleView = (TextView) findViewById(R.id.tv_titlebar);
        titleView.setText("专家排班");
        backButton = (Button) findViewById(R.id.iv_backtitle);
        noMessageView = (TextView) findViewById(R.id.tv_no_message);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // getTabHost returns the layout's tab host, so the layout must use AnimationTabHost for
        // this cast to succeed.
        tabHost = (AnimationTabHost) getTabHost();

        AppManager.getInstance().addActivity(this);
    }

    /**
     * 判断触摸点是否处于内容区域
     */
    private boolean isTouchInContent(final float y) {
        // If the views are not laid out yet, the sum can still be 0, and the measurement is then
        // repeated on the next touch.
        if (headerBottom == 0) {
            final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);// 此区域只有水平滚动条
            final View content = getWindow().findViewById(android.R.id.content);
            headerBottom = content.getTop() + hsv.getTop() + hsv.getHeight();

            tabWidth = content.getWidth() / 5;
        }

        // A point exactly on the header's bottom edge still counts as header.
        return y > headerBottom;
    }

    // 判断是否能转换Tab
    private boolean canSwitchTab(final boolean next) {
        // Returns true for any tab and direction; the current WeekTab is read only when the index
        // is in range.
        final int currentTab = tabHost.getCurrentTab();
        if (currentTab >= 0 && currentTab < tabItems.size()) {
            final WeekTab weekTab = tabItems.get(currentTab);
        }
        return true;
    }

    /**
     * 通过判断手势起始点和结束点，判断手势方向
     *
     */
    private int detectSwipeDirection(final float curX, final float curY, final float startX, final float startY) {
        // Works on locals and writes them back after measuring, so both fields stay in step with
        // isTouchInContent.
        int headerBottom = this.headerBottom;
        int tabWidth = this.tabWidth;

        if (headerBottom == 0) {
            final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);// 此区域只有水平滚动条
            final View content = getWindow().findViewById(android.R.id.content);
            headerBottom = content.getTop() + hsv.getTop() + hsv.getHeight();
            this.headerBottom = headerBottom;

            tabWidth = content.getWidth() / 5;// 页面被分为5部分，手势长度必须大于1/5
            this.tabWidth = tabWidth;
        }

        // 如果滑动操作不在内容区域，则不进行手势判断
        // 如果起始点不在内容区域，也不进行手势判断
        if (curY <= headerBottom || startY <= headerBottom) {
            return 0;
        }

        // 手势方向不在水平方向允许偏差范围内，则不是左右滑动，不做处理
        if (Math.abs(curX - startX) <= Math.abs(startY - curY) * 2) {
            return 0;
        }

        // 如果滑动的区域小于Tab宽度，则不是有效滑动
        if (Math.abs(curX - startX) <= tabWidth) {
            return 0;
        }

        if (!canSwitchTab(curX < startX)) {
            return 0;
        }

        // A leftward swipe (curX < startX) gives -1, which switchTab treats as "previous tab"; a
        // rightward swipe gives 1.
        return curX < startX ? -1 : 1;
    }

    /**
     * Moves one tab back for a negative direction, one forward for a positive one, wrapping around
     * at both ends; 0 keeps the tab but still re-centres the strip.
     */
    public void switchTab(final int direction) {
        final int oldTab = tabHost.getCurrentTab();

        final int tabCount = tabHost.getTabWidget().getChildCount();
        if (tabCount > 0) {
            int newTab = oldTab;
            if (direction < 0) {
                // Adding tabCount avoids a negative remainder; for example, with 7 tabs, going
                // back from 0 gives (0 + 7 - 1) % 7 = 6.
                newTab = (oldTab + tabCount - 1) % tabCount;
            } else if (direction > 0) {
                newTab = (oldTab + 1) % tabCount;
            }

            tabHost.setCurrentTab(newTab);

            // 标签栏滚动到可视区域
            final TabWidget aTabWidget = (TabWidget) findViewById(android.R.id.tabs);
            if (aTabWidget != null) {
                final View tabView = aTabWidget.getChildAt(newTab);
                // Horizontal centre of the new tab's indicator within the tab widget.
                int tabLeft = tabView.getLeft() + tabView.getWidth() / 2 + 0;
                final int tabHostWidth = tabHost.getWidth();
                final int leftDesired = tabLeft - tabHostWidth / 2;

                // 边界值的处理
                if (leftDesired < 0) {
                    tabLeft = 0;
                } else if (leftDesired + tabHostWidth > aTabWidget.getWidth()) {
                    tabLeft = aTabWidget.getWidth() - tabHostWidth;
                } else {
                    tabLeft = leftDesired;
                }

                final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);// 此区域只有水平滚动条
                hsv.scrollTo(tabLeft, 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /**
         * 获取第一个触摸点的坐标
         */

        float eventX = event.getX(0);
        float eventY = event.getY(0);
        /**
         * 获取当前的事件类型
         */
        int action = event.getAction();
        // The action is compared unmasked, so secondary-pointer down and up events match none of
        // these cases; a second finger is instead caught through getPointerCount during
        // ACTION_MOVE.
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 手指落下屏幕时触发
                downX = eventX;
                downY = eventY;
                // Swipe tracking starts only when the press lands below the tab strip.
                isSwiping = isTouchInContent(downY);

                break;
            case MotionEvent.ACTION_MOVE: // 触点移动时触发
                if (event.getPointerCount() > 1) {
                    isSwiping = false;
                }

                break;
            case MotionEvent.ACTION_UP: // 手指离开触控屏时触发
                isSwiping = false;
                pendingSwipe = 0;
                break;
        }

        // The event is always passed on, so tabs and child views still receive every touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the views in case an earlier failed request left the empty-message view showing.
        noMessageView.setVisibility(View.GONE);
        tabHost.setVisibility(LinearLayout.VISIBLE);
        // Java string concatenation puts the text "null" into the name when hosId is missing.
        String newCacheFileName = "specialarrange" + AppSettings.getString("hosId", null) + ".dat";
        // Tabs are torn down only when the hospital has changed and tabs already exist.
        if (cacheFileName != null && !cacheFileName.equals(newCacheFileName) && tabHost.getTabCount() > 0) {
            tabHost.clearAllTabs();
            for (int i = 0; i < tabItems.size(); i++) {
                // Destroys the embedded child activities under the same "tab" + i tags that
                // buildTabs used, before the list that gives their count is cleared.
                getLocalActivityManager().destroyActivity("tab" + i, true);
            }
            tabItems.clear();
        }
        cacheFileName = newCacheFileName;
        JSONObject cacheObj = AppDataStore.loadTmpJson(cacheFileName);
        if (cacheObj != null) {
            // Tabs are built from the cache only once per hospital; later resumes keep the existing
            // tabs, since loadTabs appends to tabItems and adds tabs again.
            if (tabHost.getTabCount() == 0) {
                loadTabs(cacheObj);
            }
        } else {
            // Without a cache or a network, the screen shows a toast and stays without tabs until
            // the next resume.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(getString(R.string.no_network));
                return;
            }
            JSONObject json = new JSONObject();
            try {
                // The dialog is closed either by the callback or by the cancel listener.
                loadingDialog.show(this, "正在查询中...", dismissListener);
                json.put("sysCode", AppSettings.getString("sysCode", ""));
                json.put("hosId", AppSettings.getString("hosId", ""));
                requestClient.startPhs("100723", json.toString(), AppSettings.getString("token", null), responseCallback, requestCode);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the visible text instead of queuing another
     * toast.
     */
    protected void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(SpecialArrangementActivity.this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 取消Toast
     */
    protected void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Appends to tabItems without clearing it, and buildTabs then adds a tab for every item in the
     * list.
     */
    private void loadTabs(JSONObject result) {
        JSONArray arrayJson = JsonUtils.getJsonArray(result, "list");
        if (arrayJson != null && arrayJson.length() > 0) {
            for (int i = 0; i < arrayJson.length(); i++) {
                JSONObject dataJson = JsonUtils.getJsonObjectAt(arrayJson, i);
                String weekNum = JsonUtils.getStringOrNull(dataJson, "weekNum");
                String weekDaysStr = StringUtil.describeWeekday(weekNum);
                tabItems.add(new WeekTab(weekDaysStr, weekNum));
            }
        }

        buildTabs();// 生成Tabs

        // The listener keeps the indicator colours in step with each tab change; the direct call
        // below colours the initial tab.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabColors();
            }
        });
        updateTabColors();
    }

    private void buildTabs() {
        tabHost.setup();
        final int count = tabItems.size();
        for (int i = 0; i < count; i++) {
            final WeekTab weekTab = tabItems.get(i);
            // 添加Tab
            final LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent; the tab widget attaches it when the tab is added.
            final LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.meeting_tab_head_arrange, null);
            final TextView textView = (TextView) tabLayout.findViewById(R.id.tv_text);
            textView.setText(weekTab.label);

            final String tag = "tab" + i;
            final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
            tabSpec.setIndicator(tabLayout);
            // The content is an Intent, so the tab host runs CommonArrangeActivity inside this
            // activity's local activity manager under the tag "tab" + i.
            final Intent intent = new Intent(this, CommonArrangeActivity.class);
            intent.putExtra("index", i);
            intent.putExtra("weeknum", weekTab.weekNum);
            tabSpec.setContent(intent);

            tabHost.addTab(tabSpec);
        }

        // 设置默认显示Tab
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 is passed up to this activity's caller, and this screen closes.
        if (resultCode == 1) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Highlights the current tab with the green text colour and a visible image, and gives every
     * other tab the normal colour with its image hidden.
     */
    private void updateTabColors() {
        final int currentTab = tabHost.getCurrentTab();
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            final View item = tabHost.getTabWidget().getChildAt(i);
            if (item != null) {
                View iv_Image = item.findViewById(R.id.iv_image);
                TextView tv_Text = (TextView) item.findViewById(R.id.tv_text);
                // Indicators whose layout lacks either view are left unchanged.
                if (iv_Image != null && tv_Text != null) {
                    if (currentTab == i) {
                        iv_Image.setVisibility(View.VISIBLE);
                        tv_Text.setTextColor(getResources().getColor(R.color.titlebar_green));
                    } else {
                        iv_Image.setVisibility(View.INVISIBLE);
                        tv_Text.setTextColor(getResources().getColor(R.color.title_normal));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Holds the label shown in a tab's indicator and the weekNum passed to that tab's child
     * activity.
     */
    private class WeekTab {
        public WeekTab(String label, String weekNum) {
            this.label = label;
            this.weekNum = weekNum;
        }

        String label;
        String tag;
        String weekNum;
    }
}
