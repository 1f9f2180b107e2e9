package com.valsadex.owner.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's dialog: a title-less AppCompat dialog. findViewById and dismiss come from the
 * framework. Built and shown by {@link BaseDialogFragment.Builder}.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Click on a view of the dialog's content; it gets the dialog so it can read its fields or
     * close it. Java, so implementers may declare either nullability.
     */
    public interface OnClickListener<V extends View> {
        void onClick(BaseDialog dialog, V view);
    }
}
