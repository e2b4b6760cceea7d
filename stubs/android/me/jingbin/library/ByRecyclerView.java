package me.jingbin.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.view.BaseLoadMore;
import me.jingbin.library.view.BaseRefreshHeader;

/**
 * Stands in for ByRecyclerView (me.jingbin.library), which no registry serves: a RecyclerView that
 * wraps its adapter in rows of its own. In order: the pull-to-refresh header (once a refresh
 * listener is set), the header views, then either the empty view (while enabled) or the adapter's
 * items, the footer views, and the load-more row (while load more is enabled). Item clicks report
 * the item's position in the adapter. New data in the adapter (setNewData) ends a refresh.
 */
public class ByRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = -100;
    private static final int TYPE_LOAD_MORE = -101;
    private static final int TYPE_STATE = -102;
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    /** The header follows the finger at this fraction of its move. */
    private static final float DRAG_RATE = 2.5f;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final BaseRefreshHeader refreshHeader;
    private final BaseLoadMore loadMoreView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View emptyView;
    private boolean emptyViewEnabled;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean noMore;
    private boolean notFullScreenNoLoadMore;
    private boolean refreshing;
    private long refreshDelay;
    private float lastY = -1;
    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;
    private OnItemClickListener itemClickListener;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A new list: a running refresh is over and the end of the list is open again.
            if (refreshing) {
                refreshing = false;
                refreshHeader.refreshComplete();
            }
            noMore = false;
            loadingMore = false;
            loadMoreView.setState(1);
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public ByRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new SimpleRefreshHeader(context);
        loadMoreView = new SimpleLoadMoreView(context);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = adapter == null ? null : new WrapAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(wrapAdapter);
    }

    /** The adapter given to setAdapter, without the rows this view adds. */
    @Nullable
    @Override
    public Adapter getAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        rowsChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        rowsChanged();
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        rowsChanged();
    }

    /** While enabled, the empty view is shown in place of the items and of the load-more row. */
    public void setEmptyViewEnabled(boolean enabled) {
        emptyViewEnabled = enabled;
        rowsChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        rowsChanged();
    }

    /** Also enables load more. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        setLoadMoreEnabled(true);
    }

    /** The page asked for has arrived: the load-more row hides until the end is reached again. */
    public void loadMoreComplete() {
        loadingMore = false;
        loadMoreView.setState(1);
    }

    /** There is nothing more to load: the row says so and load more stops until new data. */
    public void loadMoreEnd() {
        loadingMore = false;
        noMore = true;
        loadMoreView.setState(2);
    }

    /** No load more while the list is too short to scroll. */
    public void setNotFullScreenNoLoadMore() {
        notFullScreenNoLoadMore = true;
    }

    /** Enables pull to refresh; the listener runs delayMillis after the header is released. */
    public void setOnRefreshListener(OnRefreshListener listener, long delayMillis) {
        refreshListener = listener;
        refreshDelay = delayMillis;
        rowsChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Rows above the adapter's items: the refresh header and the header views. */
    public int getCustomTopItemViewCount() {
        return refreshHeaderCount() + headerViews.size();
    }

    public boolean isRefreshHeader(int position) {
        return refreshListener != null && position == 0;
    }

    public boolean isHeaderView(int position) {
        return position >= refreshHeaderCount() && position < getCustomTopItemViewCount();
    }

    public boolean isStateView(int position) {
        return isStateShowing() && position == getCustomTopItemViewCount();
    }

    public boolean isFootView(int position) {
        return position >= footerStart() && position < footerStart() + footerViews.size();
    }

    public boolean isLoadMoreView(int position) {
        return loadMoreEnabled && !isStateShowing() && position == footerStart() + footerViews.size();
    }

    private int refreshHeaderCount() {
        return refreshListener != null ? 1 : 0;
    }

    private boolean isStateShowing() {
        return emptyViewEnabled && emptyView != null;
    }

    private int footerStart() {
        int middle = isStateShowing() ? 1 : (innerAdapter == null ? 0 : innerAdapter.getItemCount());
        return getCustomTopItemViewCount() + middle;
    }

    private void rowsChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dx > 0 || dy > 0) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || loadingMore || noMore || refreshing
                || isStateShowing() || innerAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // The row before the load-more row has come into view.
        boolean atEnd = manager.findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 2;
        boolean allShown = atEnd && manager.findFirstCompletelyVisibleItemPosition() == 0;
        if (!atEnd || (notFullScreenNoLoadMore && allShown)) {
            return;
        }
        loadingMore = true;
        loadMoreView.setState(0);
        loadMoreListener.onLoadMore();
    }

    /** The refresh header is in place at the top of the list. */
    private boolean isOnTop() {
        View header = (View) refreshHeader;
        return header.getParent() == this && header.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshListener != null && !refreshing) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                lastY = e.getRawY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float delta = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                if (isOnTop()) {
                    refreshHeader.onMove(delta);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // The pull moves the header, not the list.
                        return false;
                    }
                }
            } else {
                lastY = -1;
                if (isOnTop() && refreshHeader.releaseAction()) {
                    refreshing = true;
                    noMore = false;
                    handler.postDelayed(refreshListener::onRefresh, refreshDelay);
                }
            }
        }
        return super.onTouchEvent(e);
    }

    /** The adapter as RecyclerView sees it: this view's rows around the given adapter's items. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return footerStart() + footerViews.size() + (loadMoreEnabled && !isStateShowing() ? 1 : 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            } else if (isHeaderView(position)) {
                return TYPE_HEADER - (position - refreshHeaderCount());
            } else if (isStateView(position)) {
                return TYPE_STATE;
            } else if (isFootView(position)) {
                return TYPE_FOOTER - (position - footerStart());
            } else if (isLoadMoreView(position)) {
                return TYPE_LOAD_MORE;
            }
            return innerAdapter.getItemViewType(position - getCustomTopItemViewCount());
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = (View) refreshHeader;
            } else if (viewType == TYPE_LOAD_MORE) {
                view = (View) loadMoreView;
            } else if (viewType == TYPE_STATE) {
                view = emptyView;
            } else if (viewType <= TYPE_FOOTER) {
                view = footerViews.get(TYPE_FOOTER - viewType);
            } else if (viewType <= TYPE_HEADER) {
                view = headerViews.get(TYPE_HEADER - viewType);
            } else {
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int top = getCustomTopItemViewCount();
            if (position < top || position >= footerStart() || isStateShowing()) {
                return;
            }
            innerAdapter.onBindViewHolder(holder, position - top);
            holder.itemView.setOnClickListener(v -> {
                int itemPosition = holder.getAbsoluteAdapterPosition() - getCustomTopItemViewCount();
                if (itemClickListener != null && itemPosition >= 0) {
                    itemClickListener.onClick(v, itemPosition);
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                // This view's rows take a whole line of a grid; the adapter may set its own lookup.
                GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int top = getCustomTopItemViewCount();
                        boolean item = position >= top && position < footerStart() && !isStateShowing();
                        return item ? 1 : grid.getSpanCount();
                    }
                });
            }
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /** The refresh header used here: a line of text whose height follows the pull. */
    private static class SimpleRefreshHeader extends FrameLayout implements BaseRefreshHeader {

        private static final String[] TIPS = {"下拉刷新", "释放刷新", "正在刷新...", "刷新完成"};
        private final TextView tipView;
        private final int refreshHeight;
        private int state;

        SimpleRefreshHeader(Context context) {
            super(context);
            refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
            tipView = new TextView(context);
            tipView.setGravity(Gravity.CENTER);
            tipView.setText(TIPS[0]);
            addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void refreshComplete() {
            setState(3);
            setVisibleHeight(0);
            setState(0);
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getVisibleHeight() {
            return tipView.getLayoutParams().height;
        }

        @Override
        public void setState(int state) {
            this.state = state;
            tipView.setText(TIPS[state]);
        }

        @Override
        public void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (state <= 1) {
                    setState(getVisibleHeight() > refreshHeight ? 1 : 0);
                }
            }
        }

        @Override
        public boolean releaseAction() {
            boolean refresh = getVisibleHeight() > refreshHeight && state < 2;
            if (refresh) {
                setState(2);
            }
            setVisibleHeight(state == 2 ? refreshHeight : 0);
            return refresh;
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams params = tipView.getLayoutParams();
            params.height = Math.max(0, height);
            tipView.setLayoutParams(params);
        }
    }

    /** The load-more row used here: a line of text, hidden while there is nothing to say. */
    private static class SimpleLoadMoreView extends TextView implements BaseLoadMore {

        private static final String[] TIPS = {"正在加载...", "", "没有更多了", "加载失败"};

        SimpleLoadMoreView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLoadingMoreBottomHeight(0);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setState(1);
        }

        @Override
        public View getFailureView() {
            return this;
        }

        /** Extra space (dp) below the text. */
        @Override
        public void setLoadingMoreBottomHeight(float height) {
            float density = getResources().getDisplayMetrics().density;
            setPadding(0, (int) (12 * density), 0, (int) ((12 + height) * density));
        }

        @Override
        public void setState(int state) {
            setText(TIPS[state]);
            setVisibility(state == 1 ? GONE : VISIBLE);
        }
    }
}
