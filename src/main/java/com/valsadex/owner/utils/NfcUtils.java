package com.valsadex.owner.utils;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

/**
 * NFC helpers for the card screens.
 */
public class NfcUtils {

    private NfcUtils() {
    }

    /** The device's NFC adapter, or null when it has no NFC (the caller tells the user). */
    public static NfcAdapter NfcCheck(Activity activity) {
        return NfcAdapter.getDefaultAdapter(activity);
    }

    /** The UID of the tag an NFC intent carries, as upper-case hex, or null without a tag. */
    public static String readNFCId(Intent intent) {
        if (intent == null) {
            return null;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return null;
        }
        StringBuilder id = new StringBuilder();
        for (byte b : tag.getId()) {
            id.append(String.format("%02X", b & 0xFF));
        }
        return id.toString();
    }
}
