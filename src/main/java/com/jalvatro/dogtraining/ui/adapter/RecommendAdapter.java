/*
 * Binds each video of a search recommendation group to a row. Glide loads the cover into ir_img
 * and the title goes into ir_title, so the layout given to the constructor must hold both ids.
 */
package com.jalvatro.dogtraining.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SearchRecBean;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * Videos of one recommendation group on the search page: cover and title.
 */
public class RecommendAdapter extends BaseRecyclerAdapter<SearchRecBean.ListBean.VideosBean> {

    /**
     * Kept for Glide loads; the layout id and data list go to the base adapter.
     */
    public Context context;

    public RecommendAdapter(Context context, int layoutId, List<SearchRecBean.ListBean.VideosBean> data) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    public void bindView(BaseByViewHolder<SearchRecBean.ListBean.VideosBean> holder, SearchRecBean.ListBean.VideosBean bean, int position) {
        // Rows are recycled, so each bind starts a new load into the same ImageView, which
        // replaces the request left by the row's previous item.
        Glide.with(context).load(bean.getImgUrl()).into((ImageView) holder.getView(R.id.ir_img));
        holder.setText(R.id.ir_title, bean.getTitle());
    }
}
