/*
 * Sets the same order for bottom sheets: onCreateView returns createView(inflater, container),
 * then onViewCreated runs initData() and initListener() once the view exists. showLoginDialog adds
 * the sheet to the activity's support fragment manager, tagged with the subclass's simple name.
 */
package com.jalvatro.dogtraining.ui.fragment.commen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the bottom sheets: the view comes from createView(), then initData() and
 * initListener() run; showLoginDialog shows the sheet over the given activity.
 */
public abstract class SheetFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void initListener();

    public abstract void initData();

    public void showLoginDialog(FragmentActivity activity) {
        // show commits the transaction itself, and throws IllegalStateException after the activity
        // has saved its state. It does not look up the tag, so each call adds another sheet.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
