// Stand-in for XUI (com.xuexiang.xui), not served by any registry: only the members this app calls.
package com.xuexiang.xui.widget.flowlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Tag data plus the selected positions that FlowTagLayout shows (and updates on clicks). */
public abstract class BaseTagAdapter<T, H> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> mData = new ArrayList<>();
    final List<Integer> mSelectedPositions = new ArrayList<>();

    public BaseTagAdapter(Context context) {
        mContext = context;
    }

    protected abstract H newViewHolder(View convertView);

    protected abstract void convert(H holder, T item, int position);

    protected abstract int getLayoutId();

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This stub ignores convertView, so every call inflates a new view and builds a new holder,
     * unlike XUI, whose adapter reuses a given convertView and the holder tagged on it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        convert(newViewHolder(view), getItem(position), position);
        return view;
    }

    public void addTag(T tag) {
        mData.add(tag);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        mSelectedPositions.clear();
        notifyDataSetChanged();
    }

    public void setSelectedPositions(List<Integer> positions) {
        mSelectedPositions.clear();
        if (positions != null) mSelectedPositions.addAll(positions);
        notifyDataSetChanged();
    }
}
