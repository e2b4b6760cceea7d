/*
 * Shows one talk's details above two tabbed lists of its topics. The talk arrives as a parcelled
 * SocialTalkBean.ListBean in the launch Intent. initData binds the talk's title, image, intro and
 * participant count, then builds TalkListFragment pages for list types 1 and 2 under the same talk
 * id. Each fragment pages through its own TalkDetailViewModel, either replacing or appending its
 * list. The intro toggles between a 3-line and a 13-line limit.
 */
package com.jalvatro.dogtraining.ui.activity.social.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.tseeey.justtext.JustTextView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialTalkBean;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.activity.social.socialdetail.SocialDetailActivity;
import com.jalvatro.dogtraining.ui.activity.social.socialpublish.SocialPublishActivity;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.view.BackTitle;
import com.jalvatro.dogtraining.view.CustomTabLayout;
import com.jalvatro.dogtraining.view.RoundImageView;
import com.jalvatro.dogtraining.view.SocialpubView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.util.DensityUtil;

import java.util.ArrayList;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

import org.jetbrains.annotations.NotNull;

public class TalkDetailActivity extends BaseActivity {
    public SocialTalkBean.ListBean talkBean;
    public BackTitle backTitle;
    public RoundImageView titleImage;
    public JustTextView introText;
    public TextView showAllIntro, joinNumText, publishButton;
    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;

    /**
     * Stores the talk under the key "info", the same key bindTalkInfo reads. The bean must not be
     * null, because bindTalkInfo dereferences it immediately.
     */
    public static void start(Context context, SocialTalkBean.ListBean talk) {
        context.startActivity(new Intent(context, TalkDetailActivity.class).putExtra("info", talk));
    }

    @Override
    public View initView() {
        View rootView = inflateLayout(R.layout.activity_talk_detail);
        backTitle = rootView.findViewById(R.id.atd_backtitle);
        titleImage = rootView.findViewById(R.id.atd_title_img);
        introText = rootView.findViewById(R.id.atd_intro);
        showAllIntro = rootView.findViewById(R.id.atd_show_all_intro);
        joinNumText = rootView.findViewById(R.id.atd_join_num);
        publishButton = rootView.findViewById(R.id.atd_publish);
        tabLayout = rootView.findViewById(R.id.atd_tablayout);
        viewPager = rootView.findViewById(R.id.atd_vp);

        return rootView;
    }

    @Override
    public void initData() {
        // bindTalkInfo runs first because setupTabs reads talkBean's id; swapping the two calls
        // would hit a null talkBean.
        bindTalkInfo();
        setupTabs();
    }

    private void bindTalkInfo() {
        talkBean = getIntent().getParcelableExtra("info");
        backTitle.setTitle(talkBean.getTitle());
        titleImage.setRadius(6);
        Glide.with(this).load(talkBean.getImg()).into(titleImage);
        // The intro is parsed as HTML, so any tags in it render as formatting rather than
        // appearing as text.
        introText.setText(Html.fromHtml(talkBean.getInfo()));
        // getLineCount is only meaningful after layout, so this check is posted to run afterwards.
        // An intro of 3 lines or fewer hides the toggle entirely.
        introText.post(() -> {
            if (introText.getLineCount() <= 3) {
                showAllIntro.setVisibility(View.GONE);
            } else {
                // Long intros start collapsed to 3 lines. The toggle in initListener depends on
                // this exact value.
                introText.setMaxLines(3);
            }
        });
        // Appends a fixed suffix to the raw count string, so "25" becomes "25人参与".
        joinNumText.setText(talkBean.getTopic_num() + "人参与");
    }

    private void setupTabs() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Tab 0 loads list type 1 and tab 1 loads list type 2. The titles array below is matched
        // to these by index, so both must keep the same length and order.
        fragments.add(TalkListFragment.newInstance(1, talkBean.getTalkid()));
        fragments.add(TalkListFragment.newInstance(2, talkBean.getTalkid()));
        String[] titles = new String[]{"最新", "最热"};

