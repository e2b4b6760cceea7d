/*
 * Hosts four topic lists in a ViewPager2 with tabs, plus a button that opens the publish screen.
 * initView finds the tab layout, pager and button. initData builds one SocialpubFragment per type
 * 0 to 3, gives them to a FragmentStateAdapter and links the tabs to the pager. initListener wires
 * the button.
 */
package com.jalvatro.dogtraining.ui.fragment.social;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.activity.social.socialpublish.SocialPublishActivity;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.ui.fragment.social.socialpub.SocialpubFragment;
import com.jalvatro.dogtraining.view.CustomTabLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SocialFragment extends BaseFragment {

    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;
    public FloatingActionButton fab;

    public static SocialFragment newInstance() {
        return new SocialFragment();
    }

    @Override
    public void initData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Built once here, so pager position n always holds the fragment of type n.
        fragments.add(SocialpubFragment.newInstance(0));
        fragments.add(SocialpubFragment.newInstance(1));
        fragments.add(SocialpubFragment.newInstance(2));
        fragments.add(SocialpubFragment.newInstance(3));
        // Read by the same position as the fragment list, so this array and that list must keep
        // the same length.
        final String[] titles = {"最新", "金毛", "泰迪", "拉布拉多"};
        viewPager.setAdapter(new FragmentStateAdapter(this) {

            @NotNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });

        // attach needs the adapter set above and throws without it; the lambda names each tab from
        // titles.
        new TabLayoutMediator(tabLayout, viewPager, ((tab, position) ->
                tab.setText(titles[position]))).attach();
        // Sets the custom tab layout's current index to 0, matching the pager's default first
        // page.
        tabLayout.setCurIndex(0);
    }

    @Override
    public void initListener() {
        fab.setOnClickListener((v) -> SocialPublishActivity.Companion.start(activity));
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.fragment_social);
        tabLayout = view.findViewById(R.id.fso_tablayout);
        viewPager = view.findViewById(R.id.fso_vp);
        fab = view.findViewById(R.id.fso_fab);
        return view;
    }
}
