/*
 * Bottom sheet with two contact buttons. One calls JumpHelper.openWeChat with the value from
 * PayUtils.getContact(null). The other calls JumpHelper.openQQ. createView inflates the layout and
 * caches both buttons, and initListener then wires them.
 */
package com.jalvatro.dogtraining.ui.fragment.other.concat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.fragment.commen.SheetFragment;

import com.jalvatro.dogtraining.helper.JumpHelper;
import com.jalvatro.dogtraining.util.PayUtils;

public class ConcatBtnFragment extends SheetFragment {
    public static final String TAG = "ConcatBtnFragment";
    public LinearLayout wxButton;
    public LinearLayout qqButton;

    public static ConcatBtnFragment newInstance() {
        return new ConcatBtnFragment();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.consult_layout,container,false);
        wxButton=view.findViewById(R.id.cl_btn_of_wx);
        qqButton=view.findViewById(R.id.cl_btn_of_qq);
        return view;
    }

    @Override
    public void initListener() {
        wxButton.setOnClickListener(v -> {
            // The contact value and the host activity are both read at tap time, not when the
            // sheet is built.
            JumpHelper.openWeChat(getActivity(), PayUtils.getContact(null));
        });
        qqButton.setOnClickListener(v -> {
            JumpHelper.openQQ(getActivity());
        });
    }

    @Override
    public void initData() {

    }
}
