// Stand-in for OKBLE (com.a1anwang.okble), not served by any registry: only the members this app calls.
package com.a1anwang.okble.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

/** Advertises this phone as an iBeacon through the platform BLE advertiser. */
public class OKBLEBeBeaconManager {
    static final int APPLE_COMPANY_ID = 0x004C;

    public interface OKBLEStartBeaconListener {
        void onStartSuccess();

        void onStartFailure(String msg);
    }

    private final Context context;
    private OKBLEStartBeaconListener listener;
    private BluetoothLeAdvertiser advertiser;
    private final AdvertiseCallback callback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            if (listener != null) listener.onStartSuccess();
        }

        @Override
        public void onStartFailure(int errorCode) {
            if (listener != null) listener.onStartFailure("advertise failed, error " + errorCode);
        }
    };

    public OKBLEBeBeaconManager(Context context) {
        this.context = context;
    }

    public void setOKBLEBeBeaconListener(OKBLEStartBeaconListener listener) {
        this.listener = listener;
    }

    /** uuid is 32 hex digits, dashes allowed. */
    public void startIBeacon(String uuid, int major, int minor) {
        String hex = uuid == null ? "" : uuid.replace("-", "");
        byte[] payload = new byte[23];
        payload[0] = 0x02;
        payload[1] = 0x15;
        try {
            if (hex.length() != 32) throw new NumberFormatException(uuid);
            for (int i = 0; i < 16; i++) payload[2 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            fail("invalid uuid: " + uuid);
            return;
        }
        payload[18] = (byte) (major >> 8);
        payload[19] = (byte) major;
        payload[20] = (byte) (minor >> 8);
        payload[21] = (byte) minor;
        payload[22] = (byte) 0xC5; // measured power at 1 m: -59 dBm
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        advertiser = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            fail("BLE advertising is not available");
            return;
        }
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .build();
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(APPLE_COMPANY_ID, payload).build();
        try {
            advertiser.startAdvertising(settings, data, callback);
        } catch (SecurityException e) {
            fail("no Bluetooth advertise permission");
        }
    }

    public void stop() {
        if (advertiser == null) return;
        try {
            advertiser.stopAdvertising(callback);
        } catch (SecurityException ignored) {
            // Never started without the permission either.
        }
        advertiser = null;
    }

    private void fail(String msg) {
        if (listener != null) listener.onStartFailure(msg);
    }
}
