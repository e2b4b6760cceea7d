/*
 * Fetches community labels from ApiService for the UI. Each loadLabels call starts its own
 * request, registers the subscription through addDisposable, and returns a new LiveData that later
 * receives either a non-empty list or null.
 */
package com.jalvatro.dogtraining.ui.fragment.social;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.SocialLabelBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

import java.util.List;

public class SocialViewModel extends BaseViewModel {


    public SocialViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * 获取社区标签
     */
    public MutableLiveData<List<SocialLabelBean.ListBean>> loadLabels() {
        MutableLiveData<List<SocialLabelBean.ListBean>> liveData = new MutableLiveData<>();
        addDisposable(ApiService.getSocialLabels().subscribe(socialLabelBean -> {
            // A null response, a null list and an empty list all become null, the same value an
            // error gives, so observers only have to handle list or null.
            if (socialLabelBean != null && socialLabelBean.getList() != null && socialLabelBean.getList().size() > 0) {
                liveData.setValue(socialLabelBean.getList());
            } else {
                liveData.setValue(null);
            }
        }, throwable -> {
            liveData.setValue(null);
        }));
        return liveData;
    }

}
