/*
 * A collapsible comment box for one topic. When it is collapsed, stateView shows. Focusing the
 * field expands it with a mask, a send button and an image button. Losing focus saves the reply
 * target and draft, then empties the field. Sending calls prepublish, uploads the chosen images,
 * then publishes a comment or reply, and on success resets the box and calls the PublishListener.
 * The host must call setup before any interaction and must forward onRequestPermissionsResult and
 * onActivityResult. Images arrive one per pick, cropped and compressed, up to six.
 */
package com.jalvatro.dogtraining.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialPrepublishBean;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.util.PictureImageEngine;
import com.jalvatro.dogtraining.util.OssUploader;
import com.jalvatro.dogtraining.util.PermissionHelper;
import com.jalvatro.dogtraining.view.CommentPermissionCallback;
import com.jalvatro.dogtraining.view.UploadCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends FrameLayout {
    public static final String TAG = "CommentView";

    /**
     * Kept from the constructor; used for inflation, toasts and the uploader.
     */
    public Context context;

    /**
     * Shown only while the field has focus; a tap on it clears focus, which collapses the box.
     */
    public View maskView;

    public EditText commentEditText;
    public TextView sendView;
    /**
     * Visible only while collapsed; its "unLogin" error opens the login dialog.
     */
    public LccView stateView;
    public ImageView chooseImageView;

    public RoundImageFlex imageFlex;

    /**
     * Assigned only in setup(), so the keyboard, login dialog, permission request and picker all
     * need setup to run first.
     */
    public AppCompatActivity activity;
    public PublishListener publishListener;

    /**
     * Compressed local paths in pick order; upload pairs entry i with the server's image name i.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * A null replyToId means a top-level comment. savedReplyToId is the target captured at the
     * last focus loss, so a draft is restored only for that same target.
     */
    public String replyToId, savedReplyToId, topicId;

    // number of finished image uploads, advanced by the upload callback
    public int uploadIndex;

    /**
     * Captured on focus loss; restored by a first tap when no reply target was saved, or by
     * setReplyTarget with the saved id.
     */
    public String savedDraft = "";


    public CommentView(Context context) {
        this(context, null);

    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setupListeners();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // Only an ACTION_DOWN on an unfocused field is consumed here (returns true), which always
        // switches the box to a top-level comment before taking focus.
        commentEditText.setOnTouchListener((view, motionEvent) -> {
            if (!commentEditText.hasFocus()) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    commentEditText.setEnabled(false);
                    replyToId = null;
                    chooseImageView.setVisibility(VISIBLE);
                    // The saved draft belonged to a reply, so it is discarded; otherwise the
                    // top-level draft and any remaining image row come back.
                    if (savedReplyToId != null) {
                        resetInput();
                    } else {
                        commentEditText.setText(savedDraft);
                        if (imagePaths.size() > 0) {
                            imageFlex.setVisibility(VISIBLE);
                        }
                    }
                    commentEditText.setEnabled(true);
                    requestFocus();
                    return true;
                }

            }
            // Touches on an already focused field fall through, keeping normal cursor and
            // selection handling.
            return false;
        });
        commentEditText.setOnFocusChangeListener((view, hasFocus) -> {
            Log.e(TAG, " 焦点变化:" + hasFocus);
            if (hasFocus) {
                KeyboardUtils.showSoftInput(activity);
                // 当获得焦点时
                maskView.setVisibility(VISIBLE);
                sendView.setVisibility(VISIBLE);
                chooseImageView.setVisibility(VISIBLE);
                stateView.setVisibility(GONE);
            } else {
                // The draft is read before the field is cleared; reversing these lines would save
                // an empty draft. Clearing also disables send through the text watcher.
                KeyboardUtils.hideSoftInput(this);
                maskView.setVisibility(GONE);
                sendView.setVisibility(GONE);
                chooseImageView.setVisibility(GONE);
                stateView.setVisibility(VISIBLE);
                savedReplyToId = replyToId;
                savedDraft = commentEditText.getText().toString();
                commentEditText.setText("");
                commentEditText.setHint("写评论...");
                imageFlex.setVisibility(GONE);
            }
        });
        maskView.setOnClickListener(view -> {
            commentEditText.clearFocus();
        });
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String strText = s.toString();
                // Send is enabled only for non-empty text, so images alone can't be sent; a single
                // space counts as text.
                sendView.setEnabled(!strText.equals(""));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendView.setOnClickListener(view -> {
            // With no logged-in user the login dialog opens and nothing is sent.
            if (UserManager.getUser() == null) {
                LoginFragment.newInstance().showLoginDialog(activity);
            } else {
                sendComment();
            }

        });
        chooseImageView.setOnClickListener(view -> {
            // Checked before each pick; since each pick adds one image, the count stops at six.
            if (imagePaths.size() >= 6) {
                Toast.makeText(context, "图片上限为6张", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] storePermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // The outcome reaches PermissionHelper only if the host forwards
            // onRequestPermissionsResult to this view.
            PermissionHelper.getInstance().request(activity, storePermissions, new CommentPermissionCallback(this));
        });
        // The index refers to the image row. Both the row and imagePaths are appended together in
        // onActivityResult, so the index matches imagePaths.
        imageFlex.setOnDeleteListener(index -> {
            imagePaths.remove(index);
            if (imagePaths.size() == 0) {
                imageFlex.setVisibility(GONE);
            }
        });
        stateView.setOnErrorListener((errorMessage) -> {
            if ("unLogin".equals(errorMessage)) {
                LoginFragment.newInstance().showLoginDialog(activity);
            }
        });
    }

    private void initViews() {
        // Attached to this view, so rootView is this layout and the lookups search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_comment, this, true);
        maskView = rootView.findViewById(R.id.vcm_comment_mask);
        commentEditText = rootView.findViewById(R.id.vcm_comment_et);
        stateView = rootView.findViewById(R.id.vcm_lcc);
        sendView = rootView.findViewById(R.id.vcm_comment_send);
        chooseImageView = rootView.findViewById(R.id.vcm_comment_choose_pic);
        imageFlex = rootView.findViewById(R.id.vcm_comment_flex);

    }

    /**
     * Call once before use; data goes straight to stateView.bindData.
     */
    public void setup(AppCompatActivity activity, Object data, String topicId) {
        this.activity = activity;
        this.topicId = topicId;
        imageFlex.configure(false, true, 93, 75);
        stateView.setIconSize(LccView.MODE_ICON_SMALL);
        stateView.bindData(data);

    }

    public void setOnPublishListener(PublishListener listener) {
        this.publishListener = listener;
    }

    /**
     * Clears text and images only; replyToId, savedReplyToId and savedDraft stay as they are.
     */
    private void resetInput() {
        commentEditText.setText("");
        imageFlex.clearItems();

        imagePaths.clear();
    }

    /**
     * Reached only from the send button after the logged-in check, so getUser() is non-null here.
     */
    private void sendComment() {

        Toast.makeText(context, "发布中，请稍候..", Toast.LENGTH_SHORT).show();

        String userId = UserManager.getUser().getUserId();
        String contentStr = commentEditText.getText().toString();
        Log.e(TAG, " sendMsg:" + contentStr);

        // Type 1 is a top-level comment and type 2 is a reply. It is sent to prepublish together
        // with the image count. The target and images are kept as they are at send time, since the
        // box can take another target or be cleared before the requests answer.
        final String replyId = replyToId;
        final List<String> paths = new ArrayList<>(imagePaths);
        final int type = replyId == null ? 1 : 2;

        // Three steps run in order: prepublish returns upload names and ids, the images upload,
        // then the comment or reply is published. Any error reaches the throwable handler.
        ApiService.prepublish(type, userId, paths.size())
                .flatMap(bean -> uploadImages(bean, paths))
                .flatMap(bean -> {
                    if (replyId == null) {
                        StringBuilder imgStr = new StringBuilder();
                        // Joins the server-side names with "|", with no trailing separator. For
                        // example, two images become "a|b". The loop bound is paths.size(),
                        // so the server must return at least that many names.
                        for (int i = 0; i < paths.size(); i++) {
                            imgStr.append(bean.getListImgName().get(i));
                            if (i < bean.getListImgName().size() - 1) {
                                imgStr.append("|");
                            }
                        }

                        return ApiService.publishComment(userId, topicId, bean.getCommentid(), contentStr, imgStr.toString());
                    } else {
                        return ApiService.publishReply(userId, topicId, replyId, contentStr, bean.getReplyid());
                    }
                }).subscribe(data -> {
            final JsonObject object = data.getAsJsonObject();
            // Success needs "result" equal to "ok". resetInput runs before clearFocus, so the
            // focus listener saves an empty draft and the next open starts blank.
            if (object.get("result").getAsString().equals("ok")) {
                Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
                resetInput();
                commentEditText.clearFocus();
                if (publishListener != null) {
                    publishListener.onPublished();
                }
            } else {
                Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
                // A failed reply keeps text and images in place, so the user can retry.
                Log.e(TAG, "发布失败" + object.get("errorcode").getAsString());
            }
        }, throwable -> {
            Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
            Log.e(TAG, " throwable:" + throwable.getMessage());
        });
    }

    /**
     * Single image, no camera, square crop of 300 by 300, compressed; 188 is matched again in
     * onActivityResult.
     */
    void openImageSelector() {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureImageEngine.create())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(false)
                .isEnableCrop(true)
                .isCompress(true)
                .withAspectRatio(1, 1)
                .cropImageWideHigh(300, 300)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .isOpenClickSound(false)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(188);
    }

    /**
     * Lets PermissionHelper deliver the result to the callback given in the image-button handler.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Only OK results for request 188 are handled. The first selected item's compressed path is
     * appended to both imagePaths and the row, keeping their orders equal.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                final String imgPath = selectList.get(0).getCompressPath();
                imagePaths.add(imgPath);

                imageFlex.setVisibility(VISIBLE);
                imageFlex.addImage(imgPath);
                // Reopens the keyboard after 500 ms rather than at once.
                new Handler().postDelayed(() -> {
                    KeyboardUtils.showSoftInput(commentEditText);
                }, 500);
            }


        }
    }

    /**
     * replyId must be non-null because equals is called on it. Focus is requested first so that
     * hiding the image button comes after the focus listener has shown it; replies send no image
     * string.
     */
    public void setReplyTarget(String name, String replyId) {
        commentEditText.requestFocus();
        commentEditText.setHint("回复@" + name);
        replyToId = replyId;
        chooseImageView.setVisibility(GONE);
        // For example, if a reply to id "7" was drafted and the box collapsed, calling again with
        // "7" restores that text, while "8" clears it.
        if (replyId.equals(savedReplyToId)) {
            commentEditText.setText(savedDraft);
        } else {
            resetInput();
        }
    }

    public interface PublishListener {
        void onPublished();
    }

    /**
     * If the server returns no image names, the bean passes through at once. Otherwise one upload
     * starts per name, pairing name i with paths.get(i), so paths needs at least that many
     * entries. The emitter is then handed to UploadCallback.
     */
    private Observable<SocialPrepublishBean> uploadImages(final SocialPrepublishBean bean, final List<String> paths) {
        return Observable.create(emitter -> {
            if (bean.getListImgName() == null || bean.getListImgName().size() == 0) {
                emitter.onNext(bean);
                emitter.onComplete();
                return;
            }
            // Reset per send so the count starts again from zero.
            uploadIndex = 0;
            OssUploader uploader = new OssUploader(context, bean.getAliyun());
            for (int i = 0; i < bean.getListImgName().size(); i++) {
                String imageName = bean.getListImgName().get(i);
                String imagePath = paths.get(i);
                uploader.upload(imageName, imagePath, new UploadCallback(this, bean, emitter));

            }
        });

    }
}
