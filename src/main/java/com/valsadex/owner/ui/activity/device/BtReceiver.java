/*
 * Registers itself for ACTION_FOUND in its constructor, so discovery results flow to the listener
 * as soon as it is created. The owner must call unregisterReceiver on the same context when done.
 */
package com.valsadex.owner.ui.activity.device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports Bluetooth devices found by discovery. It registers itself with the context; the owner
 * unregisters it.
 */
public class BtReceiver extends BroadcastReceiver {
    private final Listener mListener;

    public interface Listener {
        void foundDev(BluetoothDevice dev);
    }

    public BtReceiver(Context context, Listener listener) {
        mListener = listener;
        context.registerReceiver(this, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_FOUND is handled; the device comes from EXTRA_DEVICE, and getParcelableExtra
        // returns null when that extra is missing.
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            mListener.foundDev((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    }
}
