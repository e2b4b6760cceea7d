package com.jalvatro.dogtraining.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: onCreate shows initView()'s view, then runs initData() and then
 * initListener().
 */
public abstract class BaseActivity extends AppCompatActivity {

    public String className = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is set before initData so subclasses can find views there.
        setContentView(initView());
        initData();
        initListener();
    }

    public abstract View initView();

    public abstract void initData();

    public abstract void initListener();

    public View inflateLayout(int layoutId) {
        // Inflated with no parent, so layout attributes on the layout's root are dropped.
        return getLayoutInflater().inflate(layoutId, null);
    }
}
