package me.jingbin.library.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Stands in for BaseRecyclerAdapter of ByRecyclerView (me.jingbin.library), which no registry
 * serves: every row inflates one layout and is bound by bindView.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseByRecyclerViewAdapter<T, BaseByViewHolder<T>> {

    private final int layoutId;

    public BaseRecyclerAdapter(int layoutId) {
        this(layoutId, null);
    }

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        super(data);
        this.layoutId = layoutId;
    }

    public abstract void bindView(BaseByViewHolder<T> holder, T bean, int position);

    @NonNull
    @Override
    public BaseByViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseByViewHolder<T>(parent, layoutId) {
            @Override
            protected void onBindingView(BaseByViewHolder<T> holder, T bean, int position) {
                bindView(holder, bean, position);
            }
        };
    }
}
