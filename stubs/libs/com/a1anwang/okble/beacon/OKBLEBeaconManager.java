// Stand-in for OKBLE (com.a1anwang.okble), not served by any registry: only the members this app calls.
package com.a1anwang.okble.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/** Scans for iBeacons through the platform BLE scanner; does nothing when BLE is unavailable. */
public class OKBLEBeaconManager {
    public interface OKBLEBeaconScanCallback {
        void onScanBeacon(OKBLEBeacon beacon);
    }

    private final Context context;
    private OKBLEBeaconScanCallback scanCallback;
    private BluetoothLeScanner scanner;
    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] d = record == null ? null : record.getManufacturerSpecificData(OKBLEBeBeaconManager.APPLE_COMPANY_ID);
            if (d == null || d.length < 23 || d[0] != 0x02 || d[1] != 0x15 || scanCallback == null) return;
            StringBuilder uuid = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                if (i == 4 || i == 6 || i == 8 || i == 10) uuid.append('-');
                uuid.append(String.format("%02x", d[2 + i] & 0xFF));
            }
            scanCallback.onScanBeacon(new OKBLEBeacon(uuid.toString(), (d[18] & 0xFF) << 8 | (d[19] & 0xFF)));
        }
    };

    public OKBLEBeaconManager(Context context) {
        this.context = context;
    }

    public void setBeaconScanCallback(OKBLEBeaconScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void startScanBeacon() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        try {
            scanner.startScan(callback);
        } catch (SecurityException e) {
            scanner = null;
        }
    }

    public void stopScan() {
        if (scanner == null) return;
        try {
            scanner.stopScan(callback);
        } catch (SecurityException ignored) {
            // Never started without the permission either.
        }
        scanner = null;
    }
}
