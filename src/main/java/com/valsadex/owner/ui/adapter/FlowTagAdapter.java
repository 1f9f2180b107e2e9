/*
 * Feeds plain strings into a flow tag layout. Each tag is an adapter_item_tag view, and its tv_tag
 * TextView serves as the holder.
 */
package com.valsadex.owner.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xuexiang.xui.widget.flowlayout.BaseTagAdapter;
import com.valsadex.owner.R;

public class FlowTagAdapter extends BaseTagAdapter<String, TextView> {

    public FlowTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected TextView newViewHolder(View itemView) {
        // The TextView itself is the holder, so convert writes straight to it.
        return itemView.findViewById(R.id.tv_tag);
    }

    @Override
    protected void convert(TextView holder, String item, int postion) {
        // The position is not used; each tag shows only its string.
        holder.setText(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item_tag;
    }
}
