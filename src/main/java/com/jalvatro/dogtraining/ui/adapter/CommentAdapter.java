/*
 * Binds each VideoCommentBean entry to one row of the layout given to the constructor. Glide loads
 * the avatar, and the name, text and time go into their text views by id.
 */
package com.jalvatro.dogtraining.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.VideoCommentBean;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * Comments under a video: avatar, name, text and time.
 */
public class CommentAdapter extends BaseRecyclerAdapter<VideoCommentBean.ListBean> {

    /**
     * Used only for Glide in bindView; the layout id and the list go to the base adapter.
     */
    public Context context;

    public CommentAdapter(Context context, int layoutId, List<VideoCommentBean.ListBean> data) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    public void bindView(BaseByViewHolder<VideoCommentBean.ListBean> holder, VideoCommentBean.ListBean bean, int position) {
        // The layout passed in must contain ivc_avatar as an ImageView, or this cast fails for
        // every row.
        Glide.with(context).load(bean.getHeadimgurl()).into((ImageView) holder.getView(R.id.ivc_avatar));
        holder.setText(R.id.ivc_name, bean.getNickname());
        holder.setText(R.id.ivc_content, bean.getContent());
        holder.setText(R.id.ivc_time, bean.getTime());
    }
}
