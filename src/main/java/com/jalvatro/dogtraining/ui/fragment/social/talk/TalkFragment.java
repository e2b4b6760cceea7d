/*
 * Shows talk topics in a list and opens the detail screen for a tapped row. initView caches the
 * views, and initData gets an activity-scoped TalkViewModel, shows the spinner, builds the adapter
 * and starts observing, so initView must run before initData. Each result either fills the adapter
 * or shows an error view whose click starts a new load one second later.
 */
package com.jalvatro.dogtraining.ui.fragment.social.talk;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialTalkBean;
import com.jalvatro.dogtraining.ui.activity.social.talk.TalkDetailActivity;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.view.RoundImageView;

import com.bumptech.glide.Glide;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class TalkFragment extends BaseFragment {

    public ByRecyclerView recyclerView;
    public TextView errorView;
    public ProgressBar loadingView;

    public TalkViewModel viewModel;
    public BaseRecyclerAdapter<SocialTalkBean.ListBean> adapter;


    public static TalkFragment newInstance() {
        return new TalkFragment();
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.fragment_talk);
        recyclerView = view.findViewById(R.id.ft_rv);
        errorView = view.findViewById(R.id.ft_load_error);
        loadingView = view.findViewById(R.id.ft_loading);
        return view;
    }

    @Override
    public void initData() {
        // Scoped to the host activity, so the same TalkViewModel instance is shared by anything in
        // that activity asking for it and outlives this fragment.
        viewModel = new ViewModelProvider(activity).get(TalkViewModel.class);

        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        initRecyclerView();

        observeTalks();
    }

    @Override
    public void initListener() {
        recyclerView.setOnItemClickListener((view, position) -> {
            // position goes straight to the adapter, so it must index the list last passed to
            // setNewData; adapter is created in initData.
            TalkDetailActivity.start(activity, adapter.getItemData(position));
        });
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BaseRecyclerAdapter<SocialTalkBean.ListBean>(R.layout.item_social_talk) {
            @Override
            public void bindView(BaseByViewHolder<SocialTalkBean.ListBean> holder, SocialTalkBean.ListBean model, int position) {
                // Wraps the title as a hashtag, e.g. "Walks" shows as "#Walks#"; a null title
                // would show "#null#".
                holder.setText(R.id.ist_tv, "#" + model.getTitle() + "#");
                RoundImageView imageView = holder.getView(R.id.ist_img);
                imageView.setRadius(6);
                Glide.with(imageView).load(model.getImg()).into(imageView);
            }
        };
        recyclerView.setAdapter(adapter);
    }


    /**
     * 观察话题数据，失败时点击重试
     */
    private void observeTalks() {
        // Observed with the view as owner, so each observer is dropped with this fragment's view.
        viewModel.loadTalks().observe(getViewLifecycleOwner(), listBeans -> {
            // null stands for both a failed request and an empty list (see TalkViewModel), and
            // both show the error view.
            if (listBeans != null) {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                adapter.setNewData(listBeans);
            } else {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // The listener is set again on every error result; a click shows the spinner at
                // once, then waits a second before reloading.
                errorView.setOnClickListener(view -> {
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    // Each retry calls observeTalks again, adding a fresh request and observer,
                    // unless the view is gone by then.
                    new Handler(activity.getMainLooper()).postDelayed(() -> {
                        if (getView() != null) {
                            observeTalks();
                        }
                    }, 1000);
                });
            }
        });
    }


}
