/*
 * Builds the frame in code: a vertical root with a 48dp title bar, a 40dp notice bar hidden by
 * default and a FrameLayout taking the rest. onCreate builds it before the four subclass hooks so
 * their setContentView lands in that FrameLayout, then registers for network changes, which toggle
 * the notice bar until onDestroy unregisters. If a subclass layout brings its own title bar, the
 * title and notice fields are rebound to it, so every setter acts on the bar in view.
 */
package com.garnetia.imsdk.ui.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.app.NetWorkObservable;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.util.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the IM screens: a title bar (back, title, close, right text or image) and a
 * no-network notice above the screen's own layout. A screen sets its layout in
 * loadActivityLayout, then findId, addOnListener and processDatas run in turn.
 */
public abstract class IMBaseActivity extends FragmentActivity implements NetWorkObservable.NetWorkObserver {

    /**
     * Marks this class's own permission requests in onRequestPermissionsResult; FragmentActivity
     * accepts only request codes within the lower 16 bits, and 0x1f00 fits there.
     */
    private static final int PERMISSION_REQUEST = 0x1f00;
    /**
     * Default text of the notice bar, used by both kinds of bar and restored by hideNoticeMessage
     * after a custom message.
     */
    private static final String NET_NOTICE = "当前网络不可用，请检查网络设置";

    /**
     * Protected so subclasses reach the title views directly; after adoptTitleBar they are the
     * subclass layout's views, and any id that layout lacks leaves its field null.
     */
    protected RelativeLayout rl_back_icon;
    protected TextView tv_back;
    protected TextView tv_close;
    protected TextView tv_title;
    protected TextView tv_right;
    protected ImageView iv_right;
    protected RelativeLayout rl_net_notice;

    private TextView noticeText;
    private LinearLayout rootView;
    /**
     * Starts as the built bar and becomes the parent of the layout's back view in adoptTitleBar,
     * so setTitleBarIsShow always acts on the bar in use.
     */
    private View titleBar;
    private FrameLayout contentView;
    private ProgressDialog loadingDialog;
    private PermissionListener permissionListener;

    /**
     * Runs first of the four hooks and is expected to call setContentView, so that findId can look
     * views up in the resulting layout.
     */
    protected abstract void loadActivityLayout();

    protected abstract void findId();

    protected abstract void addOnListener();

