/*
 * Shows the entries bought through one purchase channel and opens a video's detail page when a row
 * is tapped. The channel type comes in as the "type" intent extra and serves as both the page
 * title and the query sent to the view model. initData sets up a vertical ByRecyclerView with a
 * blank header and transparent spacing. It then observes the view model's flattened list for the
 * signed-in user, and every non-null list gets a new adapter. initListener and initData both use
 * the views that initView looks up, so initView must run first.
 */
package com.jalvatro.dogtraining.ui.activity.person.buychanneldetail;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.ui.adapter.BuyChannelDetailAdapter;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.util.DensityUtil;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class BuyChannelDetailActivity extends BaseActivity{

    public BuyChannelDetailViewModel viewModel;
    public BuyChannelDetailAdapter adapter;

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;


    /**
     * The same string becomes the title in initData and the second argument of getDetailList, so
     * it must match a type the server accepts.
     */
    public static void start(Context context, String type){

        Intent intent = new Intent(context,BuyChannelDetailActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {

        backTitle.setOnBackListener(this::finish);

        // The row's workId identifies the video to open; rows are read from whichever adapter the
        // last list emission created.
        recyclerView.setOnItemClickListener((view, position) ->
                VideoDetailActivity.start(BuyChannelDetailActivity.this,adapter.getItemData(position).getWorkId()));
    }

    @Override
    public View initView() {

        View view = inflateLayout(R.layout.activity_buy_channel_detail);

        backTitle = view.findViewById(R.id.abcd_backtitle);
        recyclerView = view.findViewById(R.id.abcd_rv);

        return view;
    }

    @Override
    public void initData() {


        String type = this.getIntent().getStringExtra("type");
        backTitle.setTitle(type);

        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(manager);
        recyclerView.addHeaderView(new View(this));
        // setParam gives transparent 15 dp gaps between rows; dp2px converts the size for this
        // screen's density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(this, LinearLayoutManager.VERTICAL).setNoShowDivider(0,0)
                .setParam(R.color.transparent,DensityUtil.dp2px(this,15),0,0);
        recyclerView.addItemDecoration(decoration);
        
        
        //加载更多监听
        recyclerView.setOnLoadMoreListener(() -> {

            // The whole list arrives in one request, so load-more ends at once instead of fetching
            // another page.
            recyclerView.loadMoreEnd();
        });
        
        viewModel = new ViewModelProvider(this).get(BuyChannelDetailViewModel.class);

        // UserManager.getUser() must return a user here, because its id is read directly. A fresh
        // adapter replaces the old one on each non-null list.
        viewModel.getDetailList(UserManager.getUser().getUserId(), type).observe(this, beans -> {
            
             if(beans != null){

                adapter = new BuyChannelDetailAdapter(this, beans);
                recyclerView.setAdapter(adapter);

            }else {

                // Null comes from the view model for an empty result, a null response or a request
                // error; only a log line is written and the list stays as it was.
                Log.e(className," 异常:");

            }
        });
    }
}
