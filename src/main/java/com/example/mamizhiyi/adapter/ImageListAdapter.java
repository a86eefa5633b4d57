/*
 * Shows image paths in a grid of rounded image views loaded by Glide. Tapping one opens
 * ImageListActivity with that path in the img extra.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.ImageListActivity;
import com.example.mamizhiyi.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ItemClickListViewHolder>{
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Row count from the caller. YJFKActivity passes the list size here, so each path gets a cell.
     */
    int count = 0;
    List<String> content;
    String name;

    public ImageListAdapter(Context context, List<String> content, int count) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = count;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_image, null));
    }
    @Override
    public void onBindViewHolder(ItemClickListViewHolder holder, int position) {
        // Positions past the end of the list bind nothing, which covers a count larger than
        // content.
        if(position>(content.size()-1)){return;}
        // Held in a final local so the click listener keeps the path for this position.
        final String path = content.get(position);
        // Loads the local file paths the picker returns. A path Glide cannot load shows the error
        // image, and dontAnimate skips the fade on recycled cells.
        Glide.with(mContext)
                .load(path)
                .error(R.mipmap.icon_image_error)
                .dontAnimate()
                .into(holder.iv_img);

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageListActivity.class);
                intent.putExtra("img",path);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ItemClickListViewHolder extends RecyclerView.ViewHolder {
        private final QMUIRadiusImageView iv_img;

        public ItemClickListViewHolder(Context context,View itemView) {
            super(itemView);
            iv_img = (QMUIRadiusImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
