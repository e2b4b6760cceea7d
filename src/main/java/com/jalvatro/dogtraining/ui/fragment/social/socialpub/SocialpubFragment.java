/*
 * Shows one paged list of social topics for the type given in its arguments. initView finds the
 * list, error and loading views. initData reads the type, builds the adapter and loads the first
 * page. initListener adds load-more, pull-to-refresh, item clicks and two RxBus refresh triggers.
 * Every load goes through loadData, which asks SocialpubViewModel for a page and then replaces or
 * extends the adapter's data.
 */
package com.jalvatro.dogtraining.ui.fragment.social.socialpub;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.activity.social.socialdetail.SocialDetailActivity;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.view.LccView;

import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.util.DensityUtil;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class SocialpubFragment extends BaseFragment {

    public static final String TYPE_KEY = "type";
    /**
     * Read from the arguments, default 0; it selects the topic category in the ViewModel and
     * decides whether event 4 triggers a refresh.
     */
    public int type;
    public ByRecyclerView recyclerView;
    public TextView loadErrorView;
    public ProgressBar loadingView;

    public BaseRecyclerAdapter<SocialpubListBean.SocialTopicBean> adapter;
    public SocialpubViewModel viewModel;

    /**
     * Must run before loadData, because the load observer writes into adapter.
     */
    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(activity, LinearLayoutManager.VERTICAL)
                .setNoShowDivider(1, 1).setParam(R.color.line_color,
                        DensityUtil.dp2px(activity, .5f), 12, 12);
        recyclerView.addItemDecoration(decoration);
        adapter = new BaseRecyclerAdapter<SocialpubListBean.SocialTopicBean>(R.layout.item_socialpub) {
            @Override
            public void bindView(BaseByViewHolder<SocialpubListBean.SocialTopicBean> holder,
                          SocialpubListBean.SocialTopicBean item, int position) {
                holder.setText(R.id.isp_nick, item.getNickname());
                // Each line break becomes the 。 mark, e.g. "a\nb" shows as "a。b".
                holder.setText(R.id.isp_text, item.getContent().replaceAll("\n", "。"));
                // Keeps only the text before the first space, e.g. "d t" shows "d".
                holder.setText(R.id.isp_date, item.getInsert_time().split(" ")[0]);
                Glide.with(activity).load(item.getHeadimgurl())
                        .into((ImageView) holder.getView(R.id.isp_icon));
                // Images arrive as one |-separated string and only the first is shown:
                // "a.jpg|b.jpg" shows a.jpg. An empty string splits into a single empty entry,
                // which hides the card.
                String[] pics = item.getImgs().split("\\|");
                if (pics.length > 0 && !pics[0].equals("")) {
                    holder.setVisible(R.id.isp_cardview, true);
                    Glide.with(activity).load(pics[0]).apply(new RequestOptions().placeholder(R.drawable.placeholder))
                            .into((ImageView) holder.getView(R.id.isp_img));

                } else {
                    holder.setVisible(R.id.isp_cardview, false);
                }
                LccView lccView = holder.getView(R.id.isp_lcc);
                lccView.bindData(item);
                // Only the unLogin error is acted on, by opening the login dialog; other errors
                // are dropped.
                lccView.setOnErrorListener((error) -> {
                    if ("unLogin".equals(error)) {
                        LoginFragment.newInstance().showLoginDialog(activity);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * The type travels in the arguments bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static SocialpubFragment newInstance(int type) {
        SocialpubFragment myFragment = new SocialpubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void initData() {
        // Scoped to this fragment, so each pager page gets its own ViewModel and its own page
        // counters.
        viewModel = new ViewModelProvider(this).get(SocialpubViewModel.class);
        loadingView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        // Must be read before loadData, which passes type to the ViewModel.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY, 0);
        }
//        第一次加载数据
        setupRecyclerView();
        loadData(true);
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.socialpub_fragment);
        recyclerView = view.findViewById(R.id.fsp_rv);
        loadErrorView = view.findViewById(R.id.fsp_load_error);
        loadingView = view.findViewById(R.id.fsp_loading);
        return view;
    }

    @Override
    public void initListener() {
//        滑动加载，下拉刷新
        recyclerView.setLoadMoreEnabled(true);
        // Reaching the end fetches and appends the next page, while pull-to-refresh reloads from
        // page 1.
        recyclerView.setOnLoadMoreListener(() -> {
            loadData(false);
        });
        recyclerView.setOnRefreshListener(() -> {
            loadData(true);
        }, 300);

//        点击跳转
        recyclerView.setOnItemClickListener((view, position) -> {
            SocialpubListBean.SocialTopicBean bean = adapter.getItemData(position);
            SocialDetailActivity.start(activity, bean.getTopicId());
        });

        // Event 0 with true reloads every page type; event 4 with true reloads only the type 0
        // page. The empty error handlers stop RxJava from reporting errors as unhandled.
        addDisposable(RxBus.getInstance().toObservable(0, Boolean.class)
                .subscribe((isPublished) -> {
                    if (isPublished) {
                        loadData(true);
                    }
                }, (throwable) -> {
                }));

        addDisposable(RxBus.getInstance().toObservable(4, Boolean.class)
                .subscribe((isPublished) -> {
                    if (isPublished && type == 0) {
                        loadData(true);
                    }
                }, (throwable) -> {
                }));
    }

    /**
     * A fresh load resets the counter so the request is page 1, then replaces the list; other
     * loads fetch the next page and append it. Null stands for both a failed and an empty
     * response: on a fresh load it shows the tap-to-retry view, and on load-more it ends paging.
     */
    private void loadData(boolean isFresh) {
        if (isFresh) {
            viewModel.resetPage(type);
        }
        // Each call observes a new LiveData tied to the view lifecycle, so a result arriving after
        // the view is destroyed is not delivered.
        viewModel.getTopics(type).observe(getViewLifecycleOwner(), (list) -> {
            if (list != null) {
                if (isFresh) {
//                    首次加载的loading
                    loadingView.setVisibility(View.GONE);
                    loadErrorView.setVisibility(View.GONE);
                    adapter.setNewData(list);
                } else {
//                    更多加载的loading
                    adapter.addData(list);
                    recyclerView.loadMoreComplete();
                }
            } else {
                if (isFresh) {
//                    首次加载loading
                    loadingView.setVisibility(View.GONE);

//                    设置点击重新刷新
                    loadErrorView.setVisibility(View.VISIBLE);
                    // The retry tap shows loading again and reloads from page 1 after 1000 ms,
                    // unless the view is gone by then.
                    loadErrorView.setOnClickListener((v) -> {
                        loadingView.setVisibility(View.VISIBLE);
                        loadErrorView.setVisibility(View.GONE);
                        viewModel.resetPage(type);
                        new Handler(activity.getMainLooper()).postDelayed(() -> {
                            if (getView() != null) {
                                loadData(true);
                            }
                        }, 1000);
                    });
                } else {
//                    更多加载
                    recyclerView.loadMoreEnd();
                }
            }
        });
    }
}
