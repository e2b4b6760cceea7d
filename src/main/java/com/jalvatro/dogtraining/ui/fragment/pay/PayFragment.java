/*
 * Bottom sheet that starts a purchase through one of two payment paths, then hands off to the
 * payment-check screen. newInstance stores the purchase parameters in the fragment arguments, and
 * initData copies them into fields. The click handlers pass those fields unchanged to PayHelper,
 * together with a callback object that receives this fragment. checkPayResult is the entry point
 * for those callbacks: it opens PayCheckActivity for the order and dismisses the sheet.
 */
package com.jalvatro.dogtraining.ui.fragment.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.activity.pay.paycheck.PayCheckActivity;
import com.jalvatro.dogtraining.ui.fragment.commen.SheetFragment;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.helper.PayHelper;
import com.jalvatro.dogtraining.ui.fragment.pay.WxPayCallback;
import com.jalvatro.dogtraining.ui.fragment.pay.AliPayCallback;

public class PayFragment extends SheetFragment {
    public static final String TAG = "PayFragment";

    public View wxPayView;
    public View aliPayView;

    public int redpackNum;
    public String buyId;
    public String workId;
    public String addBuyId;
    public String discount;

    public static PayFragment newInstance(String buyId, String workId, String addBuyId,
                                          String discount, int redpackNum) {
        PayFragment payFragment = new PayFragment();
        // The parameters go into the arguments Bundle rather than straight into fields, so they
        // survive the framework recreating the fragment. initData reads them back under the same
        // keys.
        Bundle bundle = new Bundle();
        bundle.putInt("redpackNum",redpackNum);
        bundle.putString("buyId",buyId);
        bundle.putString("workId",workId);
        bundle.putString("addBuyId",addBuyId);
        bundle.putString("discount",discount);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    // 供支付回调打开支付结果页
    public static void checkPayResult(PayFragment fragment, String orderNo) {
        // Called from the payment callbacks; opens the result check page for this order and closes
        // the sheet.
        fragment.applyWindowAttributes(orderNo);
    }

    private void applyWindowAttributes(String orderNo) {
        // The order number is the only data handed to the check page; the sheet closes right after
        // launching it.
        PayCheckActivity.start(getActivity(),orderNo);
        dismiss();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root=inflater.inflate(R.layout.pay_layout,container,false);
        wxPayView=root.findViewById(R.id.pal_wx);
        aliPayView=root.findViewById(R.id.pal_ali);
        return root;
    }

    @Override
    public void initListener() {
        // Requires a logged-in user, because the user id is taken from UserManager.getUser() at
        // tap time. Each tap starts a new payment request with the current field values.
        wxPayView.setOnClickListener(v -> {
            // 微信支付
            PayHelper.getInstance().wxPay(UserManager.getUser().getUserId(),buyId,workId,
                    addBuyId,discount,redpackNum,new WxPayCallback(this)
            );
        });

        // This path also passes the host activity, which the other payment call does not take.
        aliPayView.setOnClickListener(v -> {
            // 支付宝支付
            PayHelper.getInstance().aliPay(getActivity(),UserManager.getUser().getUserId(),buyId,workId,
                    addBuyId,discount,redpackNum,new AliPayCallback(this)
            );
        });
    }

    @Override
    public void initData() {
        if (getArguments()!=null) {
            // A missing redpackNum reads as 0 and missing strings read as null; with no arguments
            // at all, the fields keep those same defaults.
            redpackNum=getArguments().getInt("redpackNum",0);
            buyId=getArguments().getString("buyId");
            workId=getArguments().getString("workId");
            addBuyId=getArguments().getString("addBuyId");
            discount=getArguments().getString("discount");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoginDialog(FragmentActivity activity) {
        super.showLoginDialog(activity);
    }
}
