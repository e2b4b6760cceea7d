/*
 * Reuses the DCloud WeChat OAuth callback activity under this wxapi package.
 */
package com.jalvatro.dogtraining.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{
}
