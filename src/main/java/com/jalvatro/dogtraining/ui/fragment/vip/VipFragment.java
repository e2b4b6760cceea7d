/*
 * Builds the vip tab from its layout and wires its buy button. A tap with no logged-in user opens
 * the login dialog; otherwise it starts the card purchase page with 0 as its second argument.
 */
package com.jalvatro.dogtraining.ui.fragment.vip;

import android.view.View;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.ui.activity.pay.buycard.BuyCardActivity;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;

/**
 * The vip tab: the membership picture and a button that opens the card list, as the person tab's
 * buy button does.
 */
public class VipFragment extends BaseFragment {

    public View buyButton;

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    @Override
    public View initView() {
        // buyButton stays null until this runs, so initListener has to come after initView.
        View view = inflateLayout(R.layout.fragment_vip);
        buyButton = view.findViewById(R.id.fv_buy);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        buyButton.setOnClickListener(v -> {
            if (UserManager.getUser() == null) {
                LoginFragment.newInstance().showLoginDialog(activity);
            } else {
                BuyCardActivity.start(activity, 0);
            }
        });
    }
}
