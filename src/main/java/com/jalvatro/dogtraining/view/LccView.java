/*
 * Renders the like, collect and comment counters for either a topic bean or a comment bean, and
 * sends like and collect taps to the server. bindData accepts only those two bean types and keeps
 * the bean. It copies the bean's values into local fields through reflected getters, sets which
 * sections show, and draws icons and counts. It then attaches debounced click handlers, so taps do
 * nothing until bindData has run. After the server answers "ok", toggleLike or toggleCollect
 * writes the new flag and count back through reflected setters, which keeps the bean and the view
 * in step. A missing user and all failures are reported through the OnErrorListener.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialCommentListBean;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.util.DensityUtil;

import java.lang.reflect.Field;

public class LccView extends FrameLayout {


    public Context                             context;
    /**
     * Set only in bindData; the click handlers bail out while it is null.
     */
    public Object target;
    /**
     * Wraps target; every read and write of bean values in this class goes through it.
     */
    public ReflectUtils reflector;

    public ImageView likeImg;
    public TextView likeNumText;
    public LinearLayout likeCon;

    public ImageView collectImg;
    public TextView collectNumText;
    public LinearLayout collectCon;

    public ImageView commentImg;
    public TextView commentNumText;
    public LinearLayout commentCon;

    public String topicId;
    /**
     * Holds the string flag "1" for on, and anything else counts as off.
     */
    public String isLike;
    public String isCollect;
    public int    likeNum;
    public int    collectNum;
    public int    commentNum;
    /**
     * Filled only for comment beans; topic beans leave it at its previous value.
     */
    public String commentId;

    /**
     * setIconSize changes nothing for this mode or any value other than MODE_ICON_SMALL.
     */
    public  static final int MODE_NORMAL = 1;
    public static final int MODE_ICON_SMALL = 2;

    public static final String TAG = "LccView";
    public OnErrorListener errorListener;

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public LccView(@NonNull Context context) {
        this(context,null);
    }

    /**
     * Inflates view_lcc into this FrameLayout and caches the three icon, count and container
     * views.
     */
    public LccView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View inflate = View.inflate(context, R.layout.view_lcc, this);
        likeImg = inflate.findViewById(R.id.vllc_like_img);
        likeNumText = inflate.findViewById(R.id.vllc_like_num);
        likeCon = inflate.findViewById(R.id.vllc_like_con);
        collectImg = inflate.findViewById(R.id.vllc_collect_img);
        collectNumText = inflate.findViewById(R.id.vllc_collect_num);
        collectCon = inflate.findViewById(R.id.vllc_collect_con);
        commentImg = inflate.findViewById(R.id.vllc_comment_img);
        commentNumText = inflate.findViewById(R.id.vllc_comment_num);
        commentCon = inflate.findViewById(R.id.vllc_comment_con);
    }

    /**
     * Requires a bound bean. The flag is written through the setter and then read back, so the
     * local copy matches what the bean stored. The count moves with it: likeNum 5 and isLike "0"
     * become "1" and 6, which is also written back.
     */
    private void toggleLike() {
        String nextIsLike = isLike.equals("1") ? "0" : "1";
        reflector.method("setIsLike", nextIsLike);
        isLike = reflector.method("getIsLike").get();
        likeNum = isLike.equals("1") ? ++likeNum : --likeNum;
        reflector.method("setLikeNum",likeNum);
    }

    // Comment beans declare a commentId field, topic beans do not
    private boolean hasCommentId() {
        // getDeclaredFields sees only fields of the runtime class itself, so a commentId inherited
        // from a superclass would not count.
        Field[] fields = target.getClass().getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];

            if ("commentId".equals(f.getName())) {
                    return true;
            }
        }
        return false;
    }

    private void bindClickListeners() {
        likeCon.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // Without a logged-in user, isLoggedIn reports "unLogin" to the error listener
                // first.
                if(!isLoggedIn() || target == null) return;

                // The request carries the wanted state; local state changes only after the server
                // answers "ok", and only if an earlier answer has not already brought it there.
                String nextIsLike = isLike.equals("1") ? "0" : "1";
                (hasCommentId() ? ApiService.likeComment(UserManager.getUser().getUserId(),topicId,commentId,nextIsLike)
                : ApiService.likeTopic(UserManager.getUser().getUserId(),topicId,nextIsLike)).subscribe(jsonElement -> {
                    String result = jsonElement.getAsJsonObject().get("result").getAsString();
                    if (result.equals("ok")) {
                        // The icon and count are redrawn even when the guard skips the toggle.
                        if (!nextIsLike.equals(isLike)) toggleLike();
                        Glide.with(context).load(isLike.equals("1") ? R.drawable.like_icon02 : R.drawable.like_icon01).into(likeImg);
                        likeNumText.setText(likeNum + "");

                    } else {
                        // For any other result, the bean and view keep their current state.
                        Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

                    }
                }, throwable -> {
                    // Stream errors go to the error listener with their message, then show the
                    // same toast as a rejected result.
                    showError(throwable.getMessage());
                    Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

                });
            }
        });

        // The collect section is GONE for comment beans, so this handler only runs for topic
        // beans.
        collectCon.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                if(!isLoggedIn() || target == null) return;

                String nextIsCollect = isCollect.equals("1") ? "0" : "1";
                ApiService.collectTopic(UserManager.getUser().getUserId(),topicId,nextIsCollect).subscribe(jsonElement -> {
                    String result = jsonElement.getAsJsonObject().get("result").getAsString();
                    if (result.equals("ok")) {
                        // Same guard as for likes, so repeated answers for one wanted state flip
                        // the value only once.
                        if (!nextIsCollect.equals(isCollect)) toggleCollect();
                        Glide.with(context).load(isCollect.equals("1") ? R.drawable.collect_icon02 : R.drawable.collect_icon01).into(collectImg);

                        collectNumText.setText(collectNum + "");

                    } else {
                        Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

                    }
                }, throwable -> {
                    showError(throwable.getMessage());
                    Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

                });
            }
        });
    }

    private boolean isLoggedIn() {
        if(UserManager.getUser() == null) {
            showError("unLogin");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Count getters are assigned to ints, so a missing getter or a null count throws; bindData's
     * catch passes that message to showError. Comment beans skip the collect and comment values,
     * which keep what they held before.
     */
    private void loadFromBean() {
        topicId =  reflector.method("getTopicId").get();
        isLike =  reflector.method("getIsLike").get();
        likeNum =   reflector.method("getLikeNum").get();
        if(hasCommentId()) {
            commentId = reflector.method("getCommentId").get();
        } else {
            isCollect = reflector.method("getIsCollect").get();
            collectNum =  reflector.method("getCollectNum").get();
            commentNum = reflector.method("getCommentNum").get();
        }
    }

    /**
     * Only MODE_ICON_SMALL resizes, setting all three icons to 18 dp square; calling again with
     * MODE_NORMAL does not restore the old size.
     */
    public void setIconSize(int mode) {

        if(mode == MODE_ICON_SMALL) {
            for (View v : new View[]{likeImg,collectImg,commentImg}) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.width = DensityUtil.dp2px(18);
                params.height = DensityUtil.dp2px(18);
                v.setLayoutParams(params);
            }
        }

    }

    /**
     * Other bean types are ignored and leave the previous binding in place. Every field the views
     * show is rewritten and the listeners are replaced, so the view can be rebound to a new bean.
     */
    public void bindData(Object bean) {

        if(bean instanceof SocialpubListBean.SocialTopicBean || bean instanceof SocialCommentListBean.ListBean) {
            try {
                this.target = bean;
                reflector = ReflectUtils.reflect(bean);
                loadFromBean();
                // Comment beans show only the like section.
                if (hasCommentId()) {
                    collectCon.setVisibility(GONE);
                    commentCon.setVisibility(GONE);
                } else {
                    collectCon.setVisibility(VISIBLE);
                    commentCon.setVisibility(VISIBLE);
                    Glide.with(context).load(isCollect.equals("1") ? R.drawable.collect_icon02 : R.drawable.collect_icon01).into(collectImg);
                    collectNumText.setText(collectNum + "");
                    commentNumText.setText(commentNum + "");
                }
                Glide.with(context).load(isLike.equals("1") ? R.drawable.like_icon02 : R.drawable.like_icon01).into(likeImg);
                likeNumText.setText(likeNum + "");
                bindClickListeners();
            } catch (Exception e) {
                showError(e.getMessage());
            }
        }

    }

    private void toggleCollect() {
        String nextIsCollect = isCollect.equals("1") ? "0" : "1";
        reflector.method("setIsCollect", nextIsCollect);
        isCollect = reflector.method("getIsCollect").get();
        collectNum = isCollect.equals("1") ? ++collectNum : --collectNum;
        reflector.method("setCollectNum",collectNum);
    }

    /**
     * Messages are dropped when no listener is set.
     */
    private void showError(String err) {
        if (errorListener != null) {
            errorListener.onError(err);
        }
    }

    /**
     * Receives exception messages, or "unLogin" when a tap happens without a user.
     */
    public interface OnErrorListener {
        void onError(String err);
    }
}
