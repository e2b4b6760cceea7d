/*
 * Gives each fragment a fixed setup order. onAttach stores the host activity, and onCreateView
 * keeps the container and returns initView(). onViewCreated then runs initData() and
 * initListener(), so both can use the views that initView found. Subscriptions passed to
 * addDisposable are cleared in onDestroyView, so they end with the view rather than with the
 * fragment.
 */
package com.jalvatro.dogtraining.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: the view comes from initView(), then initData() and initListener()
 * run; subscriptions added with addDisposable end with the view.
 */
public abstract class BaseFragment extends Fragment {

    public String TAG = getClass().getSimpleName();
    public FragmentActivity activity;
    /**
     * Saved in onCreateView so inflateLayout can take layout params from it; it is unset before
     * then, and the framework may pass null.
     */
    private ViewGroup container;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment is attached at this point, so requireActivity returns the host, and
        // subclasses can use activity without a check.
        activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        return initView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    @Override
    public void onDestroyView() {
        // clear disposes each subscription but leaves the set usable, so a view recreated from the
        // back stack can add new ones.
        disposables.clear();
        super.onDestroyView();
    }

    public abstract View initView();

    public abstract void initData();

    public abstract void initListener();

    public View inflateLayout(int layoutId) {
        // With attachToRoot false, the container only supplies layout params and the fragment
        // manager adds the view itself. The container is only set once onCreateView has run, so
        // this is meant to be called from initView.
        return getLayoutInflater().inflate(layoutId, container, false);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
