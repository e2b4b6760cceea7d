/*
 * Lets the user redeem an activation code through a one-image banner, a text field and a single
 * button whose label and action follow the field's content. With non-blank text, the button sends
 * the trimmed code to CdkViewModel.activateCdk; on a true result it posts "cdkey" on RxBus channel
 * 2 and finishes, otherwise it shows an error toast. With blank text, it passes the contact from
 * PayUtils.getContact("0") to JumpHelper.openWeChat. Back and the title's back action post an
 * empty string on channel 2 and finish.
 */
package com.jalvatro.dogtraining.ui.activity.pay.cdk;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.helper.JumpHelper;
import com.jalvatro.dogtraining.util.PayUtils;

import java.util.ArrayList;
import java.util.List;

public class CdkActivity extends BaseActivity {
    public BackTitle backTitle;
    public Banner    banner;
    public EditText  cdkEdit;
    public TextView  activateButton;

    public CdkViewModel viewModel;
    public String cdkCode;

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_cdk);
        backTitle = view.findViewById(R.id.acdk_backtitle);
        banner = view.findViewById(R.id.acdk_banner);
        activateButton = view.findViewById(R.id.acdk_btn);
        cdkEdit = view.findViewById(R.id.acdk_edit);
        return view;
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::cancelAndFinish);

        cdkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label and the click handler both test the trimmed text for emptiness, so the
                // label always matches the action a tap will take.
                cdkCode = s.toString();
                if (!cdkCode.trim().equals("")) {
                    activateButton.setText("确认激活");
                } else {
                    activateButton.setText("复制微信添加客服领取激活码");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        activateButton.setOnClickListener(v -> {
            // Sends the trimmed code, so " ABC " goes out as "ABC". Each tap starts a new request
            // with its own LiveData and observer.
            if (!cdkCode.trim().equals("")) {
                viewModel.activateCdk(UserManager.getUser().getUserId(), cdkCode.trim()).observe(this, success -> {
                    if (success) {
                        // BuyCardActivity's bus handler reacts only to "card", so this post does
                        // not trigger its applyCardAndFinish.
                        RxBus.getInstance().post(2, "cdkey");
                        Toast.makeText(CdkActivity.this, "课程已激活", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(CdkActivity.this, "激活失败，请检查您的激活码", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                JumpHelper.openWeChat(this, PayUtils.getContact("0"));
            }
        });
    }

    @Override
    public void initData() {
        viewModel =new ViewModelProvider(this).get(CdkViewModel.class);

        backTitle.setTitle("课程激活");
        activateButton.setText("复制微信添加客服领取激活码");
        // Starting with an empty string means a tap before any typing takes the WeChat branch
        // instead of calling trim on null.
        cdkCode = "";
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.cdk_img4);
        initBanner(list);
    }

    private void initBanner(List<Integer> list) {
        // Each banner item is a drawable resource ID that Glide loads into the holder's image
        // view.
        banner.setAdapter(new BannerImageAdapter<Integer>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(this));
    }

    private void cancelAndFinish() {
        RxBus.getInstance().post(2, "");
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CdkActivity.class));
    }
}
