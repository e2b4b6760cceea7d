/*
 * Adapter for the comments on one topic. Each row shows the author's avatar, nickname and text, an
 * optional image strip, an LccView bound to the comment, and a nested ByRecyclerView of replies.
 * At first only the first reply is listed. When there are more, a text shows the total, and
 * tapping it refills the nested list with every reply. setupReplies builds the nested adapter the
 * first time a nested view is used and only swaps data afterwards. Reply taps go, with their
 * parent comment, to the listener given to setReplyClickListener.
 */
package com.jalvatro.dogtraining.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialCommentListBean;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.view.LccView;
import com.jalvatro.dogtraining.view.RoundImageFlex;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

/**
 * Every comment row uses the one item_social_comment layout.
 */
public class SocialCommentAdapter extends BaseRecyclerAdapter<SocialCommentListBean.ListBean> {
    public Context context;
    public static final String TAG = "SocialCommentAdapter";
    /**
     * Copied onto each bound comment bean so LccView receives the topic along with the comment.
     */
    public String topicId;
    /**
     * May stay null, in which case reply taps are ignored.
     */
    public ReplyClickListener replyClickListener;


    /**
     * Fills a nested reply list with replyList and routes its item clicks to replyClickListener
     * together with commentBean.
     */
    private void setupReplies(ByRecyclerView byRecyclerView, List<SocialCommentListBean.ListBean.ReplyListBean> replyList, SocialCommentListBean.ListBean commentBean) {
        // This method is the only place in the file that sets the nested list's adapter, so a null
        // adapter marks a nested view that has not been set up yet.
        BaseByRecyclerViewAdapter adapter = (BaseRecyclerAdapter) byRecyclerView.getAdapter();
        if (adapter == null) {
            // The layout manager, adapter, blank header view and spacing decoration are added once
            // per nested view. Repeating them on each bind of a recycled holder would stack extra
            // headers and decorations.
            byRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new BaseRecyclerAdapter<SocialCommentListBean.ListBean.ReplyListBean>(R.layout.item_social_reply) {
                @Override
                public void bindView(BaseByViewHolder holder, SocialCommentListBean.ListBean.ReplyListBean replyListBean, int position) {
                    Glide.with(context).load(replyListBean.getHeadimg()).into((ImageView) holder.getView(R.id.isr_icon));
                    holder.setText(R.id.isr_nick, replyListBean.getNickname());
                    holder.setText(R.id.isr_content_tv, replyListBean.getContent());
                }
            };

            byRecyclerView.setAdapter(adapter);
            byRecyclerView.addHeaderView(new View(context));

            byRecyclerView.addItemDecoration(new SpacesItemDecoration(context, LinearLayoutManager.VERTICAL)
                    .setNoShowDivider(0, 1).setParam(R.color.transparent, 12, 0, 0));
        }
        // Runs on every call, so a recycled nested list switches to this comment's replies.
        adapter.setNewData(replyList);
        // The listener is replaced on every call and captures the list passed in. Before expansion
        // a tap reads from the one-item list; after expansion it reads from the full reply list.
        byRecyclerView.setOnItemClickListener((recyclerView, position) -> {
            if (replyClickListener != null) {
                replyClickListener.onReplyClick(replyList.get(position), commentBean);
            }
        });
    }

    public SocialCommentAdapter(Context context, String topicId) {
        super(R.layout.item_social_comment);
        this.context = context;
        this.topicId = topicId;
    }

    @Override
    public void bindView(BaseByViewHolder<SocialCommentListBean.ListBean> holder, final SocialCommentListBean.ListBean commentBean, int position) {
        Glide.with(context).load(commentBean.getHeadimgurl()).into((ImageView) holder.getView(R.id.isc_icon));
        holder.setText(R.id.isc_nick, commentBean.getNickname());
        holder.setText(R.id.isc_content_tv, commentBean.getContent());
        RoundImageFlex roundImageFlex = holder.getView(R.id.isc_img_flex);
        // Images left from a previously bound comment are removed before this comment's images are
        // added.
        roundImageFlex.clearItems();
        if (!StringUtils.isEmpty(commentBean.getImgs())) {
            // split takes a regular expression, so the pipe is escaped; "a|b" yields two images,
            // "a" and "b". An unescaped pipe would split between every character.
            String[] imgList = commentBean.getImgs().split("\\|");
            roundImageFlex.setVisibility(View.VISIBLE);
            roundImageFlex.setEditable(false, false);
            for (String imgUrl: imgList){
                roundImageFlex.addImage(imgUrl);
            }
        } else {
            roundImageFlex.setVisibility(View.GONE);
        }
        LccView lccView = holder.getView(R.id.isc_lcc);
        // Writes the adapter's topic id into the shared bean before LccView reads it.
        commentBean.setTopicId(topicId);
        lccView.bindData(commentBean);
        lccView.setOnErrorListener(error -> {
            // Only the "unLogin" error opens the login dialog. Opening it needs the context to be
            // an AppCompatActivity, and any exception from the cast or the dialog is silently
            // dropped.
            if ("unLogin".equals(error)) {
                try {
                    LoginFragment.newInstance().showLoginDialog((AppCompatActivity) context);
                } catch (Exception e) {

                }
            }
        });
        // 回复评论列表
        ByRecyclerView replyRv = holder.getView(R.id.isc_reply_rv);
        if (commentBean.getReplyList() != null
                && commentBean.getReplyList().size() > 0) {
            // The first reply is copied into a new one-item list, so the bean's full reply list
            // stays intact for the expand action.
            List<SocialCommentListBean.ListBean.ReplyListBean> replyBeanList = new ArrayList<>();
            replyBeanList.add(commentBean.getReplyList().get(0));
            setupReplies(replyRv, replyBeanList, commentBean);
        } else {
            // Passing null clears any replies a recycled holder still shows from another comment.
            setupReplies(replyRv, null, commentBean);
        }
        // The "more" text shows for comments with several replies and is hidden on other binds,
        // so a recycled holder keeps no stale button.
        final TextView moreText = holder.getView(R.id.isc_reply_more);
        if (commentBean.getReplyList() != null
                && commentBean.getReplyList().size() > 1) {
            moreText.setVisibility(View.VISIBLE);
            // The label includes the full count, so a comment with 3 replies reads "展示全部3条回复".
            moreText.setText("展示全部" + commentBean.getReplyList().size() + "条回复");
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On tap the text hides itself and the nested list is refilled with every
                    // reply; a later bind of this holder resets both.
                    moreText.setVisibility(View.GONE);
                    setupReplies(replyRv, commentBean.getReplyList(), commentBean);
                }
            });
        } else {
            moreText.setVisibility(View.GONE);
        }
    }

    /**
     * Stores one listener shared by all rows; setting a new one replaces the old.
     */
    public void setReplyClickListener(ReplyClickListener clickListener) {
        replyClickListener = clickListener;
    }

    /**
     * Receives the tapped reply together with the comment it belongs to.
     */
    public interface ReplyClickListener {
        void onReplyClick(SocialCommentListBean.ListBean.ReplyListBean replyBean, SocialCommentListBean.ListBean commentBean);
    }
}
