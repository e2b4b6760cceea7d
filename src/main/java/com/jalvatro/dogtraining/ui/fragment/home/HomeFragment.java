/*
 * Builds the home tab from a ViewPager2 and a tab strip. The pager's adapter makes one
 * HomepubFragment per title and passes the page index as its type. A TabLayoutMediator labels each
 * tab from the same titles array. The views are found in initView and wired in initData, which
 * BaseFragment runs after the view exists.
 */
package com.jalvatro.dogtraining.ui.fragment.home;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.ui.fragment.home.homepub.HomepubFragment;
import com.jalvatro.dogtraining.view.CustomTabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.jetbrains.annotations.NotNull;

/**
 * The home tab: one HomepubFragment page for each type, 0 recommend to 4, under a tab strip.
 */
public class HomeFragment extends BaseFragment {

    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.fragment_home);
        tabLayout = view.findViewById(R.id.fh_tablayout);
        viewPager = view.findViewById(R.id.fh_vp);
        return view;
    }

    @Override
    public void initData() {
        // The titles follow the channels HomepubViewModel names for types 1 to 4.
        final String[] titles = {"推荐", "不良行为", "行为管理", "才艺训练", "养宠指南"};
        viewPager.setAdapter(new FragmentStateAdapter(this) {

            @NotNull
            @Override
            public Fragment createFragment(int position) {
                // The position doubles as the type, so page 2 gets HomepubFragment.newInstance(2);
                // reordering titles changes which type each tab loads.
                return HomepubFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                // Five titles give five pages, positions 0 to 4; the array length alone sets the
                // count.
                return titles.length;
            }
        });
        // attach needs the pager's adapter set first, which is why it follows setAdapter.
        new TabLayoutMediator(tabLayout, viewPager, ((tab, position) ->
                tab.setText(titles[position]))).attach();
        // Given 0, the page the pager starts on.
        tabLayout.setCurIndex(0);
    }

    @Override
    public void initListener() {

    }
}
