/*
 * Shows the fixed activity_show_qr layout under a constant title, and the back button closes it.
 * start launches it from any Context. backTitle is assigned in initView and used by both
 * initListener and initData, so initView has to come first.
 */
package com.jalvatro.dogtraining.ui.activity.person.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

/**
 * 显示二维码
 */
public class ShowQrActivity extends BaseActivity {

    public BackTitle backTitle;

    public static void start(Context context) {

        Intent intent = new Intent(context, ShowQrActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void initListener() {

        backTitle.setOnBackListener(this::finish);
    }

    @Override
    public View initView() {

        View view = inflateLayout(R.layout.activity_show_qr);

        backTitle = view.findViewById(R.id.asq_backtitle);

        return view;
    }

    @Override
    public void initData() {

        backTitle.setTitle("企业微信");

    }
}
