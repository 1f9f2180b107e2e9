/*
 * Builds AlertDialogs whose message and button labels are string resource ids. The one-button form
 * cannot be dismissed by back or an outside tap, so the user must press its button. The two-button
 * form keeps the builder's default, so it can be cancelled without either listener running.
 */
package com.valsadex.owner.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Message dialogs built from string resources.
 */
public class MyAlertDialog {

    private MyAlertDialog() {
    }

    public static AlertDialog getDialog(Context context, int message, int positive,
                                        DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, listener)
                .create();
    }

    /**
     * A null listener still shows its button, and pressing that button just dismisses the dialog.
     */
    public static AlertDialog getDialog(Context context, int message, int positive, int negative,
                                        DialogInterface.OnClickListener positiveListener,
                                        DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }
}
