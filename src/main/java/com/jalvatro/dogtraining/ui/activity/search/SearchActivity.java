/*
 * Search screen that stacks a recommendation panel and a results panel inside `SearchPage`.
 * `initView` finds the views. `initData` creates the view model, then fills the recommendations
 * and sets up the results list. A submitted keyword resets the page counter and replaces the
 * results adapter with the first page. If that page has more than 7 rows, later pages come through
 * load-more. Analytics and the user's search history are recorded each time a search is started.
 */
package com.jalvatro.dogtraining.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.SearchRecBean;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.search.views.SearchPage;

import com.jalvatro.dogtraining.analytics.Analytics;
import com.jalvatro.dogtraining.helper.JumpHelper;
import com.jalvatro.dogtraining.ui.adapter.RecommendAdapter;
import com.jalvatro.dogtraining.ui.adapter.SearchResultAdapter;
import com.jalvatro.dogtraining.util.DensityUtil;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

/**
 * 搜索界面
 * 推荐搜索列表 + 搜索结果列表
 */
public class SearchActivity extends BaseActivity {

    public SearchViewModel viewModel;
    public SearchPage searchPage;
    public ByRecyclerView resultList;
    public View emptyView;
    public ImageView concatImage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Up to three recommendation groups fill three fixed title/list slots, matched by index.
     * Groups beyond the third are ignored, and slots without a group are left as the layout has
     * them.
     */
    private void initRecommend() {
        View recommendView = View.inflate(this, R.layout.layout_search_recommend, null);
        int[] tvIds = {R.id.lsre_title1,R.id.lsre_title2,R.id.lsre_title3};
        searchPage.setRecommendView(recommendView);
        int[] rvIds = {R.id.lsre_rv1,R.id.lsre_rv2,R.id.lsre_rv3};
        // A null result, from an error or an empty list, leaves the whole panel untouched.
        viewModel.recommend().observe(this,recs->{
            if(recs != null){
                int len = Math.min(recs.size(),3);
                for(int i = 0;i<len;i++){
                    TextView tv = recommendView.findViewById(tvIds[i]);
                    ByRecyclerView brv = recommendView.findViewById(rvIds[i]);
                    tv.setVisibility(View.VISIBLE);
                    brv.setVisibility(View.VISIBLE);
                    tv.setText(recs.get(i).getTitle());
                    brv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
                    SpacesItemDecoration decoration = new SpacesItemDecoration(this, LinearLayoutManager.HORIZONTAL).setNoShowDivider(0, 0)
                            .setParam(R.color.transparent, DensityUtil.dp2px(this, 12), 0, 0);
                    brv.addHeaderView(new View(this));
                    brv.addItemDecoration(decoration);
                    BaseRecyclerAdapter<SearchRecBean.ListBean.VideosBean> adapter = new RecommendAdapter(this,
                            R.layout.item_recommend, recs.get(i).getVideos());
                    brv.setAdapter(adapter);
                    // Each slot's click listener captures its own adapter, so a tap opens a video
                    // from the row that was tapped.
                    brv.setOnItemClickListener((view,pos)->{
                        openVideo(adapter.getItemData(pos).getWorkId());
                    });
                }
            }
        });
    }

    /**
     * The results view and its divider are built once; each search only swaps the adapter.
     */
    private void initResult(){
        View resultView = View.inflate(this,R.layout.layout_search_reasult,null);
        resultList = resultView.findViewById(R.id.lsr_rv);
        emptyView = resultView.findViewById(R.id.lsr_ifnull);
        searchPage.setResultView(resultView);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration decoration = new SpacesItemDecoration(this, LinearLayoutManager.VERTICAL).setNoShowDivider(0, 1)
                .setParam(R.color.line_color, DensityUtil.dp2px(this, 0.5f), 12, 12);
        resultList.addItemDecoration(decoration);
    }


    @Override
    public void initListener() {
        searchPage.setOnClickSearch(kw->{
            // Empty keywords are ignored, so the results panel does not change.
            if(!kw.equals("")) search(kw);
        });
        searchPage.setOnClickBack(()->finish());
        // The contact image is hidden while the results panel is visible and shown again when it
        // is not.
        searchPage.setOnResultViewVisibleChanged(visible->{
            if(visible) concatImage.setVisibility(View.GONE);
            else concatImage.setVisibility(View.VISIBLE);
        });
        concatImage.setOnClickListener(view->{
            JumpHelper.openCustomerService();
            Analytics.logContactClick();
        });
    }

    @Override
    public View initView() {
        View v = inflateLayout(R.layout.activity_search);
        searchPage = v.findViewById(R.id.as_searchview);
        concatImage = v.findViewById(R.id.as_concat_img);
        return v;
    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Both steps use `searchPage`, which was found in `initView`, and `initRecommend` needs
        // the view model created on the line above.
        initRecommend();
        initResult();
    }

    /**
     * Resetting first makes the request ask for page 1. Analytics and history are sent right after
     * the request starts, whatever its result.
     */
    private void search(String kw){
        viewModel.resetPage();
        viewModel.searchResults(kw).observe(this,list->{
            // A null list means the request failed, and the previous results and empty view are
            // left as they were.
            if(list != null){
                Log.e(className," 搜索结果长度:"+list.size());
                // An empty first page shows the empty view over an empty adapter, dropping the
                // previous results and their load-more.
                if(list.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    resultList.setAdapter(new SearchResultAdapter(this, R.layout.item_search, list));
                    resultList.setLoadMoreEnabled(false);
                    return;
                }
                else emptyView.setVisibility(View.GONE);
                BaseRecyclerAdapter<HomeBean> adapter = new SearchResultAdapter(this, R.layout.item_search, list);
                resultList.setAdapter(adapter);
                resultList.setOnItemClickListener((view, position) -> {
                    openVideo(adapter.getItemData(position).getWorkId());
                });
                // Load-more is wired only when the first page has more than 7 rows; a shorter page
                // is taken to be the whole result, and load-more from an earlier search is turned
                // off.
                if(list.size() > 7){
                    // The listener captures this search's keyword and adapter, and each call
                    // fetches the next page from the shared counter. An empty or failed page ends
                    // load-more.
                    resultList.setOnLoadMoreListener(()->{
                        viewModel.searchResults(kw).observe(this,l->{
                            if(l != null && l.size() > 0){
                                adapter.addData(l);
                                resultList.loadMoreComplete();
                            }
                            else resultList.loadMoreEnd();
                        });
                    });
                } else resultList.setLoadMoreEnabled(false);
            }
        });
        Analytics.onSearch(kw);
        viewModel.saveHistory(kw);
    }

    private void openVideo(String workId){
        VideoDetailActivity.start(this,workId);
    }
}
