/*
 * Feedback form: a non-empty entry shows a success toast, sends the text through
 * Analytics.reportSuggestion and closes the page, while an empty entry only shows a warning toast.
 * The views are found in initView and used by the listener and initData, so initView must run
 * first. start opens the page from any Context.
 */
package com.jalvatro.dogtraining.ui.activity.person.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

import com.jalvatro.dogtraining.analytics.Analytics;

public class SuggestActivity extends BaseActivity {

    public BackTitle backTitle;
    public TextView submitBtn;
    public EditText inputEdit;

    public static void start(Context context){
        Intent intent = new Intent(context,SuggestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);

        submitBtn.setOnClickListener(v -> {

            // The text is not trimmed, so input of only spaces counts as content and is submitted.
            if(!inputEdit.getText().toString().equals("")){

                // After a 600 ms pause the success toast is shown, the text is reported and the
                // page closes. The button is disabled meanwhile, so it reports once.
                submitBtn.setEnabled(false);
                submitBtn.postDelayed(() -> {

                    Toast.makeText(SuggestActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                    // The text is read when the delayed task runs, not at the tap, so edits made
                    // during the 600 ms are included in the report.
                    Analytics.reportSuggestion(inputEdit.getText().toString());
                    finish();

                },600);

            }else {
                Toast.makeText(SuggestActivity.this,"提交内容不能为空",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View initView() {

        View view = inflateLayout(R.layout.activity_suggest);

        backTitle = view.findViewById(R.id.as_backtitle);
        submitBtn = view.findViewById(R.id.as_btn);
        inputEdit = view.findViewById(R.id.as_edit);

        return view;
    }

    @Override
    public void initData() {

        backTitle.setTitle("意见反馈");

    }
}
