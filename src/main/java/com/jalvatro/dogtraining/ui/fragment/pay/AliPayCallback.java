package com.jalvatro.dogtraining.ui.fragment.pay;

import android.widget.Toast;

import com.jalvatro.dogtraining.MyApplication;

/**
 * Told by PayHelper.aliPay: once Alipay has answered, the sheet opens its order check.
 */
public class AliPayCallback {
    public PayFragment fragment;

    public AliPayCallback(PayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called on Alipay success and failure alike, so the order check decides what the user sees.
     */
    public void onPayEnd(String orderNo) {
        PayFragment.checkPayResult(fragment, orderNo);
    }

    public void onError() {
        // Reached when the order could not be created, before Alipay opens.
        Toast.makeText(MyApplication.appContext, "支付异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
