/*
 * View model for the profile tab. It fetches the user's card purchase info through ApiService and
 * reports events for the logged-in user. Each subscription is handed to addDisposable from
 * BaseViewModel.
 */
package com.jalvatro.dogtraining.ui.fragment.person;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.ApiService;

public class PersonViewModel extends BaseViewModel {

    public PersonViewModel(@NonNull Application application) {
        super(application);
    }

    // 刷新会员卡
    public MutableLiveData<BuyCardInfoBean> loadBuyCard(String userId) {
        // Each call makes a fresh LiveData that the caller observes. It receives the bean on
        // success and null on failure, so null covers both no data and error.
        MutableLiveData<BuyCardInfoBean> data=new MutableLiveData<>();
        addDisposable(ApiService.getBuyCardInfo(userId)
            .subscribe(bean -> {
                if (bean != null)
                    data.setValue(bean);
                else
                    data.setValue(null);
            },throwable -> {
                data.setValue(null);
            })
        );
        return data;
    }

    // 上报用户事件
    public void logEvent(String eventid) {
        if (UserManager.getUser() != null) {
            // Fire-and-forget: the result and any error are both ignored, and nothing is sent when
            // no user is logged in.
            addDisposable(ApiService.reportEvent(UserManager.getUser().getUserId(),eventid,null)
                .subscribe(jsonElement -> {

                },throwable -> {

                })
            );
        }
    }

}