    protected abstract void processDatas();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IMApplication.getContext() == null) {
            // Opened before the host started the module (e.g. by an intent): start it with the defaults.
            MBIMSdk.getInstance().init(this, new MBIMSDKConfig(), null);
        }
        // The frame must exist before the hooks: setContentView writes into contentView and
        // adoptTitleBar reads titleBar, both made here.
        buildFrame();
        loadActivityLayout();
        findId();
        addOnListener();
        processDatas();
        // Registration comes after processDatas, so a network change during the hooks is not
        // delivered; onResume reads the state again before the screen shows.
        IMApplication.getInstance().constructNetWorkObservable();
        IMApplication.getInstance().registerNetWorkObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the state on every return; when the network is up this also hides a message put
        // up with setNoticeMessage.
        rl_net_notice.setVisibility(IMApplication.getInstance().isNetworkActive() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes, so it is not left attached to a
        // destroyed activity.
        cancelLoadingDialog();
        IMApplication.getInstance().unregisterNetWorkObserver(this);
        super.onDestroy();
    }

    @Override
    public void onNetWorkChanged(boolean active) {
        // Like onResume, this replaces whatever visibility setNoticeMessage chose, so a custom
        // message disappears once the network comes back.
        rl_net_notice.setVisibility(active ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        // Truncates rather than rounds: at density 2.625, dp(48) is exactly 126 px, but dp(12) is
        // 31.5, cut to 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void buildFrame() {
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(this);
        this.titleBar = titleBar;
        titleBar.setBackgroundColor(getResources().getColor(R.color.im_colorPrimary));
        rootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        rl_back_icon = new RelativeLayout(this);
        // Given R.id.rl_back_icon so tv_close can sit right of it; adoptTitleBar searches only
        // contentView for that id, so this built view never matches there.
        rl_back_icon.setId(R.id.rl_back_icon);
        rl_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(rl_back_icon, backParams);

        tv_back = titleText("返回", 15);
        tv_back.setId(View.generateViewId());
        RelativeLayout.LayoutParams backTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backTextParams.setMargins(dp(12), 0, dp(6), 0);
        rl_back_icon.addView(tv_back, backTextParams);

        tv_close = titleText("关闭", 15);
        tv_close.setId(R.id.tv_close);
        tv_close.setVisibility(View.GONE);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back_icon);
        closeParams.setMargins(dp(6), 0, 0, 0);
        titleBar.addView(tv_close, closeParams);

        tv_title = titleText("", 18);
        tv_title.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, not between its neighbours, so a long single-line title is not
        // kept clear of the back and right views.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(tv_title, titleParams);

        tv_right = titleText("", 15);
        tv_right.setId(R.id.tv_right);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // tv_right and iv_right both align to the right edge; the visibility setters choose which
        // shows, and with both visible they overlap.
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.setMargins(0, 0, dp(12), 0);
        titleBar.addView(tv_right, rightParams);

        iv_right = new ImageView(this);
        iv_right.setId(R.id.iv_right);
        iv_right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv_right.setVisibility(View.GONE);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dp(40), dp(40));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParams.setMargins(0, 0, dp(8), 0);
        titleBar.addView(iv_right, imageParams);

        rl_net_notice = new RelativeLayout(this);
        rl_net_notice.setId(R.id.rl_net_notice);
        rl_net_notice.setBackgroundColor(Color.rgb(0xff, 0xdf, 0xdf));
        rl_net_notice.setVisibility(View.GONE);
        TextView notice = new TextView(this);
        noticeText = notice;
        notice.setText(NET_NOTICE);
        notice.setTextColor(Color.rgb(0x99, 0x33, 0x33));
        notice.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noticeParams.setMargins(dp(16), 0, dp(16), 0);
        rl_net_notice.addView(notice, noticeParams);
        rootView.addView(rl_net_notice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        contentView = new FrameLayout(this);
        rootView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(rootView);
    }

    private TextView titleText(String text, int sp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * Puts the screen's layout under the title bar; a layout that carries its own title bar (the
     * im_title_bar views) has that one used instead.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Emptying first makes a second call replace the layout instead of stacking another over
        // it.
        contentView.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentView, true);
        adoptTitleBar();
    }

    @Override
    public void setContentView(View view) {
        contentView.removeAllViews();
        contentView.addView(view);
        adoptTitleBar();
    }

    private void adoptTitleBar() {
        View back = contentView.findViewById(R.id.rl_back_icon);
        // A layout without R.id.rl_back_icon keeps the current bar and fields; the parent check
        // guards the cast to View below.
        if (back == null || !(back.getParent() instanceof View)) {
            return;
        }
        // The bars in use so far are hidden before the fields switch over, since afterwards
        // titleBar no longer refers to them.
        titleBar.setVisibility(View.GONE);
        rl_net_notice.setVisibility(View.GONE);
        titleBar = (View) back.getParent();
        // The layout's back view must be a RelativeLayout and the other ids must name TextViews
        // and an ImageView, or these casts throw ClassCastException.
        rl_back_icon = (RelativeLayout) back;
        tv_back = (TextView) contentView.findViewById(R.id.tv_back);
        tv_close = (TextView) contentView.findViewById(R.id.tv_close);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_right = (TextView) contentView.findViewById(R.id.tv_right);
        iv_right = (ImageView) contentView.findViewById(R.id.iv_right);
        RelativeLayout notice = (RelativeLayout) contentView.findViewById(R.id.rl_net_notice);
        // When the layout has no notice bar of its own, rl_net_notice keeps its previous bar (the
        // built one on first use), which onResume and network changes can still show.
        if (notice != null) {
            rl_net_notice = notice;
            // The layout's bar gets a new white, padded text view, since it carries none from this
            // class; noticeText now points there.
            noticeText = new TextView(this);
            noticeText.setText(NET_NOTICE);
            noticeText.setTextColor(Color.WHITE);
            noticeText.setPadding(dp(16), dp(8), dp(16), dp(8));
            notice.addView(noticeText);
        }
        View.OnClickListener finish = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The layout's own views have no click listeners from buildFrame, so back and close are
        // wired to finish here.
        rl_back_icon.setOnClickListener(finish);
        if (tv_close != null) {
            tv_close.setOnClickListener(finish);
        }
    }

    /** Shows a message in the notice bar under the title. */
    public void setNoticeMessage(String message) {
        noticeText.setText(message);
        rl_net_notice.setVisibility(View.VISIBLE);
    }

    /** Hides the notice bar's message (the no-network notice stays while there is no network). */
    public void hideNoticeMessage() {
        // The no-network text goes back first, so a later loss of network shows the right words in
        // the bar.
        noticeText.setText(NET_NOTICE);
        rl_net_notice.setVisibility(IMApplication.getInstance().isNetworkActive() ? View.GONE : View.VISIBLE);
    }

    public void setBackTvText(String text) {
        tv_back.setText(text);
    }

    public void setBaseBackgroundColor(int colorRes) {
        rootView.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setTitleBarIsShow(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShownTitle(int titleRes) {
        tv_title.setText(titleRes);
    }

    public void setShownTitle(String title) {
        tv_title.setText(title);
    }

    public void setRightText(int textRes) {
        tv_right.setText(textRes);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public void setRightTextVisibility(boolean visible) {
        tv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightImage(int imageRes) {
        iv_right.setImageResource(imageRes);
    }

    public void setRightImageVisibility(boolean visible) {
        iv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackIconVisibility(boolean visible) {
        rl_back_icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseTextVisibility(boolean visible) {
        tv_close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Built once and reused; outside touches do not close it, but back still cancels it,
            // since it stays cancelable.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // A second show is skipped, so overlapping loads share one dialog, and the first
        // cancelLoadingDialog hides it for all.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Asks for the permissions not granted yet; listener hears the outcome. */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        // Collects only permissions not yet held: asking for two with one granted requests just
        // the other.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With everything held, onGranted runs at once on the caller's thread and no request
            // is sent.
            listener.onGranted();
            return;
        }
        // Only one request can wait: a second call before the answer replaces the first listener,
        // which then never hears back.
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, or a result with no listener waiting, are left alone.
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        PermissionListener listener = permissionListener;
        // Cleared before the call, so a listener that requests again from its callback keeps its
        // new registration.
        permissionListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as denied, and the list holds only
            // permissions this request asked for, not ones granted earlier.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
