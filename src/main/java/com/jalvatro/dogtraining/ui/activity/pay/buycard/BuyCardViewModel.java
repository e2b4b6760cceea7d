/*
 * Fetches buy-card info for a user through ApiService and exposes it in a new MutableLiveData
 * created on each call, handing the request's disposable to addDisposable. A non-null bean is set
 * as the value, while a null bean or a failed request sets null, which the observer in
 * BuyCardActivity skips.
 */
package com.jalvatro.dogtraining.ui.activity.pay.buycard;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

public class BuyCardViewModel extends BaseViewModel {
    public BuyCardViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BuyCardInfoBean> loadBuyCardInfo(String userId) {
        MutableLiveData<BuyCardInfoBean> currentLiveData = new MutableLiveData<>();
        addDisposable(
                ApiService.getBuyCardInfo(userId)
                        .subscribe((bean) -> {
                            if (bean != null) {
                                currentLiveData.setValue(bean);
                            } else {
                                currentLiveData.setValue(null);
                            }
                        }, (err) -> {
                            currentLiveData.setValue(null);
                        })
        );
        return currentLiveData;
    }
}
