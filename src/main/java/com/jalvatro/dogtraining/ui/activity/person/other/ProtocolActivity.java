/*
 * Shows the static purchase service agreement layout under a fixed title; the back button closes
 * it. start launches it from any Context. initView must assign backTitle before initListener and
 * initData use it, since both call it directly.
 */
package com.jalvatro.dogtraining.ui.activity.person.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

public class ProtocolActivity extends BaseActivity {

    public BackTitle backTitle;

    public static void start(Context context){
        Intent intent = new Intent(context,ProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {

        backTitle.setOnBackListener(() -> finish());

    }

    @Override
    public View initView() {

        View view = inflateLayout(R.layout.activity_protocol);

        backTitle = view.findViewById(R.id.ap_backtitle);

        return view;
    }

    @Override
    public void initData() {

        backTitle.setTitle("购买服务协议");
    }
}
