/*
 * Shows one social topic with its paged comment list and a comment input bar. initData reads the
 * topic id from the launch intent and builds the list with a header view for the topic. It then
 * starts two independent requests through SocialDetailViewModel. The topic request fills the
 * header and hands the topic to the CommentView. The comment request loads page one. Load-more, a
 * successful publish and taps on comments all lead back into loadComments or into the
 * CommentView's reply target, and activity-result and permission callbacks are forwarded to the
 * CommentView.
 */
package com.jalvatro.dogtraining.ui.activity.social.socialdetail;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialCommentListBean;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.adapter.SocialCommentAdapter;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;
import com.jalvatro.dogtraining.view.CircleImageView;
import com.jalvatro.dogtraining.view.CommentView;
import com.jalvatro.dogtraining.view.RoundImageFlex;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.util.DensityUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class SocialDetailActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public CommentView commentView;

    public SocialCommentAdapter commentAdapter;
    public SocialDetailViewModel viewModel;

    /**
     * Read from the "topicid" extra in initData, before setupList passes it to the adapter and
     * before either request is made.
     */
    public String topicId;

    public View headerView;
    public CircleImageView topicIcon;
    public TextView topicNick;
    public TextView topicContent;
    public RoundImageFlex topicImageFlex;
    public TextView topicDate;


    /**
     * Built in setupList but attached only when a refresh returns comments, so the empty view is
     * shown without dividers.
     */
    public SpacesItemDecoration spacesDecoration;

    /**
     * The extra key here must match the one read in initData.
     */
    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, SocialDetailActivity.class);
        intent.putExtra("topicid", topicId);
        context.startActivity(intent);
    }

    @Override
    public View initView() {

        View view = inflateLayout(R.layout.activity_social_detail);
        backTitle = view.findViewById(R.id.asd_backtitle);
        recyclerView = view.findViewById(R.id.asd_rv);
        commentView = view.findViewById(R.id.asd_comment_view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling so the CommentView sees results for requests it
        // started itself.
        commentView.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        commentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void initData() {
        // Scoped to this activity, so the ViewModel and its page counter survive configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(SocialDetailViewModel.class);

        backTitle.setTitle("详情");

        topicId = getIntent().getStringExtra("topicid");

        // Order matters: setupList needs topicId, and both loads need the adapter and the header
        // view that setupList creates.
        setupList();

        loadTopic();

        loadComments(true);

    }

    /**
     * With refresh set, the page counter is reset so the request asks for page 1 and the data
     * replaces the list; otherwise the next page is requested and appended. Each call gets a new
     * LiveData and attaches a new observer bound to this activity.
     */
    private void loadComments(boolean refresh) {
        if (refresh) {
            viewModel.resetPage();
        }
        // With no logged-in user the literal "none" is sent as the user id, the same rule
        // loadTopic uses.
        String userId = UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId();
        viewModel.getComments(userId, topicId).observe(this, new Observer<List<SocialCommentListBean.ListBean>>() {
            @Override
            public void onChanged(List<SocialCommentListBean.ListBean> comments) {
                // The ViewModel reports an empty page and a failed request both as null, so both
                // end here: a refresh shows the empty view and drops the dividers, while a
                // load-more marks the list as having nothing further.
                if (comments == null || comments.size() <= 0) {
                    if (refresh) {
                        recyclerView.setEmptyViewEnabled(true);
                        recyclerView.removeItemDecoration(spacesDecoration);
                    } else {
                        recyclerView.loadMoreEnd();
                    }
                    return;
                }
                if (refresh) {
                    recyclerView.setEmptyViewEnabled(false);
                    // Removed first so that each refresh with data leaves it attached once; a
                    // refresh that comes back empty removes it.
                    recyclerView.removeItemDecoration(spacesDecoration);
                    recyclerView.addItemDecoration(spacesDecoration);
                    commentAdapter.setNewData(comments);
                } else {
                    commentAdapter.addData(comments);
                }
                // Ends the loading state so the next scroll to the bottom can trigger another
                // load-more.
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void setupList() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        commentAdapter = new SocialCommentAdapter(this, topicId);
        recyclerView.setAdapter(commentAdapter);
        // Inflated against the list without attaching it, so the list's layout params apply;
        // showTopic fills it in later.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_topic_header, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_comm, recyclerView, false));
        recyclerView.setNotFullScreenNoLoadMore();

        // Half-dp lines in line_color between comments.
        spacesDecoration = new SpacesItemDecoration(this, LinearLayoutManager.VERTICAL)
                .setNoShowDivider(1, 1)
                .setParam(R.color.line_color, DensityUtil.dp2px(this, 0.5f), 12, 12);

    }

    /**
     * A failed request delivers null, which leaves the header empty and the CommentView not set
     * up.
     */
    private void loadTopic() {
        String userId = UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId();
        viewModel.getTopicDetail(userId, topicId).observe(this, new Observer<SocialpubListBean.SocialTopicBean>() {
            @Override
            public void onChanged(SocialpubListBean.SocialTopicBean topic) {
                if (topic != null) {
                    showTopic(topic);
                    // The input bar is configured only after the topic has arrived, because setup
                    // needs the topic.
                    commentView.setup(SocialDetailActivity.this, topic, topicId);
                }
            }
        });
    }

    /**
     * The header's child views are looked up again on each call and filled from the topic.
     */
    private void showTopic(SocialpubListBean.SocialTopicBean topic) {
        topicIcon = headerView.findViewById(R.id.lth_icon);
        topicNick = headerView.findViewById(R.id.lth_nick);
        topicContent = headerView.findViewById(R.id.lth_content_tv);
        topicImageFlex = headerView.findViewById(R.id.lth_flex);
        topicDate = headerView.findViewById(R.id.lth_date);

        Glide.with(this).load(topic.getHeadimgurl()).into(topicIcon);

        topicNick.setText(topic.getNickname());

        topicContent.setText(topic.getContent());

        // Keeps the text before the first space, so a "date time" value shows only the date; a
        // value with no space is shown whole.
        topicDate.setText(topic.getInsert_time().split(" ")[0]);

        // imgs holds entries separated by '|', escaped because split takes a regex; for example
        // "a.jpg|b.jpg" yields two images. With no images the flex keeps its layout's visibility.
        if (topic.getImgs() != null && !topic.getImgs().equals("") && topic.getImgs().split("\\|").length > 0) {
            topicImageFlex.setVisibility(View.VISIBLE);
            topicImageFlex.setEditable(false, false);
            String[] images = topic.getImgs().split("\\|");
            for (int i = 0; i < images.length; i++) {
                topicImageFlex.addImage(images[i]);
            }
        }
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(new BackTitle.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        recyclerView.setLoadMoreEnabled(true);

        // Each load-more requests the next page and appends it.
        recyclerView.setOnLoadMoreListener(() -> loadComments(false));


        // Tapping a comment makes its author and id the reply target of the input bar.
        recyclerView.setOnItemClickListener((view, position) -> {
            Log.e(className, "回复被点击:" + position);
            SocialCommentListBean.ListBean clickedBean = commentAdapter.getItemData(position);
            commentView.setReplyTarget(clickedBean.getNickname(), clickedBean.getCommentId());
        });

        // Tapping a second-level reply targets the parent top-level comment, not the reply's
        // author; the reply is only logged.
        commentAdapter.setReplyClickListener(new SocialCommentAdapter.ReplyClickListener() {
            @Override
            public void onReplyClick(SocialCommentListBean.ListBean.ReplyListBean reply, SocialCommentListBean.ListBean comment) {
                Log.e(className, "二级评论被点击:一级" + comment.getNickname() + "二级" + reply.getNickname());
                commentView.setReplyTarget(comment.getNickname(), comment.getCommentId());
            }
        });

        // After a publish the list reloads from page 1 so the new comment appears.
        commentView.setOnPublishListener(new CommentView.PublishListener() {
            @Override
            public void onPublished() {
                loadComments(true);
            }
        });
    }
}
