/*
 * Binds a list of about-us entries to rows that each show the entry's name. Tapping a row opens
 * AboutUsDetailActivity with the entry's id as a string and its name as title.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mamizhiyi.AboutUsDetailActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.AboutUsBean;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.ItemClickListViewHolder>{
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Row count reported to RecyclerView. It comes from the caller and can exceed the list size.
     */
    int count = 0;
    List<AboutUsBean.Data> content;
    String name;

    public AboutAdapter(Context context, List<AboutUsBean.Data> content, int count) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = count;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without a parent, so the layout's root parameters are not resolved
        // against the RecyclerView.
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_about, null));
    }
    @Override
    public void onBindViewHolder(ItemClickListViewHolder holder, int position) {
        // Positions past the end of content bind nothing. For example, count 5 with 3 entries
        // leaves rows 3 and 4 unbound.
        if(position>(content.size()-1)){return;}
        final AboutUsBean.Data listBean = content.get(position);
        String about_name = listBean.getAbout_name();
        holder.tv_name.setText(about_name);
        holder.ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AboutUsDetailActivity.class);
                // The id is sent as a string extra, so the receiving screen has to read it as a
                // string.
                intent.putExtra("id",""+listBean.getId());
                intent.putExtra("title",listBean.getAbout_name());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ItemClickListViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final LinearLayout ll_go;

        public ItemClickListViewHolder(Context context,View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_go = itemView.findViewById(R.id.ll_go);
        }
    }
}
