// Stands in for the uni-app runtime's (DCloud) WeChat pay callback activity: it reads WeChat's answer
// as the login callback does (the runtime's payment feature, not rebuilt here, would pass it on to
// JavaScript).
package io.dcloud.feature.payment.weixin;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
