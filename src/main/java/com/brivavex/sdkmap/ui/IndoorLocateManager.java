/*
 * Drives indoor positioning for an activity through a process-wide singleton. startLocateFlow
 * checks Bluetooth first; startLocate then checks permissions, configures the shared
 * JSLocateManager and starts it, forwarding positions to the listener held here. Separately,
 * buildGroupInfo turns a floor number into a map group id and a display name. The locating flag
 * and the listener are plain fields shared by all callers, and setLocateListener must run before
 * startLocate for positions to be forwarded.
 */
package com.brivavex.sdkmap.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMap;
import com.iflytek.cloud.SpeechUtility;
import com.altetor.sdk.IndoorLocateListener;
import com.altetor.sdk.locate.JSLocateManager;
import com.altetor.sdk.locate.JSPosition;
import com.brivavex.sdkmap.helpers.BluetoothUtils;
import com.brivavex.sdkmap.helpers.PermissionUtils;
import com.brivavex.sdkmap.helpers.ResourceUtils;
import com.brivavex.sdkmap.helpers.ToastUtils;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndoorLocateManager {
    private static IndoorLocateManager instance;
    private boolean locating = false;

    private IndoorLocateManager() {
    }

    public static synchronized IndoorLocateManager getInstance() {
        if (instance == null) {
            instance = new IndoorLocateManager();
        }
        return instance;
    }

    /**
     * Formats the floor as F<n> when positive, B<n> when negative and a fixed fallback label for
     * 0, then looks for a group whose upper-cased name equals that label. Example: floor -2 gives
     * B2, and a group named b2 with id 5 yields locationGroupId 5 and a name of 5 followed by the
     * floor character. With no match, or with null groups, the id is 0 and the name stays the
     * formatted label.
     */
    public Map<String, Object> buildGroupInfo(int floor, final List<FMGroupInfo> groups) {
        String floorStr = "无";
        if (floor != 0) {
            floorStr = "F";
            if (floor < 0) {
                floorStr = "B";
                floor *= -1;
            }
            floorStr += String.valueOf(floor);
        }
        Map<String, Object> map = new HashMap<>();
        int locationGroupId = 0;
        int size = groups == null ? 0 : groups.size();
        String locationGroupName = floorStr;
        for (int i = 0; i < size; i++) {
            // Only the first matching group counts.
            if (floorStr.equals(groups.get(i).getGroupName().toUpperCase())){
                locationGroupId = groups.get(i).getGroupId();
                locationGroupName = groups.get(i).getGroupName().toUpperCase();
                break;
            }
        }
        map.put("locationGroupId", locationGroupId);
        if(locationGroupId != 0 ){
            if (locationGroupId >0){
                locationGroupName = String.valueOf(locationGroupId) + "楼";
            }else{
                locationGroupName = locationGroupId +"楼";
            }
        }
        map.put("locationGroupName", locationGroupName);
        return map;

	}

    public void startLocate(Activity activity) {
        // Runs before any permission check, so it happens even when this call ends up only
        // requesting permissions.
        ResourceUtils.extractLocateData(activity);
        // Phone-state permission is checked first, then either location permission. Each missing
        // step requests permissions and returns without locating, so startLocate has to be called
        // again once they are granted.
        if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)){
            //初始化语音
            SpeechUtility.createUtility(activity, "appid=YOUR_IFLYTEK_APP_ID");
            if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)){
                if (BrivaVexMapSdkAdapi.getInstance().isLocationOffline()){
                    JSLocateManager.getInstance().setOfflineMode();
                }else {
                    JSLocateManager.getInstance().setOnlineMode();
                }
                JSLocateManager.getInstance().setRootFolderName("BrivaVex_Altetor");
                JSLocateManager.getInstance().init(activity);

                // The wrapper calls getLocateListener() on each position, so a listener replaced
                // later still receives updates. No wrapper is installed if no listener is set at
                // this point.
                if (getLocateListener() != null){
                    JSLocateManager.getInstance().setOnIndoorLocateListener(new IndoorLocateListener() {
                        @Override
                        public void onReceivePosition(JSPosition jsPosition) {
                            getLocateListener().onReceivePosition(jsPosition);
                        }
                    });
                }
                JSLocateManager.getInstance().setLocateTimesSecond(3);
                // The flag is set before start() is called and stays set whatever start() returns.
                setLocating(true);
                if (JSLocateManager.getInstance().start()){
                    ToastUtils.showToast("正在定位中", activity);
                }else{
                    ToastUtils.showToast("开启定位失败", activity);
                    // After a failed start the engine is stopped and started once more; if the
                    // second attempt also fails, no further message is shown.
                    JSLocateManager.getInstance().stop();
                    boolean ret =  JSLocateManager.getInstance().start();
                    if (ret){
                        ToastUtils.showToast("正在定位中", activity);
                    }
                }
            }else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 400);
            }
        }else{
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.READ_PHONE_STATE}, 300);
        }
    }

    public void startLocateFlow(Activity activity, FMMap map) {
        // If Bluetooth is supported but off, the user is asked to turn it on. If it is
        // unsupported, the map is released when one is given and the activity finishes. Otherwise
        // locating starts at once.
        if (BluetoothUtils.isBluetoothSupported() && !BluetoothUtils.isBluetoothEnabled()) {
            this.requestBluetooth(activity);
        } else if (!BluetoothUtils.isBluetoothSupported()){
            ToastUtils.showToast("您的手机不支持蓝牙", activity);
            if(map != null) {
                map.getAnimationFactory().clear();
                map.onDestroy();
            }
            activity.finish();
        } else {
            startLocate(activity);
        }
    }

    private IndoorLocateListener locateListener;
    public void setLocateListener(IndoorLocateListener listener) {
        locateListener = listener;
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    public IndoorLocateListener getLocateListener() {
        return locateListener;
    }

    public void requestBluetooth(Activity activity){
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // setAction replaces the enable action, so the system receives a discoverable request for
        // 3600 seconds, with the result reported under request code 200.
        enableBtIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 3600);
        activity.startActivityForResult(enableBtIntent, 200);
    }

    public boolean isLocating() {
        return locating;
    }
}
