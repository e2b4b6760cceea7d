/*
 * Lets the user toggle interest tags and pick how long a problem has lasted, then uploads both and
 * marks the stored user as no longer new. Tag state lives in selectedTags, and click handlers on
 * each child of the tag container keep it in step with each tag's colours. submit joins that list
 * into one comma-separated string. A submitting flag stops repeated uploads while one is pending,
 * and back presses close the screen only when two come within two seconds.
 */
package com.jalvatro.dogtraining.ui.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class InterestActivity extends BaseActivity {
    public BackTitle backTitle;
    public ViewGroup tagContainer;
    public TextView timeView;
    public TextView commitView;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Texts of the selected tags in the order they were tapped; a tag's text is its identity, so
     * two tags with the same text would toggle together.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();
    public ArrayList<String> timeOptions = new ArrayList<>();

    /**
     * True while an upload is pending or after one has succeeded; it is reset only on failure, so
     * the user can retry.
     */
    public boolean submitting = false;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; zero means there has
     * been none yet.
     */
    public long lastBackPressTime = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InterestActivity.class));
    }

    @Override
    public void initListener() {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            // Every child of the tag container must be a TextView, or this cast throws.
            TextView view = (TextView) tagContainer.getChildAt(i);
            view.setOnClickListener(v -> {
                TextView tag = (TextView) v;
                // A tap on a selected tag removes it and restores the outlined style; otherwise
                // the tag is added and drawn filled with white text.
                if (selectedTags.contains(tag.getText().toString())) {
                    selectedTags.remove(tag.getText().toString());
                    tag.setBackgroundResource(R.drawable.round_pri_line);
                    tag.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    selectedTags.add(tag.getText().toString());
                    tag.setBackgroundResource(R.drawable.round_pri_bg);
                    tag.setTextColor(getResources().getColor(R.color.white));
                }
            });
        }

        timeView.setOnClickListener(v -> {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v1) -> {
                timeView.setText(timeOptions.get(options1));
            }).setSubmitColor(getResources().getColor(com.jalvatro.dogtraining.R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(com.jalvatro.dogtraining.R.color.colorPrimary)).setContentTextSize(16).setLineSpacingMultiplier(2f).build();

            pvOptions.setPicker(timeOptions, null, null);
            pvOptions.show();
        });

        commitView.setOnClickListener(v -> {
            // At least three tags are required: with two or fewer selected, the toast is shown and
            // nothing is sent.
            if (selectedTags.size() <= 2) {
                Toast.makeText(this, "请选择至少3个类别", Toast.LENGTH_SHORT).show();
            } else if (timeView.getText().toString().equals("")) {
                Toast.makeText(this, "请选择困扰时长", Toast.LENGTH_SHORT).show();
            } else {
                submit();
            }
        });
    }

    @Override
    public View initView() {
        View root = inflateLayout(R.layout.activity_interest);
        backTitle = root.findViewById(R.id.ain_backtitle);
        timeView = root.findViewById(R.id.ain_time);
        commitView = root.findViewById(R.id.ain_commit);
        tagContainer = root.findViewById(R.id.ain_tag_con);
        return root;
    }

    private void submit() {
        // Stops a second tap from starting another upload before the first one answers.
        if (submitting) return;
        submitting = true;
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the tags with commas and no trailing comma, so ["A","B","C"] becomes "A,B,C".
        for (int i = 0; i < selectedTags.size(); i++) {
            stringBuilder.append(selectedTags.get(i));
            if (i < selectedTags.size() - 1) {
                stringBuilder.append(",");
            }
        }

        Disposable disposable = ApiService.uploadInterest(UserManager.getUser().getUserId(), stringBuilder.toString(), timeView.getText().toString())
                .subscribe(list -> {
                    // A non-empty returned list counts as success. Only then is the user's
                    // new-user flag cleared and saved through UserManager before the screen
                    // closes.
                    if (list.getList() != null && list.getList().size() > 0) {
                        User user = UserManager.getUser();
                        user.setIsNewUser(false);
                        UserManager.saveUser(user);
                        finish();
                    } else {
                        submitting = false;
                        // An empty or missing list is treated like a network error: the flag is
                        // released and a retry message is shown.
                        Toast.makeText(this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    submitting = false;
                    Toast.makeText(this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                });
        disposables.add(disposable);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a single back press never closes the screen.
        exitOnDoubleBack();
    }

    @Override
    public void onDestroy() {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        backTitle.setTitle("信息填写");

        timeOptions.add("0-3个月");
        timeOptions.add("3-6个月");
        timeOptions.add("6-12个月");
        timeOptions.add("一年以上");
    }

    /**
     * 双击“back”按钮退出程序业务逻辑代码
     */
    public void exitOnDoubleBack() {
        // The first press always shows the hint, because lastBackPressTime starts at 0. After a
        // hint at time t, a press at t+1500 ms finishes the screen. A press at t+2500 ms shows the
        // hint again and restarts the two-second window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
