/*
 * Lists the courses a logged-in user has bought, asking BuyViewModel for the channel list and
 * showing it in a single-column list with a customer-service footer and a consultation header that
 * is added only while none exists. When no user is logged in, it opens the login dialog instead of
 * loading. RxBus events reload the list after login or on a "card" event, and empty it on logout;
 * their subscriptions are held in a CompositeDisposable that onDestroy clears. Tapping a row opens
 * the channel detail page for that row's type.
 */
package com.jalvatro.dogtraining.ui.activity.person.buy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyChannelListBean;
import com.jalvatro.dogtraining.ui.activity.person.buychanneldetail.BuyChannelDetailActivity;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.ui.fragment.other.concat.ConcatBtnFragment;
import com.jalvatro.dogtraining.view.BackTitle;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.analytics.Analytics;
import com.jalvatro.dogtraining.helper.JumpHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class BuyActivity extends BaseActivity {

    public BaseRecyclerAdapter<BuyChannelListBean.ListBean> adapter;
    public BuyViewModel viewModel;

    public static void start(Context pContext) {
        Intent intent = new Intent(pContext, BuyActivity.class);
        pContext.startActivity(intent);
    }


    public BackTitle backTitle;
    public ByRecyclerView recyclerView;

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_buy);
        backTitle = view.findViewById(R.id.ab_backtitle);
        recyclerView = view.findViewById(R.id.ab_rv);
        return view;
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);

        // Event code 0 carries the login state: true reloads only if a user is actually present,
        // and false empties the adapter so a logged-out user sees no purchases.
        Disposable loginDisposable = RxBus.getInstance().toObservable(0, Boolean.class)
                .subscribe(isLogin -> {
                    if (isLogin) {
                        if (UserManager.getUser() != null) {
                            loadCourseList();
                        }
                    } else {
                        adapter.setNewData(null);
                    }
                }, throwable -> {
                });
        disposables.add(loginDisposable);

        // Event code 2 carries a string; only the value "card" triggers a reload, and other
        // strings are ignored.
        Disposable cardDisposable = RxBus.getInstance().toObservable(2, String.class)
                .subscribe(type -> {
                    if ("card".equals(type)) {
                        loadCourseList();
                    }
                }, throwable -> {
                });
        disposables.add(cardDisposable);

        recyclerView.setOnItemClickListener((holder, position) -> {
            Log.e(className, " :" + position);
            // Rows are identified by their type string, which BuyChannelDetailActivity receives as
            // its only argument.
            BuyChannelDetailActivity.start(BuyActivity.this, adapter.getItemData(position).getType());
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes every held subscription but leaves the container usable, unlike
        // dispose().
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }


    @Override
    public void initData() {
        backTitle.setTitle("已购买的课程");
        viewModel = new ViewModelProvider(this).get(BuyViewModel.class);
        // setupRecyclerView must run before any load, because loadCourseList and the logout
        // handler both call adapter.setNewData.
        setupRecyclerView();
        addFooter();

        if (UserManager.getUser() == null) {
            LoginFragment.newInstance().showLoginDialog(this);
        } else {
            loadCourseList();
        }
    }

    /**
     * Initialized at construction, so it already exists when initListener adds the RxBus
     * subscriptions.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 已购买的商品列表
     */
    private void loadCourseList() {
        // Requires a logged-in user, since it reads the user id directly. Each call observes a new
        // LiveData, and a null bean or null list leaves the current rows untouched.
        viewModel.loadBuyChannels(UserManager.getUser().getUserId())
                .observe(this, bean -> {
                    if (bean != null) {
                        List<BuyChannelListBean.ListBean> channelLists = bean.getList();
                        if (channelLists != null) {
                            List<BuyChannelListBean.ListBean> items = new ArrayList<>();
                            // Four passes rebuild the list in a fixed category order, keeping the
                            // source order within each category and dropping any other type. For
                            // example, types 才艺训练, 养宠指南, 不良行为 in that order come out as 养宠指南,
                            // 不良行为, 才艺训练.
                            for (BuyChannelListBean.ListBean channelList : channelLists) {
                                if (channelList.getType().equals("养宠指南")) {
                                    items.add(channelList);
                                }
                            }
                            for (BuyChannelListBean.ListBean channelList : channelLists) {
                                if (channelList.getType().equals("不良行为")) {
                                    items.add(channelList);
                                }
                            }
                            for (BuyChannelListBean.ListBean channelList : channelLists) {
                                if (channelList.getType().equals("行为管理")) {
                                    items.add(channelList);
                                }
                            }

                            for (BuyChannelListBean.ListBean channelList : channelLists) {
                                if (channelList.getType().equals("才艺训练")) {
                                    items.add(channelList);
                                }
                            }
                            adapter.setNewData(items);

                            // The count is checked once before the loop, so once a header exists
                            // later reloads add none; within a single response, every entry whose
                            // id equals "shopid2" adds a header.
                            if (recyclerView.getHeaderViewCount() == 0) {
                                List<BuyChannelListBean.BuyAddListBean> buyaddlist = bean.getBuyaddlist();
                                if (buyaddlist != null) {
                                    for (BuyChannelListBean.BuyAddListBean addListBean : buyaddlist) {
                                        if (addListBean.getId().equals("shopid2")) { // 增加硬性编码
                                            addHeader(addListBean);
                                        }
                                    }
                                }
                            }

                        }
                    }
                });
    }

    private void setupRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with no data; rows arrive through setNewData in loadCourseList.
        adapter = new BaseRecyclerAdapter<BuyChannelListBean.ListBean>(R.layout.item_buy, null) {
            @Override
            public void bindView(BaseByViewHolder<BuyChannelListBean.ListBean> baseByViewHolder, BuyChannelListBean.ListBean listBean, int i) {
                baseByViewHolder.setText(R.id.ib_tv, listBean.getType());
                Glide.with(BuyActivity.this).load(listBean.getImage()).into((ImageView) baseByViewHolder.getView(R.id.ib_img));
            }
        };
        recyclerView.setAdapter(adapter);
    }


    /**
     * Called once from initData; a tap opens customer service and then logs the click.
     */
    private void addFooter() {
        View footer = LayoutInflater.from(this).inflate(R.layout.item_buy_footer, recyclerView, false);
        ImageView imgView = footer.findViewById(R.id.ibf_img);
        Glide.with(this).load(R.drawable.concat_footer)
                .into(imgView);

        recyclerView.addFooterView(footer);
        footer.setOnClickListener(v -> {
            JumpHelper.openCustomerService();
            Analytics.trackFooterClick();
        });
    }

    /**
     * Reuses the row layout item_buy with fixed text and image, so the header looks like a
     * purchased row but opens the consultation dialog instead of a detail page.
     */
    private void addHeader(BuyChannelListBean.BuyAddListBean addList) {
        View header = LayoutInflater.from(this).inflate(R.layout.item_buy, recyclerView, false);
        TextView headerTv = header.findViewById(R.id.ib_tv);
        TextView headerTag = header.findViewById(R.id.ib_tag);
        headerTv.setText("尊敬的会员，已为您分配专属宠物健康老师");
        headerTag.setText("去咨询");

        ImageView imgView = header.findViewById(R.id.ib_img);
        Glide.with(MyApplication.appContext).load(R.drawable.buy_header_img)
                .into(imgView);

        recyclerView.addHeaderView(header);
        header.setOnClickListener(v -> {
            ConcatBtnFragment.newInstance().showLoginDialog(BuyActivity.this);
            Analytics.trackHeaderClick();
        });
    }


}
