/*
 * Provides the screen for writing a post, attaching up to six images and publishing it through
 * SocialPublishViewModel. initView binds the views, initData creates the view model and sets up
 * the title and image grid, and initListener wires the user actions. Adding an image first asks
 * for storage permission, then opens a single-image picker with cropping. The result comes back in
 * onActivityResult and is added to both selectedPaths and imageFlex. The publish button checks the
 * text and the login state, calls publish, and either finishes the screen on success or re-enables
 * the button on failure.
 */
package com.jalvatro.dogtraining.ui.activity.social.socialpublish

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.jalvatro.dogtraining.R
import com.jalvatro.dogtraining.ui.base.BaseActivity
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment
import com.jalvatro.dogtraining.view.BackTitle
import com.jalvatro.dogtraining.view.RoundImageFlex
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.jalvatro.dogtraining.data.UserManager
import com.jalvatro.dogtraining.data.bus.RxBus
import com.jalvatro.dogtraining.util.PictureImageEngine
import com.jalvatro.dogtraining.util.PermissionHelper

/**
 * 功能：发布圈子界面
 *
 */
class SocialPublishActivity : com.jalvatro.dogtraining.ui.base.BaseActivity() {
    /**
     * Assigned in initData; publish depends on it being set by the time the button can be tapped.
     */
    var viewModel: SocialPublishViewModel? = null
    var backTitle: BackTitle? = null
    var imageFlex: RoundImageFlex? = null
    var contentEdit: EditText? = null
    var publishButton: TextView? = null
    /**
     * Compressed image paths in the order they were picked. Index i matches image i in imageFlex
     * and the i-th upload name the server returns, so every add and delete must change both lists
     * at the same position.
     */
    private val selectedPaths = ArrayList<String>()
    override fun initView(): View? {
        val view = inflateLayout(R.layout.activity_social_publish)
        backTitle = view.findViewById<BackTitle>(R.id.asp_backtitle)
        imageFlex = view.findViewById<RoundImageFlex>(R.id.asp_img_flex)
        contentEdit = view.findViewById<EditText>(R.id.asp_et_content)
        publishButton = view.findViewById<TextView>(R.id.aqp_pub_btn)
        return view
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result other than RESULT_OK, which leaves the current
        // selection as it was.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // This is the request code that openGallery passes to forResult.
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The picker is limited to one image per visit (maxSelectNum(1), SINGLE mode),
                    // so only the first entry is read. Picking several images takes one visit
                    // each.
                    val media = selectList[0]
                    // isCompress(true) in openGallery is what gives the selected media a
                    // compressed path.
                    val imgPath = media.getCompressPath() //压缩图片路径
                    selectedPaths.add(imgPath)
                    imageFlex?.setVisibility(View.VISIBLE)
                    imageFlex?.addImage(imgPath)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on so that PermissionHelper can call the callback registered in onAdd.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * 打开图库
     */
    private fun openGallery() {
        // Opens an images-only picker with no camera and no GIFs. The crop box starts square and
        // the output is 300 by 300.
        PictureSelector.create(this@SocialPublishActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(PictureImageEngine.create())
            .maxSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isCamera(false)
            .isEnableCrop(true)
            .isCompress(true)
            .withAspectRatio(1, 1) //默认1:1
            .cropImageWideHigh(300, 300)
            .isGif(false)
            .freeStyleCropEnabled(true) //等于false时裁剪框不可拖动
            .circleDimmedLayer(false) //圆形剪切
            .isOpenClickSound(false)
            .rotateEnabled(false)
            .scaleEnabled(true)
            .isDragFrame(true) //可拖动裁切框
            .forResult(188)
    }

    /**
     * @ 功能：发布
     */
    private fun publish() {
        // Only reached after the click handler has confirmed that getUser is not null.
        val userId = UserManager.getUser().userId
        // The text is sent as typed; trimming is used only for the emptiness check.
        val content = contentEdit!!.text.toString()
        Toast.makeText(this, "发布中，请稍候..", Toast.LENGTH_SHORT).show()
        // The button stays disabled until this publish fails, so a second tap starts no second
        // upload.
        publishButton?.isEnabled = false
        // Each call returns a new LiveData, which is observed for this activity's lifecycle.
        viewModel?.publish(userId, content, selectedPaths)!!
            .observe(this, { success ->
                if (success) {
                    Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show()
                    // Posts event code 4 with true so that other RxBus subscribers learn of the
                    // new post.
                    RxBus.getInstance().post(4, true)
                    finish()
                } else {
                    publishButton?.isEnabled = true
                    Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun initListener() {
        backTitle?.setOnBackListener(object : BackTitle.OnBackListener {
            override fun onBack() {
                finish()
            }
        })
        imageFlex?.setOnAddClickListener(object : RoundImageFlex.OnAddListener {
            override fun onAdd() {
                // The check runs before the permission request. Because each visit to the picker
                // adds one image, the count stops at six.
                if (selectedPaths.size >= 6) {
                    Toast.makeText(this@SocialPublishActivity, "图片上限为6张", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                val perms = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                PermissionHelper.getInstance()
                    .request(this@SocialPublishActivity, perms, object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            openGallery()
                        }

                        // A denial does nothing and shows no message.
                        override fun onDenied() {}
                    })
            }
        })
        imageFlex?.setOnDeleteListener(object : RoundImageFlex.OnDeleteListener {
            override fun onDelete(position: Int) {
                // Removes the path at the same position that imageFlex removed, which keeps the
                // two lists aligned.
                selectedPaths.removeAt(position)
            }
        })
        publishButton?.setOnClickListener(View.OnClickListener {
            val content = contentEdit?.text.toString()
            if (content.trim().isEmpty()) {
                Toast.makeText(this@SocialPublishActivity, "请输入内容", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            // A user who is not logged in gets the login dialog instead; the button is never
            // disabled in this case.
            if (UserManager.getUser() == null) {
                LoginFragment.newInstance().showLoginDialog(this@SocialPublishActivity)
                return@OnClickListener
            }
            publish()
        })
    }

    override fun initData() {
        // The view model is scoped to this activity.
        viewModel = ViewModelProvider(this).get(SocialPublishViewModel::class.java)
        backTitle?.setTitle("发圈子")
        imageFlex?.configure(true, true, 88, 88)
        contentEdit?.requestFocus()
    }

    companion object {
        fun start(from: Context) {
            from.startActivity(Intent(from, SocialPublishActivity::class.java))
        }
    }
}
