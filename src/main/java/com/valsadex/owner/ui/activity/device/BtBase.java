package com.valsadex.owner.ui.activity.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One classic Bluetooth (SPP) connection carrying UTF-8 text. Events reach the listener on the
 * main thread.
 */
public class BtBase {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOut;
    private Listener mListener;

    public interface Listener {
        int DISCONNECTED = 0;
        /** obj is the connected BluetoothDevice. */
        int CONNECTED = 1;
        /** obj is the text received. */
        int MSG_RECEIVED = 2;
        /** obj is the text just sent. */
        int MSG_SENT = 3;

        void socketNotify(int state, Object obj);
    }

    BtBase(Listener listener) {
        mListener = listener;
    }

    /** Connects the socket when needed, then reads from it until it closes. Blocks. */
    void loopRead(BluetoothSocket socket) {
        mSocket = socket;
        try {
            if (!socket.isConnected()) {
                socket.connect();
            }
            mOut = socket.getOutputStream();
            notifyUi(Listener.CONNECTED, socket.getRemoteDevice());
            InputStream in = socket.getInputStream();
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                notifyUi(Listener.MSG_RECEIVED, new String(buffer, 0, count));
            }
        } catch (IOException e) {
            // The device went away or the socket was closed.
        }
        // A newer connection may have replaced this socket already.
        if (mSocket == socket) {
            close();
        }
    }

    public void sendMsg(final String msg) {
        if (!isConnected(null)) {
            return;
        }
        final OutputStream out = mOut;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(msg.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    notifyUi(Listener.MSG_SENT, msg);
                } catch (IOException e) {
                    close();
                }
            }
        }).start();
    }

    /** Whether a socket is open, to the given device if one is given. */
    public boolean isConnected(BluetoothDevice dev) {
        BluetoothSocket socket = mSocket;
        boolean connected = socket != null && socket.isConnected() && mOut != null;
        if (dev == null) {
            return connected;
        }
        return connected && socket.getRemoteDevice().equals(dev);
    }

    public void close() {
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mOut = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
            notifyUi(Listener.DISCONNECTED, null);
        }
    }

    /** Drops the listener and the connection, for when the screen goes away. */
    public void unListener() {
        mListener = null;
        close();
    }

    private void notifyUi(final int state, final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener listener = mListener;
                if (listener != null) {
                    listener.socketNotify(state, obj);
                }
            }
        });
    }
}
