/*
 * A RecyclerView adapter over a list of image strings loaded with Glide, plus one trailing add
 * cell whenever the list holds fewer than selectMax items. Picture and add cells share one layout
 * and ViewHolder, so each bind resets the scale type, the delete button and the listeners. Tapping
 * the add cell calls the listener given at construction. Tapping a picture reports its current
 * position to the optional item listener.
 */
package com.valsadex.owner.utils.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsadex.owner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images (server URLs or local paths), followed by an "add" cell while fewer than
 * selectMax are held. Each image has a delete button that removes it from the list, which is the
 * caller's own list; isGone hides those buttons for read-only display.
 */
public class ImageSelectUrlGridAdapter extends RecyclerView.Adapter<ImageSelectUrlGridAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context mContext;
    private final OnAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mOnItemClickListener;
    private List<String> selectList = new ArrayList<>();
    private int selectMax = 9;
    private boolean gone;

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public ImageSelectUrlGridAdapter(Context context, OnAddPicClickListener onAddPicClickListener) {
        mContext = context;
        mOnAddPicClickListener = onAddPicClickListener;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<String> selectList) {
        this.selectList = selectList;
    }

    public int getSelectMax() {
        return selectMax;
    }

    /**
     * This is read on each getItemCount, so a change takes effect on the next layout or notify.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public boolean isGone() {
        return gone;
    }

    public void setGone(boolean gone) {
        this.gone = gone;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Example: 3 images with selectMax 9 give 4 cells, with the add cell at position 3; 9 images
     * give 9 cells and no add cell.
     */
    @Override
    public int getItemCount() {
        return selectList.size() < selectMax ? selectList.size() + 1 : selectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to the list size is the add cell, and that index exists only while
        // the list is under selectMax.
        return position == selectList.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_select_url, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // A recycled holder may still have a picture load pending, and clearing it stops Glide
            // from later drawing over the add icon.
            Glide.with(mContext).clear(holder.image);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(selectList.get(position)).centerCrop().into(holder.image);
        holder.delete.setVisibility(gone ? View.GONE : View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the one seen at bind time can be
                // stale after deletions. The bounds check drops a click on a cell that is already
                // gone.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < selectList.size()) {
                    selectList.remove(index);
                    notifyItemRemoved(index);
                    // Every cell from index on is rebound so each shows the image now at its
                    // position, and the add cell comes back once the list drops below selectMax.
                    notifyItemRangeChanged(index, getItemCount());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the grid is changing, and
                    // the value is passed on as is.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image_select_url);
            delete = view.findViewById(R.id.iv_image_select_url_del);
        }
    }
}
