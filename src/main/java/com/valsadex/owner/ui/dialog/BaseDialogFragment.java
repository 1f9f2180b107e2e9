package com.valsadex.owner.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

/**
 * Home of {@link Builder}, which builds a {@link BaseDialog} from one of the app's dialog layouts.
 */
public class BaseDialogFragment {

    /**
     * Kotlin cannot infer B for a plain {@code BaseDialogFragment.Builder(activity)}, so that form
     * resolves to this factory; {@code Builder<Builder<*>>(activity)} and subclasses use the
     * constructor.
     */
    public static Builder<Builder<?>> Builder(FragmentActivity activity) {
        return new Builder<>(activity);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class Builder<B extends Builder> {
        private final FragmentActivity mActivity;
        private View mContentView;
        private BaseDialog mDialog;
        private int mAnimStyle;
        private int mGravity = Gravity.CENTER;
        private Integer mWidth;
        private Integer mHeight;
        private boolean mCancelable = true;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        /** Inflates the layout now, so its views can be set up before show(). */
        public B setContentView(@LayoutRes int layoutId) {
            mContentView = LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false);
            return (B) this;
        }

        public B setText(int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        public B setHint(int id, CharSequence hint) {
            ((TextView) findViewById(id)).setHint(hint);
            return (B) this;
        }

        public B setVisibility(int id, int visibility) {
            findViewById(id).setVisibility(visibility);
            return (B) this;
        }

        /** A click on the view calls the listener with the shown dialog. */
        public B setOnClickListener(int id, final BaseDialog.OnClickListener<View> listener) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(mDialog, v);
                }
            });
            return (B) this;
        }

        /** A style holding the window's enter and exit animations. */
        public B setAnimStyle(int style) {
            mAnimStyle = style;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        /** The dialog made by show(), or null before that. */
        public BaseDialog getDialog() {
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog show() {
            if (mDialog == null) {
                mDialog = new BaseDialog(mActivity);
                mDialog.setContentView(mContentView);
                mDialog.setCancelable(mCancelable);
                mDialog.setCanceledOnTouchOutside(mCancelable);
                Window window = mDialog.getWindow();
                if (window != null) {
                    // The layouts draw their own background.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    if (mAnimStyle != 0) {
                        window.setWindowAnimations(mAnimStyle);
                    }
                    window.setGravity(mGravity);
                    // Without setWidth/setHeight the layout's own root size is used.
                    ViewGroup.LayoutParams params = mContentView.getLayoutParams();
                    int width = mWidth != null ? mWidth : params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
                    int height = mHeight != null ? mHeight : params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setLayout(width, height);
                }
            }
            mDialog.show();
            return mDialog;
        }
    }
}
