/*
 * Keeps the page counter for the community record list and fetches one page per call, delivering
 * the list, or null for any empty or failed result, through a new LiveData.
 */
package com.jalvatro.dogtraining.ui.activity.person.socialrecord;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

import java.util.List;

/**
 * 社区记录页面ViewModel
 */
public class SocialRecordViewModel extends BaseViewModel {

    /**
     * Page of the last request; 0 means none yet, and `loadRecords` pre-increments, so the first
     * request after a reset asks for page 1.
     */
    public int pageIndex = 0;

    public SocialRecordViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 重置列表页码
     */
    public void resetPage(){
        this.pageIndex = 0;
    }

    public LiveData<List<SocialpubListBean.SocialTopicBean>> loadRecords(String uid, int type){
        MutableLiveData<List<SocialpubListBean.SocialTopicBean>> res = new MutableLiveData<>();
        // The counter advances before the request starts, so it also moves on when the result is
        // empty or fails.
        addDisposable(ApiService.getSocialRecordList(type,uid,++pageIndex)
                .subscribe(resp->{
                    if(resp != null && resp.getList() != null && resp.getList().size() > 0) res.setValue(resp.getList());
                    else res.setValue(null);
                },e->res.setValue(null)));
        return res;
    }
}
