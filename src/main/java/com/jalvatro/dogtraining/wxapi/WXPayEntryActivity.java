/*
 * Reuses the DCloud WeChat Pay callback activity under this wxapi package.
 */
package com.jalvatro.dogtraining.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity  extends AbsWXPayCallbackActivity{
}
