/*
 * Shows a paged list of the current user's community posts for one record type, which the caller
 * passes as an intent extra. The `initData` method reads the type, sets the title, builds the list
 * and loads the first page. Scrolling to the end requests the next page. `SocialRecordViewModel`
 * keeps the page counter, and each request returns a fresh LiveData that this activity observes.
 * Tapping a row opens the post's detail screen. A like/collect/comment widget that reports
 * "unLogin" opens the login dialog.
 */
package com.jalvatro.dogtraining.ui.activity.person.socialrecord;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.activity.social.socialdetail.SocialDetailActivity;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.view.BackTitle;
import com.jalvatro.dogtraining.view.LccView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvatro.dogtraining.util.DensityUtil;
import com.jalvatro.dogtraining.data.UserManager;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

/**
 * 社区记录页面
 * 点赞+收藏+评论+发布
 */
public class SocialRecordActivity extends BaseActivity {

    public SocialRecordViewModel viewModel;
    public int type;
    public SpacesItemDecoration decoration;

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public BaseRecyclerAdapter<SocialpubListBean.SocialTopicBean> adapter;

    /**
     * The type travels in the "type" extra, and `initData` reads it with a default of 0, so a
     * missing extra behaves like type 0.
     */
    public static void start(Context context,int type) {
        Intent intent = new Intent(context, SocialRecordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Must run before the first load, because the load callbacks use `adapter` and `decoration`.
     * The divider is not attached here: `loadRecords` adds it when a first page has rows and
     * removes it when that page is empty.
     */
    private void setupList(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_list,recyclerView,false));
        recyclerView.setNotFullScreenNoLoadMore();
        decoration = new SpacesItemDecoration(this, LinearLayoutManager.VERTICAL).setNoShowDivider(0, 1)
                .setParam(R.color.line_color, DensityUtil.dp2px(this, 0.5f), 12, 12);
        adapter = new BaseRecyclerAdapter<SocialpubListBean.SocialTopicBean>(R.layout.item_socialpub){
            @Override
            public void bindView(BaseByViewHolder<SocialpubListBean.SocialTopicBean> holder, SocialpubListBean.SocialTopicBean bean, int position) {
                holder.setText(R.id.isp_nick,bean.getNickname());
                // Line breaks in the content become the full-width stop, so the preview reads as
                // one run of text.
                holder.setText(R.id.isp_text,bean.getContent().replaceAll("\n","。"));
                try {
                    // Keeps the part of `insert_time` before the first space, e.g. "x y" shows
                    // "x". A string with no space is shown whole, and any exception, such as a
                    // null time, leaves the date blank.
                    holder.setText(R.id.isp_date,bean.getInsert_time().split(" ")[0]);
                }
                catch (Exception e){
                    holder.setText(R.id.isp_date,"");
                }
                Glide.with(SocialRecordActivity.this).load(bean.getHeadimgurl()).into((ImageView) holder.getView(R.id.isp_icon));
                // `imgs` holds "|"-separated URLs and only the first is shown. An empty string
                // splits to [""], so the card is hidden; "a|b" shows a.
                String[] imgurl = bean.getImgs().split("\\|");
                if(imgurl.length > 0 && !imgurl[0].equals("")){
                    holder.setVisible(R.id.isp_cardview,true);
                    Glide.with(SocialRecordActivity.this).load(imgurl[0])
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder))
                            .into((ImageView) holder.getView(R.id.isp_img));
                }
                else holder.setVisible(R.id.isp_cardview,false);
                LccView lccView = holder.getView(R.id.isp_lcc);
                lccView.bindData(bean);
                // Only the "unLogin" error is handled; any other error string is ignored.
                lccView.setOnErrorListener(error->{
                    if ("unLogin".equals(error)) {
                        LoginFragment.newInstance().showLoginDialog(SocialRecordActivity.this);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(()->finish());
        recyclerView.setLoadMoreEnabled(true);
        // A load-more passes reset=false, so the view model's counter keeps advancing and rows are
        // appended.
        recyclerView.setOnLoadMoreListener(()->loadRecords(false));
        recyclerView.setOnItemClickListener((view,pos)->{
            SocialDetailActivity.start(this,adapter.getItemData(pos).getTopicId());
        });
    }

    @Override
    public View initView() {
        View v = inflateLayout(R.layout.activity_social_record);

        backTitle = v.findViewById(R.id.asr_backtitle);
        recyclerView = v.findViewById(R.id.asr_rv);
        return v;
    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(this).get(SocialRecordViewModel.class);
        type = getIntent().getIntExtra("type",0);
        // Type 0, 1 and 2 pick their own titles; 3 or any other value gets the publish title.
        backTitle.setTitle(type == 0 ? "点赞" : (type == 1) ? "收藏" : type == 2 ? "评论" : "发布");
        setupList();
        loadRecords(true);
    }

    /**
     * With reset=true the counter returns to 0, so the view model's pre-increment requests page 1.
     * The user id falls back to "none" when nobody is logged in.
     */
    private void loadRecords(boolean reset){
        if(reset) viewModel.resetPage();
        String userId = UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId();
        viewModel.loadRecords(userId,type).observe(this,list->{
            // The view model turns an empty list, a missing list and an error all into null, so
            // this single check covers every no-data case.
            if(list != null && list.size() > 0){
                if(reset) {
                    recyclerView.setEmptyViewEnabled(false);
                    recyclerView.addItemDecoration(decoration);
                    adapter.setNewData(list);
                }
                else adapter.addData(list);
                recyclerView.loadMoreComplete();
            }
            else {
                // An empty first page shows the empty view and drops the divider. An empty later
                // page only ends load-more, so rows already shown stay.
                if(reset){
                    recyclerView.setEmptyViewEnabled(true);
                    recyclerView.removeItemDecoration(decoration);
                }
                else recyclerView.loadMoreEnd();
            }
        });
    }
}
