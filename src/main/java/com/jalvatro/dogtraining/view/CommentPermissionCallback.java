package com.jalvatro.dogtraining.view;

import com.jalvatro.dogtraining.util.PermissionHelper;

/**
 * Opens the comment box's image picker once the storage permission is granted; a denial does
 * nothing.
 */
public class CommentPermissionCallback implements PermissionHelper.PermissionCallback {

    private final CommentView commentView;

    public CommentPermissionCallback(CommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onGranted() {
        // Runs either at once inside request, when already granted, or later from the forwarded
        // result.
        commentView.openImageSelector();
    }

    @Override
    public void onDenied() {
    }
}
