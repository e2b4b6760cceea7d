package com.jalvatro.dogtraining.ui.activity.social.socialdetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.SocialCommentListBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.view.LccView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import io.reactivex.Observable;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

@RunWith(RobolectricTestRunner.class)
public class SocialDetailActivityTest {

    private static final String UID = "detail-1";
    /**
     * This list holds the controller of each activity opened through open, and tearDown destroys
     * all of them so none outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.start();
        call(ApiService.qqLogin(UID, "", "open-detail-1", "评论者"));
        login(UID);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) controller.destroy();
    }

    /**
     * Returns the first emission and waits for it through Backend.await.
     */
    static <T> T call(Observable<T> request) {
        List<T> reply = new ArrayList<>();
        request.subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        return reply.get(0);
    }

    private static void login(String userId) {
        User user = new User();
        user.setUserId(userId);
        UserManager.saveUser(user);
    }

    /** A new topic by UID with the given number of comments. */
    private static String topicWithComments(int comments) {
        // prepublish kind 0 gives the topic id. Kind 1 gives a comment id, which publishComment
        // needs along with the topic id.
        String topicId = call(ApiService.prepublish(0, UID, 0)).getTopicid();
        call(ApiService.publishSocial(UID, topicId, "新话题", ""));
        for (int i = 0; i < comments; i++) {
            String commentId = call(ApiService.prepublish(1, UID, 0)).getCommentid();
            call(ApiService.publishComment(UID, topicId, commentId, "评论" + i, ""));
        }
        return topicId;
    }

