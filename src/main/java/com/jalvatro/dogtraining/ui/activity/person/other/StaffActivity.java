/*
 * Customer-contact page that shows the installed app's version and a contact string under a fixed
 * title; the back button closes it. The version text comes from AppUtils.getAppVersionName with a
 * "v" prefix, and the contact text from PayUtils.getContact. All views are looked up in initView,
 * which has to run before initListener and initData.
 */
package com.jalvatro.dogtraining.ui.activity.person.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

import com.jalvatro.dogtraining.util.PayUtils;

public class StaffActivity extends BaseActivity{

    public BackTitle backTitle;

    public TextView versionView;
    public TextView wxView;

    public static void start(Context context){
        Intent intent = new Intent(context,StaffActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
    }

    @Override
    public View initView() {

        View view = inflateLayout(R.layout.activity_staff);

        backTitle = view.findViewById(R.id.as_backtitle);
        versionView = view.findViewById(R.id.as_version);
        wxView = view.findViewById(R.id.as_wx);

        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("联系客服");

        versionView.setText("版本号: v"+ AppUtils.getAppVersionName());
        // Displays whatever PayUtils.getContact returns when given null.
        wxView.setText(PayUtils.getContact(null));
    }
}
