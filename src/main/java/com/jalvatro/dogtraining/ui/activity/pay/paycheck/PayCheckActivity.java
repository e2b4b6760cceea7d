/*
 * Shows an order-result screen. It opens a spinner dialog that cannot be cancelled, and one second
 * later hands the order number to PayHelper's order query as an OrderStatusRequest. Meanwhile it
 * asks PayCheckViewModel for a recommendation list for the current user, or for "none". The list
 * fills a two-column grid, or the empty view is shown when the model yields null. It also submits
 * two purchase records built from Constants values and logs the current activity stack to
 * Analytics; the delayed query sits on a main-thread Handler that onDestroy clears.
 */
package com.jalvatro.dogtraining.ui.activity.pay.paycheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.FilterListBean;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.analytics.Analytics;
import com.jalvatro.dogtraining.helper.JumpHelper;
import com.jalvatro.dogtraining.helper.PayHelper;
import com.jalvatro.dogtraining.ui.activity.pay.paycheck.OrderStatusRequest;
import com.jalvatro.dogtraining.util.Constants;
import com.jalvatro.dogtraining.util.DensityUtil;
import com.jalvatro.dogtraining.util.PayUtils;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class PayCheckActivity extends BaseActivity {

    /**
     * Assigned only in showResultList, so it stays null until the recommendation list arrives, and
     * the item click handler reads rows from it.
     */
    public BaseRecyclerAdapter<FilterListBean.ListBean> adapter;

    public PayCheckViewModel viewModel;

    /**
     * Puts the order number into the extra named "cardId"; initData reads that same key back, so
     * the two must change together.
     */
    public static void start(Context pContext, String orderNo) {
        Intent intent = new Intent(pContext, PayCheckActivity.class);
        intent.putExtra("cardId", orderNo);
        pContext.startActivity(intent);
    }


    public BackTitle backTitle;
    public ImageView resultImage;
    public TextView concatView, wxButton, qqButton;
    public ByRecyclerView recyclerView;

    public TextView emptyView; //没有任何推荐数据
    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_pay_check);
        backTitle = view.findViewById(R.id.apc_backtitle);
        resultImage = view.findViewById(R.id.apc_result_img);
        concatView = view.findViewById(R.id.apc_concat);
        wxButton = view.findViewById(R.id.apc_wx_btn);
        qqButton = view.findViewById(R.id.apc_qq_btn);
        recyclerView = view.findViewById(R.id.apc_rv);
        emptyView = view.findViewById(R.id.apc_ifnull);
        return view;
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);

        // Logs the WeChat click before opening WeChat with the contact PayUtils returns for "1";
        // the QQ button opens QQ with no tracking call.
        wxButton.setOnClickListener(v -> {
            Analytics.trackWxClick();
            JumpHelper.openWeChat(PayCheckActivity.this, PayUtils.getContact("1"));
        });
        qqButton.setOnClickListener(v -> {
            JumpHelper.openQQ(PayCheckActivity.this);
        });

        recyclerView.setOnItemClickListener((holder, position) -> {
            VideoDetailActivity.start(PayCheckActivity.this, adapter.getItemData(position).getWorkId());
        });
    }


    public ProgressDialog progressDialog;
    /**
     * Bound to the main looper so the delayed order query runs on the UI thread, and kept as a
     * field so onDestroy can reach it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, not only the
        // order query.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(this).get(PayCheckViewModel.class);
        String orderNo = getIntent().getStringExtra("cardId");
        backTitle.setTitle("订单结果");

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("订单状态查询中..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The query runs one second after the dialog appears; onDestroy removes it if it has not
        // run yet.
        handler.postDelayed(() -> {
            PayHelper.getInstance().queryOrder(new OrderStatusRequest(PayCheckActivity.this, orderNo));
        }, 1000);

        // With no logged-in user the literal "none" is sent as the user id.
        viewModel.loadFilterList(UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId()).observe(this, list -> {
            // Null from the view model covers an empty list, a missing list and a failed request
            // alike, so each of these shows emptyView and builds no grid.
            if (list == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                showResultList((ArrayList<FilterListBean.ListBean>) list);
            }
        });

        // The view model drops both records silently when no user is logged in; the values sent
        // are whatever Constants holds at this moment.
        viewModel.submitBuyRecord("buy_videoid", Constants.videoTitle);
        viewModel.submitBuyRecord("buy_entrance", Constants.buySource);
        logActivityStack();
    }

    /**
     * Joins the local class name of each activity that ActivityUtils reports, each followed by
     * "-->", so activities A then B give "A-->B-->", and sends the result to Analytics; nothing is
     * sent when the list is null.
     */
    private void logActivityStack() {
        List<Activity> recordActivityList = ActivityUtils.getActivityList();
        if (recordActivityList != null) {
            StringBuilder activityStack = new StringBuilder();
            for (int i = 0; i < recordActivityList.size(); i++) {
                Activity activity = recordActivityList.get(i);
                activityStack
                        .append(activity.getLocalClassName())
                        .append("-->");
            }
            Analytics.trackActivityStack(activityStack.toString());
        }
    }

    /**
     * Builds a new two-column layout manager and adapter every time it runs; each card shows the
     * item's title, and Glide loads its image into ihp_pic.
     */
    private void showResultList(ArrayList<FilterListBean.ListBean> list) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<FilterListBean.ListBean>(R.layout.item_homepub, list) {
            @Override
            public void bindView(BaseByViewHolder<FilterListBean.ListBean> holder, FilterListBean.ListBean listBean, int i) {
                holder.setText(R.id.ihp_title, listBean.getTitle());
                Glide.with(PayCheckActivity.this).load(listBean.getImgUrl()).into((ImageView) holder.getView(R.id.ihp_pic));
            }
        };
        recyclerView.setAdapter(adapter);
        View view = new View(this);
        recyclerView.addHeaderView(view);

        GridSpaceItemDecoration mItemDecoration = new GridSpaceItemDecoration(DensityUtil.dp2px(this, 12f), true);
        mItemDecoration.setNoShowSpace(0, 0);
        recyclerView.addItemDecoration(mItemDecoration);
    }


}
