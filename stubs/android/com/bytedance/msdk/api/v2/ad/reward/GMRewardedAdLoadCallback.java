// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) rewarded-video load answers.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoLoadFail(AdError adError);
}
