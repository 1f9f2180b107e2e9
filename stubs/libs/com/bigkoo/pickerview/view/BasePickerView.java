// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;

/**
 * A plain Dialog holding the app's custom layout (setLayoutRes) and the picker widgets. The widgets
 * go into the custom layout's ViewGroup whose id is named holderIdName ("optionspicker" or
 * "timepicker", as in the real library) when it has one, otherwise below the custom layout.
 */
public class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected View customView;
    protected View clickView;

    BasePickerView(Context context, boolean outSideCancelable) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    void setContent(int layoutRes, CustomListener customListener, View pickerWidgets, String holderIdName) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewGroup holder = null;
        if (layoutRes != 0) {
            customView = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(customView);
            View found = findByName(holderIdName);
            if (found instanceof ViewGroup) holder = (ViewGroup) found;
        }
        (holder != null ? holder : root).addView(pickerWidgets);
        dialog.setContentView(root);
        if (customView != null && customListener != null) customListener.customLayout(customView);
    }

    View findByName(String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id != 0 && customView != null ? customView.findViewById(id) : null;
    }

    public void show() {
        dialog.show();
    }

    /** The view is handed back to the select listener by returnData(). */
    public void show(View v) {
        clickView = v;
        show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
