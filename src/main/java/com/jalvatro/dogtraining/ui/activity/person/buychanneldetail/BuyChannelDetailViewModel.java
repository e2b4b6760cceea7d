/*
 * Fetches a user's purchase-channel detail for one type through ApiService and turns the grouped
 * reply into one flat list for the activity. Each group adds a heading row, built from 1 and the
 * group label, followed by its own items. The subscription is registered with addDisposable, and
 * the LiveData is returned at once and filled when the request completes.
 */
package com.jalvatro.dogtraining.ui.activity.person.buychanneldetail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.BuyChannelDetailListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

import java.util.ArrayList;
import java.util.List;

public class BuyChannelDetailViewModel extends BaseViewModel {

    public BuyChannelDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean>> getDetailList(String userId, String type){

        // A new LiveData and list are built on each call, so each call starts its own request.
        MutableLiveData<List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean>> data = new MutableLiveData<>();

        List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> items = new ArrayList<>();

        addDisposable(ApiService.getBuyChannelDetailList(userId,type).subscribe(detailListBean -> {

            // For groups A with 2 items and B with 1, the result has 5 rows: heading A, two items,
            // heading B, one item. An empty or null reply posts null instead.
            if(detailListBean != null && detailListBean.getList().size() > 0){

                for(BuyChannelDetailListBean.BuyChannelDetailBean item : detailListBean.getList()){

                    items.add(new BuyChannelDetailListBean.BuyChannelDetailBean.ListBean(1,item.getLabel()));
                    items.addAll(item.getList());
                }

                // setValue works only on the main thread, so this relies on ApiService delivering
                // results there.
                data.setValue(items);
            }else {
                data.setValue(null);
            }

        }, throwable -> data.setValue(null)));


        return data;
    }
}
