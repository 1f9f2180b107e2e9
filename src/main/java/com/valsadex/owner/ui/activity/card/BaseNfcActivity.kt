package com.valsadex.owner.ui.activity.card

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the card screens: while the screen is in front, every NFC tag the phone sees is
 * delivered to it through onNewIntent (the screen is reused, not started again).
 * Not the app's BaseActivity: the card screens declare their own private `userid`, which would
 * clash with BaseActivity.userid.
 */
abstract class BaseNfcActivity : AppCompatActivity() {
    private var nfcAdapter: NfcAdapter? = null
    private lateinit var pendingIntent: PendingIntent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null on devices without NFC; the screens that open these check that first.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // The system fills in the tag extras, so the intent must stay mutable on Android 12+.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags
        )
    }

    override fun onResume() {
        super.onResume()
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
    }

    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableForegroundDispatch(this)
    }
}
