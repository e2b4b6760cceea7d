/*
 * Sends a user's activation code through ApiService and reports the outcome as a Boolean in a new
 * MutableLiveData created on each call. A response whose "result" field reads "ok" yields true;
 * any other result or a failed request yields false.
 */
package com.jalvatro.dogtraining.ui.activity.pay.cdk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

public class CdkViewModel extends BaseViewModel {
    public CdkViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> activateCdk(String userId, String cdkCode) {
        MutableLiveData<Boolean> currentLiveData = new MutableLiveData<>();
        addDisposable(ApiService.activateCdk(userId, cdkCode)
                .subscribe((json) -> {
                    String result = json.getAsJsonObject().get("result").getAsString();
                    if(result.equals("ok")){
                        currentLiveData.setValue(true);
                    }else{
                        currentLiveData.setValue(false);
                    }
                }, (err)-> currentLiveData.setValue(false)));
        return currentLiveData;
    }
}