    private SocialDetailActivity open(String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialDetailActivity.class).putExtra("topicid", topicId);
        ActivityController<SocialDetailActivity> controller = Robolectric.buildActivity(SocialDetailActivity.class, intent).setup();
        opened.add(controller);
        SocialDetailActivity activity = controller.get();
        // The wait requires three things: the comment box bound to the activity, the view model's
        // first page done (pageIndex 1), and either rows or the empty view present. Tests may
        // touch any of these right after open returns.
        Backend.await(() -> activity.commentView.activity != null && activity.viewModel.pageIndex == 1
                && (activity.commentAdapter.getItemCount() > 0 || isEmptyShown(activity.recyclerView)));
        return activity;
    }

    private static boolean isEmptyShown(ByRecyclerView list) {
        return list.isStateView(list.getCustomTopItemViewCount());
    }

    /** The row of the adapter's item at position (the topic header comes first). */
    private static View row(ByRecyclerView list, int position) {
        // The list is laid out tall (4000 px) so several rows get holders. The position is offset
        // by the custom top item count because the topic header sits above the comments.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position + list.getCustomTopItemViewCount()).itemView;
    }

    @Test
    public void headerCommentsInPagesAndEmptyView() {
        SocialDetailActivity activity = open("t1");
        assertEquals("豆豆妈", activity.topicNick.getText().toString());
        assertEquals("我家豆豆学会握手啦！\n练了三天。", activity.topicContent.getText().toString());
        assertEquals("2024-05-02", activity.topicDate.getText().toString());
        // Topic images are added to the flex view in posted work, so the looper is idled first;
        // topic t1 has 2 images.
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.topicImageFlex.getChildCount());
        assertEquals(2, activity.commentAdapter.getItemCount());

        SocialDetailActivity paged = open(topicWithComments(11));
        assertEquals(10, paged.commentAdapter.getItemCount());
        paged.recyclerView.scrollBy(0, 100000);
        Backend.await(() -> paged.commentAdapter.getItemCount() == 11);
        // Comments are listed newest first, so 评论0, the first one posted, is the 11th item: the
        // first on page two.
        assertEquals("评论0", paged.commentAdapter.getItemData(10).getContent());

        SocialDetailActivity empty = open(topicWithComments(0));
        assertTrue(isEmptyShown(empty.recyclerView));
    }

    @Test
    public void commentWithAnImageThenAReplyToIt() throws Exception {
        SocialDetailActivity activity = open(topicWithComments(0));
        activity.commentView.commentEditText.requestFocus();
        activity.commentView.chooseImageView.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Tapping the image button requests a permission. Feeding a grant back through
        // onRequestPermissionsResult lets the picker start.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("comment", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        List<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // putIntentResult packs the media list into the result intent, and its compress path
        // points at the temp file with bytes 1, 2, 3 and 4.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        activity.commentView.commentEditText.setText("看我家的");
        activity.commentView.sendView.performClick();
        Backend.await(() -> activity.commentAdapter.getItemCount() == 1);

        SocialCommentListBean.ListBean comment = activity.commentAdapter.getItemData(0);
        assertEquals("看我家的", comment.getContent());
        String imageName = BackendStandIn.lastParams("social/comment").get("imgs");
        assertTrue(comment.getImgs().endsWith(imageName));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), BackendStandIn.upload(imageName));

        row(activity.recyclerView, 0).performClick();
        // Tapping a comment makes it the reply target. The hint shows 回复@ followed by the
        // commenter's nick, here the nick given at login.
        assertEquals("回复@评论者", activity.commentView.commentEditText.getHint().toString());
        activity.commentView.commentEditText.setText("谢谢");
        activity.commentView.sendView.performClick();
        Backend.await(() -> activity.commentAdapter.getItemCount() == 1
                && activity.commentAdapter.getItemData(0).getReplyList().size() == 1);
        assertEquals("谢谢", activity.commentAdapter.getItemData(0).getReplyList().get(0).getContent());
        // The reply request names the parent comment through its commentid parameter.
        assertEquals(comment.getCommentId(), BackendStandIn.lastParams("social/reply").get("commentid"));
        // Each refresh with comments keeps one divider decoration.
        assertEquals(1, activity.recyclerView.getItemDecorationCount());

        // A tap on a reply targets the comment it belongs to.
        activity.commentView.maskView.performClick();
        ByRecyclerView replies = row(activity.recyclerView, 0).findViewById(R.id.isc_reply_rv);
        row(replies, 0).performClick();
        // The reply target is the parent comment's id, not an id of the reply row.
        assertEquals(comment.getCommentId(), activity.commentView.replyToId);
    }

    @Test
    public void aCommentSentBeforeAReplyTargetIsPickedStaysAComment() {
        SocialDetailActivity activity = open(topicWithComments(1));
        activity.commentView.commentEditText.requestFocus();
        activity.commentView.commentEditText.setText("第二条");
        activity.commentView.sendView.performClick();
        // Picked while prepublish is still running
        activity.commentView.setReplyTarget("评论者", activity.commentAdapter.getItemData(0).getCommentId());
        Backend.await(() -> activity.commentAdapter.getItemCount() == 2);
        assertEquals("第二条", activity.commentAdapter.getItemData(0).getContent());
    }

    @Test
    public void aBarReboundFromACommentToATopicShowsCollectAndComment() {
        SocialDetailActivity activity = open("t1");
        LccView lcc = row(activity.recyclerView, 0).findViewById(R.id.isc_lcc);
        assertEquals(View.GONE, lcc.collectCon.getVisibility());
        // The comment box's state view holds a topic target. Binding it onto the same LccView that
        // showed a comment must bring back the collect and comment parts.
        lcc.bindData(activity.commentView.stateView.target);
        assertEquals(View.VISIBLE, lcc.collectCon.getVisibility());
        assertEquals(View.VISIBLE, lcc.commentCon.getVisibility());
    }

    @Test
    public void aRecycledRowHidesTheMoreTextOfTheLastComment() {
        SocialDetailActivity activity = open("t1");
        // many is the index of whichever of the first two comments has more than one reply. For
        // example, if item 0 has 2 replies then many is 0 and the other index is 1.
        int many = activity.commentAdapter.getItemData(0).getReplyList().size() > 1 ? 0 : 1;
        // The holder is created and bound directly, so the same holder is bound twice, the way a
        // recycled row is reused.
        BaseByViewHolder<SocialCommentListBean.ListBean> holder = activity.commentAdapter.onCreateViewHolder(activity.recyclerView, 0);
        activity.commentAdapter.onBindViewHolder(holder, many);
        assertEquals(View.VISIBLE, holder.getView(R.id.isc_reply_more).getVisibility());
        activity.commentAdapter.onBindViewHolder(holder, 1 - many);
        assertEquals(View.GONE, holder.getView(R.id.isc_reply_more).getVisibility());
    }

    @Test
    public void replyTargetKeepsTheDraftOnlyForTheSameComment() {
        SocialDetailActivity activity = open("t1");
        String first = activity.commentAdapter.getItemData(0).getCommentId();
        row(activity.recyclerView, 0).performClick();
        activity.commentView.commentEditText.setText("草稿");
        activity.commentView.maskView.performClick();
        // Closing the input through the mask empties the field, but the draft is kept for that
        // comment.
        assertEquals("", activity.commentView.commentEditText.getText().toString());

        row(activity.recyclerView, 0).performClick();
        assertEquals(first, activity.commentView.replyToId);
        assertEquals("草稿", activity.commentView.commentEditText.getText().toString());
        row(activity.recyclerView, 1).performClick();
        assertEquals(activity.commentAdapter.getItemData(1).getCommentId(), activity.commentView.replyToId);
        // A different comment becomes the target with an empty field, so the draft belongs to one
        // comment only.
        assertEquals("", activity.commentView.commentEditText.getText().toString());
    }

    @Test
    public void commentLikeMovesOnlyAfterTheServerSaysOk() {
        SocialDetailActivity activity = open("t1");
        LccView lcc = row(activity.recyclerView, 0).findViewById(R.id.isc_lcc);
        TextView likeNum = lcc.likeNumText;
        String before = likeNum.getText().toString();
        // The like state wanted after a successful tap is the opposite of the current state.
        String wanted = "1".equals(lcc.isLike) ? "0" : "1";

        // An id the server does not know: it answers with an error, nothing moves.
        login("nobody-1");
        lcc.likeCon.performClick();
        Backend.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, likeNum.getText().toString());

        login(UID);
        // The looper is advanced two seconds of virtual time before the second tap, so any delayed
        // work from the first tap has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lcc.likeCon.performClick();
        Backend.await(() -> wanted.equals(lcc.isLike));
        // The change is measured against the count before the taps. For example, 5 becoming 6
        // gives +1 when liking, and 6 becoming 5 gives -1 when unliking.
        int moved = Integer.parseInt(likeNum.getText().toString()) - Integer.parseInt(before);
        assertEquals("1".equals(wanted) ? 1 : -1, moved);
    }
}
