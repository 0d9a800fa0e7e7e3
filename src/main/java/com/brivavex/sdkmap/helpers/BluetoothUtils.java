/*
 * Reports whether the device has a Bluetooth adapter and whether it is switched on, both through
 * the platform's default adapter.
 */
package com.brivavex.sdkmap.helpers;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth state of the device, for the beacon positioning.
 */
public class BluetoothUtils {

    public static boolean isBluetoothSupported() {
        // A null default adapter means the device has no Bluetooth hardware.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * False when the device has no Bluetooth.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
