package com.jalvatro.dogtraining.ui.activity.person.edit;

import com.jalvatro.dogtraining.util.PermissionHelper;

/**
 * Storage permission answer for the avatar: opens the album once granted.
 */
public class PermissionCallback implements PermissionHelper.PermissionCallback {
    public EditInfoActivity activity;

    public PermissionCallback(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // Runs only after the storage permission is granted.
        EditInfoActivity.openAlbum(activity);
    }

    @Override
    public void onDenied() {
    }
}
