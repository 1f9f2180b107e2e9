/*
 * Opens an insecure RFCOMM client socket to the given Bluetooth device using the inherited
 * SPP_UUID. It then hands that socket to the inherited loopRead on a background thread.
 */
package com.valsadex.owner.ui.activity.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.concurrent.Executors;

public class BtClient extends BtBase {
    BtClient(Listener listener) {
        super(listener);
    }

    public void connect(BluetoothDevice device) {
        // close() runs before a new socket is created, and runs again if creating the socket or
        // submitting the task throws.
        close();
        try {
            final BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            // loopRead is handed the socket inside a Runnable on a cached pool, so reading happens
            // off the calling thread.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    loopRead(socket);
                }
            });
        } catch (Throwable t) {
            close();
        }
    }
}
