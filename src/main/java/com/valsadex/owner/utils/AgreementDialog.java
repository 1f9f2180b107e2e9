/*
 * Shows a dialog that cannot be cancelled. Its title, content, optional tip and button labels are
 * stored in fields and applied to the dialog_agreement layout in onCreate. setBtName and
 * setOnClickListener return this, so they can be chained after construction, before the dialog is
 * shown. Both buttons share one handler that closes the dialog and then forwards the clicked view.
 */
package com.valsadex.owner.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valsadex.owner.R;

/**
 * The service-agreement and privacy-policy dialog: a title, the agreement text (its links are
 * clickable) and two buttons, tv_dialog_ok and tv_dialog_no. Either button closes the dialog and
 * is passed to the click listener. It cannot be dismissed otherwise.
 */
public class AgreementDialog extends Dialog {
    private final CharSequence mContent;
    private final CharSequence mTip;
    private final CharSequence mTitle;
    /**
     * When null, the button keeps the text from the layout; the same applies to mNoText.
     */
    private CharSequence mOkText;
    private CharSequence mNoText;
    /**
     * May be null, and the buttons still close the dialog.
     */
    private View.OnClickListener mListener;

    /** @param tip an optional line shown under the text, or null */
    public AgreementDialog(Context context, CharSequence content, CharSequence tip, CharSequence title) {
        super(context);
        mContent = content;
        mTip = tip;
        mTitle = title;
        setCancelable(false);
    }

    public AgreementDialog setBtName(CharSequence ok, CharSequence no) {
        mOkText = ok;
        mNoText = no;
        return this;
    }

    public AgreementDialog setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show. The window
            // spans the full width, and its height follows the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);
        TextView content = findViewById(R.id.tv_dialog_content);
        content.setText(mContent);
        // Makes link spans in the content respond to taps; plain text without spans is unaffected.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tip = findViewById(R.id.tv_dialog_agreement_tip);
        // There is no else branch, so a null tip leaves the view with whatever visibility the
        // layout gives it.
        if (mTip != null) {
            tip.setText(mTip);
            tip.setVisibility(View.VISIBLE);
        }
        TextView ok = findViewById(R.id.tv_dialog_ok);
        TextView no = findViewById(R.id.tv_dialog_no);
        if (mOkText != null) {
            ok.setText(mOkText);
        }
        if (mNoText != null) {
            no.setText(mNoText);
        }
        // Callers tell the two buttons apart by the id of the view passed in.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the caller's listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        };
        ok.setOnClickListener(click);
        no.setOnClickListener(click);
    }
}
