/*
 * Lets the signed-in user change the avatar and nickname, log out, or delete the account. Tapping
 * the avatar requests storage permission through PermissionHelper with a PermissionCallback;
 * openAlbum then opens a single-image, square-crop gallery picker. onActivityResult stores the
 * compressed image path in iconPath, which initData first sets to the stored avatar URL. Pressing
 * back compares the nickname and iconPath with UserManager's user and saves only if one differs.
 * Logout and account deletion both clear the stored user and post event 0 with false on RxBus,
 * while a saved edit posts event 1 with true.
 */
package com.jalvatro.dogtraining.ui.activity.person.edit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;
import com.jalvatro.dogtraining.view.CircleImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.util.PermissionHelper;
import com.jalvatro.dogtraining.util.PictureImageEngine;

import java.io.File;
import java.util.List;

public class EditInfoActivity extends BaseActivity {
    public EditText nikeEdit;
    public CircleImageView iconImage;
    public BackTitle backTitle;
    public TextView logoutView;
    public TextView destroyView;

    /**
     * selectPicture is private, so this static method is the entry point that opens the picker on
     * a given activity.
     */
    public static void openAlbum(EditInfoActivity activity) {
        activity.selectPicture();
    }

    /**
     * This equals the stored avatar URL until a pick replaces it, so the back handler sees a
     * change only after a new image is chosen.
     */
    public String iconPath;

    private void selectPicture() {

        // Picks one gallery image, with no camera and no GIFs, crops it 1:1 to 150×150 and
        // compresses it. The result comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureImageEngine.create())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(false)
                .isEnableCrop(true)
                .isCompress(true)
                .withAspectRatio(1, 1)
                .cropImageWideHigh(150, 150)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .isOpenClickSound(false)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }


    @Override
    public void initListener() {


        iconImage.setOnClickListener(v -> {

            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.getInstance().request(EditInfoActivity.this, permission, new PermissionCallback(this));

        });

        backTitle.setOnBackListener(() -> {

            User user = UserManager.getUser();

            // A nickname that is empty after trimming blocks leaving through the back button: a
            // toast appears and the page stays open.
            if (!nikeEdit.getText().toString().trim().equals("")) {
                // Tracks whether anything differs, so the save, broadcast and toast happen only on
                // a real edit; finish runs either way.
                boolean change = false;

                if (!nikeEdit.getText().toString().trim().equals(user.getNike())) {

                    user.setNike(nikeEdit.getText().toString().trim());
                    change = true;
                }

                if (iconPath != null && !iconPath.equals(user.getIconUrl())) {

                    // The old avatar file is removed before being replaced; deleteLocalFile skips
                    // a path that is not an existing local file, such as a remote URL.
                    deleteLocalFile(user.getIconUrl());
                    user.setIconUrl(iconPath);
                    change = true;
                }

                if(change){

                    UserManager.saveUser(user);
                    RxBus.getInstance().post(1,true);
                    Toast.makeText(EditInfoActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                }

                finish();

            } else {
                Toast.makeText(EditInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            }
        });

        logoutView.setOnClickListener(v -> {

            try {
                // A logout failure is caught and printed so that the local sign-out below still
                // runs.
                MyApplication.tencent.logout(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saving null removes the stored user; event 0 with false is then broadcast as the
            // signed-out state.
            UserManager.saveUser(null);

            RxBus.getInstance().post(0,false);

            this.finish();

        });

        destroyView.setOnClickListener(v -> new AlertDialog.Builder(EditInfoActivity.this)
                .setMessage("一旦注销，您的账号将无法继续使用，所有支付财产将无法找回。")
                .setPositiveButton("已知风险，确认注销", (dialog, which) -> ApiService.destroyAccount(UserManager.getUser().getUserId()).subscribe(aBoolean -> {

                    try {
                        MyApplication.tencent.logout(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    UserManager.saveUser(null);
                    UserManager.clear();

                    RxBus.getInstance().post(0,false);

                    Toast.makeText(EditInfoActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    this.finish();
                }, throwable -> Toast.makeText(EditInfoActivity.this, "注销失败", Toast.LENGTH_SHORT).show())).setNegativeButton("取消", (dialog, which) -> {

                }).create()
                .show());

    }

    @Override
    public View initView() {

        View view = inflateLayout(R.layout.activity_editinfo);

        nikeEdit = view.findViewById(R.id.ae_nike);
        iconImage = view.findViewById(R.id.ae_icon);
        backTitle = view.findViewById(R.id.ae_backtitle);

        logoutView = view.findViewById(R.id.ae_logout);
        destroyView = view.findViewById(R.id.ae_destroy);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves iconPath and the shown image unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);

                    // maxSelectNum is 1, so the first entry is the picked image. iconPath takes
                    // the compressed path even when the image is not redrawn below.
                    iconPath = mediaList.get(0).getCompressPath();

                    if(mediaList.get(0).isCompressed()){

                        Glide.with(this)
                                .load(iconPath)
                                .into(iconImage);
                    }

                    Log.e(className, "onActivityResult: "+mediaList.get(0).getPath());
                    Log.e(className, "onActivityResult: 选择出的图片为"+ iconPath);

                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void initData() {

        iconPath = UserManager.getUser().getIconUrl();
        // A stored URL that is the literal text "null" is treated as missing, and the default icon
        // is shown.
        if(iconPath != null && !iconPath.equals("null")){

            Glide.with(this)
                    .load(iconPath)
                    .into(iconImage);

        }else {
            iconImage.setImageResource(R.mipmap.default_icon);
        }

        nikeEdit.setText(UserManager.getUser().getNike());

        backTitle.setTitle("编辑资料");
    }

    /**
     * Ignores null and paths that do not exist on disk; the result of delete is not checked.
     */
    private void deleteLocalFile(String path){

        if(path == null){
            return;
        }

        File file = new File(path);
        if(file.exists()){

            file.delete();
        }
    }

    public static void start(Context context) {

        Intent intent = new Intent(context, EditInfoActivity.class);
        context.startActivity(intent);
    }
}
