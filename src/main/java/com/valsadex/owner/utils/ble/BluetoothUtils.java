/*
 * Wraps one activity and the default Bluetooth adapter to report Bluetooth LE support and on
 * state, and to raise the system enable prompt. The adapter is null on a device without Bluetooth,
 * so isBluetoothOn then returns false and the prompt is never shown.
 */
package com.valsadex.owner.utils.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Bluetooth state checks for a screen.
 */
public class BluetoothUtils {
    /**
     * The prompt's answer comes back to the activity's onActivityResult with this request code.
     */
    public static final int REQUEST_ENABLE_BT = 2001;

    private final Activity mActivity;
    private final BluetoothAdapter mBluetoothAdapter;

    public BluetoothUtils(Activity activity) {
        mActivity = activity;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothLeSupported() {
        return mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOn() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /** Asks the system to show its "turn on Bluetooth" prompt when Bluetooth is off. */
    public void askUserToEnableBluetoothIfNeeded() {
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }
}