        // Returns the prebuilt instances by position, so each tab keeps the type and talk id set
        // in its arguments.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NotNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Each tab takes its text from titles at the same position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(titles[position])).attach();
        tabLayout.refreshTabs();
        tabLayout.setCurIndex(0);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        publishButton.setOnClickListener(view -> SocialPublishActivity.Companion.start(this));
        // Flips between the two limits. With a 10-line intro, the first tap raises the limit from
        // 3 to 13 and changes the label; the next tap drops it back to 3. Lines beyond 13 stay
        // hidden even when expanded.
        showAllIntro.setOnClickListener(view -> {
            introText.setMaxLines(introText.getMaxLines() == 3 ? 13 : 3);
            showAllIntro.setText(introText.getMaxLines() == 3 ? "展示全部" : "关闭全部");
        });
    }

    /**
     * One tab's topic list. It reads its type and talk id from its arguments, pages through
     * TalkDetailViewModel, and renders each topic with SocialpubView.
     */
    public static class TalkListFragment extends BaseFragment {
        public TalkDetailViewModel viewModel;
        public int type;
        public String talkId;
        public ByRecyclerView recyclerView;
        public BaseRecyclerAdapter<SocialpubListBean.SocialTopicBean> adapter;
        public SpacesItemDecoration decoration;

        /**
         * Type and talk id go in the arguments Bundle, so a fragment recreated by the system gets
         * the same values.
         */
        public static TalkListFragment newInstance(int type, String talkId) {
            TalkListFragment fragment = new TalkListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("talkId", talkId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void initData() {
            // Scoped to this fragment, so each tab keeps its own page counters.
            viewModel = new ViewModelProvider(this).get(TalkDetailViewModel.class);
            type = getArguments().getInt("type");
            talkId = getArguments().getString("talkId");

            initRecyclerView();
            // The first load is a refresh, which resets this type's page counter before fetching.
            loadData(true);
        }

        private void initRecyclerView() {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // 分割线
            decoration = new SpacesItemDecoration(activity, LinearLayoutManager.VERTICAL)
                    .setNoShowDivider(0, 2)
                    .setParam(R.color.transparent, DensityUtil.dp2px(activity, 4.0F), 0.0F, 0.0F);
            recyclerView.addItemDecoration(decoration);
            recyclerView.addHeaderView(new View(activity));
            // 设置空白布局
            recyclerView.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.layout_empty_list, recyclerView, false));
            recyclerView.setNotFullScreenNoLoadMore();

            adapter = new BaseRecyclerAdapter<SocialpubListBean.SocialTopicBean>(R.layout.item_socialpub) {
                @Override
                public void bindView(BaseByViewHolder<SocialpubListBean.SocialTopicBean> holder, SocialpubListBean.SocialTopicBean item, int position) {
                    SocialpubView socialpubView = holder.getView(R.id.isp_socialpub_view);
                    // Only the status "unLogin" is handled here, by opening the login dialog on
                    // the host activity; other statuses are ignored.
                    socialpubView.bindTopic(item, status -> {
                        if ("unLogin".equals(status)) {
                            LoginFragment.newInstance().showLoginDialog(TalkListFragment.this.activity);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void initListener() {
            recyclerView.setLoadMoreEnabled(true);
            // Every load-more fetches without a reset, so the view model's counter moves on to the
            // next page.
            recyclerView.setOnLoadMoreListener(() -> loadData(false));
            // 点击item跳转到详情页
            recyclerView.setOnItemClickListener((view, position) ->
                    SocialDetailActivity.start(activity, adapter.getItemData(position).getTopicId()));
        }

        @Override
        public View initView() {
            recyclerView = new ByRecyclerView(activity);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return recyclerView;
        }

        /**
         * Each call observes a new LiveData with this fragment as owner, so each result goes to
         * the branch chosen by that call's own isRefresh.
         */
        private void loadData(boolean isRefresh) {
            if (isRefresh) {
                viewModel.resetPage(type);
            }
            // Signed-out users are sent as "none", so the request always carries a user id.
            String userId = UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId();
            viewModel.fetchTopics(userId, talkId, type).observe(this, list -> {
                // The view model turns a null response, an empty list and an error all into null,
                // so every one of them lands in the else branch.
                if (null != list && list.size() > 0) {
                    if (isRefresh) {
                        // 设置新数据
                        recyclerView.setEmptyViewEnabled(false);
                        // Removed first so that it is attached once, whether or not an earlier
                        // refresh came back empty and removed it.
                        recyclerView.removeItemDecoration(decoration);
                        recyclerView.addItemDecoration(decoration);
                        adapter.setNewData(list);
                    } else {
                        // 添加数据
                        adapter.addData(list);
                    }
                    recyclerView.loadMoreComplete();
                } else {
                    // An empty first page shows the empty layout and drops the spacing decoration.
                    // An empty later page calls loadMoreEnd instead.
                    if (isRefresh) {
                        recyclerView.setEmptyViewEnabled(true);
                        recyclerView.removeItemDecoration(decoration);
                    } else {
                        recyclerView.loadMoreEnd();
                    }
                }
            });
        }
    }
}
