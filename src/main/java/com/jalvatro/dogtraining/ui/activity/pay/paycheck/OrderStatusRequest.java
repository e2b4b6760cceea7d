package com.jalvatro.dogtraining.ui.activity.pay.paycheck;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bus.RxBus;

/**
 * The order check page's question to PayHelper.queryOrder; the answer closes the progress dialog
 * and shows paid or unpaid, and a paid order posts "card" on bus code 2.
 */
public class OrderStatusRequest {
    public PayCheckActivity activity;
    public String orderNo;

    public OrderStatusRequest(PayCheckActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    /**
     * An unpaid answer posts nothing, so bus listeners hear only of paid orders.
     */
    public void onResult(boolean paid) {
        activity.progressDialog.dismiss();
        activity.resultImage.setImageResource(paid ? R.drawable.pay_success : R.drawable.pay_unpaid);
        if (paid) {
            // Code 2 with "card" is the value a card purchase posts, so its listeners react as to
            // any card purchase.
            RxBus.getInstance().post(2, "card");
        }
    }
}
