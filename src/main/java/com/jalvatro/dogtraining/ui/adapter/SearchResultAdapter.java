/*
 * Binds each HomeBean search result to a row: Glide loads its cover into is_img and its title is
 * set on is_title. The layout given to the constructor must hold both ids.
 */
package com.jalvatro.dogtraining.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.HomeBean;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * Search results: cover and title of each video.
 */
public class SearchResultAdapter extends BaseRecyclerAdapter<HomeBean> {

    /**
     * Context for Glide loads; the layout id goes to the base adapter.
     */
    public Context context;

    public SearchResultAdapter(Context context, int layoutId, List<HomeBean> data) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    public void bindView(BaseByViewHolder<HomeBean> holder, HomeBean bean, int position) {
        // The cast needs is_img to be an ImageView in that layout.
        Glide.with(context).load(bean.getImgUrl()).into((ImageView) holder.getView(R.id.is_img));
        holder.setText(R.id.is_title, bean.getTitle());
    }
}
