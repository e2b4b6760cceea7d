package com.jalvatro.dogtraining.helper;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.ui.activity.pay.paycheck.OrderStatusRequest;
import com.jalvatro.dogtraining.ui.fragment.pay.AliPayCallback;
import com.jalvatro.dogtraining.ui.fragment.pay.WxPayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Creates an order on the backend, hands it to WeChat or Alipay and tells the callback the order
 * number; whether it was paid is asked of the backend afterwards (queryOrder).
 */
public class PayHelper {
    private static final PayHelper instance = new PayHelper();

    public static PayHelper getInstance() {
        return instance;
    }

    public void wxPay(String userId, String buyId, String workId, String addBuyId, String discount,
                      int redpackNum, WxPayCallback callback) {
        // No scheduler is set here, so the callbacks run on whatever thread ApiService delivers
        // on.
        ApiService.createWxOrder(userId, buyId, workId, addBuyId, discount, redpackNum).subscribe(json -> {
            JsonObject order = json.getAsJsonObject();
            // Any result other than "ok" fails before a PayReq is built.
            if (!"ok".equals(order.get("result").getAsString())) {
                callback.onError();
                return;
            }
            PayReq req = new PayReq();
            req.appId = order.get("appid").getAsString();
            req.partnerId = order.get("partnerid").getAsString();
            req.prepayId = order.get("prepayid").getAsString();
            req.packageValue = order.get("package").getAsString();
            req.nonceStr = order.get("noncestr").getAsString();
            req.timeStamp = order.get("timestamp").getAsString();
            req.sign = order.get("sign").getAsString();
            // False when WeChat is not installed; the order then stays unpaid.
            MyApplication.wxApi.sendReq(req);
            // Reported right after sending, without waiting for WeChat's answer. Whether the order
            // was paid is left to queryOrder.
            callback.onPayEnd(order.get("orderNo").getAsString());
        }, err -> callback.onError());
    }

    public void aliPay(Activity activity, String userId, String buyId, String workId, String addBuyId,
                       String discount, int redpackNum, AliPayCallback callback) {
        ApiService.createAliOrder(userId, buyId, workId, addBuyId, discount, redpackNum).subscribe(json -> {
            JsonObject order = json.getAsJsonObject();
            if (!"ok".equals(order.get("result").getAsString())) {
                callback.onError();
                return;
            }
            // Read before paying because both outcomes below report it. Alipay's own result is
            // ignored, and the order check decides paid or not.
            String orderNo = order.get("orderNo").getAsString();
            // Handed to payV2 unchanged.
            String orderInfo = order.get("orderInfo").getAsString();
            // payV2 blocks until Alipay (or its web page) answers, so it runs off the main thread.
            Observable.fromCallable(() -> new PayTask(activity).payV2(orderInfo, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> callback.onPayEnd(orderNo), err -> callback.onPayEnd(orderNo));
        }, err -> callback.onError());
    }

    /**
     * Tells the request whether the backend holds its order as paid; an unknown order or a failed
     * request counts as unpaid.
     */
    public void queryOrder(OrderStatusRequest request) {
        // Only the order number is sent, so the answer depends only on what the backend holds.
        ApiService.queryOrder(request.orderNo).subscribe(json -> {
            JsonObject reply = json.getAsJsonObject();
            // Paid only when result is "ok" and status is "paid". Any other status counts as
            // unpaid.
            request.onResult("ok".equals(reply.get("result").getAsString())
                    && "paid".equals(reply.get("status").getAsString()));
        }, err -> request.onResult(false));
    }
}
