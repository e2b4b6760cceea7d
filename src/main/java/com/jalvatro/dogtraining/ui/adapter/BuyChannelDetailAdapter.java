/*
 * Adapter for a RecyclerView list that mixes plain entries and title rows, drawn from the same
 * ListBean type. Each item's getType value picks the row kind: 0 builds an entry holder, and every
 * other value builds a title holder. The base library class then hands the item to that holder's
 * onBindingView. Entry rows show a title, the first space-separated part of the end time and an
 * image loaded with Glide; title rows show only a title.
 */
package com.jalvatro.dogtraining.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyChannelDetailListBean;

import com.bumptech.glide.Glide;

import java.util.List;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class BuyChannelDetailAdapter extends BaseByRecyclerViewAdapter<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean, BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean>> {

    public List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> items;
    public Context context;
    public String TAG = "HomepubFragmentAdapter";

    public BuyChannelDetailAdapter(Context context, List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout choice comes straight from the data, so a bean's type value alone decides
        // which holder the row gets.
        return getItemData(position).getType();
    }

    @NonNull
    @Override
    public BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 0 is matched, so types such as 1, 2 or a negative value all fall through to the
        // title layout.
        if (viewType == 0) {
            return new BuyChannelDetailItemHolder(parent, R.layout.item_buy_channel_detail);
        }
        return new BuyChannelDetailTitleHolder(parent, R.layout.item_buy_channel_detail_title);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> holder, int position) {
        // Passes straight to the base class; the holders' onBindingView methods do the per-row
        // work.
        super.onBindViewHolder(holder, position);
    }

    public class BuyChannelDetailItemHolder extends BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> {

        public BuyChannelDetailItemHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        public void onBindingView(BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> holder, final BuyChannelDetailListBean.BuyChannelDetailBean.ListBean listBean, int position) {
            holder.setText(R.id.ibcd_title, listBean.getTitle());
            // split(" ")[0] keeps the text before the first space, so "day time" shows "day". A
            // value with no space is shown whole, a leading space gives an empty string, and a
            // null end time throws.
            holder.setText(R.id.ibcd_time, listBean.getEnd_time().split(" ")[0]);
            // The image request is bound to the adapter's Context, not to the row view.
            Glide.with(context).load(listBean.getImgUrl()).into((ImageView) holder.getView(R.id.ibcd_img));

        }
    }

    public class BuyChannelDetailTitleHolder extends BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> {

        public BuyChannelDetailTitleHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        public void onBindingView(BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> holder, final BuyChannelDetailListBean.BuyChannelDetailBean.ListBean listBean, int position) {
            // Title rows use only the title field; any image or end time on the bean is ignored
            // here.
            holder.setText(R.id.ibcdt_title, listBean.getTitle());

        }

    }
}
