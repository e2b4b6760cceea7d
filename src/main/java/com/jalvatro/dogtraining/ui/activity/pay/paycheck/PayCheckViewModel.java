/*
 * Backs the order-result screen with two ApiService calls, both tracked through addDisposable: one
 * fetches a recommendation list into LiveData, the other posts purchase records whose outcome is
 * ignored.
 */
package com.jalvatro.dogtraining.ui.activity.pay.paycheck;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.FilterListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;

import java.util.List;

public class PayCheckViewModel extends BaseViewModel {

    public PayCheckViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Returns a fresh LiveData on each call; it receives the list only when the response holds at
     * least one item, and null for a null bean, a null or empty list, or any error.
     */
    public MutableLiveData<List<FilterListBean.ListBean>> loadFilterList(String userId) {
        MutableLiveData<List<FilterListBean.ListBean>> listData = new MutableLiveData<>();
        addDisposable(ApiService.getFilterList(userId)
                .subscribe(bean -> {
                    if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                        listData.setValue(bean.getList());
                    } else {
                        listData.setValue(null);
                    }
                }, throwable -> listData.setValue(null)));
        return listData;
    }


    public void submitBuyRecord(String key, String value) {
        // Without a logged-in user nothing is sent; the success and error handlers are both empty,
        // so failures go unreported.
        if (UserManager.getUser() == null) return;
        addDisposable(ApiService.recordBuy(UserManager.getUser().getUserId(), key, value)
                .subscribe(jsonElement -> {
                }, pThrowable -> {
                }));
    }

}
