/*
 * Shows one tab of the home feed as a two-column grid, with the tab chosen by the int passed to
 * newInstance. On first visibility it shows the spinner, reads the type and asks HomepubViewModel
 * for the first page. observeList then shows either the grid plus the buy button or a tap-to-retry
 * error view. onVisible wires pull-to-refresh, load-more, item taps and the buy button, each
 * calling back into the same view model, whose per-type page counter decides which page each
 * request fetches.
 */
package com.jalvatro.dogtraining.ui.fragment.home.homepub;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.HomepubListBean;
import com.jalvatro.dogtraining.ui.activity.other.live.LiveActivity;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.ui.adapter.HomepubFragmentAdapter;
import com.jalvatro.dogtraining.ui.base.BaseLazyLoadFragment;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.analytics.Analytics;
import com.jalvatro.dogtraining.util.Constants;
import com.jalvatro.dogtraining.util.DensityUtil;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class HomepubFragment extends BaseLazyLoadFragment {

    public static final String TYPE_KEY = "type";

    public ByRecyclerView recyclerView;
    public HomepubFragmentAdapter adapter;
    public HomepubViewModel viewModel;
    public View buyView;
    public TextView loadErrorView;
    public ProgressBar loadingView;
    /**
     * Tab type from the arguments, 0 when there are none; every view model call passes it so the
     * request uses this tab's own page counter.
     */
    public int type;

    /**
     * The type goes into the arguments bundle rather than a field, and onFirstVisible reads it
     * back from getArguments.
     */
    public static HomepubFragment newInstance(int type) {
        HomepubFragment fragment = new HomepubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.fragment_homepub);
        recyclerView = view.findViewById(R.id.fhp_rv);
        buyView = view.findViewById(R.id.fhp_buy);
        loadErrorView = view.findViewById(R.id.fhp_load_error);
        loadingView = view.findViewById(R.id.fhp_loading);
        return view;
    }

    /**
     * Runs the initial load: the views start in the loading state, and the layout manager and view
     * model must exist before observeList, which uses both.
     */
    @Override
    public void onFirstVisible() {
        loadingView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        buyView.setVisibility(View.GONE);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY, 0);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // ViewModelProvider(this) scopes the view model to this fragment, so its page counters
        // belong to this tab alone.
        viewModel = new ViewModelProvider(this).get(HomepubViewModel.class);
        observeList();
    }

    /**
     * Load-more, refresh and item taps all work on adapter, which observeList creates only once a
     * page has arrived.
     */
    @Override
    public void onVisible() {
        recyclerView.setLoadMoreEnabled(true);
        // Each load-more call advances the page counter before fetching, so the first load-more
        // after the initial load asks for page 2.
        recyclerView.setOnLoadMoreListener(() -> viewModel.loadHomepubList(type).observe(getViewLifecycleOwner(), bean -> {
            // The view model delivers null both for an empty page and for a failed request, so
            // either one ends load-more.
            if (bean == null || bean.getDatas().size() <= 0) {
                recyclerView.loadMoreEnd();
                return;
            }
            adapter.addData(bean.getDatas());
            recyclerView.loadMoreComplete();
        }));
        recyclerView.setOnRefreshListener(() -> {
            Log.e(TAG, " :触发下拉");
            // Resetting to 0 first makes the following load fetch page 1, and its rows replace the
            // adapter contents instead of being appended.
            viewModel.resetPageIndex(type);
            viewModel.loadHomepubList(type).observe(getViewLifecycleOwner(), bean -> {
                if (bean != null) {
                    adapter.setNewData(bean.getDatas());
                }
            });
        }, 300);
        recyclerView.setOnItemClickListener((itemView, pos) -> {
            // The item's obj is cast to HomeBean before the switch. Header rows built by the view
            // model also carry a HomeBean but have type 2, so they match no case and a tap on them
            // does nothing; type 0 rows are videos.
            HomepubListBean.HomepubBean homepubBean = adapter.getItemData(pos);
            HomeBean data = (HomeBean) homepubBean.getObj();
            switch (homepubBean.getType()) {
                case 0:
                    UserManager.saveHistory(data);
                    openVideoDetail(data.getWorkId());
                    break;
                case 1:
                    break;
            }
        });
        // Listens on RxBus channel 0, where LoginFragment posts true after a successful server
        // login.
        addDisposable(RxBus.getInstance().toObservable(0, Boolean.class).subscribe(loginSuccess -> {
            if (loginSuccess) {
                UserManager.getUser();
            }
        }, e -> {
        }));
        buyView.setOnClickListener(v -> {
            Analytics.clickBuy();
            // remember which entry led to the purchase page
            Constants.buySource = "wanna_buy_ad";
            viewModel.reportBehavior("wanna_buy_ad");
            // Any exception thrown while starting LiveActivity is swallowed, so the tap ends after
            // the analytics and behavior report.
            try {
                LiveActivity.start(activity);
            } catch (Exception ignored) {
            }
        });
    }

    private void openVideoDetail(String workId) {
        VideoDetailActivity.start(activity, workId);
    }

    /**
     * Each call starts a new request. On success it builds a new adapter from the whole list and
     * adds a grid spacing of 12 dp converted to pixels; on a null result it shows the retry view.
     */
    private void observeList() {
        viewModel.loadHomepubList(type).observe(getViewLifecycleOwner(), bean -> {
            if (bean != null) {
                loadingView.setVisibility(View.GONE);
                loadErrorView.setVisibility(View.GONE);
                buyView.setVisibility(View.VISIBLE);
                adapter = new HomepubFragmentAdapter(activity, bean.getDatas());
                recyclerView.setAdapter(adapter);
                GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(DensityUtil.dp2px(activity, 12f), true).setNoShowSpace(1, 1);
                recyclerView.addItemDecoration(gridSpaceItemDecoration);
            } else {
                loadingView.setVisibility(View.GONE);
                loadErrorView.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);
                // tap to retry: reset paging and load again after a short delay
                loadErrorView.setOnClickListener(v -> {
                    loadingView.setVisibility(View.VISIBLE);
                    loadErrorView.setVisibility(View.GONE);
                    buyView.setVisibility(View.GONE);
                    viewModel.resetPageIndex(type);
                    // The retry runs on the main looper after 1000 ms with the page reset, so it
                    // fetches page 1 again, unless the view is gone by then.
                    new Handler(activity.getMainLooper()).postDelayed(() -> {
                        if (getView() != null) {
                            observeList();
                        }
                    }, 1000);
                });
            }
        });
    }
}
