/*
 * Collects a phone number and the pet's sex, age and breed type, checks them on commit and uploads
 * them through ApiService. The sex and age fields are filled from wheel pickers backed by the
 * option lists built in initData. The type field is filled by a DogTypeFragment dialog whose
 * selection callback writes back into petTypeView. The upload's subscription is held in a
 * CompositeDisposable that onDestroy clears. The screen closes once the upload finishes, whether
 * it succeeded or not, and the skip button closes it without uploading.
 */
package com.jalvatro.dogtraining.ui.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.fragment.other.dogtype.DogTypeFragment;
import com.jalvatro.dogtraining.view.BackTitle;
import com.google.gson.JsonObject;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class InfoActivity extends BaseActivity {
    public BackTitle backTitle;
    public View jumpButton;
    public EditText phoneInput;
    public TextView petSexView;
    public TextView petAgeView;
    public TextView petTypeView;
    public TextView commitView;

    /**
     * Row labels for the sex picker; the picker returns a row index into this list, so its order
     * is the order shown.
     */
    public ArrayList<String> sexOptions = new ArrayList<>();
    public ArrayList<String> ageOptions = new ArrayList<>();

    public DogTypeFragment dogTypeFragment;

    /**
     * Holds the upload subscription so onDestroy can dispose it if the activity goes away before
     * the server answers.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, InfoActivity.class));
    }

    @Override
    public void initListener() {
        jumpButton.setOnClickListener(v -> {
            finish();
        });

        commitView.setOnClickListener(v -> {
            // Checks run in field order and stop at the first failure, showing one toast.
            // submitInfo is reached only when the phone passes the library's exact mobile-number
            // check and all three picker fields are non-empty. An empty phone field fails the
            // first check.
            if (!RegexUtils.isMobileExact(phoneInput.getText().toString())) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (petSexView.getText().toString().equals("")) {
                Toast.makeText(this, "请选择宠物性别", Toast.LENGTH_SHORT).show();
            } else if (petAgeView.getText().toString().equals("")) {
                Toast.makeText(this, "请选择宠物年龄", Toast.LENGTH_SHORT).show();
            } else if (petTypeView.getText().toString().equals("")) {
                Toast.makeText(this, "请选择宠物类型", Toast.LENGTH_SHORT).show();
            } else {
                submitInfo();
            }
        });

        petSexView.setOnClickListener(view -> {
            // Hides the keyboard left open by the phone field so it does not cover the picker.
            KeyboardUtils.hideSoftInput(this);
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // options1 is the chosen row index, so picking the second row sets the text to the
                // second entry of sexOptions.
                petSexView.setText(sexOptions.get(options1));
            }).setSubmitColor(getResources().getColor(com.jalvatro.dogtraining.R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(com.jalvatro.dogtraining.R.color.colorPrimary)).setContentTextSize(16).setLineSpacingMultiplier(2f).build();

            pvOptions.setPicker(sexOptions, null, null);
            pvOptions.show();
        });

        petAgeView.setOnClickListener(view -> {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                petAgeView.setText(ageOptions.get(options1));
            }).setSubmitColor(getResources().getColor(com.jalvatro.dogtraining.R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(com.jalvatro.dogtraining.R.color.colorPrimary)).setContentTextSize(16).setLineSpacingMultiplier(2f).build();

            // Only the first wheel is filled; the null second and third lists leave a single
            // column.
            pvOptions.setPicker(ageOptions, null, null);
            pvOptions.show();
        });

        petTypeView.setOnClickListener(view -> {
            dogTypeFragment.showLoginDialog(InfoActivity.this);
        });

        // The chosen type text comes back through this listener, and the commit check needs
        // petTypeView to be non-empty.
        dogTypeFragment.setOnTypeSelectedListener(type -> {
            petTypeView.setText(type);
        });
    }

    @Override
    public View initView() {
        // initListener and initData both dereference the views found here, so each depends on this
        // having run first.
        View root = inflateLayout(R.layout.activity_info);
        backTitle = root.findViewById(R.id.ai_backtitle);
        jumpButton = root.findViewById(R.id.ai_jump);
        phoneInput = root.findViewById(R.id.ai_phone);
        petSexView = root.findViewById(R.id.ai_pet_sex);
        petAgeView = root.findViewById(R.id.ai_pet_age);
        petTypeView = root.findViewById(R.id.ai_pet_type);
        commitView = root.findViewById(R.id.ai_commit);
        return root;
    }

    @Override
    public void onDestroy() {
        if (null != disposables && !disposables.isDisposed()) {
            // clear disposes every held subscription, so a pending upload callback cannot call
            // finish on a destroyed activity, and the container stays reusable.
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        backTitle.setTitle("信息填写");

        // The sex and age labels appear in the pickers exactly as added, and the chosen labels are
        // the values later sent to the server.
        sexOptions.add("公");
        sexOptions.add("母");

        ageOptions.add("0-3个月");
        ageOptions.add("3-6个月");
        ageOptions.add("6-9个月");
        ageOptions.add("10-12个月");
        ageOptions.add("1-3岁");
        ageOptions.add("3-6岁");
        ageOptions.add("6-9岁");
        ageOptions.add("10岁以上");

        dogTypeFragment = DogTypeFragment.newInstance();
    }

    private void submitInfo() {
        // Sends the stored user's id plus the text currently shown in each field, so the values
        // uploaded are the picker labels themselves.
        Disposable disposable = ApiService.uploadInfo(UserManager.getUser().getUserId(), phoneInput.getText().toString(), petSexView.getText().toString(),
                petAgeView.getText().toString(), petTypeView.getText().toString())
                .subscribe(t -> {
                    JsonObject result = t.getAsJsonObject();
                    // Success is a "result" member equal to "ok"; any other value is only logged.
                    if (result.get("result").getAsString().equals("ok")) {
                        finish();
                    } else {
                        Log.e(className, " 信息上传失败:");
                        // Closes the screen on failure as well, so a failed upload never keeps the
                        // user here.
                        finish();
                    }
                }, e -> {
                    Log.e(className, " 信息上传失败:" + e.getMessage());
                    finish();
                });
        // Registered once subscribe returns, so onDestroy can cancel it.
        disposables.add(disposable);
    }
}
