/*
 * Adapter for a home list of HomepubBean items, each wrapping a HomeBean in getObj that both
 * holders cast and read. The item's type picks the layout: 2 gives a section title, and any other
 * value gives a content tile with a placeholder image, a title and a pay tag. When the list uses a
 * GridLayoutManager, attaching the adapter installs a span lookup. That lookup makes the
 * ByRecyclerView's own extra rows and items of type 1 or 2 fill the whole row, while other items
 * take one column each.
 */
package com.jalvatro.dogtraining.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.HomepubListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvatro.dogtraining.util.DensityUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class HomepubFragmentAdapter extends BaseByRecyclerViewAdapter<HomepubListBean.HomepubBean, BaseByViewHolder<HomepubListBean.HomepubBean>> {

    public List<HomepubListBean.HomepubBean> items;
    public Context context;
    public String TAG = "HomepubFragmentAdapter";

    public HomepubFragmentAdapter(Context context, List<HomepubListBean.HomepubBean> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Types come from the data, and the span lookup below reuses this same method, so layout
        // and column width stay in step.
        return getItemData(position).getType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With a linear or other layout manager no lookup is set and every row keeps its default
        // width.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // With a grid, the RecyclerView must be a ByRecyclerView; any other RecyclerView class
            // fails this cast with a ClassCastException.
            final ByRecyclerView byRecyclerView = (ByRecyclerView) recyclerView;
            //设置 头部和底部 所占一行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // These rows belong to ByRecyclerView rather than to the adapter's data list,
                    // so they cannot be looked up by type and always take the full span.
                    if (byRecyclerView.isRefreshHeader(position) ||
                            byRecyclerView.isHeaderView(position) ||
                            byRecyclerView.isFootView(position) ||
                            byRecyclerView.isLoadMoreView(position) ||
                            byRecyclerView.isStateView(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        // Grid positions count the custom rows at the top, so that count is
                        // subtracted to reach the data index; if the count is 2, grid position 5
                        // reads data item 3.
                        int viewType = getItemViewType(position - byRecyclerView.getCustomTopItemViewCount());
                        // With a span count of 3, three type-0 tiles share a row, while a type 1
                        // or type 2 item takes all 3 columns alone.
                        if (viewType == 1 || viewType == 2) {
                            return gridLayoutManager.getSpanCount();
                        } else {
                            return 1;
                        }
                    }
                }

            });
        }
    }

    @NonNull
    @Override
    public BaseByViewHolder<HomepubListBean.HomepubBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 and every type except 2 get the tile layout, so a type 1 item is drawn as a tile
        // but stretched across the full row.
        if (viewType == 0) {
            return new HomepubItemHolder(parent, R.layout.item_homepub);
        } else if (2 == viewType) {
            return new HomepubTitleHolder(parent, R.layout.item_homepub_title);
        }
        return new HomepubItemHolder(parent, R.layout.item_homepub);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<HomepubListBean.HomepubBean> holder, int position) {
        // Passes straight to the base class; binding happens in each holder's onBindingView.
        super.onBindViewHolder(holder, position);
    }

    public class HomepubItemHolder extends BaseByViewHolder<HomepubListBean.HomepubBean> {

        public HomepubItemHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        public void onBindingView(BaseByViewHolder<HomepubListBean.HomepubBean> holder, final HomepubListBean.HomepubBean listBean, int position) {
            // getObj must hold a HomeBean, otherwise this cast throws.
            HomeBean homeBean = (HomeBean) listBean.getObj();
            holder.setText(R.id.ihp_title, homeBean.getTitle());

            // The placeholder drawable shows until the remote image loads, or in its place if the
            // load fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder);

            Glide.with(context).load(homeBean.getImgUrl()).apply(options).into((ImageView) holder.getView(R.id.ihp_pic));

            // Only the exact string "1" counts as free and hides the tag; any other value,
            // including an empty string, shows the pay icon, and a null value throws. Both
            // branches set visibility, so a recycled holder never keeps the previous item's tag.
            if (homeBean.getIsFree().equals("1")) {
                holder.setVisible(R.id.ihp_tagimg,false);
            } else {
                holder.setVisible(R.id.ihp_tagimg,true);
                Glide.with(context).load(R.drawable.icon_pay).into((ImageView) holder.getView(R.id.ihp_tagimg));
            }

        }
    }

    public class HomepubTitleHolder extends BaseByViewHolder<HomepubListBean.HomepubBean> {

        public HomepubTitleHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        public void onBindingView(BaseByViewHolder<HomepubListBean.HomepubBean> holder, final HomepubListBean.HomepubBean listBean, int position) {
            HomeBean homeBean = (HomeBean) listBean.getObj();
            // The title whose position argument is 0 hides its divider line and gets a top margin
            // of -10 dp, which pulls it upward. Every other title shows the line and resets the
            // margin to 0. That reset is needed because a recycled holder first bound at position
            // 0 would otherwise keep its negative margin.
            if (position == 0) {
                holder.setVisible(R.id.iht_line, false);
                // The cast to GridLayoutManager.LayoutParams means title rows must be laid out by
                // a GridLayoutManager; a different layout manager gives other params and this cast
                // throws.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // 设置间距的值
                int top = DensityUtil.dp2px(context, -10.0F);
                params.topMargin = top;
            } else {
                holder.setVisible(R.id.iht_line, true);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // 设置间距的值
                int top = DensityUtil.dp2px(context, 0.0F);
                params.topMargin = top;
            }
            holder.setText(R.id.iht_title, homeBean.getTitle());
        }
    }

}
