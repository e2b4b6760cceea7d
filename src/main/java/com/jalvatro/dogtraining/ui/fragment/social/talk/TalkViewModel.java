/*
 * Loads talk topics from ApiService for TalkFragment. Each loadTalks call subscribes anew, hands
 * the subscription to addDisposable and returns a fresh LiveData that later gets the list or null.
 */
package com.jalvatro.dogtraining.ui.fragment.social.talk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.SocialTalkBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

import java.util.List;

public class TalkViewModel extends BaseViewModel {

    public TalkViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取话题列表
     */
    public LiveData<List<SocialTalkBean.ListBean>> loadTalks() {
        MutableLiveData<List<SocialTalkBean.ListBean>> data = new MutableLiveData<>();
        addDisposable(ApiService.getSocialTalks().subscribe(socialListBean -> {
            // A null or empty list is reported as null, the same value a failed request gives, so
            // the fragment shows its error view for both.
            if (socialListBean.getList() != null && socialListBean.getList().size() > 0) {
                data.setValue(socialListBean.getList());
            } else {
                data.setValue(null);
            }
        }, throwable -> {
            data.setValue(null);
        }));
        return data;
    }

}
