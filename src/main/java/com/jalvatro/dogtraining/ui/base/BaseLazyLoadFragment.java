package com.jalvatro.dogtraining.ui.base;

/**
 * A fragment that loads when first shown: as a ViewPager2 page it is resumed only while it is the
 * current page, so onFirstVisible() runs once the first time and onVisible() every time it shows.
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {

    private boolean shown;

    /**
     * Empty so subclasses load in onFirstVisible instead.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            onFirstVisible();
        }
        // Runs after onFirstVisible on the first showing, so it can rely on that setup.
        onVisible();
    }

    @Override
    public void onDestroyView() {
        // A new view loads again when first shown
        shown = false;
        super.onDestroyView();
    }

    public abstract void onFirstVisible();

    public abstract void onVisible();
}
