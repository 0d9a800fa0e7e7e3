/*
 * A fragment base that inflates its layout once and keeps the root view for later view creations,
 * running findId, addOnListener and processDatas only on the first one. It also carries a reusable
 * loading dialog, dismissed when the fragment is destroyed, and a runtime permission request. The
 * request asks only for permissions not yet granted and holds one listener until the result
 * arrives.
 */
package com.garnetia.imsdk.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetia.imsdk.util.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the IM home tabs: the tab names its layout in getLayoutView, then findId,
 * addOnListener and processDatas run in turn once the view is made.
 */
public abstract class IMBaseFragment extends Fragment {

    /**
     * Request code that marks this class's permission request, so other results pass through
     * untouched.
     */
    private static final int PERMISSION_REQUEST = 0x1f01;

    /**
     * Set in onAttach; onCreateView falls back to getActivity if it is still null.
     */
    protected Context mContext;
    protected View mRootView;
    private ProgressDialog loadingDialog;
    /**
     * The listener of the single pending request; cleared once its result is delivered.
     */
    private PermissionListener permissionListener;

    public abstract int getLayoutView();

    public abstract void findId();

    public abstract void addOnListener();

    public abstract void processDatas();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers the case where the view is made before mContext was set.
        if (mContext == null) {
            mContext = getActivity();
        }
        // Only the first creation inflates and runs the setup steps, so view lookups, listeners
        // and data loading are not repeated.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutView(), container, false);
            findId();
            addOnListener();
            processDatas();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    public View findViewById(int id) {
        // Returns null until the root view exists, so calls before onCreateView find nothing.
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public void showLoadingDialog() {
        Activity activity = getActivity();
        // A dialog on a missing or finishing activity cannot be shown, so the call does nothing
        // then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is built once and reused; touching outside it does not close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls while it is showing do not stack dialogs.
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
        List<String> missing = new ArrayList<>();
        // For example, asking for CAMERA and RECORD_AUDIO with CAMERA already granted requests
        // only RECORD_AUDIO.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, onGranted runs at once and no system request is
        // made.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // A later request replaces this listener, so only the most recent caller is told the
        // result.
        permissionListener = listener;
        requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        // The listener is cleared before it is called, so a new request made from inside the
        // callback keeps its own listener.
        PermissionListener listener = permissionListener;
        permissionListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result is counted as denied.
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

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window.
        cancelLoadingDialog();
        super.onDestroy();
    }
}
