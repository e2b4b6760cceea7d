/*
 * Fetches the user's purchased channel list through ApiService and exposes the result to
 * BuyActivity as LiveData.
 */
package com.jalvatro.dogtraining.ui.activity.person.buy;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.BuyChannelListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

public class BuyViewModel extends BaseViewModel {

    public BuyViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call makes a new LiveData that receives the whole bean when its list has at least one
     * entry; a null or empty list, or a request error, posts null instead.
     */
    public MutableLiveData<BuyChannelListBean> loadBuyChannels(String userId) {
        MutableLiveData<BuyChannelListBean> listLiveMutableData = new MutableLiveData<>();
        addDisposable(ApiService.getBuyChannelList(userId)
                .subscribe(bean -> {
                    if (bean.getList() != null && bean.getList().size() > 0) {
                        listLiveMutableData.setValue(bean);
                    } else {
                        listLiveMutableData.setValue(null);
                    }
                }, throwable ->
                        listLiveMutableData.setValue(null)));
        return listLiveMutableData;
    }
}
