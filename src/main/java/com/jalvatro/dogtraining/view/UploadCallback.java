package com.jalvatro.dogtraining.view;

import com.jalvatro.dogtraining.data.bean.SocialPrepublishBean;
import com.jalvatro.dogtraining.util.OssUploader;

import io.reactivex.ObservableEmitter;

/**
 * One image upload of a comment: counts finished uploads in CommentView.uploadIndex and emits the
 * prepublish bean once all of them are done; a failed upload ends the chain with an error.
 */
public class UploadCallback implements OssUploader.UploadCallback {

    private final CommentView commentView;
    private final SocialPrepublishBean bean;
    private final ObservableEmitter<SocialPrepublishBean> emitter;

    public UploadCallback(CommentView commentView, SocialPrepublishBean bean, ObservableEmitter<SocialPrepublishBean> emitter) {
        this.commentView = commentView;
        this.bean = bean;
        this.emitter = emitter;
    }

    @Override
    public void onFailure() {
        // After onError the emitter is done, so completions still arriving from other uploads
        // never emit.
        emitter.onError(new Throwable("图片上传错误"));
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void complete() {
        // Shared counter on CommentView: it must start at 0 for each batch, and needs no lock
        // because OssUploader calls back on the main thread.
        commentView.uploadIndex++;
        // Emits on the exact count only, so once per batch.
        if (commentView.uploadIndex == bean.getListImgName().size()) {
            emitter.onNext(bean);
            emitter.onComplete();
        }
    }
}
